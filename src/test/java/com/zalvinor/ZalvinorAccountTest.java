/*
 * Runs member flows of the app under Robolectric against a backend that is started before and
 * stopped after each test. Each test drives activities and services through AppHost's click, type
 * and wait helpers. It then checks the backend's store collections, the member XML read by
 * MemberXmlUpdateService, the address content provider or Robolectric shadows. The private helpers
 * below reach the main screen through the splash, restart with cleared statics, open the mine tab,
 * request SMS codes, save addresses and set package signatures. Tests read and reset shared
 * statics such as MemberConfig.MEMBER_INFO and ThreePartyConfig.USER_APP_GETUI_CLIENT_ID.
 */
package com.zalvinor;

import static com.radius_circle.AppHost.click;
import static com.radius_circle.AppHost.expectToast;
import static com.radius_circle.AppHost.idle;
import static com.radius_circle.AppHost.installIntent;
import static com.radius_circle.AppHost.last;
import static com.radius_circle.AppHost.listRow;
import static com.radius_circle.AppHost.receiveSms;
import static com.radius_circle.AppHost.requests;
import static com.radius_circle.AppHost.text;
import static com.radius_circle.AppHost.type;
import static com.radius_circle.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Build;
import android.os.Process;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.radius_circle.AppHost;
import com.radius_circle.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.control.activity.address.AddAddressActivity;
import com.zalvinor.control.activity.address.AddressListActivity;
import com.zalvinor.control.activity.main.LoadAppActivity;
import com.zalvinor.control.activity.main.LoginActivity;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.control.activity.mine.AboutUsActivity;
import com.zalvinor.control.activity.mine.FeedBackActivity;
import com.zalvinor.control.activity.mine.SharesActivity;
import com.zalvinor.control.service.DownLoadService;
import com.zalvinor.control.service.MonitorServiceC;
import com.zalvinor.pojo.member.MemberInfo;
import com.zalvinor.provider.CommonContract;
import com.zalvinor.service.member.MemberXmlUpdateService;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.UpdateUtil;
import com.zalvinor.utils.exception.MyUncaughtExceptionHandler;
import com.zalvinor.view.UpdateDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The member jobs of the community-services app: SMS login, the mine tab, addresses, update, crash upload, push monitor. */
@RunWith(RobolectricTestRunner.class)
public class ZalvinorAccountTest {

	/**
	 * Three phones with fixed roles. MEMBER is seeded as logged-in member 1 in several tests.
	 * CLOSED is seeded as member 2, whose auto-login and code request both fail. NEW has no member
	 * row until the first test's login creates one.
	 */
	private static final String MEMBER = "13900000001", CLOSED = "13900000002", NEW = "13900000009";
	/**
	 * Zero-based child index inside main_tab_ll that mineTab clicks, so 4 means the fifth tab;
	 * reordering the tabs breaks every test that uses it.
	 */
	private static final int MINE_TAB = 4;

	@Rule
	public final TestRule process = AppHost.freshProcess();
	/**
	 * Each test gets its own server, and tests read and edit its store collections directly, for
	 * example "z.members" and "z.smsCodes".
	 */
	private BackendServer backend;
	private Context context;

	@Before
	public void setUp() throws Exception {
		// The backend must be running before any test launches the app, because the splash and the
		// login call it at once.
		backend = AppHost.startBackend();
		context = AppHost.context();
	}

	@After
	public void tearDown() {
		// JUnit runs @After even when the test fails, so the server is stopped after every test.
		backend.stop();
	}

	// ---- jobs ----

	@Test
	public void smsCodeLoginFromTheMineTabIsKeptForAutoLogin() {
		// With no stored login, the mine tab shows the not-logged-in layout and hides the logout
		// title button.
		MainActivity main = start();
		mineTab(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_no_login_ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.public_title_right2).getVisibility());
		click(main, R.id.mine_login_btn);
		// next waits up to 5000 ms for the activity that main starts and returns it.
		LoginActivity login = (LoginActivity) AppHost.next(main, 5000);
		String code = sendCode(login, NEW);
		// While the resend countdown runs, the code button's text ends in "秒".
		assertTrue(text(login, R.id.member_login_test_btn).endsWith("秒"));
		// This message has the app's prefix and a four-digit code in brackets, so the receiver
		// fills the code field and the button goes back to its idle text.
		receiveSms("【半径圈】您的半径圈验证码(" + code + ")，10分钟内有效。");
		assertEquals(code, text(login, R.id.member_login_test_et));
		assertEquals("获取验证码", text(login, R.id.member_login_test_btn));

