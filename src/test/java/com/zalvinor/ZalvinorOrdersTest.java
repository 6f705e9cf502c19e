/*
 * Drives the app's order screens end to end under Robolectric against a BackendServer whose store
 * the tests read, add to and edit directly, and whose request log they count. Each test resets the
 * app's static state and starts a fresh backend in setUp. It then either launches the app from its
 * splash screen or stores a logged-in member itself and opens a detail screen by intent. Helpers
 * add or change order rows, deliver push broadcasts built from the payloads the backend queued,
 * open the notifications those post, and hand activity results back to the screen that asked for
 * them. Assertions read visible texts, toasts, dialogs, started intents and the stored rows
 * afterwards.
 */
package com.zalvinor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushManager;
import com.radius_circle.AppHost;
import com.radius_circle.R;
import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.OrderConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.control.activity.main.LoadAppActivity;
import com.zalvinor.control.activity.main.LoginActivity;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.control.activity.mine.FeedBackActivity;
import com.zalvinor.control.activity.order.BrowseLargerActivity;
import com.zalvinor.control.activity.order.EvalutionActivity;
import com.zalvinor.control.activity.order.OrderInfoActivity;
import com.zalvinor.control.activity.order.OrderPayListActivity;
import com.zalvinor.control.activity.order.RentOrderInfoActivity;
import com.zalvinor.control.activity.order.WaterInfoActivity;
import com.zalvinor.control.activity.pay.OnlinePayActivity;
import com.zalvinor.control.activity.pay.SimplePayActivity;
import com.zalvinor.control.activity.pay.WeiXiuPayActivity;
import com.zalvinor.control.activity.pay.YouYanJiWeiXiuPayActivity;
import com.zalvinor.control.activity.send.BookOrderActivity;
import com.zalvinor.control.activity.send.WaterActivity;
import com.zalvinor.control.fragment.main.OrderListFragment;
import com.zalvinor.control.receiver.GeTuiPushReceiver;
import com.zalvinor.pojo.member.MemberInfo;
import com.zalvinor.service.member.MemberXmlUpdateService;
import com.zalvinor.utils.ActivityManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import backend.BackendServer;
import backend.ZalvinorOrders;

