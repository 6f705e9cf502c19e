package com.radius_circle;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.igexin.sdk.PushManager;
import com.quavaza.config.MemberConfig;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.database.helper.MemberAddressDBHelper;
import com.quavaza.control.database.helper.MemberDBHelper;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.control.receiver.GeTuiPushReceiver;
import com.quavaza.pojo.Business;
import com.quavaza.pojo.MemberCache;
import com.quavaza.pojo.address.PoiBuilding;
import com.quavaza.pojo.locatin.BaiduLocation;
import com.quavaza.pojo.member.MemberInfo;
import com.quavaza.service.member.MemberQueryService;
import com.zalvinor.config.OrderConfig;
import com.zalvinor.config.VersionConfig;
import com.zalvinor.service.member.MemberXmlUpdateService;
import com.zalvinor.utils.ActivityManager;
import com.zalvinor.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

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
		idle();
	}

	/** waitFor with the usual 10 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		waitFor(what, 10000, condition);
	}

	/** Runs what the main looper has due now. */
	public static void idle() {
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

	/** Clicks the view, then runs the main looper as it runs between two taps. */
	public static void click(View view) {
		view.performClick();
		idle();
	}

	/** Clicks the activity's view of the id, as click(View). */
	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** Puts the text into the activity's text field of the id, as the keyboard does. */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The text a text view shows. */
	public static String text(View textView) {
		return ((TextView) textView).getText().toString();
	}

	/** The text the activity's text view of the id shows. */
	public static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	/** The text of the latest toast, plain or on the app's own toast view; null when none was shown. */
	public static String toast() {
		Toast toast = ShadowToast.getLatestToast();
		View own = toast == null || toast.getView() == null ? null
				: toast.getView().findViewById(R.id.new_data_toast_message);
		return own != null ? text(own) : ShadowToast.getTextOfLatestToast();
	}

	/** Waits for the toast, then forgets the toasts shown so far. */
	public static void expectToast(String text) {
		waitFor("the toast " + text, () -> text.equals(toast()));
		ShadowToast.reset();
	}

	/** The showing dialog of the type that was shown last, or null. */
	public static <T extends Dialog> T shownDialog(Class<T> type) {
		T found = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			found = type.isInstance(shown) && shown.isShowing() ? type.cast(shown) : found;
		}
		return found;
	}

	/** The last ACTION_VIEW (an installer's) of the activities the app started, all of which are taken off the queue. */
	public static Intent installIntent() {
		Intent install = null;
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			install = Intent.ACTION_VIEW.equals(started.getAction()) ? started : install;
		}
		return install;
	}

	/** The row the list shows at the position, once it has laid out its items. */
	public static View listRow(ListView list, int position) {
		shadowOf(list).populateItems();
		return list.getChildAt(position);
	}

	/** A pull down on the layout, as a finger does it: its refresh listener is called. */
	public static void pullToRefresh(SwipeRefreshLayout layout) throws ReflectiveOperationException {
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
	}

	/** The requests of the key that reached the stand-in, oldest first. */
	public static List<BackendServer.Request> requests(BackendServer backend, String key) {
		synchronized (backend.received) {
			return backend.received.stream().filter(r -> r.key.equals(key)).collect(Collectors.toList());
		}
	}

	/** The last request of the key that reached the stand-in, null when none did. */
	public static BackendServer.Request last(BackendServer backend, String key) {
		List<BackendServer.Request> requests = requests(backend, key);
		return requests.isEmpty() ? null : requests.get(requests.size() - 1);
	}

	/** Delivers a text message as the phone's SMS service does: an SMS_RECEIVED broadcast with a GSM PDU. */
	public static void receiveSms(String text) {
		byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		// no SMSC, SMS-DELIVER, sender 10690000, UCS2, time stamp 2025-01-01 10:00:00, user data length
		pdu.writeBytes(new byte[] { 0x00, 0x04, 0x08, (byte) 0x81, 0x01, (byte) 0x96, 0x00, 0x00, 0x00, 0x08,
				0x52, 0x10, 0x10, 0x01, 0x00, 0x00, 0x00, (byte) body.length });
		pdu.writeBytes(body);
		context().sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { pdu.toByteArray() }).putExtra("format", "3gpp"));
		idle();
	}

	/** The water shop's login cache as an earlier login left it on the phone. */
	public static void cacheQuavazaMember(String name, String password, MemberCache.LoginPeople people) {
		MemberCache cache = new MemberCache();
		cache.setName(name);
		cache.setPassword(password);
		cache.setLoginPeople(people);
		MemberDBHelper.getInstance(context()).addMember(cache);
	}

	/** The water shop's member as its start's personal auto-login leaves it. */
	public static void signInQuavaza(String uuid, String phone) {
		MemberInfo info = new MemberQueryService(context()).memberAutomaticLogin(uuid, phone);
		info.setLoginPeople(MemberCache.LoginPeople.PERSONAL);
		MemberConfig.MEMBER_INFO = info;
	}

	/** The community app's logmembers file as an earlier login left it on the phone. */
	public static void storeZalvinorLogin(int id, int card, String phone) {
		com.zalvinor.pojo.member.MemberInfo member = new com.zalvinor.pojo.member.MemberInfo();
		member.setId(id);
		member.setMemberCard(card);
		member.setPhone(phone);
		new MemberXmlUpdateService(context()).addMemberToXml(member);
	}

	/**
	 * Each test as a new process of the apps: statics reset before it (resetStatics); after it, the default
	 * uncaught-exception handler (the splash installs one that ends the process) and the system property
	 * baidu.location put back.
	 */
	public static TestRule freshProcess() {
		return new ExternalResource() {
			private Thread.UncaughtExceptionHandler handler;
			private String fix;

			@Override
			protected void before() {
				handler = Thread.getDefaultUncaughtExceptionHandler();
				fix = System.getProperty("baidu.location");
				resetStatics();
			}

			@Override
			protected void after() {
				Thread.setDefaultUncaughtExceptionHandler(handler);
				if (fix == null) {
					System.clearProperty("baidu.location");
				} else {
					System.setProperty("baidu.location", fix);
				}
			}
		};
	}

	/**
	 * What the process keeps in statics, as a new process has it: logins, places, versions, open screens and push
	 * listeners, database helpers bound to an earlier test's files, cached toasts, ButterKnife's tap debounce flag,
	 * the push stand-in turned off.
	 */
	public static void resetStatics() {
		MemberConfig.MEMBER_INFO = null;
		MemberConfig.isCounting = false;
		MemberConfig.interval = 0;
		MemberConfig.loginPhone = "";
		MemberConfig.memberAddressId = 0;
		ThreePartyConfig.PHONE_UUID = null;
		ThreePartyConfig.USER_APP_GETUI_CLIENT_ID = null;
		ThreePartyConfig.location = new BaiduLocation();
		ThreePartyConfig.mainPoiBuilding = new PoiBuilding();
		ThreePartyConfig.poiBuilding = new PoiBuilding();
		ThreePartyConfig.mainBusiness = new Business();
		ThreePartyConfig.poiBusiness = null;
		ThreePartyConfig.memberAddress = null;
		ThreePartyConfig.memberAddresses = null;
		ThreePartyConfig.indexWare = null;
		ThreePartyConfig.advertiseModules = null;
		GeTuiPushReceiver.fuckIerfaces.clear();
		com.zalvinor.config.MemberConfig.MEMBER_INFO = null;
		com.zalvinor.config.MemberConfig.isNeedChangeOrder = false;
		com.zalvinor.config.MemberConfig.PHONE_LAT = null;
		com.zalvinor.config.MemberConfig.PHONE_LNG = null;
		com.zalvinor.config.ThreePartyConfig.USER_APP_GETUI_CLIENT_ID = null;
		com.zalvinor.config.ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = null;
		com.zalvinor.control.receiver.GeTuiPushReceiver.fuckIerfaces.clear();
		OrderConfig.ORDER_TYPE_ARRAYLIST = null;
		VersionConfig.UPDATE_TYPE = 0;
		VersionConfig.UPDATE_APK_URL = null;
		VersionConfig.UPDATE_INFO = null;
		VersionConfig.NEW_VERSION_NUM = null;
		ActivityManager.getInstance().deleteAllActivity();
		try {
			for (Class<?> type : new Class<?>[] { MemberDBHelper.class, MemberAddressDBHelper.class, ShopCarDBHelper.class,
					ToastUtils.class }) {
				for (Field field : type.getDeclaredFields()) {
					if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
						field.setAccessible(true);
						field.set(null, null);
					}
				}
			}
			// ButterKnife drops taps until the main looper has run after the last one
			Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.set(null, true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		stopPush();
	}

	/** The push stand-in as when its service went down. */
	public static void stopPush() {
		try {
			Field turnedOn = PushManager.class.getDeclaredField("turnedOn");
			turnedOn.setAccessible(true);
			turnedOn.set(PushManager.getInstance(), false);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}
}
