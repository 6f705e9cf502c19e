/*
 * Shows the repair items passed in the payList extra with their prices and a total, then on tap
 * sends them to the server as an online payment for the order extra. onCreate filters the items,
 * builds one row per kept item and sums the total. pay serializes payList, calls
 * OrderAddService.payOrder on a worker thread and hands the Boolean result to the handler. The
 * handler closes the screen on success or shows a notice and keeps it open.
 */
package com.zalvinor.control.activity.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.pojo.pay.WeiXiuItem;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线支付：列出维修项目（payList）和费用，以 online_alipay 方式支付，成功后返回 3002。
 */
public class OnlinePayActivity extends BaseActivity {
	private static final String TAG = LogUtils.makeLogTag(OnlinePayActivity.class.getSimpleName());
	private Context context;
	private Order order;
	/**
	 * Only items that passed the weixiuType filter; this is the list sent to the server, not the
	 * raw extra.
	 */
	private List<WeiXiuItem> payList = new ArrayList<WeiXiuItem>();
	private double total;
	private TextView stateTv;
	private LoadingProgressBar progressBar;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay);
		context = this;
		order = (Order) getIntent().getSerializableExtra("order");
		List<WeiXiuItem> items = (List<WeiXiuItem>) getIntent().getSerializableExtra("payList");
		((TextView) findViewById(R.id.public_title_tv)).setText("在线支付");
		stateTv = (TextView) findViewById(R.id.online_pay_state_tv);
		findViewById(R.id.public_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		LinearLayout listLl = (LinearLayout) findViewById(R.id.online_pay_ll);
		// A missing payList extra leaves the list empty and the total 0, and pay then refuses to
		// submit.
		if (items != null) {
			for (WeiXiuItem item : items) {
				// 未选择服务内容的项目不计入
				if (item.getWeixiuType() == null) {
					continue;
				}
				payList.add(item);
				// Sum of the two fee fields with null read as 0. For example, getRengongfei 30 and
				// a null getLingjianfei give 30.0, shown as ￥30.0.
				double price = value(item.getRengongfei()) + value(item.getLingjianfei());
				total += price;
				// The label is weixiuTypeName and a colon, then xiangmuTypeName and
				// lingjianTypeName in parentheses when present, for example A:B(C).
				StringBuilder name = new StringBuilder(item.getWeixiuTypeName() + ":");
				if (!StringUtils.isNull(item.getXiangmuTypeName())) {
					name.append(item.getXiangmuTypeName());
				}
				if (!StringUtils.isNull(item.getLingjianTypeName())) {
					name.append("(").append(item.getLingjianTypeName()).append(")");
				}
				// Inflated without attaching so the row takes listLl's layout params, then added
				// by hand.
				View row = LayoutInflater.from(context).inflate(R.layout.adapter_online_pay_item, listLl, false);
				((TextView) row.findViewById(R.id.online_pay_present)).setText(name);
				((TextView) row.findViewById(R.id.online_pay_number)).setText("x1");
				((TextView) row.findViewById(R.id.online_pay_price)).setText("￥" + price);
				listLl.addView(row);
			}
		}
		((TextView) findViewById(R.id.zs_total_tv)).setText("支付金额：￥" + total);
		Button payBtn = (Button) findViewById(R.id.zs_submit_btn);
		payBtn.setText(R.string.zs_online_pay);
		payBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	private static double value(Double d) {
		return d == null ? 0 : d;
	}

	@Override
	protected void onDestroy() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	private void pay() {
		if (payList.isEmpty()) {
			ToastUtils.showToast(context, "您还没有选择服务项目哦！", Toast.LENGTH_SHORT);
			return;
		}
		if (!ActivityUtils.checkNetWork(context)) {
			ToastUtils.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
			return;
		}
		JsonObject json = new JsonObject();
		// The body is {"list": [...]}, with each kept item serialized by Gson.
		json.add("list", new Gson().toJsonTree(payList));
		final String serviceInventory = json.toString();
		// Created once and reused, so repeated taps after a failure do not stack dialogs; it is
		// non-cancelable while the request runs.
		if (progressBar == null) {
			progressBar = new LoadingProgressBar(context);
		}
		progressBar.show();
		progressBar.setCancelable(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				boolean result = new OrderAddService(context).payOrder(order.getId(), "online_alipay", total, serviceInventory);
				LogUtils.LOGD(TAG, "payOrder " + result);
				// The result goes back as msg.obj, so the UI work happens on the main thread where
				// the handler was created.
				handler.sendMessage(handler.obtainMessage(0, result));
			}
		}).start();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.dismiss();
			// Boolean.TRUE.equals also treats a null result as failure.
			if (Boolean.TRUE.equals(msg.obj)) {
				ToastUtils.showToast(context, "支付成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.putExtra("result", "success");
				// Returns result code 3002 with result=success to the caller.
				setResult(3002, intent);
				finish();
			} else {
				// 在线支付没有接入支付渠道，订单仍为未支付
				stateTv.setText("支付未完成：在线支付暂未开通，订单尚未付款。");
				// The screen stays open, so the user can try again.
				stateTv.setVisibility(View.VISIBLE);
			}
		}
	};
}