/** The community-services app's order jobs: order list, order details, cancel, finish, evaluate, pay, push. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // real pictures: the photos are decoded from what the stand-in serves
public class ZalvinorOrdersTest {

	/**
	 * Created anew for every test in setUp and stopped in tearDown; the helpers lock its store and
	 * received list before reading or writing them.
	 */
	private BackendServer backend;
	/**
	 * Read when the test instance is built, before setUp runs anything, so tearDown can put back
	 * the handler that was in place before the splash screen replaced it.
	 */
	private final Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();

	@Before
	public void setUp() throws Exception {
		// Static fields outlive a single test, so the member, order-type list, push client id,
		// list fragment and the push receiver's listeners are cleared before each one; otherwise a
		// test could inherit the previous test's login.
		MemberConfig.MEMBER_INFO = null;
		MemberConfig.isNeedChangeOrder = false;
		OrderConfig.ORDER_TYPE_ARRAYLIST = null;
		ThreePartyConfig.USER_APP_GETUI_CLIENT_ID = null;
		OrderListFragment.instance = null;
		GeTuiPushReceiver.fuckIerfaces.clear();
		// Activities a previous test left registered with ActivityManager are dropped as well.
		ActivityManager.getInstance().deleteAllActivity();
		// Each test gets its own backend, so rows one test adds or changes are not seen by the
		// next.
		backend = AppHost.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
		Thread.setDefaultUncaughtExceptionHandler(crashHandler); // the splash installs one that ends the process
	}

	/** The app started from its launcher entry, with member 1 stored as logged in when asked. */
	private MainActivity start(boolean loggedIn) {
		// Only when asked is member 1 written to the XML store before launch, for the splash
		// screen to pick up as the saved login; otherwise the app starts with no member.
		if (loggedIn) {
			MemberInfo stored = new MemberInfo();
			stored.setId(1);
			stored.setMemberCard(80000001);
			stored.setPhone("13900000001");
			new MemberXmlUpdateService(AppHost.context()).addMemberToXml(stored);
		}
		// Waits up to 30000 ms for the activity the splash screen moves on to; the cast fails if
		// that is not MainActivity.
		return (MainActivity) AppHost.next(AppHost.launch(LoadAppActivity.class), 30000);
	}

	/** What the start leaves for a logged-in member 1. */
	private static void loggedIn() {
		// Sets the static member directly instead of launching the splash, for tests that open a
		// detail screen by intent; the id, card and phone match what start stores, and logState
		// "login" marks the member as logged in.
		MemberInfo member = new MemberInfo();
		member.setId(1);
		member.setMemberCard(80000001);
		member.setPhone("13900000001");
		member.setLogState("login");
		MemberConfig.MEMBER_INFO = member;
	}

	/**
	 * The order tab is the second child of the bottom tab bar; after the click, the fragment's
	 * static instance and its view must appear within 1000 ms, or waitFor fails.
	 */
	private static ListView orderTab(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.main_tab_ll)).getChildAt(1).performClick();
		AppHost.waitFor("the order tab", 1000, () -> OrderListFragment.instance != null && OrderListFragment.instance.getView() != null);
		return OrderListFragment.instance.getView().findViewById(R.id.order_listview);
	}

	/**
	 * Counts recorded requests whose key equals the given one, taken under the list's lock so no
	 * request is added mid-count; tests compare counts before and after an action to prove a
	 * reload did or did not reach the server.
	 */
	private int requests(String key) {
		synchronized (backend.received) {
			return (int) backend.received.stream().filter(r -> r.key.equals(key)).count();
		}
	}

	/**
	 * Returns a deep copy, so assertions see the row as it is now and cannot change the store.
	 */
	private JsonObject order(int id) {
		synchronized (backend.store) {
			return backend.store.find("z.orders", "id", id).deepCopy();
		}
	}

	/**
	 * Null stands for both an absent field and a JSON null; any primitive, a number included,
	 * comes back as its string form.
	 */
	private static String field(JsonObject row, String name) {
		return row.has(name) && !row.get(name).isJsonNull() ? row.get(name).getAsString() : null;
	}

	/** An order of member 1 as the stand-in keeps it (fields given as JSON, forms as JSON text). */
	private int addOrder(String json) {
		// Gson's parser accepts the unquoted names and single quotes the tests use; every order
		// added here belongs to member 1 and starts with the same parent type, contact and
		// isComment "no".
		JsonObject row = JsonParser.parseString(json).getAsJsonObject();
		row.addProperty("memberId", 1);
		row.addProperty("parentTypeId", 3);
		row.addProperty("parentTypeName", "便民服务");
		row.addProperty("address", "浙江省杭州市西湖区文三路90号");
		row.addProperty("contactsPerson", "张三");
		row.addProperty("contactsPhone", "13900000001");
		row.addProperty("isComment", "no");
		// The default pair is added only when sendTime is missing, so a caller that gives sendTime
		// must give sendTimeStr too; the list rows show the short form.
		if (!row.has("sendTime")) {
			row.addProperty("sendTime", "2016-04-01 10:00:00");
			row.addProperty("sendTimeStr", "2016-04-01 10:00");
		}
		// A nested form object is replaced by its JSON string, the shape in which the stored
		// orders keep their forms.
		if (row.has("bookForm")) {
			row.addProperty("bookForm", row.get("bookForm").toString());
		}
		// The insert runs under the store's lock and returns the stored row, whose generated id is
		// handed back to the test.
		synchronized (backend.store) {
			int id = backend.store.insert("z.orders", row).get("id").getAsInt();
			row.addProperty("orderCard", "ZB20160401" + (100000 + id));
			return id;
		}
	}

	/**
	 * Changes the stored row in place; a screen already showing the order keeps its old values
	 * until it loads the order again, which several tests use to make the server disagree with the
	 * screen.
	 */
	private void setField(int id, String name, String value) {
		synchronized (backend.store) {
			backend.store.find("z.orders", "id", id).addProperty(name, value);
		}
	}

	/** Sends the order message the push service delivers for a payload, and opens the notification it posts. */
	private static Activity push(String payload) {
		// The notification for an order is posted under the order's id, so the payload's orderId
		// is also the key notification looks it up by.
		broadcast(payload);
		return notification(JsonParser.parseString(payload).getAsJsonObject().get("orderId").getAsInt());
	}

	private static void broadcast(String payload) {
		Context ctx = AppHost.context();
		// setPackage limits the broadcast to the app's own receivers; the payload travels as UTF-8
		// bytes, and the fixed task and message ids come back in the acknowledgement the last test
		// checks.
		ctx.sendBroadcast(new Intent(PushManager.ACTION_ZALVINOR).setPackage(ctx.getPackageName()).putExtra("action", 10001)
				.putExtra("payload", payload.getBytes(StandardCharsets.UTF_8)).putExtra("taskid", "task1").putExtra("messageid", "msg1"));
		// The condition is true from the start, so the wait ends at its first check; callers then
		// wait for the effects of the broadcast themselves.
		AppHost.waitFor("the push", 1000, () -> true);
	}

	/**
	 * Fails the test when no notification with the order's id exists, then opens the intent saved
	 * in that notification's PendingIntent as if the member tapped it.
	 */
	private static Activity notification(int orderId) {
		NotificationManager nm = (NotificationManager) AppHost.context().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(orderId));
		return AppHost.open(shadowOf(shadowOf(nm).getNotification(orderId).contentIntent).getSavedIntent());
	}

	/** The push message the stand-in queued for member 1 when a business took the order. */
	private String lastPush() {
		// The newest row is the last one, so this reads the push queued by the most recent assign;
		// an empty table throws, since the index is then -1.
		synchronized (backend.store) {
			List<JsonObject> pushes = backend.store.rows("z.pushes");
			return pushes.get(pushes.size() - 1).get("payload").getAsString();
		}
	}

	/**
	 * Polls the screen's texts for up to 5000 ms for one that equals the given text exactly, and
	 * names both text and screen when it times out.
	 */
	private static void waitText(Activity activity, String text) {
		AppHost.waitFor("\"" + text + "\" on " + activity.getClass().getSimpleName(), 5000, () -> texts(activity).contains(text));
	}

	/**
	 * getChildAt counts only the rows currently laid out, so row 0 is the first visible row, which
	 * is the first order only while the list is at its top.
	 */
	private static String state(ListView list, int row) {
		return ((TextView) list.getChildAt(row).findViewById(R.id.demand_list_state)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Fails if the latest dialog is no longer showing, then clicks its yes button; cancels and
	 * receipt confirmations go through this.
	 */
	private static void confirm() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.dialog_warn_yes_ll).performClick();
	}

	private static List<String> texts(Activity activity) {
		return AppHost.texts(activity);
	}

	/** The width of the picture an image view shows: the stand-in's photos are 60 (small) and 240 (big) pixels wide. */
	private static int photoWidth(ImageView view) {
		// Any other drawable, or none, gives -1, which never equals a real width, so a wait keeps
		// polling until the decoded photo is set.
		return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() : -1;
	}

	/**
	 * Takes the next activity the screen started, which must be a dial intent, and returns its
	 * data URI so the chosen number can be compared as a string.
	 */
	private static String dialled(Activity activity) {
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial.getDataString();
	}

	/**
	 * The screen is opened by order id and counts as loaded once its scroll view is visible,
	 * within 5000 ms.
	 */
	private static WaterInfoActivity water(int orderId) {
		WaterInfoActivity detail = AppHost.open(WaterInfoActivity.createIntent(AppHost.context(), orderId));
		AppHost.waitFor("the order details", 5000, () -> detail.findViewById(R.id.water_info_scrollview).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** Hands the callee's result back as the system does: only to a caller that started it for a result. */
	private static void returnResult(Activity caller, Activity callee) {
		// Skips recorded starts whose intent does not match the callee's, since the caller may
		// have started other activities first. A plain startActivity is recorded with request code
		// -1, as Activity.startActivity passes -1 to startActivityForResult, so a callee opened
		// without asking for a result fails here instead of delivering a result the system would
		// drop.
		ShadowActivity.IntentForResult started;
		do {
			started = shadowOf(caller).getNextStartedActivityForResult();
		} while (started != null && !started.intent.filterEquals(callee.getIntent()));
		assertTrue(callee.getClass().getSimpleName() + " was not started for a result", started != null && started.requestCode >= 0);
		AppHost.returnResult(caller, callee);
	}

	/**
	 * Waits up to 1000 ms for the next activity the given one opened and checks its exact class
	 * before casting.
	 */
	private static <T extends Activity> T opened(Activity from, Class<T> type) {
		Activity next = AppHost.next(from, 1000);
		assertEquals(type, next.getClass());
		return type.cast(next);
	}

	/**
	 * Six submitted repair orders are added to the ones the backend starts with; the list loads
	 * pages of ten, newest first, and is reloaded both by a pull to refresh and when a detail
	 * screen returns its result.
	 */
	@Test
	public void orderListTabPagesRefreshesAndReloadsAfterACancelledDetail() throws Exception {
		int newest = 0;
		// Each order's day is its loop index, so the last one inserted is the newest and is listed
		// first.
		for (int i = 1; i <= 6; i++) {
			newest = addOrder("{typeId:13, typeName:'空调维修', orderContentType:'text', contentText:'空调不制冷" + i + "', orderStatus:'submit',"
					+ " sendTime:'2016-04-0" + i + " 10:00:00', sendTimeStr:'2016-04-0" + i + " 10:00'}");
		}
		MainActivity main = start(true);
		ListView list = orderTab(main);
		AppHost.waitFor("the first page", 5000, () -> list.getAdapter() != null);
		assertEquals(11, list.getAdapter().getCount()); // ten rows and the load-more footer
		assertEquals("下单成功", state(list, 0));
		assertTrue(texts(main).contains("2016-04-06 10:00"));
		// the member drags the list up to its end: the second page is appended
		long now = SystemClock.uptimeMillis();
		// A down at y 400 and a move to y 200 drag the list upward; selecting row 9, the last
		// order of the first page, brings the list to its end so the next page is requested.
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
		list.setSelection(9);
		// The count grows from 11 to 12 once the second page arrives, and its older orders include
		// a finished one.
		AppHost.waitFor("the second page", 5000, () -> list.getAdapter().getCount() == 12);
		assertTrue(texts(main).toString(), texts(main).contains("订单完成"));
		// meanwhile a business takes the newest order; pulling down at the top reloads the first page
		assertTrue(ZalvinorOrders.assign(backend.store, newest, 8));
		// The refresh starts only once the first row is visible again, matching a pull made at the
		// top; its listener is read from SwipeRefreshLayout's private field and called directly.
		list.setSelection(0);
		AppHost.waitFor("the top", 1000, () -> list.getFirstVisiblePosition() == 0);
		((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(OrderListFragment.instance.getView()
				.findViewById(R.id.order_info_swipere), "mListener")).onRefresh();
		// A refresh keeps the first page alone, so the count falls back to 11 and row 0 shows the
		// newest order as taken.
		AppHost.waitFor("the refreshed page", 5000, () -> list.getAdapter().getCount() == 11);
		assertEquals("已接单", state(list, 0));
		// Three list requests so far: the first page, the second page and the refresh.
		assertEquals(3, requests("queryMemberDemandList"));
		// a row opens the order's details; cancelling there and coming back reloads the list
		list.getChildAt(1).findViewById(R.id.demand_list_item_ll).performClick();
		// Row 1 is the second newest order, inserted just before the newest, hence its id is
		// newest - 1.
		WaterInfoActivity detail = opened(main, WaterInfoActivity.class);
		assertEquals(newest - 1, detail.getIntent().getIntExtra("orderId", 0));
		waitText(detail, "取消订单");
		// On a submitted order btn2 cancels, and the stored status changes only after the
		// confirmation dialog is accepted.
		detail.findViewById(R.id.btn2).performClick();
		confirm();
		waitText(detail, "订单取消");
		assertEquals("close", field(order(newest - 1), "orderStatus"));
		detail.onBackPressed();
		// The list reloads only after the detail screen's result is handed back, which makes the
		// fourth list request and shows row 1 as closed.
		returnResult(main, detail);
		AppHost.waitFor("the reloaded list", 5000, () -> requests("queryMemberDemandList") == 4 && "订单关闭".equals(state(list, 1)));
	}

	@Test
	public void orderListAsksALoggedOutMemberToLogIn() {
		// Without a stored member the order tab shows a login prompt and sends no list request;
		// clicking the prompt opens LoginActivity.
		MainActivity main = start(false);
		orderTab(main);
		View login = OrderListFragment.instance.getView().findViewById(R.id.load_login_tv);
		assertTrue(login.isShown());
		login.performClick();
		opened(main, LoginActivity.class);
		assertEquals(0, requests("queryMemberDemandList"));
	}

	@Test
	public void waterOrderIsReceivedEvaluatedAndGetsFeedback() throws Exception {
		// Order 1 is a water delivery the backend starts with, already taken and paid offline; the
		// test walks it through calling, receipt, evaluation and feedback.
		loggedIn();
		WaterInfoActivity detail = water(1);
		List<String> shown = texts(detail);
		assertTrue(shown.toString(), shown.containsAll(List.of("站点已经接单，正在配送中", "服务时间 2016年3月7日 10:00", "接单配送", "2016-03-07 09:12",
				"文三路桶装水店", "农夫山泉", "X2", "￥40.0", "ZB20160307000001", "线下支付", "确认收货", "电话催单")));
		// the phone dialog dials the business or the service line
		detail.findViewById(R.id.btn2).performClick();
		// The dialog's first entry dials the business and the second the service line; after btn2
		// is clicked again the earlier reference is reused, so the screen is expected to show the
		// same dialog object.
		Dialog phones = ShadowDialog.getLatestDialog();
		assertEquals("商家电话：0571-88000001", ((TextView) phones.findViewById(R.id.tv1)).getText().toString());
		phones.findViewById(R.id.tv1).performClick();
		assertEquals("tel:0571-88000001", dialled(detail));
		detail.findViewById(R.id.btn2).performClick();
		phones.findViewById(R.id.tv2).performClick();
		assertEquals("tel://400-000-0000", dialled(detail));
		// the member confirms receipt
		detail.findViewById(R.id.btn1).performClick();
		confirm();
		waitText(detail, "待评价");
		assertEquals("finish", field(order(1), "orderStatus"));
		// and evaluates the supplier
		detail.findViewById(R.id.btn2).performClick();
		EvalutionActivity evaluation = opened(detail, EvalutionActivity.class);
		// The evaluation screen gets the id of the business that took order 1.
		assertEquals(1, evaluation.getIntent().getIntExtra("businessId", 0));
		// Five stars are stored as score 5 with the typed text, and the order's isComment becomes
		// yes.
		evaluation.findViewById(R.id.evalution_star5).performClick();
		((TextView) evaluation.findViewById(R.id.evalution_et)).setText("送水很快");
		evaluation.findViewById(R.id.submit_btn).performClick();
		AppHost.waitFor("the evaluation", 5000, evaluation::isFinishing);
		JsonObject comment = backend.store.first("z.comments");
		assertEquals(5, comment.get("score").getAsInt());
		assertEquals("送水很快", field(comment, "content"));
		assertEquals("yes", field(order(1), "isComment"));
		// Only after the evaluation's result reaches the detail screen does btn2 offer feedback.
		returnResult(detail, evaluation);
		assertEquals("建议意见", text(detail, R.id.btn2));
		detail.findViewById(R.id.btn2).performClick();
		FeedBackActivity feedback = opened(detail, FeedBackActivity.class);
		((TextView) feedback.findViewById(R.id.feedback_text)).setText("希望多些品牌");
		// Submitting stores the text as the first feedback row and closes the feedback screen.
		feedback.findViewById(R.id.feedback_true).performClick();
		AppHost.waitFor("the feedback", 5000, feedback::isFinishing);
		assertEquals("希望多些品牌", field(backend.store.first("z.feedback"), "content"));
	}

	@Test
	public void detailButtonsFollowTheOrderState() {
		loggedIn();
		// Two closed orders are added here, one closed by the member and one by the service side,
		// beside the submitted order 2, finished order 4 and member-closed order 5 the backend
		// starts with.
		int waterOrder = addOrder("{typeId:5, typeName:'送水', orderContentType:'book', orderStatus:'close', closedPeople:'user',"
				+ " bookForm:{bookTime:'2016年4月1日 10:00', guige:'怡宝 18.9L×1'}}");
		int closed = addOrder("{typeId:8, typeName:'保洁', orderContentType:'book', orderStatus:'close', closedPeople:'assistant', closedReason:'地址无法服务',"
				+ " bookForm:{bookTime:'2016年4月2日 10:00', time:'2小时'}}");
		// submitted lock order: its form with the photos, and only a cancel button
		WaterInfoActivity submitted = water(2);
		assertTrue(texts(submitted).containsAll(List.of("订单提交，等待商家接单", "服务类型", "开锁", "取消订单")));
		assertFalse(submitted.findViewById(R.id.btn1).isShown());
		ImageView lock = submitted.findViewById(R.id.kaisuo_mensuo_iv);
		// The 60-pixel lock photo must be decoded before the click; the larger view then gets the
		// photo's bare file name as its url extra.
		AppHost.waitFor("the lock photo", 5000, () -> photoWidth(lock) == 60);
		lock.performClick();
		assertEquals("z_suo.png", opened(submitted, BrowseLargerActivity.class).getIntent().getStringExtra("url"));
		// finished and evaluated cleaning order: feedback only
		setField(4, "isComment", "yes");
		assertEquals("建议意见", text(water(4), R.id.btn2));
		// closed by the member: re-order opens the form of the order's type
		WaterInfoActivity cancelled = water(5);
		assertTrue(texts(cancelled).contains("您已取消了本次订单，欢迎再次下单，感谢使用半径圈。"));
		cancelled.findViewById(R.id.btn2).performClick();
		assertTrue(cancelled.isFinishing());
		Intent again = shadowOf(cancelled).getNextStartedActivity();
		assertEquals(BookOrderActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(13, again.getIntExtra("typeId", 0));
		WaterInfoActivity cancelledWater = water(waterOrder);
		cancelledWater.findViewById(R.id.btn2).performClick();
		assertEquals(WaterActivity.class.getName(), shadowOf(cancelledWater).getNextStartedActivity().getComponent().getClassName());
		// closed by the service line: its reason and the service line
		WaterInfoActivity byService = water(closed);
		assertTrue(texts(byService).containsAll(List.of("订单关闭", "关闭备注：地址无法服务", "客服热线")));
		byService.findViewById(R.id.btn2).performClick();
		assertEquals("tel://400-000-0000", dialled(byService));
		// the same orders in the push-opened detail screen: paid items of a finished order, no action on a closed one
		OrderInfoActivity paid = AppHost.open(OrderInfoActivity.createIntent(AppHost.context(), 4));
		waitText(paid, "查看服务项");
		OrderInfoActivity closedInfo = AppHost.open(OrderInfoActivity.createIntent(AppHost.context(), 5));
		waitText(closedInfo, "关闭状态：您已取消订单");
		assertFalse(closedInfo.findViewById(R.id.order_info_operating).isShown());
	}

	@Test
	public void cancellingAnOrderTheBusinessAlreadyFinishedFails() {
		loggedIn();
		// The screen loads while order 2 is still submitted; the store then moves it to finish, so
		// the cancel button is still shown but the server refuses the cancel.
		WaterInfoActivity detail = water(2);
		assertTrue(ZalvinorOrders.assign(backend.store, 2, 6));
		setField(2, "orderStatus", "finish");
		detail.findViewById(R.id.btn2).performClick();
		confirm();
		AppHost.waitFor("the reply", 5000, () -> "取消订单失败！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("finish", field(order(2), "orderStatus"));
		detail.onBackPressed();
		// A refused cancel leaves the result extra empty, where a successful one returns
		// "success".
		assertEquals("", shadowOf(detail).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void openDetailShowsTheBusinessAndItsPhoneOnceItTakesTheOrder() {
		loggedIn();
		WaterInfoActivity detail = water(2);
		// Before any business takes order 2, the business row is hidden and the phone dialog
		// offers no business number.
		assertFalse(detail.findViewById(R.id.order_business_name_rl).isShown());
		detail.findViewById(R.id.public_title_right_ll).performClick(); // no business yet: the service line only
		Dialog phones = ShadowDialog.getLatestDialog();
		assertFalse(phones.findViewById(R.id.tv1).isShown());
		phones.findViewById(R.id.tv3).performClick();
		assertTrue(ZalvinorOrders.assign(backend.store, 2, 6));
		// The push queued by the assignment reaches the open screen, which shows the business
		// without being reopened, and the same dialog then lists the business number.
		broadcast(lastPush());
		waitText(detail, "西湖开锁服务部");
		detail.findViewById(R.id.btn2).performClick(); // 电话催单
		assertTrue(phones.findViewById(R.id.tv1).isShown());
		assertEquals("商家电话：0571-88000006", ((TextView) phones.findViewById(R.id.tv1)).getText().toString());
	}

	@Test
	public void evaluationNeedsStarsAndIsTakenOnce() {
		loggedIn();
		WaterInfoActivity detail = water(4);
		detail.findViewById(R.id.btn2).performClick();
		EvalutionActivity evaluation = opened(detail, EvalutionActivity.class);
		// A submission without stars is refused on the screen with a toast and no commentOrder
		// request, as the final count of one shows.
		evaluation.findViewById(R.id.submit_btn).performClick();
		assertEquals("您还没有给商家评分哦！", ShadowToast.getTextOfLatestToast());
		// evaluated meanwhile on another phone
		setField(4, "isComment", "yes");
		evaluation.findViewById(R.id.evalution_star3).performClick();
		evaluation.findViewById(R.id.submit_btn).performClick();
		AppHost.waitFor("the reply", 5000, () -> "您已评价过该订单，无需再次评价。".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(evaluation.isFinishing());
		assertEquals(1, requests("commentOrder"));
		assertNull(backend.store.first("z.comments"));
	}

	@Test
	public void pushedLockOrderShowsItsFormAndPhotos() throws Exception {
		loggedIn();
		// Assigning order 2 queues a push whose notification opens OrderInfoActivity for it.
		assertTrue(ZalvinorOrders.assign(backend.store, 2, 6));
		OrderInfoActivity detail = (OrderInfoActivity) push(lastPush());
		waitText(detail, "西湖开锁服务部");
		assertTrue(texts(detail).containsAll(List.of("2016年3月8日 21:00", "开锁", "ZB20160308000002", "完成订单")));
		ImageView door = detail.findViewById(R.id.kaisuo_menban_iv);
		// The same file name gives the small picture on the detail screen and the big one in the
		// enlarged view.
		AppHost.waitFor("the door photo", 5000, () -> photoWidth(door) == 60);
		door.performClick();
		BrowseLargerActivity large = opened(detail, BrowseLargerActivity.class);
		assertEquals("z_men.png", large.getIntent().getStringExtra("url"));
		ImageView image = large.findViewById(R.id.larger_image);
		AppHost.waitFor("the large photo", 5000, () -> photoWidth(image) == 240);
	}

	@Test
	public void voiceOrderPlaysItsVoiceAndIsCancelled() throws Exception {
		loggedIn();
		// The voice is kept in the order as Base64 text; the screen must write the decoded bytes
		// to the file named by its voiceFile field, which is read back after playback starts.
		byte[] voice = "voice of the order".getBytes(StandardCharsets.UTF_8);
		int id = addOrder("{typeId:12, typeName:'洗衣机维修', orderContentType:'voice', orderStatus:'submit', voiceCode:'"
				+ Base64.getEncoder().encodeToString(voice) + "'}");
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Every MediaPlayer created from here on reports a 1000 ms clip with no preparation delay,
		// and its shadow is collected so the test can find the one started on the voice file.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		OrderInfoActivity detail = AppHost.open(OrderInfoActivity.createIntent(AppHost.context(), id));
		waitText(detail, "取消订单");
		assertTrue(detail.findViewById(R.id.demand_easy_voice_ll).isShown());
		detail.findViewById(R.id.demand_easy_voice_ll).performClick();
		String file = ReflectionHelpers.getField(detail, "voiceFile");
		assertTrue(players.stream().anyMatch(p -> p.getState() == ShadowMediaPlayer.State.STARTED
				&& p.getDataSource().equals(DataSource.toDataSource(file))));
		assertEquals("voice of the order", new String(Files.readAllBytes(new File(file).toPath()), StandardCharsets.UTF_8));
		// On a submitted order the operating button cancels; after confirmation the order is
		// closed and the screen's result is "success".
		detail.findViewById(R.id.order_info_operating).performClick();
		confirm();
		waitText(detail, "关闭状态：您已取消订单");
		assertEquals("close", field(order(id), "orderStatus"));
		detail.onBackPressed();
		assertEquals("success", shadowOf(detail).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void pushedRentRequestShowsItsDetails() {
		loggedIn();
		// A push with noticeType apply_execute and orderType zufang opens RentOrderInfoActivity
		// for order 3 instead of the general detail screen.
		RentOrderInfoActivity rent = (RentOrderInfoActivity) push("{title:'租房需求已受理', content:'客服正在为您找房', orderId:3,"
				+ " noticeType:'apply_execute', orderType:'zufang'}");
		waitText(rent, "1500 - 2500元");
		assertTrue(texts(rent).containsAll(List.of("2016/03/20", "一室, 二室", "精装修", "近地铁，可养宠物", "下单成功", "2016-03-09 14:20")));
	}

	@Test
	public void paymentFromTheFinishButtonIsStoredAndListed() {
		loggedIn();
		// A moving order, typeId 4, taken by business 5 finishes through WeiXiuPayActivity, whose
		// three price rows appear asynchronously.
		int id = addOrder("{typeId:4, typeName:'搬家', orderContentType:'book', orderStatus:'submit',"
				+ " bookForm:{bookTime:'2016年4月3日 9:00', carType:'金杯车', startAddress:'文三路90号', endAddress:'长河路300号'}}");
		assertTrue(ZalvinorOrders.assign(backend.store, id, 5));
		OrderInfoActivity detail = (OrderInfoActivity) push(lastPush());
		waitText(detail, "完成订单");
		assertTrue(texts(detail).containsAll(List.of("长河路300号", "金杯车", "安家搬家公司")));
		detail.findViewById(R.id.order_info_operating).performClick();
		WeiXiuPayActivity pay = opened(detail, WeiXiuPayActivity.class);
		ViewGroup rows = pay.findViewById(R.id.pay_option_ll);
		AppHost.waitFor("the price options", 5000, () -> rows.getChildCount() == 3);
		rows.getChildAt(0).findViewById(R.id.pay_item_plus_tv).performClick(); // 2 km beyond the start price
		rows.getChildAt(0).findViewById(R.id.pay_item_plus_tv).performClick();
		rows.getChildAt(1).findViewById(R.id.pay_item_plus_tv).performClick(); // one piece of furniture
		// Submitting finishes the order as offline-paid with price 210, and stores a
		// serviceInventory JSON text whose first item names the car type from the booking form.
		pay.findViewById(R.id.zs_submit_btn).performClick();
		AppHost.waitFor("the payment", 5000, pay::isFinishing);
		JsonObject paid = order(id);
		assertEquals("finish", field(paid, "orderStatus"));
		assertEquals("offline", field(paid, "payType"));
		assertEquals(210.0, paid.get("payPrice").getAsDouble(), 0);
		JsonObject first = JsonParser.parseString(field(paid, "serviceInventory")).getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
		assertEquals("金杯车", field(first, "carModels"));
		// The detail query count is taken before the result is handed back, to prove the result
		// causes exactly one reload, after which the button opens the paid items list.
		int queries = requests("queryDemandInfo");
		returnResult(detail, pay);
		waitText(detail, "查看服务项");
		assertEquals(queries + 1, requests("queryDemandInfo"));
		detail.findViewById(R.id.order_info_operating).performClick();
		OrderPayListActivity list = opened(detail, OrderPayListActivity.class);
		assertTrue(texts(list).toString(), texts(list).containsAll(List.of("服务金额：￥210", "金杯车", "￥150.0", "2公里/每公里附加5元", "拆装家具（每件）")));
	}

	@Test
	public void finishButtonPaysByTypeAndOnlinePaymentStaysUnpaid() {
		loggedIn();
		// hood repair: repair items, then online payment, which has no provider
		int hood = addOrder("{typeId:15, typeName:'油烟机维修', orderContentType:'text', contentText:'油烟机不转', orderStatus:'submit'}");
		assertTrue(ZalvinorOrders.assign(backend.store, hood, 8));
		OrderInfoActivity detail = AppHost.open(OrderInfoActivity.createIntent(AppHost.context(), hood));
		waitText(detail, "完成订单");
		detail.findViewById(R.id.order_info_operating).performClick();
		YouYanJiWeiXiuPayActivity repair = opened(detail, YouYanJiWeiXiuPayActivity.class);
		repair.findViewById(R.id.type_select_service_rl).performClick();
		ListView kinds = ShadowDialog.getLatestDialog().findViewById(R.id.simple_type_show1);
		shadowOf(kinds).performItemClick(1); // 故障维修
		repair.findViewById(R.id.type_select_xiangmu_rl).performClick();
		ListView items = ShadowDialog.getLatestDialog().findViewById(R.id.simple_type_show2);
		shadowOf(items).performItemClick(0);
		assertEquals("产生费用：￥60.0", text(repair, R.id.simple_totle_price));
		repair.findViewById(R.id.youyanji_pay_next_bt).performClick();
		OnlinePayActivity online = opened(repair, OnlinePayActivity.class);
		online.findViewById(R.id.zs_submit_btn).performClick();
		// Online payment does not complete: the order stays assign with no payType, unlike the
		// offline paths.
		waitText(online, "支付未完成：在线支付暂未开通，订单尚未付款。");
		assertEquals("assign", field(order(hood), "orderStatus"));
		assertNull(field(order(hood), "payType"));
		// lock order: the simple pay screen refuses an empty selection, then stores the chosen answers
		assertTrue(ZalvinorOrders.assign(backend.store, 2, 6));
		OrderInfoActivity lock = AppHost.open(OrderInfoActivity.createIntent(AppHost.context(), 2));
		waitText(lock, "完成订单");
		lock.findViewById(R.id.order_info_operating).performClick();
		SimplePayActivity simple = opened(lock, SimplePayActivity.class);
		ViewGroup rows = simple.findViewById(R.id.pay_option_ll);
		AppHost.waitFor("the price options", 5000, () -> rows.getChildCount() == 5);
		simple.findViewById(R.id.zs_submit_btn).performClick();
		assertEquals("您还没有选择服务项目哦！", ShadowToast.getTextOfLatestToast());
		assertEquals(0, requests("finishOrder"));
		rows.getChildAt(1).findViewById(R.id.pay_item_plus_tv).performClick(); // 防盗门开锁
		simple.findViewById(R.id.zs_submit_btn).performClick();
		AppHost.waitFor("the payment", 5000, simple::isFinishing);
		assertEquals(80.0, order(2).get("payPrice").getAsDouble(), 0);
		returnResult(lock, simple);
		waitText(lock, "查看服务项");
		lock.findViewById(R.id.order_info_operating).performClick();
		OrderPayListActivity list = opened(lock, OrderPayListActivity.class);
		assertTrue(texts(list).toString(), texts(list).containsAll(List.of("服务金额：￥80", "防盗门开锁")));
	}

	@Test
	public void hoodRepairKeepsOneLabourFeeWhenThePartRowHoldingItTurnsToFaultRepair() {
		loggedIn();
		int hood = addOrder("{typeId:15, typeName:'油烟机维修', orderContentType:'text', contentText:'油烟机不转', orderStatus:'submit'}");
		assertTrue(ZalvinorOrders.assign(backend.store, hood, 8));
		OrderInfoActivity detail = AppHost.open(OrderInfoActivity.createIntent(AppHost.context(), hood));
		waitText(detail, "完成订单");
		detail.findViewById(R.id.order_info_operating).performClick();
		YouYanJiWeiXiuPayActivity repair = opened(detail, YouYanJiWeiXiuPayActivity.class);
		// Adds a second selection row; the picks below address the two rows as children 1 and 2 of
		// the container.
		repair.findViewById(R.id.simple_select_addview).performClick();
		ViewGroup rows = repair.findViewById(R.id.select_addview_rl);
		// both rows 零件更换 with the first 服务项目, then the first row, which keeps the labour fee, turns to 故障维修
		for (int[] pick : new int[][] {{1, 0}, {2, 0}, {1, 1}}) {
			rows.getChildAt(pick[0]).findViewById(R.id.type_select_service_rl).performClick();
			shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.simple_type_show1)).performItemClick(pick[1]);
			rows.getChildAt(pick[0]).findViewById(R.id.type_select_xiangmu_rl).performClick();
			shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.simple_type_show2)).performItemClick(0);
		}
		// After the third pick the total must read 120, with the labour fee row 1 held counted
		// once.
		assertEquals("产生费用：￥120.0", text(repair, R.id.simple_totle_price));
	}

	@Test
	public void pushRefreshesTheListAndAnOpenWaterOrderAfterAPause() {
		loggedIn();
		// A submitted water order for station 2 with one option row.
		int id = addOrder("{typeId:5, typeName:'送水', orderContentType:'book', orderStatus:'submit', sendTime:'2016-04-09 08:00:00', sendTimeStr:'2016-04-09 08:00',"
				+ " bookForm:{bookTime:'2016年4月9日 9:00', guige:'怡宝 18.9L×1', business:{id:2, businessTitle:'西溪清泉水站'},"
				+ " orderOptions:[{id:2, orderTypeId:5, optionDesc:'怡宝-18.9L-18元/桶', optionType:'C', singlePrice:18.0, singleNum:1}]}}");
		// the order list, as the sent-order screen opens it
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(AppHost.context(), MainActivity.class).putExtra("currentPage", 1)).setup().get();
		// The currentPage extra opens MainActivity on the order list directly, without the tab
		// click orderTab uses.
		ListView list = OrderListFragment.instance.getView().findViewById(R.id.order_listview);
		AppHost.waitFor("the list", 5000, () -> list.getAdapter() != null);
		assertEquals("下单成功", state(list, 0));
		ActivityController<WaterInfoActivity> controller = Robolectric.buildActivity(WaterInfoActivity.class,
				WaterInfoActivity.createIntent(AppHost.context(), id)).setup();
		WaterInfoActivity detail = controller.get();
		waitText(detail, "订单提交，等待站点接单");
		// The detail screen goes through a full pause-to-resume cycle before the push, which must
		// still reach it afterwards.
		controller.pause().stop().restart().start().resume(); // e.g. the member looked at the dialer meanwhile
		assertTrue(ZalvinorOrders.assign(backend.store, id, 2));
		broadcast(lastPush());
		// The app acknowledges the message with the task and message ids the broadcast carried.
		assertTrue(PushManager.getInstance().feedbacks.contains("task1,msg1,90001"));
		// One push updates both the open detail screen and the order list.
		waitText(detail, "站点已经接单，正在配送中");
		AppHost.waitFor("the refreshed list", 5000, () -> "已接单".equals(state(list, 0)));
		// Opening the notification starts a new WaterInfoActivity for this water order, and the
		// detail screen that was already open finishes.
		Activity fromNotification = notification(id);
		assertEquals(WaterInfoActivity.class, fromNotification.getClass());
		assertEquals(id, fromNotification.getIntent().getIntExtra("orderId", 0));
		assertTrue(detail.isFinishing()); // detail screens opened by a push do not pile up
	}
}
