/*
 * Robolectric tests that start a BackendServer for each test, launch the app through
 * LoadAppActivity with or without a cached member, tap through the screens, and then check widget
 * texts, toasts, the local cart database and the rows the backend stored. The helpers find views
 * by their exact shown text across all open windows, searching the newest first, so dialogs and
 * popups are reached the same way as activity views. tap and waitView act like a user's click and
 * scroll, and every wait polls through AppHost.waitFor with a 15-second limit. AppHost.next picks
 * up the screen just started, and AppHost.returnResult hands a finished screen's result back to
 * its starter, so a child screen must be finishing before it is returned. tearDown fails any test
 * after which the backend holds a crash report.
 */
package com.quavaza;

import static com.radius_circle.AppHost.idle;
import static com.radius_circle.AppHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.activity.AddressAddActivity;
import com.quavaza.control.activity.ChooseCityActivity;
import com.quavaza.control.activity.GoodsDetailActivity;
import com.quavaza.control.activity.LoadAppActivity;
import com.quavaza.control.activity.LoginActivity;
import com.quavaza.control.activity.MainActivity;
import com.quavaza.control.activity.ShopCarActivity;
import com.quavaza.control.activity.WebViewActivity;
import com.quavaza.control.activity.order.OrderDetailActivity;
import com.quavaza.control.activity.order.OrderPayActivity;
import com.quavaza.control.activity.order.SendOrderActivity;
import com.quavaza.control.database.ShopCar;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.pojo.MemberCache;
import com.radius_circle.AppHost;
import com.radius_circle.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/**
 * The shopping jobs of the water-delivery app, each from the launcher against the backend stand-in: home grid and
 * cart badge, ads, goods detail, cart, confirm order, pay, one-key reorder and the delivery place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1400dp")
public class QuavazaShopTest {

	/** Member 1: balance 50, addresses 东部软件园 (last used, 文三路水站) and 翠苑一区 (翠苑水站), last order 农夫山泉桶装水 ×3. */
	private static final String MEMBER = "13800000001";

	@Rule
	public final TestRule process = AppHost.freshProcess();
	private BackendServer backend;

	@Before
	public void setUp() throws Exception {
		// A new backend for each test. The asserts rely on every start giving the same seeded
		// rows: six orders, and a balance of 50 for MEMBER.
		backend = AppHost.startBackend();
	}

	@After
	public void tearDown() {
		backend.stop();
		// A test that passed its own asserts still fails here if the app posted any row to the
		// backend's exceptions table while it ran.
		assertEquals("crashes the app reported", 0, backend.store.rows("exceptions").size());
	}

	// ---- jobs ----

	@Test
	public void homeGridFillsTheCartWithBadgeHotGoodsAndPullToRefresh() throws Exception {
		// A null phone launches the app logged out and waits until the grid shows the first
		// product.
		MainActivity main = home(null);
		assertEquals("农夫山泉桶装水", text(main, R.id.recommend_first_name_tv));
		assertEquals("娃哈哈纯净水", text(main, R.id.recommend_second_name_tv));
		assertEquals("康师傅矿物质水", text(main, R.id.recommend_third_name_tv));
		plus(main, "农夫山泉桶装水", 2);
		plus(main, "农夫山泉瓶装水", 1);
		// The − on the bottled water (1003) takes its single unit out again. The badge then counts
		// only the 2 buckets of 1001, and the local cart holds {1001=2}.
		tap(row(main, "农夫山泉瓶装水").findViewById(R.id.water_buy_down_ll));
		waitFor("the badge", () -> "2".equals(text(main, R.id.shop_car_num_tv)));
		assertEquals(Map.of(1001L, 2), cart());
		plus(main, "农夫山泉瓶装水", 1);
		waitFor("the badge", () -> "3".equals(text(main, R.id.shop_car_num_tv)));

		// a product the business adds comes with a pull, and the counts (ids above 127) come back from the cart
		JsonObject added = backend.store.find("q.products", "id", 1004).deepCopy();
		added.addProperty("id", 1005);
		added.addProperty("productName", "景田桶装水");
		backend.store.insert("q.products", added);
		SwipeRefreshLayout pull = main.findViewById(R.id.fragment_index_srl);
		AppHost.pullToRefresh(pull);
		// Waits for both the new row and the end of the spinner, so the counts below are read from
		// the refreshed grid.
		waitFor("the new product", () -> row(main, "景田桶装水") != null && !pull.isRefreshing());
		// After the refresh, the counts come from the local cart: 2 and 1 as added above, and 0
		// for the new product, whose count view is hidden.
		assertEquals("2", count(main, "农夫山泉桶装水"));
		assertEquals("1", count(main, "农夫山泉瓶装水"));
		assertEquals("0", count(main, "景田桶装水"));
		assertEquals(Map.of(1001L, 2, 1003L, 1), cart());
	}

	@Test
	public void adBannerTapsActByTheirJumpType() {
		MainActivity main = home(null);
		ViewPager pager = main.findViewById(R.id.adertise_pager);
		// The ad pager gets its adapter only once the ads have loaded. There is one indicator dot
		// per ad, so 4 pages give 4 dots.
		waitFor("the ads", () -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4);
		assertEquals(4, ((ViewGroup) main.findViewById(R.id.dot_ll)).getChildCount());

		// Page 0 hands its link to an outside browser as an ACTION_VIEW intent with the backend's
		// file URL.
		tapAd(main, pager, 0);
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://127.0.0.1:" + BackendServer.PORT + "/files/q_promo.html", browser.getDataString());

		tapAd(main, pager, 1);
		// Page 1 opens the same URL inside WebViewActivity, with the ad's title in the header.
		Activity web = AppHost.next(main, 5000);
		assertEquals(WebViewActivity.class, web.getClass());
		assertEquals("首单立减", text(web, R.id.public_title_tv));
		assertEquals(browser.getDataString(), shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

		tapAd(main, pager, 2);
		// Page 2 needs a member. Logged out, it shows the login toast and starts LoginActivity
		// instead.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(main.getString(R.string.login_please), ShadowToast.getTextOfLatestToast());

		tapAd(main, pager, 3);
		// Page 3 starts no screen at all.
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void goodsDetailShowsPicturesAndRowsAndAddsItsQuantity() {
		MainActivity main = home(null);
		// A tap on the row itself, not on its + or −, opens the goods detail for that product.
		tap(row(main, "农夫山泉瓶装水"));
		Activity detail = AppHost.next(main, 5000);
		assertEquals(GoodsDetailActivity.class, detail.getClass());
		assertTrue(AppHost.texts(detail).containsAll(List.of("农夫山泉瓶装水", "规格：550ml×24瓶", "36.00", "规格", "550ml×24瓶",
				"类型", "瓶装水")));
		// The picture pager shows one dot per picture, so this product has two pictures.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.dot_ll)).getChildCount());
		tap(detail.findViewById(R.id.add_btn));
		tap(detail.findViewById(R.id.add_btn));
		tap(detail.findViewById(R.id.down_btn));
		// The quantity starts at 1: two + and one − give 1 + 1 + 1 − 1 = 2.
		assertEquals("2", text(detail, R.id.num_tv));
		tap(detail.findViewById(R.id.shopcar_btn));
		assertEquals("已加入购物车！", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		// The detail finishes itself, and its result is handed back to main by hand, after which
		// the grid count and badge refresh.
		AppHost.returnResult(main, detail);
		waitFor("the grid count", () -> "2".equals(count(main, "农夫山泉瓶装水")));
		assertEquals("2", text(main, R.id.shop_car_num_tv));
		assertEquals(Map.of(1003L, 2), cart());

		// a hot good opens the same screen; "buy" goes to the cart
		tap(main.findViewById(R.id.recommend_first_rl));
		detail = AppHost.next(main, 5000);
		assertEquals("农夫山泉桶装水", text(detail, R.id.name_tv));
		// The detail's own badge shows the same cart total of 2 units.
		assertEquals("2", text(detail, R.id.shop_car_num_tv));
		tap(detail.findViewById(R.id.buy_btn_rl));
		assertTrue(detail.isFinishing());
		Activity car = AppHost.next(detail, 5000);
		assertEquals(ShopCarActivity.class, car.getClass());
		waitFor("the cart row", () -> find(car, "农夫山泉瓶装水") != null);
		// The total is 2 × 36.00 = 72.00, from the two bottled waters just added.
		assertEquals("72.00", total(car));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the row is laid out with real text sizes
	public void cartChangesQuantitiesSelectionAndRowsThenLoginBringsTheMembersAddress() {
		MainActivity main = home(null);
		plus(main, "农夫山泉桶装水", 2);
		plus(main, "农夫山泉瓶装水", 1);
		plus(main, "康师傅矿物质水", 1);
		// Cart prices: bucket 20, bottled 36, mineral 15. Two buckets, one bottled and one mineral
		// give 40 + 36 + 15 = 91.00.
		Activity car = openCart(main);
		waitFor("the cart rows", () -> find(car, "康师傅矿物质水") != null);
		assertEquals("91.00", total(car));
		assertEquals("东部软件园", text(car, R.id.location_building_name_tv));
		View add = cartRow(car, "农夫山泉瓶装水").findViewById(R.id.shopcar_add_tv);
		// Under NATIVE graphics the row is measured with real text sizes. A zero width or height
		// here means the + was squeezed out of the 360dp-wide row.
		assertTrue("the ＋ has no size at 360dp", add.getWidth() > 0 && add.getHeight() > 0);
		tap(add);
		// +36 for the second bottled water: 127.00. The − on a bucket then takes 20 off: 107.00.
		assertEquals("127.00", total(car));
		tap(cartRow(car, "农夫山泉桶装水").findViewById(R.id.shopcar_down_tv));
		assertEquals("107.00", total(car));
		tap(cartRow(car, "康师傅矿物质水").findViewById(R.id.shopcar_delete_iv));
		// Deleting asks first. "确定" confirms in the dialog, which is the newest window.
		tap(view("确定"));
		waitFor("the row to go", () -> find(car, "康师傅矿物质水") == null);
		assertEquals("92.00", total(car));
		tap(cartRow(car, "农夫山泉桶装水").findViewById(R.id.select_iv));
		// Deselecting the last bucket takes its 20 off the total, 92 − 20 = 72.00, but the row
		// stays in the local cart, as the next assert shows.
		assertEquals("72.00", total(car));
		assertEquals(Map.of(1001L, 1, 1003L, 2), cart());

		// checkout logged out asks for the login; the member's last-used address of this business is then shown
		tap(car.findViewById(R.id.shopcar_btn));
		assertEquals(car.getString(R.string.login_please), ShadowToast.getTextOfLatestToast());
		Activity login = AppHost.next(car, 5000);
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.personal_login_phone_et)).setText(MEMBER);
		tap(login.findViewById(R.id.personal_login_psw_tv));
		// The login code is read from the backend's smsCodes table, once the tap on the code
		// button has made the backend store one.
		waitFor("the SMS code", () -> !backend.store.findAll("q.smsCodes", "phone", MEMBER).isEmpty());
		((EditText) login.findViewById(R.id.personal_login_psw_et))
				.setText(backend.store.find("q.smsCodes", "phone", MEMBER).get("code").getAsString());
		tap(login.findViewById(R.id.activity_login_btn));
		waitFor("the login", login::isFinishing);
		// The finished login is returned to the cart, which then loads MEMBER's last-used address
		// for this business.
		AppHost.returnResult(car, login);
		waitFor("the member's address", () -> "收货人：张三".equals(text(car, R.id.address_tv)));
		assertEquals("送至：东部软件园3号楼501室", text(car, R.id.detail_tv));
		tap(car.findViewById(R.id.shopcar_btn));
		Activity send = AppHost.next(car, 5000);
		assertEquals(SendOrderActivity.class, send.getClass());
		List<String> texts = AppHost.texts(send);
		// Only selected rows go to the confirm screen, so the deselected bucket is absent and the
		// total is still 72.00.
		assertTrue(texts.toString(), texts.contains("农夫山泉瓶装水") && !texts.contains("农夫山泉桶装水"));
		assertEquals("72.00", text(send, R.id.send_total_price));
	}

	@Test
	public void confirmOrderTakesADayAndSlotThenCashOnDeliveryIsAccepted() {
		// Passing MEMBER puts the member into the local cache before launch, so the app starts
		// logged in.
		MainActivity main = home(MEMBER);
		plus(main, "农夫山泉桶装水", 1);
		plus(main, "农夫山泉瓶装水", 1);
		Activity send = checkout(main);
		assertTrue(AppHost.texts(send).containsAll(List.of("收货人：张三", "送至：东部软件园3号楼501室", "共计：2件",
				"农夫山泉桶装水", "农夫山泉瓶装水")));
		// One bucket and one bottled: 20 + 36 = 56.00.
		assertEquals("56.00", text(send, R.id.send_total_price));
		// Dismisses the notice over the confirm screen, so the next tap reaches the order button.
		tap(send.findViewById(R.id.i_konw_btn));
		tap(send.findViewById(R.id.send_start_order));
		assertEquals("您还没有选择预约时间哦！", ShadowToast.getTextOfLatestToast());
		// Without a delivery time, ordering only shows a toast and starts nothing.
		assertNull(shadowOf(send).getNextStartedActivity());

		chooseTime(send, "明天", "10:00-12:00");
		// The time reads as the date from day(1), three spaces, then the slot. The backend stores
		// the same string as bookTime.
		assertEquals(day(1) + "   10:00-12:00", text(send, R.id.send_delivery_time));
		tap(send.findViewById(R.id.send_start_order));
		Activity pay = AppHost.next(send, 5000);
		assertEquals(OrderPayActivity.class, pay.getClass());
		assertEquals("￥56.00", text(pay, R.id.order_pay_total_tv));
		assertEquals(day(1), text(pay, R.id.order_pay_day_tv));
		tap(pay.findViewById(R.id.order_pay_cash_rl));
		Activity detail = submit(pay);
		assertEquals("下单成功", ShadowToast.getTextOfLatestToast());

		// lastOrder also asserts that exactly one order was added to the six seeded ones.
		JsonObject order = lastOrder();
		assertEquals("other", order.get("orderPayType").getAsString());
		assertEquals("cash_on_delivery", order.get("payStatus").getAsString());
		assertEquals(day(1) + "   10:00-12:00", order.get("bookTime").getAsString());
		assertEquals(56.0, order.get("orderTotalPrice").getAsDouble(), 0.001);
		assertEquals(Map.of(1001L, 1, 1003L, 1), items(order));
		// Address 1 is the member's last-used address, shown on the cart before checkout.
		assertEquals(1, order.get("memberAddressId").getAsInt());
		// Submitting the order empties the local cart.
		assertEquals(Map.of(), cart());
		waitFor("the order detail", () -> find(detail, "货到付款") != null);
	}

	@Test
	public void payChoosesACouponThenTheBalanceAnswersNoBalanceOrPays() {
		MainActivity main = home(MEMBER);
		plus(main, "农夫山泉桶装水", 1);
		plus(main, "农夫山泉瓶装水", 1);
		Activity pay = toPay(main);
		assertEquals("不使用优惠券", text(pay, R.id.order_pay_ticket_tv));

		// 瓶装水专用券 fits the 瓶装水 of the order: 56 - 3 = 53, more than the balance of 50
		chooseTicket(pay, "瓶装水专用券");
		assertEquals("-￥3.00", text(pay, R.id.order_pay_ticket_tv));
		assertEquals("￥53.00", text(pay, R.id.order_pay_price_tv));
		tap(pay.findViewById(R.id.order_pay_balance_rl));
		tap(pay.findViewById(R.id.order_pay_btn));
		waitFor("the answer", () -> "余额不足，请充值或选择其他支付方式".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(pay.isFinishing());
		// The refused payment stores no order, so the seeded six remain and the balance stays 50.
		assertEquals(6, backend.store.rows("q.orders").size());
		assertEquals(50.0, member().get("balance").getAsDouble(), 0.001);

		// the 8-yuan coupon asks first; 48 is then taken from the balance
		chooseTicket(pay, "8");
		assertEquals("￥48.00", text(pay, R.id.order_pay_price_tv));
		submit(pay);
		JsonObject order = lastOrder();
		assertEquals("online_balance", order.get("orderPayType").getAsString());
		assertEquals("paid", order.get("payStatus").getAsString());
		assertEquals(8.0, order.get("couponPrice").getAsDouble(), 0.001);
		assertEquals(48.0, order.get("orderTotalPrice").getAsDouble(), 0.001);
		// 50 − 48 = 2 is left on the balance.
		assertEquals(2.0, member().get("balance").getAsDouble(), 0.001);
		assertEquals(1, backend.store.find("q.tickets", "id", 4).get("status").getAsInt());
		// Coupon 4 is marked 1 after paying. Coupon 2 is left at 0.
		assertEquals(0, backend.store.find("q.tickets", "id", 2).get("status").getAsInt());
	}

	@Test
	public void oneKeyReordersTheLastOrderAndASecondTapKeepsItsIds() {
		MainActivity main = home(MEMBER);
		View oneKey = main.findViewById(R.id.one_key_buy_rl);
		// The one-key button is shown only once the member's last order has loaded.
		waitFor("the one-key button", () -> oneKey.getVisibility() == View.VISIBLE);
		// A regular cart item is added first, to show that the one-key order ignores it: 3 buckets
		// × 20 = 60.00.
		plus(main, "康师傅矿物质水", 1);
		tap(oneKey);
		Activity send = AppHost.next(main, 5000);
		assertTrue(AppHost.texts(send).containsAll(List.of("农夫山泉桶装水", "共计：3件")));
		assertEquals("60.00", text(send, R.id.send_total_price));
		// Backing out and tapping again must give the same total. The second tap does not add the
		// last order on top of the first.
		send.onBackPressed();

		tap(oneKey);
		send = AppHost.next(main, 5000);
		assertEquals("60.00", text(send, R.id.send_total_price));
		// startOrder also picks tomorrow's 08:00-10:00 slot.
		Activity pay = startOrder(send);
		// a coupon for 瓶装水 cannot be chosen for an order of 桶装水 alone
		tap(pay.findViewById(R.id.order_pay_ticket_rl));
		Activity tickets = AppHost.next(pay, 5000);
		tap(waitView("瓶装水专用券"));
		assertNotNull(find(tickets, "不可使用优惠券"));
		// Confirming after the refused coupon returns with no coupon chosen.
		tap(tickets.findViewById(R.id.ticket_title_right_ll));
		AppHost.returnResult(pay, tickets);
		assertEquals("不使用优惠券", text(pay, R.id.order_pay_ticket_tv));
		tap(pay.findViewById(R.id.order_pay_alipay_rl));
		submit(pay);
		// An online order that was not paid is still stored, with the unpaid state shown in the
		// toast and in the row below.
		assertEquals("订单已提交，未支付（UNPAID）", ShadowToast.getTextOfLatestToast());

		JsonObject order = lastOrder();
		assertEquals(Map.of(1001L, 3), items(order));
		assertEquals("online_alipay", order.get("orderPayType").getAsString());
		assertEquals("unpaid", order.get("payStatus").getAsString());
		assertEquals(50.0, member().get("balance").getAsDouble(), 0.001);
		// The regular cart keeps the one mineral water (1004). The separate one-key cart is
		// emptied by the order.
		assertEquals(Map.of(1004L, 1), cart());
		assertTrue(ShopCarDBHelper.getInstance(main).queryOneKeyShopCar().isEmpty());
	}

	@Test
	public void titlePopupAndSwitchPlaceChangeTheBusinessAndItsGoods() {
		MainActivity main = home(null);
		plus(main, "农夫山泉桶装水", 1);
		// a nearby place of the located point, served by 翠苑水站: its goods, and the cart of the other business is emptied
		tap(main.findViewById(R.id.main_title_address_ll));
		tap(waitView("翠苑一区"));
		waitFor("翠苑水站's goods", () -> row(main, "百岁山桶装水") != null);
		assertEquals("翠苑一区", text(main, R.id.home_title_address_tv));
		assertEquals(Map.of(), cart());
		assertEquals(View.GONE, main.findViewById(R.id.shop_car_num_tv).getVisibility());

		// a building searched in the city that no business serves
		tap(main.findViewById(R.id.main_title_address_ll));
		tap(waitView("切换其他地址"));
		// located waits until the place screen has listed nearby buildings, so the search below
		// does not race the location step.
		Activity place = located(AppHost.next(main, 5000));
		((EditText) place.findViewById(R.id.search_content_et)).setText("西溪");
		tap(waitView("浙江大学西溪校区"));
		AppHost.returnResult(main, place);
		// A place no business serves hides the goods frame and shows the no-business panel
		// instead.
		waitFor("the no-business panel", () -> main.findViewById(R.id.no_business_rl).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, main.findViewById(R.id.content_frame).getVisibility());

		// a nearby building from the panel brings 文三路水站 back
		tap(main.findViewById(R.id.choose_other_btn));
		place = located(AppHost.next(main, 5000));
		tap(waitView("数源软件园"));
		AppHost.returnResult(main, place);
		waitFor("文三路水站's goods", () -> main.findViewById(R.id.content_frame).getVisibility() == View.VISIBLE
				&& row(main, "农夫山泉桶装水") != null);
		assertEquals("数源软件园", text(main, R.id.home_title_address_tv));
	}

	// ---- rules, branches and error paths ----

	@Test
	public void cartChecksAnEmptyCartAndAMissingAddressAndTheAddressFormItsFields() {
		// member 2 has no address
		MainActivity main = home("13800000002");
		Activity car = openCart(main);
		assertEquals(View.VISIBLE, car.findViewById(R.id.empty_shopcar).getVisibility());
		assertEquals(View.GONE, car.findViewById(R.id.shopcar_price_rl).getVisibility());
		tap(car.findViewById(R.id.empty_shopcar_btn));
		// With an empty cart, the empty-cart button ends the cart screen with result code 258.
		assertEquals(258, shadowOf(car).getResultCode());
		assertTrue(car.isFinishing());

		plus(main, "农夫山泉桶装水", 1);
		Activity car2 = openCart(main);
		// A member with no address still sees the located building, but the address block stays
		// hidden.
		waitFor("the located place", () -> "东部软件园".equals(text(car2, R.id.location_building_name_tv)));
		assertEquals(View.GONE, car2.findViewById(R.id.has_address_ll).getVisibility());
		// Checking out without an address gives a toast and opens the address form.
		tap(car2.findViewById(R.id.shopcar_btn));
		assertEquals(car2.getString(R.string.please_add_address), ShadowToast.getTextOfLatestToast());
		Activity add = AppHost.next(car2, 5000);
		assertEquals(AddressAddActivity.class, add.getClass());

		// the form checks its fields in order before anything is sent
		View save = add.findViewById(R.id.public_title_right_ll);
		tap(save);
		assertEquals(add.getString(R.string.address_add_name), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.address_add_name_edt)).setText("李四");
		((EditText) add.findViewById(R.id.address_add_phone_edt)).setText("1390000");
		tap(save);
		assertEquals(add.getString(R.string.address_add_phone_wrong), ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.address_add_phone_edt)).setText("13900000009");
		tap(save);
		assertEquals(add.getString(R.string.address_add_peisong), ShadowToast.getTextOfLatestToast());
		// The failed checks sent nothing, so member 2 still has no stored address.
		assertTrue(backend.store.findAll("q.addresses", "memberId", 2).isEmpty());
	}

	@Test
	public void addressOfAnotherBusinessAsksBeforeSwitchingAndEachChoiceActsOnItsOwnAddress() {
		MainActivity main = home(MEMBER);
		plus(main, "农夫山泉桶装水", 1);
		Activity car = openCart(main);
		assertEquals("收货人：张三", text(car, R.id.address_tv));
		// Deselecting the only row makes checkout answer with a toast and start no screen.
		tap(cartRow(car, "农夫山泉桶装水").findViewById(R.id.select_iv));
		tap(car.findViewById(R.id.shopcar_btn));
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(car).getNextStartedActivity());

		// 翠苑一区 is served by 翠苑水站: the dialog asks, and "cancel" keeps everything
		Activity list = addressList(car);
		// Address rows show the building and the detail joined by a space.
		tap(waitView("翠苑一区 5幢2单元301室"));
		AppHost.returnResult(car, list);
		waitView("该地址由其他商家配送，切换后将清空购物车，是否继续？");
		tap(view("取消"));
		// After "取消" the cart keeps its bucket and the cart screen stays open.
		assertEquals(Map.of(1001L, 1), cart());
		assertFalse(car.isFinishing());

		// a new address added from the list, at 翠苑二区
		list = addressList(car);
		tap(list.findViewById(R.id.public_title_right_ll));
		Activity add = AppHost.next(list, 5000);
		((EditText) add.findViewById(R.id.address_add_name_edt)).setText("李四");
		((EditText) add.findViewById(R.id.address_add_phone_edt)).setText("13900000009");
		((EditText) add.findViewById(R.id.address_add_num_edt)).setText("3幢101室");
		tap(add.findViewById(R.id.address_add_address_rl));
		Activity place = located(AppHost.next(add, 5000));
		((EditText) place.findViewById(R.id.search_content_et)).setText("翠苑");
		tap(waitView("翠苑二区"));
		AppHost.returnResult(add, place);
		tap(add.findViewById(R.id.public_title_right_ll));
		waitFor("the saved address", add::isFinishing);
		// The saved address reaches the backend with the building picked on the place screen and
		// member id 1.
		JsonObject stored = backend.store.find("q.addresses", "contactsPerson", "李四");
		assertEquals("翠苑二区", stored.get("buildingName").getAsString());
		assertEquals(1, stored.get("memberId").getAsInt());
		AppHost.returnResult(list, add);
		// The new address appears in the list after the form's result is returned, and choosing it
		// hands it back to the cart.
		tap(waitView("翠苑二区 3幢101室"));
		AppHost.returnResult(car, list);

		// the dialog now acts on the new address: the cart is emptied and home follows 翠苑水站
		waitView("该地址由其他商家配送，切换后将清空购物车，是否继续？");
		tap(view("确定"));
		assertTrue(car.isFinishing());
		// Confirming the switch empties the cart and ends the cart screen with result code 259.
		// Returning that to main reloads home for the new business.
		assertEquals(259, shadowOf(car).getResultCode());
		assertEquals(Map.of(), cart());
		AppHost.returnResult(main, car);
		waitFor("翠苑水站's goods", () -> row(main, "百岁山桶装水") != null);
		assertEquals("翠苑二区", text(main, R.id.home_title_address_tv));
	}

	@Test
	public void failedLocationChoosesTheCityThenABuildingThere() {
		// The location property set to "none" makes locating fail at launch, which shows the
		// failed-location panel.
		System.setProperty("baidu.location", "none");
		MainActivity main = start(null);
		assertEquals(View.VISIBLE, main.findViewById(R.id.locate_failed_rl).getVisibility());
		tap(main.findViewById(R.id.locate_failed_btn));
		Activity city = AppHost.next(main, 5000);
		assertEquals(ChooseCityActivity.class, city.getClass());
		tap(waitView("苏州市"));
		// A city without service answers with a toast and stays on the city list. A served city
		// goes on to the place screen.
		waitFor("the answer", () -> "该城市暂未开通服务".equals(ShadowToast.getTextOfLatestToast()));
		tap(view("南京市"));
		Activity place = AppHost.next(city, 5000);
		((EditText) place.findViewById(R.id.search_content_et)).setText("新街口");
		tap(waitView("新街口百货商店"));
		AppHost.returnResult(city, place);
		// Picking a building there ends the city screen with ChooseCityActivity.RESULT_CODE, and
		// main then loads that building's business.
		assertEquals(ChooseCityActivity.RESULT_CODE, shadowOf(city).getResultCode());
		AppHost.returnResult(main, city);
		waitFor("新街口水站's goods", () -> row(main, "雨花泉桶装水") != null);
		assertEquals("新街口百货商店", text(main, R.id.home_title_address_tv));
		assertEquals(View.GONE, main.findViewById(R.id.locate_failed_rl).getVisibility());
	}

	@Test
	public void outOfDistanceWarningLeadsToTheMembersAddresses() {
		// located at 黄龙体育中心, 1.6 km from the last-used address
		System.setProperty("baidu.location", "30.268300,120.134900,浙江省,杭州市,西湖区,黄龙路,1号");
		MainActivity main = home(MEMBER);
		plus(main, "农夫山泉桶装水", 1);
		tap(waitView("更换地址"));
		tap(waitView("收货地址:翠苑一区 5幢2单元301室"));
		waitFor("翠苑水站's goods", () -> row(main, "百岁山桶装水") != null);
		assertEquals("翠苑一区", text(main, R.id.home_title_address_tv));
		assertEquals(Map.of(), cart());
		// Choosing the other address makes business 2 the app's main business.
		assertEquals(2, ThreePartyConfig.mainBusiness.getId().intValue());
	}

	@Test
	public void memberAddressWithABusinessIsChosenWhereNoBusinessDelivers() {
		// located at 浙江大学西溪校区, no business's radius, where the last-used address now lies too
		System.setProperty("baidu.location", "30.274300,120.143200,浙江省,杭州市,西湖区,天目山路,148号");
		// The stored address 1 is moved to the unserved place before the app starts, so its first
		// address fetch already sees the change.
		JsonObject lastUsed = backend.store.find("q.addresses", "id", 1);
		lastUsed.addProperty("buildingName", "浙江大学西溪校区");
		lastUsed.addProperty("lat", 30.2743);
		lastUsed.addProperty("lng", 120.1432);
		MainActivity main = start(MEMBER);
		// With no business near the point or the last-used address, no main business is set at
		// launch.
		assertNull(ThreePartyConfig.mainBusiness);
		tap(main.findViewById(R.id.main_title_address_ll));
		tap(waitView("收货地址:翠苑一区 5幢2单元301室"));
		waitFor("翠苑水站's goods", () -> row(main, "百岁山桶装水") != null);
		assertEquals("翠苑一区", text(main, R.id.home_title_address_tv));
		assertEquals(2, ThreePartyConfig.mainBusiness.getId().intValue());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture is decoded
	public void goodsPicturesLoadAgainWhenTheDetailScreenIsRecreated() {
		MainActivity main = home(null);
		tap(row(main, "农夫山泉瓶装水"));
		// The detail is built from main's started intent with a controller, so the test can
		// recreate it.
		ActivityController<GoodsDetailActivity> detail = Robolectric
				.buildActivity(GoodsDetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		detail.recreate();
		ViewPager pager = detail.get().findViewById(R.id.picture_viewPager);
		// After recreation, the first page of the picture pager must get its drawable again.
		waitFor("the first picture", () -> {
			ImageView picture = pager.findViewById(R.id.advertise_iv);
			return picture != null && picture.getDrawable() != null;
		});
	}

	// ---- helpers ----

	/** Starts the app from the launcher; with a phone, as the personal login leaves it in the local member cache. */
	private MainActivity start(String phone) {
		// Without a phone, nothing is cached and the app starts logged out.
		if (phone != null) {
			AppHost.cacheQuavazaMember(phone, null, MemberCache.LoginPeople.PERSONAL);
		}
		// Launch can take longer than later screens, so the wait for MainActivity is 30 s instead
		// of 5 s.
		Activity main = AppHost.next(AppHost.launch(LoadAppActivity.class), 30000);
		assertEquals(MainActivity.class, main.getClass());
		return (MainActivity) main;
	}

	private MainActivity home(String phone) {
		MainActivity main = start(phone);
		waitFor("the product grid", () -> row(main, "农夫山泉桶装水") != null);
		return main;
	}

	/**
	 * Finds a grid row by its shown product name. Only the grid's laid-out children are searched,
	 * so a row off screen or hidden gives null.
	 */
	private static View row(Activity main, String product) {
		GridView grid = main.findViewById(R.id.fragment_index_gridView);
		for (int i = 0; i < grid.getChildCount(); i++) {
			TextView name = grid.getChildAt(i).findViewById(R.id.water_title_tv);
			if (name != null && name.isShown() && name.getText().toString().equals(product)) {
				return grid.getChildAt(i);
			}
		}
		return null;
	}

	private static String count(Activity main, String product) {
		// A product with no units in the cart has its count view hidden, and that reads as "0". A
		// missing row makes this throw.
		TextView num = row(main, product).findViewById(R.id.water_buy_num_tv);
		return num.getVisibility() == View.VISIBLE ? num.getText().toString() : "0";
	}

	private static void plus(Activity main, String product, int times) {
		for (int i = 0; i < times; i++) {
			// The row is found again for each tap, because a tap can rebind the grid's rows.
			tap(row(main, product).findViewById(R.id.water_buy_add_ll));
		}
	}

	/** The local cart (buy method 1): product id to quantity. */
	private static Map<Long, Integer> cart() {
		// A TreeMap keeps failure messages in id order. If two rows share a product id, the later
		// row's quantity wins.
		Map<Long, Integer> cart = new TreeMap<>();
		for (ShopCar row : ShopCarDBHelper.getInstance(AppHost.context()).queryShopCar()) {
			cart.put(row.getProductId(), row.getNum());
		}
		return cart;
	}

	private static Activity openCart(Activity main) {
		tap(main.findViewById(R.id.shop_car_rl));
		Activity car = AppHost.next(main, 5000);
		assertEquals(ShopCarActivity.class, car.getClass());
		return car;
	}

	/**
	 * Climbs from the name text up to the direct child of the list, which is the row holding that
	 * row's +, − and delete views.
	 */
	private static View cartRow(Activity car, String product) {
		waitFor(product, () -> find(car, product) != null);
		View name = find(car, product);
		while (!(name.getParent() instanceof AdapterView)) {
			name = (View) name.getParent();
		}
		return name;
	}

	private static String total(Activity car) {
		// The price is looked up inside the price bar, so only that bar's view is read.
		return text(car.findViewById(R.id.shopcar_price_rl).findViewById(R.id.shopcar_price_tv));
	}

	/** SwitchPlaceActivity once it has located the device and listed the nearby buildings. */
	private static Activity located(Activity place) {
		// The nearby list gets its adapter only after locating, which makes that adapter the sign
		// the screen is ready.
		waitFor("the nearby buildings", () -> ((AdapterView<?>) place.findViewById(R.id.search_nearby_lv)).getAdapter() != null);
		return place;
	}

	private static Activity addressList(Activity car) {
		tap(car.findViewById(R.id.has_address_ll));
		return AppHost.next(car, 5000);
	}

	private Activity checkout(Activity main) {
		Activity car = openCart(main);
		// A visible address block means the address has loaded. Without it, checkout would go to
		// the address form instead of the confirm screen.
		waitFor("the cart's address", () -> car.findViewById(R.id.has_address_ll).getVisibility() == View.VISIBLE);
		tap(car.findViewById(R.id.shopcar_btn));
		Activity send = AppHost.next(car, 5000);
		assertEquals(SendOrderActivity.class, send.getClass());
		return send;
	}

	/** Picks the day in the day list (DayAdapter) and the slot in that day's list (PopListAdapter). */
	private static void chooseTime(Activity send, String day, String slot) {
		// The delivery row is tapped only while the chooser's title is absent, so later polls do
		// not open it a second time.
		waitFor("the delivery times", () -> {
			if (find("选择送达时间") == null) {
				tap(send.findViewById(R.id.send_delivery_rl));
			}
			return find("选择送达时间") != null;
		});
		tap(view("日期"));
		// waitNewest searches only the popup just shown, so the same text elsewhere on the confirm
		// screen is not matched.
		tap(waitNewest(day));
		tap(view("时间"));
		tap(waitNewest(slot));
		tap(view("确定"));
	}

	private static Activity startOrder(Activity send) {
		// The notice over the confirm screen is dismissed only when it is shown.
		if (send.findViewById(R.id.ya_tong_view).getVisibility() == View.VISIBLE) {
			tap(send.findViewById(R.id.i_konw_btn));
		}
		chooseTime(send, "明天", "08:00-10:00");
		tap(send.findViewById(R.id.send_start_order));
		Activity pay = AppHost.next(send, 5000);
		assertEquals(OrderPayActivity.class, pay.getClass());
		return pay;
	}

	private Activity toPay(Activity main) {
		return startOrder(checkout(main));
	}

	/** Chooses the coupon whose row shows the text, confirming the warning of an 8-yuan coupon. */
	private static void chooseTicket(Activity pay, String rowText) {
		tap(pay.findViewById(R.id.order_pay_ticket_rl));
		Activity tickets = AppHost.next(pay, 5000);
		// The row text must match exactly, so "8" matches only a row showing that number alone.
		tap(waitView(rowText));
		tap(tickets.findViewById(R.id.ticket_title_right_ll));
		// If the coupon screen is still open after confirming, the warning dialog is up. Its OK
		// view is found from the root of the dialog's message.
		if (!tickets.isFinishing()) {
			tap(view("使用该优惠券有使用条件，确定使用吗？").getRootView().findViewById(R.id.ticket_ok_tv));
		}
		assertTrue(tickets.isFinishing());
		AppHost.returnResult(pay, tickets);
	}

	private static Activity submit(Activity pay) {
		tap(pay.findViewById(R.id.order_pay_btn));
		// Submitting waits 10 s for the order detail, twice as long as other screen changes.
		Activity detail = AppHost.next(pay, 10000);
		assertEquals(OrderDetailActivity.class, detail.getClass());
		assertTrue(pay.isFinishing());
		return detail;
	}

	private JsonObject lastOrder() {
		List<JsonObject> orders = backend.store.rows("q.orders");
		// Exactly one order must have been added to the six seeded, so the newest is at index 6.
		assertEquals(7, orders.size());
		return orders.get(6);
	}

	private JsonObject member() {
		return backend.store.find("q.members", "bindPhone", MEMBER);
	}

	private static Map<Long, Integer> items(JsonObject order) {
		Map<Long, Integer> items = new TreeMap<>();
		// Maps product id to count, so it compares directly with cart().
		for (JsonElement item : order.getAsJsonArray("orderItemList")) {
			items.put(item.getAsJsonObject().get("productId").getAsLong(), item.getAsJsonObject().get("productCount").getAsInt());
		}
		return items;
	}

	private static String day(int fromToday) {
		Calendar day = Calendar.getInstance();
		// Adds whole days in the default time zone and formats the result as year-month-day, so
		// day(1) is tomorrow's date as the app shows it.
		day.add(Calendar.DATE, fromToday);
		return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
	}

	private static void tapAd(FragmentActivity main, ViewPager pager, int page) {
		// The page is set without animation, and idle() lets the pager attach the fragment before
		// the lookup.
		pager.setCurrentItem(page, false);
		idle();
		// A FragmentPagerAdapter tags each of its fragments "android:switcher:" plus the pager id
		// and the page position.
		Fragment ad = main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.adertise_pager + ":" + page);
		tap(ad.getView().findViewById(R.id.advertise_iv));
	}

	/** Taps the view: its own or an ancestor's click listener, or the list row it lies in. */
	private static void tap(View view) {
		assertNotNull("nothing to tap", view);
		// Walks from the view up through its ancestors. The first view that has a click listener
		// is clicked.
		for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
			if (v.hasOnClickListeners()) {
				v.performClick();
				idle();
				return;
			}
			// Otherwise, a view whose parent is a list is clicked as that list's item, at its own
			// position and id.
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int position = list.getPositionForView(v);
				list.performItemClick(v, position, list.getItemIdAtPosition(position));
				idle();
				return;
			}
		}
		// Reached only when no view up to the root has a listener or sits in a list.
		throw new AssertionError("not tappable: " + view);
	}

	/** The windows (activities, dialogs, popups), newest first. */
	private static List<View> windows() {
		List<View> roots = new ArrayList<>();
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			roots.add(windows.getRootView(name));
		}
		// After the reverse, get(0) is the window that waitView scrolls and waitNewest searches.
		Collections.reverse(roots);
		return roots;
	}

	/** The visible text view showing exactly the text, in the newest window holding one. */
	private static View find(String text) {
		for (View root : windows()) {
			View found = find(root, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static View find(Activity activity, String text) {
		return find(activity.getWindow().getDecorView(), text);
	}

	private static View find(View view, String text) {
		// A view that is not VISIBLE hides its whole subtree, so gone or invisible texts are never
		// matched.
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		// Texts must match exactly and are searched depth-first, so the first match in child order
		// wins.
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static View view(String text) {
		View view = find(text);
		assertNotNull("no view shows " + text, view);
		return view;
	}

	/** Waits for the text, scrolling down the lists of the newest window as a user looks for it. */
	private static View waitView(String text) {
		waitFor(text, () -> {
			// Each poll that misses scrolls the newest window, then checks again on the next poll.
			if (find(text) != null) {
				return true;
			}
			scroll(windows().get(0));
			return false;
		});
		// The view is looked up again across all windows, since waitFor returns nothing.
		return find(text);
	}

	private static void scroll(View view) {
		// A shown list moves one row down only while its last item is not yet visible, so a list
		// at its end stops moving.
		if (view instanceof ListView && view.isShown()) {
			ListView list = (ListView) view;
			if (list.getChildCount() > 0 && list.getLastVisiblePosition() < list.getCount() - 1) {
				list.setSelection(list.getFirstVisiblePosition() + 1);
			}
		} else if (view instanceof ViewGroup) {
			// Other groups are searched for lists, so lists nested anywhere in the window are
			// scrolled.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				scroll(((ViewGroup) view).getChildAt(i));
			}
		}
	}

	/** A row of the newest window (a popup list just shown). */
	private static View waitNewest(String text) {
		// Only the newest window is searched, both while waiting and for the returned view.
		waitFor(text, () -> find(windows().get(0), text) != null);
		return find(windows().get(0), text);
	}

	private static void waitFor(String what, BooleanSupplier condition) {
		// All waits share the 15 s limit. The label names what was awaited when the wait times
		// out.
		AppHost.waitFor(what, 15000, condition);
	}
}
