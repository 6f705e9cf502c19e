/*
 * Takes the order fields, total, buy method and delivery day from the caller. It lets the user
 * pick one of four pay types and an optional coupon, then posts the order on a worker thread.
 * sendOrderHandler turns the service's result map into toasts. On a returned orderId it clears the
 * matching cart rows, closes SendOrderActivity, opens the order detail and finishes.
 */
package com.quavaza.control.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.control.activity.BaseActivity;
import com.quavaza.control.activity.TicketActivity;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.pojo.TicketModule;
import com.quavaza.service.OrderInfoService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.ActivityManager;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 支付订单：选择优惠券和支付方式后提交订单，成功后清除购物车中已下单的商品并打开订单详情
 */
public class OrderPayActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LogUtils.makeLogTag(OrderPayActivity.class.getSimpleName());
	/**
	 * Request and result codes used with TicketActivity; only this pair is accepted in
	 * onActivityResult.
	 */
	private static final int REQUEST_TICKET = 4;
	private static final int RESULT_TICKET = 5;
	/** 支付方式，与 Order.orderPayType 相同，other 为货到付款 */
	private static final String[] PAY_TYPES = { "online_balance", "online_alipay", "online_weixin", "other" };
	/**
	 * PAY_TYPES, PAY_ROWS and PAY_ICONS are index-aligned: payIndex 2 sends online_weixin and
	 * highlights the third icon.
	 */
	private static final int[] PAY_ROWS = { R.id.order_pay_balance_rl, R.id.order_pay_alipay_rl,
			R.id.order_pay_weixin_rl, R.id.order_pay_cash_rl };
	private static final int[] PAY_ICONS = { R.id.order_pay_balance_iv, R.id.order_pay_alipay_iv,
			R.id.order_pay_weixin_iv, R.id.order_pay_cash_iv };

	public static Intent createIntent(Context context, Map<String, String> sendMap, double totalPrice,
			int buyMethod, String bookDay) {
		Intent intent = new Intent(context, OrderPayActivity.class);
		// The map is copied into a HashMap, which is Serializable, so any Map type the caller
		// passes can travel as an extra.
		intent.putExtra("send_map", new HashMap<String, String>(sendMap));
		intent.putExtra("total_price", totalPrice);
		intent.putExtra("buy_method", buyMethod);
		intent.putExtra("book_day", bookDay);
		return intent;
	}

	private Context context;
	private Map<String, String> sendMap;
	private double totalPrice;
	private int buyMethod;
	/**
	 * 0 selects online_balance by default.
	 */
	private int payIndex = 0;
	private TicketModule ticketModule;
	/**
	 * Holds the discount already capped at the order total, so the shown and sent coupon amounts
	 * are the same.
	 */
	private double couponPrice = 0;
	private TextView ticketTv;
	private TextView payPriceTv;
	private LoadingProgressBar progressBar;
	private DecimalFormat format = new DecimalFormat("0.00");

	@SuppressLint("HandlerLeak")
	private Handler sendOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.dismiss();
			@SuppressWarnings("unchecked")
			Map<String, String> resultMap = (Map<String, String>) msg.obj;
			// A missing orderId means no order was created, whatever the result field says, so the
			// cart is left alone.
			if (resultMap == null || resultMap.get("orderId") == null) {
				// NO_BALANCE is the only result given its own message; every other failure shows
				// the generic retry toast.
				if (resultMap != null && "NO_BALANCE".equals(resultMap.get("result"))) {
					ToastUtils.showToast(context, "余额不足，请充值或选择其他支付方式", Toast.LENGTH_SHORT);
				} else {
					ToastUtils.showToast(context, "下单失败，请重试", Toast.LENGTH_SHORT);
				}
				return;
			}
			// One-key purchases clear only the one-key cart rows; any other buy method clears the
			// selected cart rows.
			if (buyMethod == ShopCarDBHelper.ONE_KEY_BUY) {
				ShopCarDBHelper.getInstance(context).deleteOneKeyShopCar();
			} else {
				ShopCarDBHelper.getInstance(context).deleteSelectedShopCar();
			}
			// 已下单，确认订单界面不再需要
			ActivityManager.getInstance().deleteActivityByName(SendOrderActivity.class.getName());
			// Any result other than SUCCESS still has an orderId, so the order exists and the raw
			// result is shown to the user.
			String result = resultMap.get("result");
			if ("SUCCESS".equals(result)) {
				ToastUtils.showToast(context, "下单成功", Toast.LENGTH_SHORT);
			} else {
				// 在线支付没有可用的支付渠道，订单已生成但未支付
				ToastUtils.showToast(context, "订单已提交，未支付（" + result + "）", Toast.LENGTH_LONG);
			}
			// A non-numeric orderId only logs and skips the detail screen, but the activity still
			// finishes.
			try {
				startActivity(OrderDetailActivity.createIntent(context, Integer.parseInt(resultMap.get("orderId"))));
			} catch (NumberFormatException e) {
				LogUtils.LOGE(TAG, "orderId : " + resultMap.get("orderId"));
			}
			finish();
		}
	};

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_order_pay);
		Intent intent = getIntent();
		// A missing map becomes an empty one, so later get and copy calls never see null.
		Serializable map = intent.getSerializableExtra("send_map");
		sendMap = map == null ? new HashMap<String, String>() : (Map<String, String>) map;
		totalPrice = intent.getDoubleExtra("total_price", 0);
		// Without a buy_method extra the order counts as a cart purchase and clears selected cart
		// rows on success.
		buyMethod = intent.getIntExtra("buy_method", ShopCarDBHelper.SHOP_CAR_BUY);
		((TextView) findViewById(R.id.public_title_tv)).setText("支付订单");
		((TextView) findViewById(R.id.order_pay_total_tv)).setText("￥" + format.format(totalPrice));
		((TextView) findViewById(R.id.order_pay_day_tv)).setText(intent.getStringExtra("book_day"));
		ticketTv = (TextView) findViewById(R.id.order_pay_ticket_tv);
		payPriceTv = (TextView) findViewById(R.id.order_pay_price_tv);
		findViewById(R.id.public_title_left).setOnClickListener(this);
		findViewById(R.id.order_pay_ticket_rl).setOnClickListener(this);
		findViewById(R.id.order_pay_btn).setOnClickListener(this);
		// Every pay row goes through onClick, which picks the type by the row's index.
		for (int id : PAY_ROWS) {
			findViewById(id).setOnClickListener(this);
		}
		// The initial draw shows the default pay type and the full total with no coupon.
		showPayType();
		showPrice();
	}

	private void showPayType() {
		for (int i = 0; i < PAY_ICONS.length; i++) {
			((ImageView) findViewById(PAY_ICONS[i])).setImageResource(i == payIndex
					? R.drawable.order_affirm_icon_payment_p : R.drawable.order_affirm_icon_payment_n);
		}
	}

	private void showPrice() {
		if (ticketModule == null) {
			ticketTv.setText("不使用优惠券");
		} else {
			ticketTv.setText("-￥" + format.format(couponPrice));
		}
		// Pays total minus coupon: a total of 30 with a 10 coupon shows ￥20.00.
		payPriceTv.setText("￥" + format.format(totalPrice - couponPrice));
	}

	@Override
	public void onClick(View v) {
		// Pay rows are matched first and return early, so they never reach the switch below.
		for (int i = 0; i < PAY_ROWS.length; i++) {
			if (v.getId() == PAY_ROWS[i]) {
				payIndex = i;
				showPayType();
				return;
			}
		}
		switch (v.getId()) {
		case R.id.public_title_left:
			onBackPressed();
			break;
		case R.id.order_pay_ticket_rl:
			// The order items JSON is passed so the ticket screen can offer matching coupons; it
			// is null if the map lacks the key.
			startActivityForResult(TicketActivity.createIntent(context, false, sendMap.get("orderItemListJson")),
					REQUEST_TICKET);
			break;
		case R.id.order_pay_btn:
			sendOrder();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_TICKET && resultCode == RESULT_TICKET && data != null) {
			// A null ticket clears the coupon. Otherwise the coupon is capped at the total, so a
			// 15 coupon on a 10 order gives 10 and ￥0.00 to pay.
			ticketModule = (TicketModule) data.getSerializableExtra("ticket_module");
			// 优惠金额不超过商品总额
			couponPrice = ticketModule == null ? 0 : Math.min(ticketModule.getTicketValue(), totalPrice);
			showPrice();
		}
	}

	@Override
	protected void onDestroy() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	private void sendOrder() {
		if (!ActivityUtils.checkNetWork(context)) {
			ToastUtils.makeText(context, "网络链接失败！");
			return;
		}
		// Works on a copy, so a failed send can be retried with another pay type or coupon without
		// old keys left in sendMap.
		final Map<String, String> map = new HashMap<String, String>(sendMap);
		map.put("orderPayType", PAY_TYPES[payIndex]);
		// The ticket ID and coupon amount are sent only when a coupon was picked.
		if (ticketModule != null) {
			map.put("ticketId", String.valueOf(ticketModule.getId()));
			map.put("couponPrice", String.valueOf(couponPrice));
		}
		if (progressBar == null) {
			progressBar = new LoadingProgressBar(context);
		}
		progressBar.show();
		progressBar.setCancelable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				// The service is built and called on the worker thread, and its map, which may be
				// null, goes to the handler through msg.obj.
				message.obj = new OrderInfoService(context).sendOrder(map);
				sendOrderHandler.sendMessage(message);
			}
		}).start();
	}
}