		// A good code makes the login finish with RESULT_LOGIN_CODE; the backend creates the
		// member row and removes every code row for that phone.
		click(login, R.id.member_login_btn);
		waitFor("the login", login::isFinishing);
		assertEquals(LoginActivity.RESULT_LOGIN_CODE, shadowOf(login).getResultCode());
		JsonObject member = backend.store.find("z.members", "phone", NEW);
		assertNotNull(member);
		assertTrue(backend.store.findAll("z.smsCodes", "phone", NEW).isEmpty());
		// The member XML then holds exactly one entry, whose id and card match the new backend row
		// and whose state is "login".
		List<MemberInfo> saved = new MemberXmlUpdateService(context).queryMemberInfoXml();
		assertEquals(1, saved.size());
		assertEquals(member.get("id").getAsInt(), saved.get(0).getId().intValue());
		assertEquals(member.get("memberCard").getAsInt(), saved.get(0).getMemberCard().intValue());
		assertEquals("login", saved.get(0).getLogState());
		// Handing the login result back to main is what makes the mine tab switch to the logged-in
		// phone and show the logout button.
		AppHost.returnResult(main, login);
		assertEquals(NEW, text(main, R.id.mine_member_phone_tv));
		assertEquals(View.VISIBLE, main.findViewById(R.id.public_title_right2).getVisibility());

