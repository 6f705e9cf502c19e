/*
 * Lets the user rate an order with one to five stars plus text and send the rating to the server.
 * createIntent packs orderId and businessId, and onCreate reads them back. Tapping a star sets
 * starScore and repaints the row of stars. Submit checks that a score was chosen and that the
 * network is up, then runs SubmitEvalution on a new thread. That thread calls
 * OrderAddService.orderEvalution and hands the returned string to submitHandler on the main
 * thread. The handler reacts to "success", "already" or anything else, then sets isQuit, which
 * onKeyDown checks before it lets the back key leave.
 */
package com.zalvinor.control.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.utils.ActivityManager;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadStateView;
import com.radius_circle.R;

/**
 * 订单评价界面
 * 
 * @ClassName: EvalutionActivity
 */
@SuppressLint("HandlerLeak") public class EvalutionActivity extends BaseActivity {
	/**
	 * Remains 0 if the intent carries no extras.
	 */
	private int orderId;
	/** 商家id */
	private int businessId;
	private LinearLayout titleLeftLl;
	private TextView titleTv;
	private ImageView star1, star2, star3, star4, star5;
	private EditText evalutionEt;
	private Button submitBtn;
	private Context context;
	private LoadStateView loadStateView;
	private OrderAddService orderAddService;
	/**
	 * 0 means no star chosen yet, and submit refuses while it is 0. After any star tap it holds 1
	 * to 5.
	 */
	private int starScore = 0;
	/** 是否评价完毕，退出页面 */
	private boolean isQuit = false;

	/**
	 * Returns the intent rather than starting it, so the caller chooses how to launch. A result is
	 * later set on this activity by submitHandler.
	 */
	public static Intent createIntent(Context context, int orderId, int businessId) {
		Intent intent = new Intent(context, EvalutionActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("orderId", orderId);
		bundle.putInt("businessId", businessId);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluation);
		// initView runs before context is assigned. The listeners it installs read context only
		// when clicked, which is after onCreate has finished.
		initView();
		context = this;
		if (getIntent() != null && getIntent().getExtras() != null) {
			businessId = getIntent().getExtras().getInt("businessId");
			// getInt gives 0 for a missing key.
			orderId = getIntent().getExtras().getInt("orderId");
		}
	}

	/** 初始化页面 */
	private void initView() {
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		titleLeftLl = (LinearLayout) findViewById(R.id.public_title_left);
		titleLeftLl.setVisibility(View.VISIBLE);
		star1 = (ImageView) findViewById(R.id.evalution_star1);
		star2 = (ImageView) findViewById(R.id.evalution_star2);
		star3 = (ImageView) findViewById(R.id.evalution_star3);
		star4 = (ImageView) findViewById(R.id.evalution_star4);
		star5 = (ImageView) findViewById(R.id.evalution_star5);
		evalutionEt = (EditText) findViewById(R.id.evalution_et);
		submitBtn = (Button) findViewById(R.id.submit_btn);
		loadStateView = (LoadStateView) findViewById(R.id.loadStateView);
		titleLeftLl.setOnClickListener(titleLeftLl_listener);
		titleTv.setText("评价订单");
		// This replaces the listener set a few lines above. The title row therefore uses
		// titleLeftLlOcl and goes back without checking isQuit.
		titleLeftLl.setOnClickListener(titleLeftLlOcl);
		star1.setOnClickListener(checkStar);
		star2.setOnClickListener(checkStar);
		star3.setOnClickListener(checkStar);
		star4.setOnClickListener(checkStar);
		star5.setOnClickListener(checkStar);
		submitBtn.setOnClickListener(submitBtnOcl);
	}

