package com.radius_circle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The host's part that Android plays around the apps, for the tests and the start commands: it starts the
 * backend stand-in, launches an activity through the manifest's launcher entry, runs the main looper while the
 * apps' own threads work, opens the activities they start, and reads or captures what a screen shows.
 */
public final class AppHost {

	private AppHost() {
	}

	/** A fresh backend stand-in with its seed data, listening where config.properties points. */
	public static BackendServer startBackend() throws IOException {
		return new BackendServer().start();
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Launches the activity through its MAIN/LAUNCHER entry in the manifest, as a home screen does. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T launch(Class<T> launcher) {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context().getPackageName());
		for (ResolveInfo info : context().getPackageManager().queryIntentActivities(main, 0)) {
			if (info.activityInfo.name.equals(launcher.getName())) {
				Intent intent = new Intent(main).setClassName(info.activityInfo.packageName, info.activityInfo.name)
						.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				return Robolectric.buildActivity(launcher, intent).setup().get();
			}
		}
		throw new AssertionError("no launcher entry for " + launcher.getName());
	}

	/** Runs the main looper (and lets background threads run) until the condition holds. */
	public static void waitFor(String what, long timeoutMillis, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits until the activity starts another one, then opens that one as the system would. */
	public static Activity next(Activity from, long timeoutMillis) {
		Intent[] started = new Intent[1];
		waitFor("an activity started by " + from.getClass().getSimpleName(), timeoutMillis,
				() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		return open(started[0]);
	}

	/** Opens the activity an intent names, as the system would (its window gets the focus). */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) {
		assertNotNull("intent names no component: " + intent, intent.getComponent());
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(type, intent).setup().windowFocusChanged(true).get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the result the callee set back to the caller, as the system does when the callee finishes. */
	public static void returnResult(Activity caller, Activity callee) {
		shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
				shadowOf(callee).getResultIntent());
	}

	/** The texts of the visible text views of the activity's window, in layout order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}

	/** Draws the activity's window into a PNG file (needs Robolectric's native graphics). */
	public static File screenshot(Activity activity, File png) throws IOException {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return png;
	}
}
