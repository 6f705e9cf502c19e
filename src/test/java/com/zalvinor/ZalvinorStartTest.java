/*
 * Drives the app's start under Robolectric against a local BackendServer that is started before
 * each test and stopped after it. Each test launches the splash through AppHost, then checks what
 * the start left behind: the main screen's texts, static config fields, shared preferences and the
 * requests the backend recorded. The start helper checks the splash-to-main hand-off, the
 * installed uncaught-exception handler and the first started service, and returns the main
 * activity for the test to inspect.
 */
package com.zalvinor;

import static com.radius_circle.AppHost.requests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.radius_circle.AppHost;
import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.OrderConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.control.activity.main.LoadAppActivity;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.control.service.MonitorServiceC;
import com.zalvinor.utils.exception.MyUncaughtExceptionHandler;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/** The start of the community-services app: splash through the launcher entry to the tabbed main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZalvinorStartTest {

	@Rule
	public final TestRule process = AppHost.freshProcess();
	/**
	 * Its store holds the seeded tables the assertions compare against, and requests(backend,
	 * name) lists the calls it received for one endpoint.
	 */
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		backend = AppHost.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
	}

	/**
	 * Waits up to 30000 ms for the activity the splash opens next; by then the splash must already
	 * be finishing and the main screen must carry activityName "LoadAppActivity".
	 */
	private Activity start() {
		LoadAppActivity splash = AppHost.launch(LoadAppActivity.class);
		Activity main = AppHost.next(splash, 30000);
		assertEquals(MainActivity.class, main.getClass());
		assertEquals("LoadAppActivity", main.getIntent().getStringExtra("activityName"));
		assertTrue(splash.isFinishing());
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyUncaughtExceptionHandler);
		// The first service the splash started must be MonitorServiceC, compared by its
		// component's class name.
		assertEquals(MonitorServiceC.class.getName(), shadowOf(splash).getNextStartedService().getComponent().getClassName());
		return main;
	}

	@Test
	public void startReachesIndexTabWithServiceTypes() throws Exception {
		Activity main = start();
		List<String> texts = AppHost.texts(main);
		// The printed texts and the screenshot in target/zalvinor-start.png are for reading by
		// hand; no assertion uses them.
		System.out.println("Reached " + main.getClass().getName() + "\n" + String.join("\n", texts));
		System.out.println("Screenshot: " + AppHost.screenshot(main, new File("target/zalvinor-start.png")));
		// the index tab's two buttons: the tree's first parent and its water child (id 5)
		JsonObject parent = backend.store.rows("z.orderTypes").get(0);
		// Stays null when the first parent has no child with id 5, and the assertion below then
		// fails.
		String water = null;
		for (JsonElement child : parent.getAsJsonArray("children")) {
			if (child.getAsJsonObject().get("id").getAsInt() == 5) {
				water = child.getAsJsonObject().get("typeName").getAsString();
			}
		}
		assertTrue(texts.toString(), texts.contains(parent.get("typeName").getAsString()) && texts.contains(water));
		// The app's first loaded order type must be the seed's first row, matched by id.
		assertEquals(parent.get("id").getAsInt(), OrderConfig.ORDER_TYPE_ARRAYLIST.get(0).getId());
		// Exactly one version check per start.
		assertEquals(1, requests(backend, "forApkVersion").size());
		// Mode 0 is Context.MODE_PRIVATE; city and latitude are stored as strings.
		SharedPreferences location = main.getSharedPreferences("location_xml_name", 0);
		assertEquals("杭州市", location.getString("location_city", null));
		assertEquals("30.2799", location.getString("location_lat", null));
		// the push client id reached the receiver and was stored; no member, so nothing was uploaded
		AppHost.waitFor("the push client id", 5000, () -> ThreePartyConfig.USER_APP_GETUI_CLIENT_ID != null);
		assertEquals(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID,
				main.getSharedPreferences("channel_user_id", 0).getString("getui_id", null));
		// No login is stored in this test, so neither an upload nor an automatic login may reach
		// the backend.
		assertTrue(requests(backend, "uploadClientId").isEmpty() && requests(backend, "memberAutomaticLogin").isEmpty());
	}

	@Test
	public void storedMemberLogsInAutomatically() throws Exception {
		// Stores member id 1 with phone 13900000001 before launch; the assertions below expect
		// these values back.
		AppHost.storeZalvinorLogin(1, 80000001, "13900000001");
		start();
		assertEquals(Integer.valueOf(1), MemberConfig.MEMBER_INFO.getId());
		assertEquals("13900000001", MemberConfig.MEMBER_INFO.getPhone());
		assertTrue(MemberConfig.isNeedChangeOrder);
		List<BackendServer.Request> logins = requests(backend, "memberAutomaticLogin");
		assertEquals(1, logins.size());
		assertEquals("13900000001", logins.get(0).get("autoLogin_phone"));
		// The automatic login must send the device's PHONE_UUID.
		assertEquals(MemberConfig.PHONE_UUID, logins.get(0).get("autoLogin_uuId"));
		// the member's push client id reaches the stand-in, with the login or by uploadClientId after it
		JsonObject member = backend.store.find("z.members", "id", 1);
		AppHost.waitFor("the member's client id", 5000, () -> {
			// Reads the member row under the store's lock, since the backend may be writing
			// getuiId on another thread.
			synchronized (backend.store) {
				return member.has("getuiId") && member.get("getuiId").getAsString().equals(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
			}
		});
	}

	@Test
	public void backOnTheSplashOpensNoMainScreenOnceLoadingEnds() {
		LoadAppActivity splash = AppHost.launch(LoadAppActivity.class);
		// Back is pressed before loading ends, so the splash finishes while its loading is still
		// running.
		splash.onBackPressed();
		assertTrue(splash.isFinishing());
		// Waits until the order types are loaded and one version check was made, meaning the
		// loading ran to its end.
		AppHost.waitFor("the loading", () -> OrderConfig.ORDER_TYPE_ARRAYLIST != null && requests(backend, "forApkVersion").size() == 1);
		// the splash polls its steps once a second
		long end = System.currentTimeMillis() + 2500;
		AppHost.waitFor("the next polls", () -> System.currentTimeMillis() > end);
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
