/*
 * Robolectric tests that drive the water shop's order list, order detail, goods comment, wallet,
 * recharge, version update, push, crash-upload and exit screens against a local backend whose
 * store each test seeds, changes and reads back. Each test starts from a fresh process and a newly
 * started backend, and most sign member 1 in first. They then open screens through AppHost and
 * wait on text, toasts or stored rows. The private helpers build orders, unwrap list adapters,
 * drag lists and open detail screens so the tests can assert on what the member would see and on
 * what the backend stored.
 */
package com.quavaza;

import static com.radius_circle.AppHost.click;
import static com.radius_circle.AppHost.idle;
import static com.radius_circle.AppHost.requests;
import static com.radius_circle.AppHost.text;
import static com.radius_circle.AppHost.toast;
import static com.radius_circle.AppHost.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.igexin.sdk.PushConsts;
import com.igexin.sdk.PushManager;
import com.quavaza.config.MemberConfig;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.activity.GoodsCommentActivity;
import com.quavaza.control.activity.LoadAppActivity;
import com.quavaza.control.activity.MainActivity;
import com.quavaza.control.activity.RechargeNewActivity;
import com.quavaza.control.activity.TicketActivity;
import com.quavaza.control.activity.WalletActivity;
import com.quavaza.control.activity.order.OrderDetailActivity;
import com.quavaza.control.activity.order.OrderListActivity;
import com.quavaza.pojo.order.OrderItem;
import com.quavaza.service.DownLoadService;
import com.quavaza.service.VersionQueryService;
import com.quavaza.utils.UpdateUtil;
import com.quavaza.view.CustomListView;
import com.quavaza.view.UpdateDialog;
import com.radius_circle.AppHost;
import com.radius_circle.R;
import com.zalvinor.config.VersionConfig;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The water shop's order and account jobs: orders, comments, wallet, recharge, update, push, crash upload, exit. */
@RunWith(RobolectricTestRunner.class)
public class QuavazaOrdersTest {

	/**
	 * Timeout in milliseconds passed to AppHost.next when a click is expected to start the next
	 * activity; the launches from the splash screen wait 30000 instead.
	 */
	private static final long WAIT = 10000;