	/**
	 * Each star fills itself and all stars before it and clears the rest. For example, tapping
	 * star3 sets starScore to 3, draws stars 1 to 3 with good_star and stars 4 and 5 with
	 * bad_star.
	 */
	private View.OnClickListener checkStar = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v == star1) {
				starScore = 1;
				star1.setBackgroundResource(R.drawable.good_star);
				star2.setBackgroundResource(R.drawable.bad_star);
				star3.setBackgroundResource(R.drawable.bad_star);
				star4.setBackgroundResource(R.drawable.bad_star);
				star5.setBackgroundResource(R.drawable.bad_star);
			} else if (v == star2) {
				starScore = 2;
				star1.setBackgroundResource(R.drawable.good_star);
				star2.setBackgroundResource(R.drawable.good_star);
				star3.setBackgroundResource(R.drawable.bad_star);
				star4.setBackgroundResource(R.drawable.bad_star);
				star5.setBackgroundResource(R.drawable.bad_star);
			} else if (v == star3) {
				starScore = 3;
				star1.setBackgroundResource(R.drawable.good_star);
				star2.setBackgroundResource(R.drawable.good_star);
				star3.setBackgroundResource(R.drawable.good_star);
				star4.setBackgroundResource(R.drawable.bad_star);
				star5.setBackgroundResource(R.drawable.bad_star);
			} else if (v == star4) {
				starScore = 4;
				star1.setBackgroundResource(R.drawable.good_star);
				star2.setBackgroundResource(R.drawable.good_star);
				star3.setBackgroundResource(R.drawable.good_star);
				star4.setBackgroundResource(R.drawable.good_star);
				star5.setBackgroundResource(R.drawable.bad_star);
			} else if (v == star5) {
				starScore = 5;
				star1.setBackgroundResource(R.drawable.good_star);
				star2.setBackgroundResource(R.drawable.good_star);
				star3.setBackgroundResource(R.drawable.good_star);
				star4.setBackgroundResource(R.drawable.good_star);
				star5.setBackgroundResource(R.drawable.good_star);
			}
		}
	};

	/** 标题栏左边控件监听 */
	private View.OnClickListener titleLeftLlOcl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/** 提交评价按钮 */
	private View.OnClickListener submitBtnOcl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Blocks submission until a star has been tapped, since the score starts at 0.
			if (starScore <= 0) {
				ToastUtils.showToast(context, "您还没有给商家评分哦！", Toast.LENGTH_SHORT);
			} else {
				if (ActivityUtils.checkNetWork(context)) {
					if (loadStateView != null) {
						loadStateView.startLoad();
					}
					// The network call runs on a plain thread. Its result comes back through
					// submitHandler, because views and toasts must be handled on the main thread.
					Thread thread = new Thread(new SubmitEvalution());
					thread.start();

				} else {
					ToastUtils.showToast(context, "网络无法链接！", Toast.LENGTH_SHORT);
				}
			}
		}
	};

	/**
	 * 提交订单评价的线程
	 * */
	private class SubmitEvalution implements Runnable {
		@Override
		public void run() {
			// Created on the first submission and reused for later ones.
			if (orderAddService == null) {
				orderAddService = new OrderAddService(context);
			}
			Bundle bundle = new Bundle();
			// Sends the text exactly as typed, which may be empty; only the star score is
			// required.
			String result = orderAddService.orderEvalution(orderId, starScore, evalutionEt
					.getText().toString(), businessId);
			bundle.putString("result", result);
			Message msg = new Message();
			msg.setData(bundle);
			// Delivered on the thread that created submitHandler. That is the main thread, since
			// the handler is built as a field when the activity is constructed.
			submitHandler.sendMessage(msg);
		}

	}

	/**
	 * Receives the server's reply string under "result". It stops the loading view before any
	 * branch runs, so the indicator clears on success and failure alike.
	 */
	private Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (loadStateView != null) {
				loadStateView.stopLoad();
			}
			String str = msg.getData().getString("result");
			if ("success".equals(str)) {
				ToastUtils.showToast(context, "提交成功", Toast.LENGTH_SHORT);
				Bundle bundle = new Bundle();
				Intent intent = new Intent();
				bundle.putString("result", "success");
				bundle.putInt("score", starScore);
				intent.putExtras(bundle);
				// The later setResult with 10101 overrides this one, so 10101 is the code in
				// effect when finish runs. Both calls carry the same intent with "result" and
				// "score".
				setResult(3001, intent);
				// 评价完毕，关闭所有支付界面和订单详情界面
				ActivityManager.getInstance().deleteActivityByName("com.zalvinor.control.activity.pay.WeiXiuPayActivity");
				ActivityManager.getInstance().deleteActivityByName("com.zalvinor.control.activity.pay.OnlinePayActivity");
				ActivityManager.getInstance().deleteActivityByName("com.zalvinor.control.activity.pay.SimplePayActivity");
				ActivityManager.getInstance().deleteActivityByName("com.zalvinor.control.activity.pay.YouYanJiWeiXiuPayActivity");
				ActivityManager.getInstance().deleteActivityByName("com.zalvinor.control.activity.order.OrderInfoActivity");
				setResult(10101, intent);
				finish();
			} else if ("already".equals(str)) {
				Toast.makeText(context, "您已评价过该订单，无需再次评价。", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "提交失败", Toast.LENGTH_SHORT).show();
			}
			// Set after every reply, including "already" and failure. From then on the back key
			// leaves the page.
			isQuit = true;
		}
	};

	/**
	 * 摁手机返回键
	 * */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// For the back key the super implementation is not called. Until isQuit is true, a toast
		// is shown and the method returns false instead of going back.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (isQuit) {
				onBackPressed();
				result = true;
			} else {
				ToastUtils.showToast(context, "您还没有评价哦！", Toast.LENGTH_SHORT);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * 点击标题栏返回事件
	 * */
	private View.OnClickListener titleLeftLl_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (isQuit) {
				onBackPressed();
			} else {
				ToastUtils.showToast(context, "您还没有评价哦！", Toast.LENGTH_SHORT);
			}
		}
	};

}
