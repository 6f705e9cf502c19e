/*
 * Drives the app's start under Robolectric: each test starts the backend server, launches
 * LoadAppActivity through its launcher entry and inspects what follows. The rule resets shared
 * statics before each test and afterwards restores the uncaught-exception handler and the
 * baidu.location property, so a property set in one test does not carry into the next. The backend
 * field is shared between the tests, start() and tearDown.
 */
package com.quavaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavaza.control.activity.LoadAppActivity;
import com.quavaza.control.activity.MainActivity;
import com.quavaza.control.receiver.MonitorServiceC;
import com.quavaza.pojo.WaterModule;
import com.radius_circle.AppHost;
import com.radius_circle.R;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/** The start of the water-delivery app: its splash, launched through the launcher entry, up to the home screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class QuavazaStartTest {

	@Rule
	public final TestRule process = AppHost.freshProcess();
	/**
	 * Stays null in any test that never starts a backend, which tearDown checks before stopping
	 * it.
	 */
	private BackendServer backend;

	@After
	public void tearDown() {
		if (backend != null) {
			backend.stop();
		}
	}

	private Activity start() throws Exception {
		backend = AppHost.startBackend();
		// Waits up to 60 s for the splash to start another activity and opens it; the next line
		// requires that activity to be MainActivity.
		Activity main = AppHost.next(AppHost.launch(LoadAppActivity.class), 60000);
		assertEquals(MainActivity.class, main.getClass());
		return main;
	}

	@Test
	public void startShowsProductsOfLocatedBusiness() throws Exception {
		Activity main = start();
		GridView grid = (GridView) main.findViewById(R.id.fragment_index_gridView);
		// A water_iv view having a drawable is taken as the sign that the grid's items have loaded
		// before the adapter is read.
		AppHost.waitFor("the pictures", 20000, () -> {
			ImageView picture = (ImageView) main.findViewById(R.id.water_iv);
			return picture != null && picture.getDrawable() != null;
		});
		System.out.println("Reached " + main.getClass().getName() + "\n" + String.join("\n", AppHost.texts(main)));
		System.out.println("Saved " + AppHost.screenshot(main, new File("target/quavaza-start.png")));
		// The TreeSet makes the comparison ignore order and duplicates; null items are skipped.
		TreeSet<String> names = new TreeSet<>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (grid.getAdapter().getItem(i) != null) {
				names.add(((WaterModule) grid.getAdapter().getItem(i)).getProductName());
			}
		}
		// the stand-in's place lies in the area of 文三路水站 (business 1)
		assertEquals(new TreeSet<>(Arrays.asList("农夫山泉桶装水", "娃哈哈纯净水", "农夫山泉瓶装水", "康师傅矿物质水")), names);
		// Robolectric records every service the application started, and one of them must be
		// MonitorServiceC; the failure message lists them all.
		List<Intent> services = shadowOf((Application) AppHost.context()).getAllStartedServices();
		assertTrue(services.toString(), services.stream()
				.anyMatch(s -> s.getComponent().getClassName().equals(MonitorServiceC.class.getName())));
	}

	@Test
	public void noFixShowsLocateFailedPanel() throws Exception {
		System.setProperty("baidu.location", "none");
		Activity main = start();
		assertEquals(View.VISIBLE, main.findViewById(R.id.locate_failed_rl).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());
	}

	@Test
	public void backOnTheSplashOpensNoMainScreenOnceLoadingEnds() throws Exception {
		backend = AppHost.startBackend();
		LoadAppActivity splash = AppHost.launch(LoadAppActivity.class);
		// The back press must finish the splash at once, while its loading goes on.
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// Exactly one request of each key counts as the loading having ended.
		AppHost.waitFor("the loading", 20000, () -> AppHost.requests(backend, "queryProductsByBussinessId").size() == 1
				&& AppHost.requests(backend, "forApkVersion").size() == 1);
		// the splash polls its steps once a second
		long end = System.currentTimeMillis() + 2500;
		// waitFor keeps running the main looper through these 2.5 s, so later polls get their
		// chance to start an activity.
		AppHost.waitFor("the next polls", () -> System.currentTimeMillis() > end);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
