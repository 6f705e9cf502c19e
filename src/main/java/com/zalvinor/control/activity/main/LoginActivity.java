/*
 * Signs a member in with a phone number and an SMS code. The get-code button checks the phone,
 * starts a 60-second countdown and calls sendMsg on a worker thread. The login button calls
 * checkMsgCode the same way. Each worker passes its result through a Bundle to a Handler, which
 * updates the UI on the main thread. On "success" the member is stored globally and in XML,
 * RESULT_LOGIN_CODE is set and the activity finishes. An SMS receiver registered in onStart can
 * fill in the code and stop the countdown; the isFinished and isClickCheck flags gate resending
 * and login.
 */
package com.zalvinor.control.activity.main;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.receiver.SmsReciverC;
import com.zalvinor.pojo.member.MemberInfo;
import com.zalvinor.service.member.MemberUpdateService;
import com.zalvinor.service.member.MemberXmlUpdateService;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.StringUtils;
import com.radius_circle.R;

import java.io.Serializable;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity {

	public static final int REQUEST_LOGIN_CODE = 1;
	/**
	 * Passed to setResult just before finishing after a successful login.
	 */
	public static final int RESULT_LOGIN_CODE = 2;

	private Context context;

	private LinearLayout leftLl;
	private TextView titleTv;

	private EditText memberLoginPhoneEt;
	private EditText memberLoginTestEt;

	private Button memberLoginTestBtn;
	private Button memberLoginBtn;

	private ProgressDialog dialog;

	private MemberUpdateService memberUpdateService;
	private MemberXmlUpdateService memberXmlUpdateService;

	private String uuid = "";

	/**
	 * True while no countdown runs; the get-code click needs it true and clears it, and stopCount
	 * or the timer's onFinish set it back.
	 */
	private boolean isFinished = true;

	/**
	 * Set by startCount and never cleared in this class, so once any code request has been
	 * started, login is allowed for the rest of the activity's life.
	 */
	private boolean isClickCheck = false;

	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_login);
		initView();
	}

	private void initView() {
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		titleTv.setText("半径圈");
		leftLl = (LinearLayout) findViewById(R.id.public_title_left);
		leftLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		memberLoginPhoneEt = (EditText) findViewById(R.id.member_login_phone_et);
		memberLoginTestEt = (EditText) findViewById(R.id.member_login_test_et);
		memberLoginTestBtn = (Button) findViewById(R.id.member_login_test_btn);
		memberLoginBtn = (Button) findViewById(R.id.member_login_btn);
		context = this;
		// The same uuid goes with both sendMsg and checkMsgCode; a "uuid_error" result is shown as
		// "phone changed".
		uuid = FileUtils.getUUID(context);
		memberLoginTestBtn.setOnClickListener(memberLoginTestBtnOcl);
		memberLoginBtn.setOnClickListener(memberLoginBtnOcl);
	}

	@Override
	protected void onStart() {
		// Registers the receiver only once per instance, so a second onStart after onStop does not
		// register another one.
		if (smsReciver == null) {
			startReciver();
		}
		super.onStart();
	}

	/**
	 * 切换获取按钮
	 */
	private void stopCount(boolean showGetCode) {
		if (mc != null) {
			mc.cancel();
		}
		isFinished = true;
		if (showGetCode) {
			memberLoginTestBtn.setText("获取验证码");
		} else {
			memberLoginTestBtn.setText("重新发送");
		}
	}

	private void startCount() {
		isClickCheck = true;
		// Shows the full 60 seconds at once, before the timer's first tick updates the label.
		memberLoginTestBtn.setText("60秒");
		// Runs 60,000 ms with a tick every 1,000 ms; onTick shows whole seconds, so 59,400 ms left
		// shows "59秒".
		mc = new MyCount(60 * 1000, 1000);
		mc.start();
	}

	/**
	 * 获取验证码按钮监控
	 */
	private View.OnClickListener memberLoginTestBtnOcl = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			// A running countdown (isFinished false) makes repeated clicks do nothing.
			if (checkPhone() && isFinished) {
				isFinished = false;
				if (dialog == null) {
					dialog = new ProgressDialog(context);
				}
				dialog.setMessage("正在处理");
				dialog.setCancelable(false);
				dialog.show();
				// The countdown starts before the send result is known; sendMsgHander stops it
				// again if sending does not succeed.
				startCount();
				Thread thread = new Thread(new SendTestCodeRunnable());
				thread.start();
			}
		}
	};

	/**
	 * 点击登录按钮
	 */
	private View.OnClickListener memberLoginBtnOcl = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (checkCaptcha()) {
				if (dialog == null) {
					dialog = new ProgressDialog(context);
				}
				dialog.setMessage("处理中...");
				dialog.setCancelable(false);
				dialog.show();
				Thread checkMsg = new Thread(new CheckMsgRunnable());
				checkMsg.start();
			}
		}
	};

	/**
	 * 发送验证码延时 60s
	 */
	private class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			isFinished = true;
			memberLoginTestBtn.setText("重新发送");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			memberLoginTestBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	private class SendTestCodeRunnable implements Runnable {
		@Override
		public void run() {
			if (memberUpdateService == null) {
				memberUpdateService = new MemberUpdateService(context);
			}
			String result = memberUpdateService.sendMsg(
					String.valueOf(memberLoginPhoneEt.getText()), uuid);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("result", result);
			message.setData(bundle);
			// The UI is touched only in sendMsgHander, which runs on the main thread.
			sendMsgHander.sendMessage(message);
		}
	}

	/**
	 * 这个Handler用来刷新UI
	 */
	private Handler sendMsgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The dialog was created and shown by the click handler before this thread started, so
			// it is non-null here.
			dialog.dismiss();
			String result = msg.getData().getString("result");
			// Only "SENDSMS_SUCCESS" leaves the countdown running. "NEW_MEMBER" stops it without a
			// message, and null or any other value stops it and shows a failure toast.
			if (StringUtils.isNull(result) || !"SENDSMS_SUCCESS".equals(result)) {
				if (!StringUtils.isNull(result) && "NEW_MEMBER".equals(result)) {
					stopCount(false);
				} else {
					stopCount(false);
					Toast.makeText(context, "短信发送失败\n请联系管理员", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	private MyCount mc = null;;

	/**
	 * 检查验证码是否为空、是否已获取验证码
	 */
	private boolean checkCaptcha() {
		boolean valid = false;
		if (StringUtils.isNull(String.valueOf(memberLoginTestEt.getText()))) {
			Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// An empty code field is reported first; with a code typed in, login still needs a
			// code request to have been started at least once.
			if (!isClickCheck) {
				Toast.makeText(context, "请先验证您的手机号码", Toast.LENGTH_SHORT)
						.show();
			} else {
				valid = true;
			}
		}
		return valid;
	}

	/**
	 * 检查手机号是否为空、是否符合格式
	 */
	private boolean checkPhone() {
		boolean valid = false;
		if (StringUtils.isNull(String.valueOf(memberLoginPhoneEt.getText()))) {
			Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			// Only the length is checked, so "12345678901" passes and "1234567890" (10 characters)
			// fails.
			if (String.valueOf(memberLoginPhoneEt.getText()).length() == 11) {
				valid = true;
			} else {
				Toast.makeText(context, "手机格式错误", Toast.LENGTH_SHORT).show();
			}
		}
		return valid;
	}

	private Handler CheckMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			dialog.dismiss();
			@SuppressWarnings("unchecked")
			Map<String, String> resultMap = (Map<String, String>) msg.getData()
					.getSerializable("result");
			// A null map dismisses the dialog and shows nothing.
			if (resultMap != null) {
				String result = resultMap.get("result");
				if ("success".equals(result)) {

					MemberInfo memberInfo = new MemberInfo();
					// "id" must be a numeric string or parseInt throws; "memberCard" is optional
					// and left unset when empty.
					memberInfo.setId(Integer.parseInt(resultMap.get("id")));

					if (!StringUtils.isNull(resultMap.get("memberCard"))) {
						memberInfo.setMemberCard(Integer.valueOf(resultMap
								.get("memberCard")));
					}

					memberInfo.setPhone(resultMap.get("phone"));
					memberInfo.setMemberSort(resultMap.get("memberSort"));

					// Must come before MemoryMemberInfo, which persists the value read from
					// MEMBER_INFO.
					MemberConfig.MEMBER_INFO = memberInfo;
					MemoryMemberInfo();
					setResult(RESULT_LOGIN_CODE);
					MemberConfig.isNeedChangeOrder = true;
					LoginActivity.this.finish();

				} else if ("phone_error".equals(result)) {
					Toast.makeText(context, "手机号码错误\n手机号码与验证码不匹配",
							Toast.LENGTH_SHORT).show();
				} else if ("uuid_error".equals(result)) {
					Toast.makeText(context, "手机号码错误\n手机已经更换",
							Toast.LENGTH_SHORT).show();
				} else if ("time_out".equals(result)) {
					Toast.makeText(context, "登陆失败\n请检查您的网络连接是否正常",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "验证码输入错误", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	};

	private class CheckMsgRunnable implements Runnable {
		@Override
		public void run() {
			if (memberUpdateService == null) {
				memberUpdateService = new MemberUpdateService(context);
			}
			Map<String, String> resultMap = memberUpdateService.checkMsgCode(
					String.valueOf(memberLoginPhoneEt.getText()), uuid,
					String.valueOf(memberLoginTestEt.getText()));
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// The map returned by checkMsgCode must be Serializable, or this cast throws
			// ClassCastException.
			bundle.putSerializable("result", (Serializable) resultMap);
			msg.setData(bundle);
			CheckMsgHandler.sendMessage(msg);
		}
	}

	/**
	 * Writes MemberConfig.MEMBER_INFO to XML through a lazily created MemberXmlUpdateService.
	 */
	private void MemoryMemberInfo() {
		if (memberXmlUpdateService == null) {
			memberXmlUpdateService = new MemberXmlUpdateService(context);
		}
		memberXmlUpdateService.addMemberToXml(MemberConfig.MEMBER_INFO);

	}

	private SmsReciverC smsReciver = null;
	private SmsReciverC.TransferMsg transferMsg = null;

	/**
	 * 开启监听短信
	 */
	private void startReciver() {
		// Listens for SMS_RECEIVED broadcasts; the callback copies the receiver's verificationCode
		// into the code field and calls stopCount(true), so the button shows the initial label
		// again.
		smsReciver = new SmsReciverC();
		IntentFilter intentFilter = new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReciver, intentFilter);
		transferMsg = new SmsReciverC.TransferMsg() {
			@Override
			public void getVerificationCode() {
				String verificationCode = smsReciver.verificationCode;
				memberLoginTestEt.setText(verificationCode);
				stopCount(true);
			}
		};
		smsReciver.setTransferMsg(transferMsg);
	}

	private void stopReciver() {
		// Unregisters the receiver that startReciver registered in onStart.
		unregisterReceiver(smsReciver);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a visible dialog so it is not still attached to the window when the activity
		// is destroyed.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		stopReciver();
		super.onDestroy();
	}
}
