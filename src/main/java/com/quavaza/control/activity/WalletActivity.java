/*
 * Shows the logged-in member's wallet: the account balance, the number of usable coupons, and
 * entries to the recharge and coupon screens. onCreate leaves at once if no one is logged in;
 * otherwise two worker threads start. One loads the MemberAccount and the other loads the coupon
 * count, and each posts to its own Handler, which updates the text on the main thread. A return
 * from the recharge screen loads the balance again.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.config.MemberConfig;
import com.quavaza.pojo.member.MemberAccount;
import com.quavaza.server.ticket.TicketService;
import com.quavaza.service.member.MemberQueryService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

import java.text.DecimalFormat;

/**
 * 显示我的帐户信息的页面功能类
 */
public class WalletActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LogUtils.makeLogTag(WalletActivity.class.getSimpleName());
	/** 请求码：充值 */
	public static final int REQUEST_RECHARGE_CODE = 2002;
	/** 结果码：充值 */
	public static final int RESULT_RECHARGE_CODE = 2001;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, WalletActivity.class);
		return intent;
	}

	private Context context;
	private LoadingProgressBar progressBar;
	/** 会员查询业务处理服务类 */
	private MemberQueryService mQueryService;
	/** 会员帐户信息实体类 */
	private MemberAccount memberAccount;
	private TextView titleTv;
	private LinearLayout leftLl;
	private TextView walletYueTv;
	private RelativeLayout walletRechangeLl;
	/** 我的兑换券 */
	private RelativeLayout walletTicketRl;
	/**
	 * -1 means the count is not known; the worker thread stores the service result here and the
	 * handler reads it.
	 */
	private int ticketNum = -1;
	/** 优惠券数量 */
	private TextView walletTicketNum;
	private TicketService ticketService;

	/**
	 * The balance always shows two decimals; for example, 12.5 is shown as ￥12.50.
	 */
	private DecimalFormat format = new DecimalFormat("0.00");

	@SuppressLint("HandlerLeak")
	private Handler queryAccountHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The balance is drawn whatever the result string says; a failed query leaves
			// memberAccount null, and setBalanceTv then shows ￥0.00.
			progressBar.dismiss();
			setBalanceTv();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler queryTicketNumHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// String.valueOf turns a missing result into the text "null", so the equals check
			// below simply fails instead of throwing.
			String result = String.valueOf(msg.getData().getString("result"));
			if ("success".equals(result)) {
				walletTicketNum.setVisibility(View.VISIBLE);
				walletTicketNum.setText(new StringBuilder().append(ticketNum).append("张可用").toString());
			} else {
				walletTicketNum.setVisibility(View.GONE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_my_wallet);
		// The screen needs a logged-in member, because the account query reads the member id from
		// MemberConfig.MEMBER_INFO.
		if (!ActivityUtils.isLogin()) {
			ToastUtils.showToast(context, getResources().getString(R.string.login_please),
					Toast.LENGTH_SHORT);
			finish();
		} else {
			findViews();
			initTitle();
			bindListener();
			startQueryAccountThread();
			queryTicketNum();
		}
	}

	private void findViews() {
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		leftLl = (LinearLayout) findViewById(R.id.public_title_left);
		walletYueTv = (TextView) findViewById(R.id.my_wallet_yue_tv);
		walletRechangeLl = (RelativeLayout) findViewById(R.id.wallet_rechange_ll);
		walletTicketRl = (RelativeLayout) findViewById(R.id.wallet_ticket_ll);
		walletTicketNum = (TextView) findViewById(R.id.my_wallet_ticket_num);

	}

	private void initTitle() {
		titleTv.setText("我的钱包");
		leftLl.setVisibility(View.VISIBLE);
	}

	private void setBalanceTv() {
		if (walletYueTv != null) {
			if (memberAccount == null) {
				walletYueTv.setText("￥0.00");
			} else {
				walletYueTv.setText("￥" + format.format(memberAccount.getBalance()));
			}
		}
	}

	private void bindListener() {
		leftLl.setOnClickListener(this);
		walletRechangeLl.setOnClickListener(this);
		walletTicketRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.wallet_rechange_ll:
			/** 进入充值界面 */
			Intent intent = RechargeNewActivity.createIntent(this,
					WalletActivity.class.getSimpleName());
			startActivityForResult(intent, REQUEST_RECHARGE_CODE);
			break;
		case R.id.wallet_ticket_ll:
			// Opens the coupon list in show-all mode, with no order items, so it only displays the
			// coupons.
			startActivity(TicketActivity.createIntent(this, true, null));
			break;
		case R.id.public_title_left:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The balance is loaded again whatever result code the recharge screen returns.
		if (requestCode == REQUEST_RECHARGE_CODE) {
			startQueryAccountThread();
		}
	}

	@Override
	protected void onDestroy() {
		// Closing a progress bar that is still showing keeps it from outliving the activity's
		// window.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	public void startQueryAccountThread() {
		LogUtils.LOGD(TAG, "查询账户信息");
		// A single progress bar is reused, and it is only shown when it is hidden, so repeated
		// reloads do not stack dialogs.
		if (progressBar == null) {
			progressBar = new LoadingProgressBar(context);
		}
		if (!progressBar.isShowing()) {
			progressBar.show();
			progressBar.setCancelable(false);
		}
		Thread thread = new Thread(new QueryAccountThread());
		thread.start();
	}

	private class QueryAccountThread implements Runnable {

		@Override
		public void run() {
			// The query service is created on first use inside the worker thread and then kept for
			// later reloads.
			if (mQueryService == null) {
				mQueryService = new MemberQueryService(context);
			}
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			memberAccount = mQueryService
					.queryMemberAccount(MemberConfig.MEMBER_INFO.getId());
			if (memberAccount != null) {
				bundle.putString("result", "success");
			} else {
				bundle.putString("result", "error");
			}
			message.setData(bundle);
			queryAccountHandler.sendMessage(message);
		}
	}

	public void queryTicketNum() {
		ticketService = new TicketService(context);
		Runnable queryTicketNumRunnable = new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				Bundle bundle = new Bundle();
				// The service result is written to the shared field before the message is sent, so
				// the handler reads the fresh count.
				ticketNum = ticketService.queryTicketNum();
				if (ticketNum != -1) {
					bundle.putString("result", "success");
				} else {
					bundle.putString("result", "error");
				}
				message.setData(bundle);
				queryTicketNumHandler.sendMessage(message);
			}
		};
		// Without a network connection no thread starts; the count view is hidden and a toast is
		// shown instead.
		if (!ActivityUtils.checkNetWork(context)) {
			ToastUtils.makeText(context, "网络链接失败！");
			walletTicketNum.setVisibility(View.GONE);
		} else {
			new Thread(queryTicketNumRunnable).start();
		}
	}
}
