/*
 * Loads the charge packages on a worker thread, sets each count to 1 and shows them through
 * RechargeModuleAdapter. The adapter's change notifications recompute the total from the single
 * selected package. Pay sends that package and the trimmed invoice title to ChargeService on
 * another thread, and rechargeHandler reports whether a charge card number came back. The activity
 * sets WalletActivity.RESULT_RECHARGE_CODE as soon as it opens.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.control.adapter.RechargeModuleAdapter;
import com.quavaza.pojo.ChargePackage;
import com.quavaza.service.charge.ChargeService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 充值：选择当前城市的充值套餐和数量，生成支付宝充值单
 */
public class RechargeNewActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LogUtils.makeLogTag(RechargeNewActivity.class.getSimpleName());

	public static Intent createIntent(Context context, String from) {
		Intent intent = new Intent(context, RechargeNewActivity.class);
		intent.putExtra("from", from);
		return intent;
	}

	private Context context;
	private ChargeService chargeService;
	private List<ChargePackage> chargePackages = new ArrayList<ChargePackage>();
	/**
	 * Written by the loading thread and read by queryPackageHandler after the message arrives;
	 * null means the query returned nothing.
	 */
	private List<ChargePackage> tmpPackages;
	private RechargeModuleAdapter adapter;
	private LoadingProgressBar progressBar;
	private ListView rechargeList;
	private EditText invoiceEt;
	private TextView totalTv;
	/**
	 * Two fixed decimals, so a total of 12.5 shows as ￥12.50.
	 */
	private DecimalFormat format = new DecimalFormat("0.00");

	@SuppressLint("HandlerLeak")
	private Handler queryPackageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only posted after a load started while online, which is also the only time
			// progressBar was created first in onCreate.
			progressBar.dismiss();
			// The empty view is attached only once loading ends, so the empty text does not appear
			// while the list is still loading.
			rechargeList.setEmptyView(findViewById(R.id.recharge_empty_tv));
			// A null result skips the loop, and the adapter is still built over the empty list so
			// the empty view shows.
			if (tmpPackages != null) {
				// 每个套餐的数量从 1 起
				for (ChargePackage chargePackage : tmpPackages) {
					// The count must be at least 1 before the first total is shown, or a selected
					// package would total ￥0.00.
					chargePackage.setNum(1);
				}
				// Appends to the list the adapter is built on, so the adapter and
				// getSelectedPackage see the same objects.
				chargePackages.addAll(tmpPackages);
			}
			// Selection and count are changed by the adapter on these shared ChargePackage
			// objects; the observer below is how this activity learns of it.
			adapter = new RechargeModuleAdapter(context, chargePackages);
			// 数量和选中套餐改变时刷新总价
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					showTotal();
				}
			});
			rechargeList.setAdapter(adapter);
			// Called once directly because registering the observer does not fire it; with nothing
			// selected this shows ￥0.00.
			showTotal();
		}
	};

	@SuppressLint("HandlerLeak")
	private Handler rechargeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.dismiss();
			String chargeCard = msg.getData().getString("charge_card");
			// A null or empty card number is treated as failure. Any other value shows only a
			// toast here, and nothing else is changed.
			if (StringUtils.isNull(chargeCard)) {
				ToastUtils.showToast(context, "充值单生成失败，请重试", Toast.LENGTH_SHORT);
			} else {
				// 没有可用的在线支付，充值单未支付，余额不变
				ToastUtils.showToast(context, "充值单" + chargeCard + "已生成，支付宝支付暂不可用，未支付",
						Toast.LENGTH_LONG);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_recharge_new);
		LogUtils.LOGD(TAG, "from : " + getIntent().getStringExtra("from"));
		// The result is set before the login check, so the caller gets this code even when the
		// screen finishes at once.
		setResult(WalletActivity.RESULT_RECHARGE_CODE);
		// Returns right after finish, so no views, service or thread are set up for a guest.
		if (!ActivityUtils.isLogin()) {
			ToastUtils.showToast(context, getResources().getString(R.string.login_please), Toast.LENGTH_SHORT);
			finish();
			return;
		}
		((TextView) findViewById(R.id.public_title_tv)).setText("充值");
		findViewById(R.id.public_title_left).setOnClickListener(this);
		rechargeList = (ListView) findViewById(R.id.recharge_list);
		invoiceEt = (EditText) findViewById(R.id.recharge_invoice_et);
		totalTv = (TextView) findViewById(R.id.recharge_total_tv);
		findViewById(R.id.recharge_pay_btn).setOnClickListener(this);
		chargeService = new ChargeService(context);
		// When offline, no load starts, progressBar stays null and the list keeps no adapter until
		// pay creates the dialog.
		if (ActivityUtils.checkNetWork(context)) {
			progressBar = new LoadingProgressBar(context);
			progressBar.show();
			progressBar.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					tmpPackages = chargeService.queryChargeModule();
					queryPackageHandler.sendEmptyMessage(0);
				}
			}).start();
		} else {
			ToastUtils.makeText(context, "网络链接失败！");
		}
	}

	/** 当前选中的套餐 */
	private ChargePackage getSelectedPackage() {
		// The first selected package wins; null means none is selected or nothing is loaded yet.
		for (ChargePackage chargePackage : chargePackages) {
			if (chargePackage.isSelected()) {
				return chargePackage;
			}
		}
		return null;
	}

	private void showTotal() {
		ChargePackage selected = getSelectedPackage();
		// Price times count: a package with payPrice 50 and num 3 gives 150, shown as ￥150.00. No
		// selection gives 0.
		double total = selected == null ? 0 : selected.getPayPrice() * selected.getNum();
		totalTv.setText("￥" + format.format(total));
	}

	@Override
	protected void onDestroy() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_title_left:
			onBackPressed();
			break;
		case R.id.recharge_pay_btn:
			// Before packages load the list is empty, so this returns null and the select-package
			// toast is shown.
			final ChargePackage selected = getSelectedPackage();
			if (selected == null) {
				ToastUtils.showToast(context, "请选择充值套餐", Toast.LENGTH_SHORT);
				return;
			}
			// The title is trimmed, so a title of only spaces counts as no invoice.
			final String invoiceTitle = invoiceEt.getText().toString().trim();
			// May still be null when the screen opened offline, so it is created here on first
			// use.
			if (progressBar == null) {
				progressBar = new LoadingProgressBar(context);
			}
			progressBar.show();
			progressBar.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					Message message = Message.obtain();
					Bundle bundle = new Bundle();
					// The invoice flag is true only for a non-empty title, and the same string is
					// sent as the title.
					bundle.putString("charge_card", chargeService.memberPreRecharge(selected,
							invoiceTitle.length() > 0, invoiceTitle));
					message.setData(bundle);
					rechargeHandler.sendMessage(message);
				}
			}).start();
			break;
		default:
			break;
		}
	}
}