		// After statics are cleared, the splash logs in again from the saved XML entry:
		// MEMBER_INFO is filled and the request carries autoLogin_phone = NEW.
		main = restart();
		assertEquals(member.get("id").getAsInt(), MemberConfig.MEMBER_INFO.getId().intValue());
		assertEquals(NEW, last(backend, "memberAutomaticLogin").get("autoLogin_phone"));
		mineTab(main);
		assertEquals(NEW, text(main, R.id.mine_member_phone_tv));
	}

	@Test
	public void mineTabShowsTheMemberAboutFeedbackShareServiceLineAndLogsOut() {
		// Seeds a stored login for member 1, card 80000001, so the splash's auto-login fills
		// MEMBER_INFO before the main screen opens.
		AppHost.storeZalvinorLogin(1, 80000001, MEMBER);
		MainActivity main = start();
		mineTab(main);
		assertEquals("个人中心", text(main, R.id.public_title_tv));
		assertEquals(MEMBER, text(main, R.id.mine_member_phone_tv));
		assertEquals("注销", text(main, R.id.public_right_tv));

		click(main, R.id.mine_about_us_ll);
		Activity about = AppHost.next(main, 5000);
		assertEquals(AboutUsActivity.class, about.getClass());
		// The expected text is read from the backend's about row. The activity loads it
		// asynchronously, so the test polls instead of asserting at once.
		String content = backend.store.find("z.about", "key", "about").get("content").getAsString();
		waitFor("the about text", () -> content.equals(text(about, R.id.about_copyright_tv)));

		click(main, R.id.mine_feedback_ll);
		Activity feedback = AppHost.next(main, 5000);
		assertEquals(FeedBackActivity.class, feedback.getClass());
		type(feedback, R.id.feedback_text, "开锁师傅很准时，希望增加夜间服务");
		click(feedback, R.id.feedback_true);
		expectToast("提交成功");
		assertTrue(feedback.isFinishing());
		// The feedback is stored with memberId 1, taken from the seeded login, next to the typed
		// content.
		JsonObject row = backend.store.first("z.feedback");
		assertEquals(1, row.get("memberId").getAsInt());
		assertEquals("开锁师傅很准时，希望增加夜间服务", row.get("content").getAsString());

		// The service fetched with this key is the one the share screen uses; clearing its shared
		// list makes the assertion count only the four clicks below, in click order.
		UMSocialService share = UMServiceFactory.getUMSocialService("com.radius_circle");
		share.shared.clear();
		click(main, R.id.mine_share_ll);
		Activity shares = AppHost.next(main, 5000);
		assertEquals(SharesActivity.class, shares.getClass());
		for (int id : new int[] { R.id.share_friend_circle, R.id.share_friend_weixin, R.id.share_friend_weibo, R.id.share_friend_space }) {
			click(shares, id);
		}
		assertEquals(Arrays.asList(SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.SINA, SHARE_MEDIA.QZONE), share.shared);

		click(main, R.id.mine_customer_ll);
		// The customer line only opens the dialer through ACTION_DIAL with a tel URI; it places no
		// call.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel://400-000-0000", dial.getDataString());

		// Logout asks first: only the warning dialog's yes clears MEMBER_INFO and swaps the
		// layouts. The XML entry is kept and only marked "logout".
		click(main, R.id.public_title_right2);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warn_yes_ll).performClick();
		expectToast("注销成功");
		assertNull(MemberConfig.MEMBER_INFO);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_no_login_ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.mine_logged_ll).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.public_title_right2).getVisibility());
		assertEquals("logout", new MemberXmlUpdateService(context).queryMemberInfoXml().get(0).getLogState());

		// the next start logs nobody in
		restart();
		assertNull(MemberConfig.MEMBER_INFO);
		// The single request comes from the first start's auto-login; the start after logout sends
		// none because the stored state is "logout".
		assertEquals(1, requests(backend, "memberAutomaticLogin").size());
	}

	@Test
	public void addressesAreAddedFromTheStoredLocationDeletedAndChosen() {
		AppHost.storeZalvinorLogin(1, 80000001, MEMBER);
		// Starting the app first fills MEMBER_INFO, which the add form uses to prefill the phone.
		start();
		// as the voice order form opens it to pick an address
		ActivityController<AddressListActivity> controller = Robolectric.buildActivity(AddressListActivity.class,
				new Intent(context, AddressListActivity.class).putExtra("isChoiceAddress", true)).setup();
		// The controller is kept so save can pause and resume the list, as when it comes back on
		// top.
		AddressListActivity list = controller.get();
		ListView listView = (ListView) list.findViewById(R.id.member_select_address_lv);
		// The adapter's cursor is set only once the asynchronous query finishes, so the empty
		// count is checked after that.
		waitFor("the address list", () -> ((CursorAdapter) listView.getAdapter()).getCursor() != null);
		assertEquals(0, listView.getAdapter().getCount());

		AddAddressActivity add = openAdd(list);
		// District and location come prefilled from the stored location and the phone from the
		// member. The range warning stays hidden, unlike the test below that has no location in
		// 杭州市.
		assertEquals("西湖区", text(add, R.id.member_add_address_canton_tv));
		assertEquals("文三路90号", text(add, R.id.member_add_address_location_et));
		assertEquals(MEMBER, text(add, R.id.member_add_address_phone_et));
		assertEquals(View.GONE, add.findViewById(R.id.member_address_title_error_tv).getVisibility());
		// An empty name is refused with a toast and nothing is saved, so the form stays open.
		click(add, R.id.member_add_btn);
		expectToast("姓名不能为空哦~");
		type(add, R.id.member_add_address_name_et, "张三");
		int first = save(add, controller, 1);

		// Moves the clock one minute between the two saves; the list shows the later-saved address
		// above the earlier one, as asserted below.
		ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
		add = openAdd(list);
		type(add, R.id.member_add_address_name_et, "李四");
		type(add, R.id.member_add_address_phone_et, "0571-88886666");
		// The district opens a picker dialog, and choosing 拱墅区 replaces the prefilled 西湖区.
		click(add, R.id.member_add_address_canton_tv);
		ShadowDialog.getLatestDialog().findViewById(R.id.select_canton_gongshuqu_tv).performClick();
		type(add, R.id.member_add_address_location_et, "莫干山路100号");
		int second = save(add, controller, 2);

		List<String> texts = AppHost.texts(list);
		assertTrue(texts.toString(), texts.indexOf("浙江省杭州市拱墅区莫干山路100号") < texts.indexOf("浙江省杭州市西湖区文三路90号"));
		assertAddress(first, "张三", MEMBER, "西湖区", "文三路", "浙江省杭州市西湖区文三路90号");
		// addressFull joins the 浙江省杭州市 prefix, the district and the typed location, for example
		// 浙江省杭州市 + 拱墅区 + 莫干山路100号. addressStreet is 文三路 in both rows.
		assertAddress(second, "李四", "0571-88886666", "拱墅区", "文三路", "浙江省杭州市拱墅区莫干山路100号");

		// Row 1 is the older address (first), because the newer one sorts on top; its delete asks
		// for confirmation.
		listRow(listView, 1).findViewById(R.id.adapter_select_address_delete_Fl).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_warn_yes_ll).performClick();
		waitFor("the list after the delete", () -> listView.getAdapter().getCount() == 1);
		assertEquals(0, addressCount(first));

		// Opened with isChoiceAddress, a row click finishes the list with result code 200 and the
		// chosen row's id in the "id" extra.
		shadowOf(listView).performItemClick(0);
		assertTrue(list.isFinishing());
		assertEquals(200, shadowOf(list).getResultCode());
		assertEquals(second, shadowOf(list).getResultIntent().getIntExtra("id", -1));
	}

	@Test
	public void newerVersionShowsTheUpdateDialogAndItsDownloadGoesToTheInstaller() throws Exception {
		// Raising the backend's version row to code 2, name 1.1 makes the startup check see an
		// update over the installed 1.0.
		JsonObject version = backend.store.first("version");
		version.addProperty("versionCode", 2);
		version.addProperty("versionName", "1.1");
		version.add("updateInfo", JsonParser.parseString("[{\"info\": \"地址可以删除了\"}]"));
		MainActivity main = start();
		UpdateDialog update = AppHost.shownDialog(UpdateDialog.class);
		assertNotNull(update);
		assertEquals("最新版本：1.1", text(update.findViewById(R.id.update_new_version_number)));
		assertEquals("当前版本：1.0", text(update.findViewById(R.id.update_old_version_number)));
		// Each update info entry is numbered from 1, prefixed by a tab and ended by a newline.
		assertEquals("\t1.地址可以删除了\n", text(update.findViewById(R.id.du_content)));
		assertEquals("稍后更新", text(update.findViewById(R.id.du_cancel)));

		// Both keys are equal, so the downloaded package passes the signature comparison and goes
		// to the installer.
		signPackages(new byte[] { 1, 2, 3 }, new byte[] { 1, 2, 3 });
		// the system creates the service for the bind; it posts its progress notification at once
		ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class).create();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The progress notification has id 1, and the last intent of its content PendingIntent
		// opens MainActivity.
		Notification progress = shadowOf(notifications).getNotification(1);
		Intent[] opens = shadowOf(progress.contentIntent).getSavedIntents();
		assertEquals(new ComponentName(context.getPackageName(), MainActivity.class.getName()),
				opens[opens.length - 1].getComponent());
		// Binding to DownLoadService returns this instance's binder, so the dialog's submit drives
		// the service created above.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, DownLoadService.class), service.get().onBind(new Intent()));
		click(update.findViewById(R.id.du_submit));

		File apk = new File(DownLoadService.SAVE_FILE_NAME);
		// The service records completion as the "isFinish" flag in the "download" preferences; the
		// test polls that flag.
		waitFor("the download", () -> context.getSharedPreferences("download", 0).getBoolean("isFinish", false));
		assertArrayEquals(backend.store.files.get("radius_circle.apk"), Files.readAllBytes(apk.toPath()));
		// Inflating the notification's remote view reads the last percent shown; the pattern needs
		// a positive value such as "37%", so "0%" fails.
		TextView percent = progress.contentView.apply(context, null).findViewById(R.id.tv_progress);
		assertTrue(percent.getText().toString(), percent.getText().toString().matches("[1-9]\\d*%"));
		// The progress notification is cancelled once the download ends.
		assertNull(shadowOf(notifications).getNotification(1));
		Intent install = installIntent();
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer intent uses the APK MIME type and a file URI for SAVE_FILE_NAME.
		assertEquals("file://" + apk, install.getDataString());
	}

	@Test
	public void uncaughtExceptionIsUploadedThenTheProcessEnds() throws Exception {
		start();
		// The app start installs MyUncaughtExceptionHandler as the JVM-wide default handler.
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof MyUncaughtExceptionHandler);
		// a worker thread of the app dies: the JVM hands its exception to the default handler
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("订单列表加载崩溃");
		});
		worker.start();
		// The default handler runs on the dying thread before it terminates, so join also waits
		// for the handler to return.
		worker.join();
		waitFor("the end of the process", () -> ShadowProcess.wasKilled(Process.myPid()));
		JsonObject report = backend.store.first("exceptions");
		// The report must already be stored when the kill is seen, which proves the upload comes
		// before the process ends.
		assertNotNull("uploaded before the process ended", report);
		// The description starts with the exception's toString, class name then message.
		assertTrue(report.get("addException_description").getAsString()
				.startsWith("java.lang.IllegalStateException: 订单列表加载崩溃"));
		assertEquals("1", report.get("addException_appVersion").getAsString());
		assertEquals(Build.VERSION.RELEASE, report.get("addException_operationVersion").getAsString());
		assertEquals(Build.MODEL, report.get("addException_mobileType").getAsString());
		// The date has minute precision, in the form yyyy-MM-dd HH:mm with no seconds.
		assertTrue(report.get("addException_date").getAsString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void monitorServiceSetsItsAlarmAndTurnsPushBackOn() throws Exception {
		LoadAppActivity splash = AppHost.launch(LoadAppActivity.class);
		// The splash may wait up to its 30 s limit, so the test allows 45000 ms.
		AppHost.next(splash, 45000);
		Intent started = shadowOf(splash).getNextStartedService();
		assertEquals(MonitorServiceC.class.getName(), started.getComponent().getClassName());
		// Creating the monitor with the intent the splash sent is what schedules the repeating
		// alarm checked below.
		ServiceController<MonitorServiceC> monitor = Robolectric.buildService(MonitorServiceC.class, started).create();
		AlarmManager alarms = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(AlarmManager.RTC, alarm.type);
		// The alarm repeats every 20 * 1000 = 20000 ms in RTC time, and its operation is a service
		// PendingIntent that starts the monitor again.
		assertEquals(20 * 1000, alarm.interval);
		assertTrue(shadowOf(alarm.operation).isServiceIntent());
		assertEquals(MonitorServiceC.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// push is on after the splash: a start leaves it alone
		ThreePartyConfig.USER_APP_GETUI_CLIENT_ID = null;
		// START_STICKY asks the system to recreate the service after it is killed.
		assertEquals(Service.START_STICKY, monitor.get().onStartCommand(started, 0, 1));
		// The sleep gives background work time to finish, and idle runs what it posted to the main
		// looper before the check.
		Thread.sleep(300);
		idle();
		assertNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);

		// the push service went down; the alarm starts the monitor again, which brings push back
		AppHost.stopPush();
		shadowOf(alarms).fireAlarm(alarm);
		// Firing the alarm sends its saved intent, which is read back as the application's next
		// started service.
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(MonitorServiceC.class.getName(), again.getComponent().getClassName());
		monitor.get().onStartCommand(again, 0, 2);
		waitFor("push back on", () -> ThreePartyConfig.USER_APP_GETUI_CLIENT_ID != null);
		assertTrue(PushManager.getInstance().isPushTurnedOn(context));
		// The restored client id is also saved under "getui_id" in the "channel_user_id"
		// preferences.
		assertEquals(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID, context.getSharedPreferences("channel_user_id", 0).getString("getui_id", null));
	}

	// ---- rules, branches, error paths ----

	@Test
	public void eachLoginFailureShowsItsOwnMessage() {
		LoginActivity login = AppHost.open(LoginActivity.createIntent(context));
		String code = sendCode(login, MEMBER);
		JsonObject row = backend.store.find("z.smsCodes", "phone", MEMBER);

		// The wrong code is chosen so it always differs from the real one: "1111" if the code is
		// "0000", otherwise "0000".
		login(login, code.equals("0000") ? "1111" : "0000", "验证码输入错误");
		// Changing the code row's uuid makes the check see a different device.
		row.addProperty("uuid", "another-phone");
		login(login, code, "手机号码错误\n手机已经更换");
		row.addProperty("uuid", FileUtils.getUUID(context));
		// Restoring this device's uuid and backdating the row by 11 * 60 * 1000 = 660000 ms puts
		// it past the 10-minute window, and the app shows the network message for this case.
		row.addProperty("time", System.currentTimeMillis() - 11 * 60 * 1000);
		login(login, code, "登陆失败\n请检查您的网络连接是否正常");
		type(login, R.id.member_login_phone_et, NEW);
		// The code was issued to MEMBER, so the same code with NEW is a mismatch.
		login(login, code, "手机号码错误\n手机号码与验证码不匹配");
		// All four attempts reached checkMsg, yet none of them wrote the member XML or created a
		// member row.
		assertEquals(4, requests(backend, "checkMsg").size());
		assertNull(new MemberXmlUpdateService(context).queryMemberInfoXml());
		assertNull(backend.store.find("z.members", "phone", NEW));
	}

	@Test
	public void smsFillsOnlyAFourDigitCodeInBracketsOfTheAppsMessage() {
		LoginActivity login = AppHost.open(LoginActivity.createIntent(context));
		// Ignored because it lacks the app's 【半径圈】 prefix; the next two have three digits and a
		// letter. The field stays empty.
		receiveSms("您的验证码(1234)，10分钟内有效。");
		receiveSms("【半径圈】您的半径圈验证码(123)，10分钟内有效。");
		receiveSms("【半径圈】您的半径圈验证码(12a4)，10分钟内有效。");
		assertEquals("", text(login, R.id.member_login_test_et));
		// Full-width brackets are accepted just like ASCII ones.
		receiveSms("【半径圈】您的半径圈验证码（5678），10分钟内有效。");
		assertEquals("5678", text(login, R.id.member_login_test_et));
	}

	@Test
	public void emptyOrOutOfAreaInputIsRefusedBeforeAnyRequestOrInsert() {
		LoginActivity login = AppHost.open(LoginActivity.createIntent(context));
		click(login, R.id.member_login_test_btn);
		expectToast("手机号码不能为空");
		// Ten digits fail the format check; MEMBER has eleven.
		type(login, R.id.member_login_phone_et, "1390000000");
		click(login, R.id.member_login_test_btn);
		expectToast("手机格式错误");
		type(login, R.id.member_login_phone_et, MEMBER);
		click(login, R.id.member_login_btn);
		expectToast("验证码不能为空");
		type(login, R.id.member_login_test_et, "1234");
		click(login, R.id.member_login_btn);
		// A code typed before any code was requested is refused locally.
		expectToast("请先验证您的手机号码");

		Activity feedback = AppHost.open(new Intent(context, FeedBackActivity.class));
		// Whitespace-only feedback counts as empty.
		type(feedback, R.id.feedback_text, " \n ");
		click(feedback, R.id.feedback_true);
		expectToast("意见不能为空哦~");
		assertFalse(feedback.isFinishing());

		// no fix in 杭州市 stored: the form warns and saves nothing
		Activity add = AppHost.open(new Intent(context, AddAddressActivity.class));
		assertEquals(View.VISIBLE, add.findViewById(R.id.member_address_title_error_tv).getVisibility());
		type(add, R.id.member_add_address_name_et, "张三");
		type(add, R.id.member_add_address_location_et, "文三路90号");
		click(add, R.id.member_add_btn);
		expectToast("服务范围只支持杭州市");
		assertFalse(add.isFinishing());
		// addressCount(-1) counts every row, so no address was inserted at all.
		assertEquals(0, addressCount(-1));
		// None of these requests reached the backend: each refusal happened before any network
		// call.
		for (String key : new String[] { "sendMsg", "checkMsg", "feedback" }) {
			assertNull(key, last(backend, key));
		}
	}

	@Test
	public void closedMemberIsNeitherLoggedInAgainNorSentACode() {
		// Seeds member 2, whose auto-login the backend refuses; the start shows a toast and leaves
		// MEMBER_INFO null.
		AppHost.storeZalvinorLogin(2, 80000002, CLOSED);
		MainActivity main = start();
		assertTrue(ShadowToast.showedToast("自动登录失败，请尝试手动登录"));
		assertNull(MemberConfig.MEMBER_INFO);
		mineTab(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.mine_no_login_ll).getVisibility());

		click(main, R.id.mine_login_btn);
		LoginActivity login = (LoginActivity) AppHost.next(main, 5000);
		type(login, R.id.member_login_phone_et, CLOSED);
		click(login, R.id.member_login_test_btn);
		// The refused request sets the button to its resend text and stores no code row.
		expectToast("短信发送失败\n请联系管理员");
		assertEquals("重新发送", text(login, R.id.member_login_test_btn));
		assertTrue(backend.store.findAll("z.smsCodes", "phone", CLOSED).isEmpty());
	}

	@Test
	public void aboutShowsTheBuiltInTextWhenTheServerHasNone() {
		// With the about row removed, the activity falls back to the built-in about_introduction
		// string after exactly one query.
		backend.store.remove("z.about", backend.store.find("z.about", "key", "about"));
		Activity about = AppHost.open(new Intent(context, AboutUsActivity.class));
		String builtIn = context.getString(R.string.about_introduction);
		waitFor("the about text", () -> builtIn.equals(text(about, R.id.about_copyright_tv)));
		assertEquals(1, requests(backend, "queryAboutContent").size());
	}

	@Test
	public void aPackageNotSignedWithTheAppsKeyIsDeletedInsteadOfInstalled() throws Exception {
		// The installed and archive keys differ, so the downloaded package fails the signature
		// comparison.
		signPackages(new byte[] { 1, 2, 3 }, new byte[] { 4, 5, 6 });
		ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, DownLoadService.class), service.get().onBind(new Intent()));
		// UpdateUtil only needs a host activity here, so a plain Activity is enough; showDialog(2)
		// offers version code 2.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateUtil(host).showDialog(2);
		Dialog update = ShadowDialog.getLatestDialog();
		click(update.findViewById(R.id.du_submit));
		waitFor("the download", () -> context.getSharedPreferences("download", 0).getBoolean("isFinish", false));
		// After the download finishes, the package with the wrong key is removed from
		// SAVE_FILE_NAME.
		assertFalse(new File(DownLoadService.SAVE_FILE_NAME).exists());
		// asked again once the download is over, there is nothing to install
		click(update.findViewById(R.id.du_submit));
		assertNull(installIntent());
	}

	// ---- the host's part ----

	/** The splash gives up waiting after 30 s and opens the main screen anyway. */
	private MainActivity start() {
		// The 45000 ms wait gives margin over the splash's 30 s limit. The test fails unless the
		// screen reached is MainActivity.
		Activity main = AppHost.next(AppHost.launch(LoadAppActivity.class), 45000);
		assertEquals(MainActivity.class, main.getClass());
		return (MainActivity) main;
	}

	private MainActivity restart() {
		// Clearing statics before the splash makes the next start rebuild its state from the
		// stored data, the way a fresh launch does.
		AppHost.resetStatics();
		return start();
	}

	private static void mineTab(MainActivity main) {
		// Depends on the tab order inside main_tab_ll.
		click(((ViewGroup) main.findViewById(R.id.main_tab_ll)).getChildAt(MINE_TAB));
	}

	/** Asks for an SMS code for the phone and returns the one the stand-in made. */
	private String sendCode(LoginActivity login, String phone) {
		type(login, R.id.member_login_phone_et, phone);
		click(login, R.id.member_login_test_btn);
		// The wait needs both conditions: a stored code for the phone, and the latest dialog no
		// longer showing once the request completes.
		waitFor("a code for " + phone, () -> backend.store.find("z.smsCodes", "phone", phone) != null
				&& !ShadowDialog.getLatestDialog().isShowing());
		return backend.store.find("z.smsCodes", "phone", phone).get("code").getAsString();
	}

	/**
	 * Each failed attempt must leave the login open and MEMBER_INFO null.
	 */
	private void login(LoginActivity login, String code, String message) {
		type(login, R.id.member_login_test_et, code);
		click(login, R.id.member_login_btn);
		expectToast(message);
		assertFalse(login.isFinishing());
		assertNull(MemberConfig.MEMBER_INFO);
	}

	private static AddAddressActivity openAdd(AddressListActivity list) {
		// The add button opens the form, and the helper fails unless AddAddressActivity is what
		// starts within 5000 ms.
		click(list, R.id.memeber_select_address_add_btn);
		Activity add = AppHost.next(list, 5000);
		assertEquals(AddAddressActivity.class, add.getClass());
		return (AddAddressActivity) add;
	}

	/** Saves the form and returns the new row's id; the list, on top again, shows the rows. */
	private static int save(AddAddressActivity add, ActivityController<AddressListActivity> list, int rows) {
		click(add, R.id.member_add_btn);
		assertTrue(add.isFinishing());
		assertEquals(200, shadowOf(add).getResultCode());
		// Pausing and resuming the controller mimics the list coming back on top after the form
		// closes; the count wait then confirms the reload.
		list.pause().resume();
		ListView listView = (ListView) list.get().findViewById(R.id.member_select_address_lv);
		waitFor("the list with " + rows + " addresses", () -> listView.getAdapter().getCount() == rows);
		// The new row's id comes from the form's result intent, with -1 if the extra is absent.
		return shadowOf(add).getResultIntent().getIntExtra("id", -1);
	}

	/**
	 * Looks the row up in the provider by _id; moveToFirst fails the test if no row matches,
	 * before any column is compared.
	 */
	private void assertAddress(int id, String name, String phone, String district, String street, String full) {
		try (Cursor row = context.getContentResolver().query(CommonContract.Address.CONTENT_URI, null, "_id = ?",
				new String[] { String.valueOf(id) }, null)) {
			assertTrue(row.moveToFirst());
			assertEquals(name, row.getString(row.getColumnIndex("addressUserName")));
			assertEquals(phone, row.getString(row.getColumnIndex("addressUserPhone")));
			assertEquals(district, row.getString(row.getColumnIndex("addressCanton")));
			assertEquals(street, row.getString(row.getColumnIndex("addressStreet")));
			assertEquals(full, row.getString(row.getColumnIndex("addressFull")));
		}
	}

	/** Rows of the address table with this id, or all rows for -1. */
	private int addressCount(int id) {
		try (Cursor rows = context.getContentResolver().query(CommonContract.Address.CONTENT_URI, null,
				id < 0 ? null : "_id = ?", id < 0 ? null : new String[] { String.valueOf(id) }, null)) {
			return rows.getCount();
		}
	}

	/** What the host's package manager reads from the downloaded file and the installed app: this package, signed with these keys. */
	private void signPackages(byte[] installedKey, byte[] archiveKey) {
		PackageManager pm = context.getPackageManager();
		// Sets the signatures the package manager reports for the installed app.
		shadowOf(pm).getInternalMutablePackageInfo(context.getPackageName()).signatures = new Signature[] { new Signature(installedKey) };
		PackageInfo archive = new PackageInfo();
		archive.packageName = context.getPackageName();
		archive.signatures = new Signature[] { new Signature(archiveKey) };
		// Registers the archive info for the SAVE_FILE_NAME path, so reading the downloaded file
		// reports this package with archiveKey.
		shadowOf(pm).setPackageArchiveInfo(DownLoadService.SAVE_FILE_NAME, archive);
	}
}