	/**
	 * Gives every test a fresh process, so static state such as VersionConfig.UPDATE_TYPE,
	 * MemberConfig.MEMBER_INFO and the push client id does not leak between tests that set it.
	 */
	@Rule
	public final TestRule process = AppHost.freshProcess();
	/**
	 * Reassigned before each test; tests read and edit its store directly to set up server-side
	 * changes the app has not yet seen.
	 */
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		// The backend must be running before any test opens a screen, because screens start their
		// queries as soon as they are created.
		backend = AppHost.startBackend();
	}

	@After
	public void tearDown() {
		// Stopped after every test so the next test's startBackend gets a new server and store.
		backend.stop();
	}

	/** What the start's auto-login leaves for member 1 (13800000001, balance 50, orders 1-6, coupons 1-4). */
	private Context login() {
		// Signs in with a fixed device id and member 1's phone; every test that reads orders,
		// coupons or the balance relies on this member's seeded rows.
		AppHost.signInQuavaza("uuid-orders", "13800000001");
		return AppHost.context();
	}

	/** A new order of member 1 in the given state (娃哈哈纯净水 x2, ￥36, cash), newer than the seeded ones. */
	private int addOrder(String status, String isComment) {
		// Deep-copies seeded order 5 so the new row keeps its goods, price and pay way, and
		// editing the copy leaves order 5 untouched; dropping the id lets insert assign a new one.
		JsonObject order = backend.store.find("q.orders", "id", 5).deepCopy();
		order.remove("id");
		order.addProperty("orderStatus", status);
		order.addProperty("isComment", isComment);
		// The day comes from the row count minus five: with the six seeded orders the first added
		// order is dated 2024-06-01 and a second 2024-06-02, which keeps each new order newer than
		// the seeded ones.
		order.addProperty("generateTimeStr", "2024-06-0" + (backend.store.rows("q.orders").size() - 5) + " 09:00:00");
		// A freshly generated order has no stage time yet; every other state gets the timestamp
		// field for that stage.
		if (!status.equals("generate")) {
			// Maps the state to its time field: processing gives processTimeStr, sending gives
			// sendTimeStr, and any other state such as finish gives finishTimeStr.
			order.addProperty(status.equals("processing") ? "processTimeStr" : status.equals("sending") ? "sendTimeStr"
					: status + "TimeStr", "2024-06-09 10:30:00");
		}
		// Returns the id the store assigned, which tests then use to open the detail screen and to
		// read the row back.
		return backend.store.insert("q.orders", order).get("id").getAsInt();
	}

	private JsonObject order(int id) {
		// Returns the live stored row, so tests can both read the server's view of an order and
		// change it behind the app's back.
		return backend.store.find("q.orders", "id", id);
	}

	private static boolean shown(Activity activity, int id) {
		// Compares against VISIBLE exactly, so both GONE and INVISIBLE count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static Adapter rows(ListView list) {
		Adapter adapter = list.getAdapter();
		// CustomListView wraps its adapter in a HeaderViewListAdapter once a header or footer is
		// added; unwrapping gives counts and positions over the order rows alone, without the
		// loading footer.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	private static View row(ListView list, int position) {
		// Builds a new row view from the adapter instead of reading a laid-out child, so any data
		// position can be inspected even if it is off screen.
		return rows(list).getView(position, null, list);
	}

	/** Drags the list upwards until it has more rows or stops loading, as a finger does at its end. */
	private static void pullUp(CustomListView list, int rowsBefore) {
		// One down time is shared by the whole gesture, and each move's event time is derived from
		// it so the stream stays ordered.
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 400 before moving, which the list needs to treat the following
		// moves as a drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		// Moves up 20 pixels at a time from 380, stopping as soon as the list reports it is
		// loading or its row count differs from rowsBefore, or after about 219 steps once y passes
		// -4000.
		for (int y = 380; y > -4000 && !list.isLoading() && rows(list).getCount() == rowsBefore; y -= 20) {
			// Event time grows as y falls: y 380 gives t+20, y 0 gives t+400, so later moves
			// always carry later times.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 - y, MotionEvent.ACTION_MOVE, 100, y, 0));
			// Runs the main looper after each move so the list can react and start loading before
			// the loop condition is checked again.
			idle();
		}
		// Lifts the finger far below the last move, ending the gesture so the list's touch state
		// is reset for the next drag.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 100, -4000, 0));
	}

	private static <T extends Activity> T detail(int orderId, String state) {
		// The generic return lets callers assign the result to Activity without a cast; the intent
		// carries only the order id, so the screen loads the order from the backend.
		T detail = AppHost.open(OrderDetailActivity.createIntent(AppHost.context(), orderId));
		// Waits until the state label shows the expected text, so callers act on a fully loaded
		// detail screen rather than on the empty one.
		waitFor("order " + orderId + " " + state, () -> state.equals(text(detail, R.id.state_tv)));
		return detail;
	}

	private static Dialog dialog() {
		// Robolectric's most recently shown dialog; callers use it straight after the click that
		// opens one.
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void orderListPagesLoadsMoreConfirmsReceiptAndRefreshes() throws Exception {
		Context context = login();
		int sending = addOrder("sending", "no_comment");
		OrderListActivity list = AppHost.open(OrderListActivity.createIntent(context));
		CustomListView lv = list.findViewById(R.id.order_list_lv);
		// Seven orders exist (six seeded plus one added), so a first page of five rows shows the
		// paging size, with the new sending order first.
		waitFor("the first page", () -> lv.getAdapter() != null && rows(lv).getCount() == 5);
		View first = row(lv, 0);
		assertEquals("配送中", text(first.findViewById(R.id.order_status)));
		assertEquals("娃哈哈纯净水", text(first.findViewById(R.id.order_name)));
		assertEquals(View.VISIBLE, first.findViewById(R.id.order_confirm_receipt).getVisibility());

		// the second page (seeded orders 2: commented, 1: finished and not commented)
		pullUp(lv, 5);
		// The second page adds the two oldest seeded orders, bringing the count to seven.
		waitFor("the second page", () -> rows(lv).getCount() == 7);
		// Seeded order 2 is already commented, so its comment button is hidden.
		assertEquals(View.GONE, row(lv, 5).findViewById(R.id.order_goods_comment).getVisibility());
		View uncommented = row(lv, 6);
		assertEquals("已完成", text(uncommented.findViewById(R.id.order_status)));
		uncommented.findViewById(R.id.order_goods_comment).performClick();
		// The comment button starts GoodsCommentActivity for the order in that row, here seeded
		// order 1.
		Intent comment = shadowOf(list).getNextStartedActivity();
		assertEquals(GoodsCommentActivity.class.getName(), comment.getComponent().getClassName());
		assertEquals(1, comment.getIntExtra("orderId", 0));

		// confirm receipt of the sending order: the list starts again at its first page
		row(lv, 0).findViewById(R.id.order_confirm_receipt).performClick();
		// The receipt click opens a confirm dialog; only its ok button sends the request.
		dialog().findViewById(R.id.ok_btn).performClick();
		// After the receipt the list reloads from the first page, so the count drops back to five
		// and the confirmed order shows as finished.
		waitFor("the receipt", () -> "确认收货成功".equals(toast()) && rows(lv).getCount() == 5
				&& "已完成".equals(text(row(lv, 0).findViewById(R.id.order_status))));
		assertEquals("finish", order(sending).get("orderStatus").getAsString());
		// A finished order that is not yet commented offers the comment button in its row.
		assertEquals(View.VISIBLE, row(lv, 0).findViewById(R.id.order_goods_comment).getVisibility());

		// a new order placed meanwhile shows after a pull to refresh
		int placed = addOrder("generate", "no_comment");
		AppHost.pullToRefresh(list.findViewById(R.id.order_list_srl));
		waitFor("the refresh", () -> "等待接单".equals(text(row(lv, 0).findViewById(R.id.order_status))));
		assertEquals(5, rows(lv).getCount());
		// The refreshed first row is the new order, proving the list reloaded from the backend
		// rather than reusing its earlier data.
		assertEquals(placed, ((com.quavaza.pojo.order.Order) rows(lv).getItem(0)).getId().intValue());
		// the rows on screen: a new order offers neither receipt nor comment
		View shownFirst = lv.getChildAt(0);
		assertEquals("等待接单", text(shownFirst.findViewById(R.id.order_status)));
		assertEquals(View.GONE, shownFirst.findViewById(R.id.order_goods_comment).getVisibility());
		assertEquals(View.GONE, shownFirst.findViewById(R.id.order_confirm_receipt).getVisibility());
	}

	@Test
	public void failedLoadMoreEndsLoadingSoTheListRefreshesAndLoadsAgain() throws Exception {
		Context context = login();
		addOrder("sending", "no_comment");
		OrderListActivity list = AppHost.open(OrderListActivity.createIntent(context));
		CustomListView lv = list.findViewById(R.id.order_list_lv);
		waitFor("the first page", () -> lv.getAdapter() != null && rows(lv).getCount() == 5);
		// the second page is gone when the list asks for it
		List<JsonObject> older = List.of(order(1), order(2));
		// Removing them leaves the server with no second page, which the list is expected to
		// report as a load failure.
		older.forEach(o -> backend.store.remove("q.orders", o));
		pullUp(lv, 5);
		waitFor("the failure", () -> "加载失败，请检查您的网络！".equals(toast()));
		// The failure must clear the loading flag; otherwise pullUp would stop at once and the
		// list could never load again.
		assertFalse(lv.isLoading());
		// The loading footer is removed on failure, so the list has no footer views at all.
		assertEquals(0, lv.getFooterViewsCount());
		// the list takes a pull to refresh again, and then the second page
		older.forEach(o -> backend.store.insert("q.orders", o));
		AppHost.pullToRefresh(list.findViewById(R.id.order_list_srl));
		// A refresh restores the single loading footer, which shows paging is possible again.
		waitFor("the refresh", () -> lv.getFooterViewsCount() == 1);
		pullUp(lv, 5);
		waitFor("the second page", () -> rows(lv).getCount() == 7);
		// Two second-page requests were made: the one that failed and the one after the refresh.
		assertEquals(2, requests(backend, "queryOrderList").stream().filter(r -> "2".equals(r.get("currentPage"))).count());
	}

	@Test
	public void orderDetailShowsOrderCallsServiceLineAndCancels() {
		login();
		int id = addOrder("generate", "no_comment");
		Activity detail = detail(id, "等待接单");
		// The first order added after the six seeded ones is dated the first of June, as derived
		// in addOrder.
		assertEquals("2024-06-01 09:00:00", text(detail, R.id.time_tv));
		List<String> texts = AppHost.texts(detail);
		// The goods row shows the unit price 18.00 and quantity 2, which give the 36.00 total
		// checked next.
		assertTrue(texts.toString(), texts.contains("娃哈哈纯净水") && texts.contains("x2") && texts.contains("￥18.00"));
		assertEquals("36.00", text(detail, R.id.goods_total_price_tv));
		// The copied order 5 is paid in cash, shown as cash on delivery.
		assertEquals("货到付款", text(detail, R.id.order_pay_way_tv));
		assertEquals("取消订单", text(detail, R.id.btn_tv_1));
		assertTrue(shown(detail, R.id.btn_ll_2));
		assertEquals("联系客服", text(detail, R.id.btn_tv_2));

		click(detail, R.id.btn_ll_2);
		// The service line dialog shows the number it will dial.
		assertEquals("客服电话：400-000-0000", text(dialog().findViewById(R.id.phone_tv)));
		click(dialog().findViewById(R.id.dial_phone_rl));
		// Tapping the dial row starts a dial intent with that number rather than calling directly.
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());

		// For a new order the first button cancels; the dialog's ok button sends the cancel.
		click(detail, R.id.btn_ll_1);
		click(dialog().findViewById(R.id.ok_tv));
		waitFor("the cancel", () -> "订单已关闭".equals(text(detail, R.id.state_tv)));
		assertEquals("closed", order(id).get("orderStatus").getAsString());
		// Once closed the first button switches to ordering again.
		assertEquals("重新下单", text(detail, R.id.btn_tv_1));
	}

	@Test
	public void orderStatesDriveTheDetailButtons() {
		login();
		// sending: the business line and confirm receipt, which leads to the comment
		int sending = addOrder("sending", "no_comment");
		// A sending order shows the business line on the first button and offers the confirm
		// receipt block.
		Activity detail = detail(sending, "订单配送中");
		assertEquals("联系商户", text(detail, R.id.btn_tv_1));
		assertTrue(shown(detail, R.id.finish_order_ll) && shown(detail, R.id.btn_ll_2));
		click(detail, R.id.btn_ll_1);
		// The business line dialog shows the station's own number, distinct from the service line.
		assertEquals("商户电话：0571-88001001", text(dialog().findViewById(R.id.phone_tv)));
		click(detail, R.id.finish_order_btn);
		waitFor("the receipt", () -> "订单已完成".equals(text(detail, R.id.state_tv)));
		assertEquals("finish", order(sending).get("orderStatus").getAsString());
		// After the receipt both the business line and the receipt block are hidden, and the
		// second button turns into the comment action.
		assertFalse(shown(detail, R.id.btn_ll_1) || shown(detail, R.id.finish_order_ll));
		assertTrue(shown(detail, R.id.btn_ll_2));
		assertEquals("去评论", text(detail, R.id.btn_tv_2));
		// a commented order has no actions
		Activity commented = detail(2, "订单已完成");
		assertFalse(shown(commented, R.id.btn_ll_1) || shown(commented, R.id.btn_ll_2) || shown(commented, R.id.finish_order_ll));
		// a closed order is ordered again, and the service line stays
		Activity closed = detail(6, "订单已关闭");
		assertEquals("重新下单", text(closed, R.id.btn_tv_1));
		assertTrue(shown(closed, R.id.btn_ll_2) && !shown(closed, R.id.finish_order_ll));
	}

	@Test
	public void staleStatusReloadsTheOrderAndAnUnknownOrderFails() {
		login();
		int id = addOrder("generate", "no_comment");
		Activity detail = detail(id, "等待接单");
		// the station takes the order before the member cancels it
		order(id).addProperty("orderStatus", "processing");
		click(detail, R.id.btn_ll_1);
		click(dialog().findViewById(R.id.ok_tv));
		// The backend refuses the cancel; the app shows a toast and reloads the order, which now
		// shows as taken by the station.
		waitFor("the reload", () -> "水站已接单".equals(text(detail, R.id.state_tv)));
		assertEquals("订单状态过时，正在更新订单状态...", toast());
		// The refused cancel left the stored order unchanged.
		assertEquals("processing", order(id).get("orderStatus").getAsString());
		// The reloaded processing order shows the business line button, as a sending one does.
		assertEquals("联系商户", text(detail, R.id.btn_tv_1));

		// No order has id 999, so the detail query fails.
		Activity unknown = AppHost.open(OrderDetailActivity.createIntent(AppHost.context(), 999));
		waitFor("the failure", () -> "详情查询失败！".equals(text(unknown, R.id.empty_message_tv)));
		// The failure shows the empty layout with its message instead of the order.
		assertTrue(shown(unknown, R.id.order_detail_empty_srl));
	}

	@Test
	public void finishedOrderIsCommentedFromItsDetail() {
		login();
		int id = addOrder("finish", "no_comment");
		Activity detail = detail(id, "订单已完成");
		assertEquals("去评论", text(detail, R.id.btn_tv_2));
		click(detail, R.id.btn_ll_2);
		// The comment button starts GoodsCommentActivity; AppHost.next waits up to WAIT for it.
		Activity comment = AppHost.next(detail, WAIT);
		assertEquals(GoodsCommentActivity.class, comment.getClass());
		assertTrue(AppHost.texts(comment).contains("娃哈哈纯净水"));
		// The fifth star of the service row and the second of the delivery row set the scores 5
		// and 2 checked below.
		click(comment, R.id.server_start_5);
		click(comment, R.id.peisong_start_2);
		((EditText) comment.findViewById(R.id.editText)).setText("送水准时");
		click(comment, R.id.comment_btn);
		// The screen finishes itself once the backend accepts the comment.
		waitFor("the comment", comment::isFinishing);
		// It returns RESULT_CODE to its caller, which the detail screen uses to update its
		// buttons.
		assertEquals(GoodsCommentActivity.RESULT_CODE, shadowOf(comment).getResultCode());
		assertEquals("感谢您的评价！", toast());
		JsonObject order = order(id);
		// The backend marks the order commented and stores both scores and the text.
		assertEquals("is_comment", order.get("isComment").getAsString());
		assertEquals(5, order.get("serverScore").getAsInt());
		assertEquals(2, order.get("deliveryScore").getAsInt());
		assertEquals("送水准时", order.get("commentContent").getAsString());
		// Delivers the comment screen's result to the detail screen; after it the comment button
		// is gone.
		AppHost.returnResult(detail, comment);
		assertFalse(shown(detail, R.id.btn_ll_2));
	}

	@Test
	public void alreadyCommentedOrderClosesAndAnOpenOrderCannotBeCommented() {
		Context context = login();
		// Opens the comment screen for seeded order 2, which is already commented, with no goods
		// and no scores chosen.
		Activity again = AppHost.open(GoodsCommentActivity.createIntent(context, 2, new ArrayList<OrderItem>(), 1));
		click(again, R.id.comment_btn);
		// The backend replies that the order was commented before, and the screen still finishes
		// with RESULT_CODE.
		waitFor("the reply", again::isFinishing);
		assertEquals("您已经评价过了！", toast());
		assertEquals(GoodsCommentActivity.RESULT_CODE, shadowOf(again).getResultCode());
		// The earlier comment text is kept.
		assertEquals("送水很快", order(2).get("commentContent").getAsString());

		int open = addOrder("sending", "no_comment");
		// A sending order is not finished, so commenting it is refused.
		Activity early = AppHost.open(GoodsCommentActivity.createIntent(context, open, new ArrayList<OrderItem>(), 1));
		click(early, R.id.comment_btn);
		waitFor("the reply", () -> "评价失败，请重试！".equals(toast()));
		// On this failure the screen stays open so the member can retry.
		assertFalse(early.isFinishing());
		assertEquals("no_comment", order(open).get("isComment").getAsString());
	}

	@Test
	public void walletShowsBalanceAndUsableCouponsAndListsThem() {
		Context context = login();
		// A usable coupon for member 1 that runs far into the future and has status 0.
		JsonObject coupon = JsonParser.parseString("{\"memberId\": 1, \"status\": 0, \"type\": 0, \"ticketValue\": 6,"
				+ " \"productTypeId\": 0, \"name\": \"新人券\", \"invalidDateStr\": \"2099-06-30\"}").getAsJsonObject();
		backend.store.insert("q.tickets", coupon);
		Activity wallet = AppHost.open(WalletActivity.createIntent(context));
		// The wallet expects four usable coupons while the list below holds five rows, since
		// seeded coupon 3 is past its date.
		waitFor("the account", () -> "4张可用".equals(text(wallet, R.id.my_wallet_ticket_num)));
		// Member 1's seeded balance of 50.
		assertEquals("￥50.00", text(wallet, R.id.my_wallet_yue_tv));

		wallet.findViewById(R.id.wallet_ticket_ll).performClick();
		Activity tickets = AppHost.next(wallet, WAIT);
		assertEquals(TicketActivity.class, tickets.getClass());
		ListView list = tickets.findViewById(R.id.ticket_list);
		// All five coupons are listed, usable or not, with the new one last at position 4.
		waitFor("the coupons", () -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		View added = list.getAdapter().getView(4, null, list);
		assertEquals("6", text(added.findViewById(R.id.ticket_value_tv)));
		assertEquals("2099-06-30", text(added.findViewById(R.id.ticket_valid_date_tv)));
		// The expired stamp is hidden for a coupon still in date.
		assertEquals(View.GONE, added.findViewById(R.id.out_of_date_iv).getVisibility());
		// seeded coupon 3 is past its date
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.out_of_date_iv).getVisibility());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void walletHidesTheCouponCountWhenTheReplyIsNoJson() throws ReflectiveOperationException {
		// Reflection reaches the backend's private endpoint table, a map from endpoint name to its
		// handlers.
		Context context = login();
		// the server answers the count with a page that is no JSON, ahead of the stand-in's own answer
		Field endpoints = BackendServer.class.getDeclaredField("endpoints");
		endpoints.setAccessible(true);
		((Map<String, List<BackendServer.Endpoint>>) endpoints.get(backend)).get("queryTicketNum")
				.add(0, r -> "<html>Service Unavailable</html>");
		Activity wallet = AppHost.open(WalletActivity.createIntent(context));
		// A coupon count reply that is not JSON makes the wallet hide the count view rather than
		// show a number.
		waitFor("the coupon count hidden", () -> wallet.findViewById(R.id.my_wallet_ticket_num).getVisibility() == View.GONE);
	}

	@Test
	public void rechargeMakesAnUnpaidAlipayChargeAndTheBalanceStays() {
		Context context = login();
		// Sets the main building's city to 1 before the recharge screen opens.
		ThreePartyConfig.mainPoiBuilding.setCityId(1);
		Activity wallet = AppHost.open(WalletActivity.createIntent(context));
		wallet.findViewById(R.id.wallet_rechange_ll).performClick();
		Activity recharge = AppHost.next(wallet, WAIT);
		assertEquals(RechargeNewActivity.class, recharge.getClass());
		ListView list = recharge.findViewById(R.id.recharge_list);
		// Three recharge packages are listed, and the first one starts selected at a total of 100.
		waitFor("the packages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		assertEquals("￥100.00", text(recharge, R.id.recharge_total_tv));
		// no package chosen: nothing is sent
		list.getAdapter().getView(0, null, list).findViewById(R.id.charge_selected_iv).performClick();
		// With the only selected package unselected, paying is refused with a toast.
		recharge.findViewById(R.id.recharge_pay_btn).performClick();
		assertEquals("请选择充值套餐", toast());
		// Nothing was sent to the pre-recharge endpoint.
		assertTrue(requests(backend, "memberPreRecharge").isEmpty());

		// Selecting package 2 and raising its count to 2 makes the total 400, so each unit costs
		// 200.
		View second = list.getAdapter().getView(1, null, list);
		second.findViewById(R.id.charge_selected_iv).performClick();
		// Gets a new view for position 1 so the add button acts on the row after its selection
		// changed.
		list.getAdapter().getView(1, null, list).findViewById(R.id.recharge_add_iv).performClick();
		assertEquals("￥400.00", text(recharge, R.id.recharge_total_tv));
		((EditText) recharge.findViewById(R.id.recharge_invoice_et)).setText("杭州启明科技有限公司");
		recharge.findViewById(R.id.recharge_pay_btn).performClick();
		// The app creates the charge and shows a toast saying it is unpaid.
		waitFor("the charge", () -> String.valueOf(toast()).contains("未支付"));
		// The recharge made the only charge row, carrying the package, count, price and invoice
		// title that were chosen.
		JsonObject charge = backend.store.first("q.charges");
		assertEquals(2, charge.get("chargePackageId").getAsInt());
		assertEquals(2, charge.get("packageCount").getAsInt());
		assertEquals(400.0, charge.get("payPrice").getAsDouble(), 0);
		assertEquals("unpaid", charge.get("payStatus").getAsString());
		assertEquals("杭州启明科技有限公司", charge.get("invoiceTitle").getAsString());
		// The toast quotes the charge card number the backend assigned.
		assertTrue(toast().contains(charge.get("chargeCard").getAsString()));
		// An unpaid charge does not change the balance, which stays at 50.
		assertEquals(50.0, backend.store.find("q.members", "id", 1).get("balance").getAsDouble(), 0);
	}

	@Test
	public void newerVersionIsDownloadedAndHandedToTheInstaller() throws Exception {
		// Raising the served version above the installed one makes the app offer an update when it
		// starts.
		JsonObject version = backend.store.first("version");
		version.addProperty("versionCode", 2);
		version.addProperty("versionName", "1.1");
		version.add("updateInfo", JsonParser.parseString("[{\"info\": \"订单可以评价了\"}]"));
		// The splash screen moves on to MainActivity; up to 30 seconds are allowed for its
		// start-up queries.
		Activity main = AppHost.next(AppHost.launch(LoadAppActivity.class), 30000);
		assertEquals(MainActivity.class, main.getClass());
		// The update dialog is shown over the home screen with the later option, the new version
		// name and its change text.
		UpdateDialog update = AppHost.shownDialog(UpdateDialog.class);
		assertNotNull(update);
		assertEquals("稍后更新", text(update.findViewById(R.id.du_cancel)));
		assertEquals("最新版本：1.1", text(update.findViewById(R.id.update_new_version_number)));
		assertTrue(text(update.findViewById(R.id.du_content)).contains("订单可以评价了"));

		// the system creates the service when it is bound; it posts its progress notification at once
		Context context = AppHost.context();
		// The download service is built and created by hand; creating it posts its progress
		// notification with id 1 right away.
		DownLoadService service = Robolectric.buildService(DownLoadService.class).create().get();
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification progress = shadowOf(notifications).getNotification(1);
		// Tapping the progress notification leads to MainActivity, the last of its saved intents.
		Intent[] opens = shadowOf(progress.contentIntent).getSavedIntents();
		assertEquals(new ComponentName(context.getPackageName(), MainActivity.class.getName()),
				opens[opens.length - 1].getComponent());
		// Registers the built service's binder so that binding to DownLoadService from the dialog
		// gets this instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(context, DownLoadService.class), service.onBind(new Intent(context, DownLoadService.class)));
		// Confirming the update binds to the service, which starts the download.
		update.findViewById(R.id.du_submit).performClick();

		File apk = new File(DownLoadService.SAVE_FILE_NAME);
		// The service records completion in the download preferences, so the test waits on that
		// flag.
		waitFor("the download", () -> context.getSharedPreferences("download", 0).getBoolean("isFinish", false));
		// The saved file must hold exactly the bytes the backend served.
		assertArrayEquals(backend.store.files.get("radius_circle.apk"), Files.readAllBytes(apk.toPath()));
		// Inflates the notification's custom view to read its last percentage, which must be a
		// whole number greater than zero.
		TextView percent = progress.contentView.apply(context, null).findViewById(R.id.tv_progress);
		assertTrue(percent.getText().toString(), percent.getText().toString().matches("[1-9]\\d*%"));
		// Once the download is done the progress notification is cancelled.
		assertNull(shadowOf(notifications).getNotification(1));
		Intent install = AppHost.installIntent();
		assertNotNull(install);
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer is handed the saved apk as a file URI with the package archive type.
		assertEquals("file://" + apk, install.getDataString());
	}

	@Test
	public void updateTypeFollowsTheServersVersion() {
		Context context = AppHost.context();
		JsonObject version = backend.store.first("version");
		// the installed version: no update
		new VersionQueryService(context).checkVersion();
		assertEquals(0, VersionConfig.UPDATE_TYPE.intValue());
		// a newer, forced one: the dialog offers to download or to leave the app
		version.addProperty("versionCode", 2);
		version.addProperty("updateType", 1);
		// A newer version with update type 1 sets UPDATE_TYPE to 1.
		new VersionQueryService(context).checkVersion();
		assertEquals(1, VersionConfig.UPDATE_TYPE.intValue());
		// A plain activity hosts the dialog, since UpdateUtil needs only an activity to show it.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new UpdateUtil(host).showDialog(VersionConfig.UPDATE_TYPE);
		Dialog forced = dialog();
		// The forced dialog's buttons download or leave the app instead of postponing.
		assertEquals("下载更新", text(forced.findViewById(R.id.du_submit)));
		assertEquals("退出系统", text(forced.findViewById(R.id.du_cancel)));
	}

	@Test
	public void orderPushNotifiesOpensTheOrderAndRefreshesItsOpenDetail() {
		Context context = login();
		int id = addOrder("generate", "no_comment");
		Activity open = detail(id, "等待接单");
		// the station takes the order and the push service delivers its message
		order(id).addProperty("orderStatus", "processing");
		// Builds the broadcast the push library delivers: a message-data command with the JSON
		// payload as UTF-8 bytes, plus task and message ids.
		Intent push = new Intent(PushManager.ACTION_QUAVAZA).setPackage(context.getPackageName());
		push.putExtra(PushConsts.CMD_ACTION, PushConsts.GET_MSG_DATA);
		push.putExtra("payload", ("{\"orderId\": " + id + ", \"title\": \"订单通知\", \"content\": \"水站已接单\","
				+ " \"noticeType\": \"order\"}").getBytes(StandardCharsets.UTF_8));
		push.putExtra("taskid", "task-" + id);
		push.putExtra("messageid", "msg-" + id);
		// Receiving it refreshes the open detail screen, which now shows the state changed in the
		// store.
		context.sendBroadcast(push);
		waitFor("the refresh", () -> "水站已接单".equals(text(open, R.id.state_tv)));
		// The app sends feedback for the message with action 90001, joined as task id, message id
		// and action.
		assertTrue(PushManager.getInstance().feedbacks.contains("task-" + id + ",msg-" + id + ",90001"));

		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id is the order id, and its ticker text is the message content.
		Notification notification = shadowOf(notifications).getNotification(id);
		assertEquals("水站已接单", notification.tickerText.toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(id, tap.getIntExtra("orderId", 0));
		// The tap intent carries the order id and opens OrderDetailActivity for that order.
		Activity opened = AppHost.open(tap);
		assertEquals(OrderDetailActivity.class, opened.getClass());
		waitFor("the opened order", () -> "水站已接单".equals(text(opened, R.id.state_tv)));
	}

	@Test
	public void pushClientIdIsStoredAndUploadedOnlyForAMember() {
		Context context = login();
		// Initializing the push client saves a client id, which the app then uploads for the
		// signed-in member.
		PushManager.getInstance().initialize(context);
		String clientId = context.getSharedPreferences("igexin_push", 0).getString("clientid", null);
		JsonObject member = backend.store.find("q.members", "id", 1);
		// The upload stores the id as the member's pushId on the backend.
		waitFor("the upload", () -> clientId.equals(member.get("pushId").getAsString()));
		// The id is also kept in the channel_user_id preferences and in ThreePartyConfig.
		assertEquals(clientId, context.getSharedPreferences("channel_user_id", 0).getString("getui_id", null));
		assertEquals(clientId, ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);

		// Clears the member and the stored id to act as a signed-out user before initializing
		// again.
		MemberConfig.MEMBER_INFO = null;
		ThreePartyConfig.USER_APP_GETUI_CLIENT_ID = null;
		PushManager.getInstance().initialize(context);
		// Without a member the client id is still stored in ThreePartyConfig.
		waitFor("the client id", () -> clientId.equals(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID));
		// Only one upload carries the id, the one made while a member was signed in.
		assertEquals(1, requests(backend, "uploadGeTuiId").stream()
				.filter(r -> clientId.equals(r.get("pushId"))).count());
	}

	@Test
	public void uncaughtExceptionIsUploadedThroughTheSplashsHandler() {
		// Launching the splash screen installs the default uncaught exception handler that the
		// next line calls directly.
		AppHost.launch(LoadAppActivity.class);
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(),
				new IllegalStateException("订单页崩溃"));
		// A one-element array lets the lambda hand the matching row back to the test.
		JsonObject[] upload = new JsonObject[1];
		// Waits for an exceptions row whose description contains the exception class and message.
		waitFor("the upload", () -> (upload[0] = backend.store.rows("exceptions").stream()
				.filter(row -> row.get("addException_description").getAsString().contains("IllegalStateException: 订单页崩溃"))
				.findFirst().orElse(null)) != null);
		// The upload carries app version 1 and the no-phone placeholder, since no member signed
		// in.
		assertEquals("1", upload[0].get("addException_appVersion").getAsString());
		assertEquals("暂无", upload[0].get("addException_phone").getAsString());
		// after the upload the handler ends the process (Robolectric records the kill)
		waitFor("the kill", () -> ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backTwiceOnHomeClosesTheApp() {
		Activity main = AppHost.next(AppHost.launch(LoadAppActivity.class), 30000);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press is consumed, shows the press-again toast and keeps the home screen
		// open.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		// A second press closes the home screen.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertTrue(main.isFinishing());
	}
}
