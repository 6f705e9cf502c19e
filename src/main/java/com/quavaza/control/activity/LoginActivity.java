/*
 * Runs the login screen with two modes chosen by tab: personal login by phone number plus a
 * one-time code sent by SMS or by phone call, and enterprise login by name and password. Each
 * request runs on a new worker thread against MemberUpdateService and posts its reply in a Bundle
 * to a Handler on the main thread. That Handler either updates the UI or, on success, fills a
 * MemberInfo, stores it in MemberConfig.MEMBER_INFO, replaces the cached record in MemberDBHelper
 * and finishes with RESULT_LOGIN_CODE. The resend countdown state (isCounting, interval,
 * loginPhone) lives in static MemberConfig fields, so leaving and reopening the screen resumes the
 * countdown rather than restarting it. An SMS receiver registered in onStart and removed in
 * onDestroy fills in the incoming code and ends the countdown.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.config.MemberConfig;
import com.quavaza.control.database.helper.MemberDBHelper;
import com.zalvinor.control.receiver.SmsReciverC;
import com.quavaza.pojo.MemberCache;
import com.quavaza.pojo.member.MemberInfo;
import com.quavaza.service.member.MemberUpdateService;
import com.quavaza.utils.DateTimeUtil;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.quavaza.utils.MyMD5Util;
import com.zalvinor.utils.StringUtils;
import com.radius_circle.R;
import com.testin.agent.TestinAgent;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * HandlerLeak is silenced because the anonymous Handler subclasses below are inner classes that
 * hold a reference to this activity.
 */
@SuppressLint("HandlerLeak")
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LogUtils.makeLogTag(LoginActivity.class.getSimpleName());

	/**
	 * Builds an explicit intent for this screen with the boolean extra isHasExteasIntent set to
	 * false; a caller can start it with REQUEST_LOGIN_CODE and check for RESULT_LOGIN_CODE.
	 */
	public static Intent createIntent(Context c) {
		Intent ins = new Intent();
		ins.setClass(c, LoginActivity.class);
		ins.putExtra("isHasExteasIntent", false);

		return ins;
	}
	
	/**
	 * Set in initView to the activity itself and used for toasts, dialogs, the service and the
	 * database helper, including from the worker threads.
	 */
	private Context context;
	// title部分控件
	private TextView titleTv;//顶部标题
	private LinearLayout leftLl;//返回按钮

	private RelativeLayout personalLoginTabRl;// 个人登陆
	private TextView personLoginTabTv;
	private View personalTabLine;
	private LinearLayout personalLoginLl;// 个人登陆整体布局
	private EditText personalPhoneEt;//输入手机号
	private EditText personalPswEt;//输入验证码
	private TextView personalPswBtn;// 获取验证码
	private TextView personalVoiceTv;// 语音获取验证码
	private ProgressDialog dialog;// 等待框
	private RelativeLayout enterpriseLoginTabRl;// 企业登陆
	private TextView enterpriseLoginTabTv;
	private View enterpriseTabLine;
	private LinearLayout enterpriseLoginLl;// 企业登陆整体布局
	private EditText enterprisePhoneEt;// 企业登陆phone
	private EditText enterprisePswEt;// 企业登陆psw
	private ImageView enterpriseLoginCloseIv;// 清空phone
	private LinearLayout enterprisePswShowLl;// 密码是否显示
	private ImageView enterprisePswShowIv;// 密码是否显示
	/**
	 * Toggle state for the enterprise password field: at 0 the next tap masks the text, at 1 the
	 * next tap reveals it.
	 */
	private int pswIsShow = 0;

	private Button loginBtn;// 登陆按钮
	/**
	 * Device identifier from FileUtils.getUUID, read in initView and sent with every send, call
	 * and login request.
	 */
	private String uuid = "";
	
	private Dialog callMsgDialog;
	private Dialog warningDialog;

	/**
	 * Becomes true once a code has been requested in this activity instance, by startCount or by a
	 * resumed countdown; checkCaptcha refuses personal login until then.
	 */
	private boolean isClickCheck = false;

	/**
	 * Decides which runnable the login button starts and which panel is visible; only the tab
	 * branches in onClick change it.
	 */
	private int loginType = 0;// =0时，personal; =1时,Enterprise
	/**
	 * startDate marks when the current countdown segment began; onBackPressed measures from it to
	 * add to MemberConfig.interval.
	 */
	private Date startDate,  exitDate; //开始时间
	/**
	 * The pattern has no milliseconds, so format-then-parse rounds the current time down to a
	 * whole second, e.g. 10:00:05.870 becomes 10:00:05.
	 */
	private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Created lazily by whichever worker runnable runs first, then reused by all of them.
	 */
	private MemberUpdateService memberUpdateService;
	/**
	 * Written by the login runnables on their worker threads and read by the result handlers,
	 * which save them into MemberCache.
	 */
	private String name, password; // 本次的登陆名称和密码
	
	private InputMethodManager imm;
	
	/**
	 * RESULT_LOGIN_CODE below is set only after a successful personal or enterprise login.
	 */
	public static final int REQUEST_LOGIN_CODE = 0X101;// 请求code
	public static final int RESULT_LOGIN_CODE = 0X102;// 返回code

	/**
	 * initView must run first because both the phone prefill and the countdown resume touch the
	 * views it looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		//如果不是空的获取
		if(!MemberConfig.loginPhone.equals("")){
			// Prefills the phone saved by the last passing checkPhone, which lives in static
			// MemberConfig and so outlives this activity.
			personalPhoneEt.setText(MemberConfig.loginPhone);
		}
		//添加倒计时
		if(MemberConfig.isCounting){
			// A countdown still running from an earlier visit is resumed: startDate restarts the
			// segment clock, and the remaining time is 60 minus the interval already used, e.g.
			// interval 25 gives (60-25)*1000 = 35000 ms, so the button starts near 35s.
			try {
				startDate = sf.parse(sf.format(new Date()));
			} catch (ParseException e1) {
				e1.printStackTrace();
			} 
			// Marks the code as requested, so checkCaptcha accepts login without another send.
			isClickCheck = true;
			personalPswBtn.setBackgroundResource(R.drawable.personal_login_u);
			mc = new MyCount((60-MemberConfig.interval)*1000, 1000, false);
			// The 10-second voice timer restarts in full; it does not use the saved interval.
			mc2 = new MyCount(10 * 1000, 1000, true);
			mc.start();
			mc2.start();
		}
		// Kept for hidenInputKeyboard, which runs after a successful login.
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Looks up every widget, attaches the two phone watchers and the click listeners; the
	 * send-code button and the login button get their own listeners instead of onClick.
	 */
	private void initView() {
		context = LoginActivity.this;
		uuid = FileUtils.getUUID(context);

		//title 部分
		titleTv =  (TextView) findViewById(R.id.public_title_tv);
		titleTv.setText("登录");
		leftLl  = (LinearLayout) findViewById(R.id.public_title_left);
		// The title's back area goes through onBackPressed, so the elapsed time of a running
		// countdown is saved.
		leftLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		

		personalLoginTabRl = (RelativeLayout) findViewById(R.id.personal_login_tab_rl);
		personLoginTabTv = (TextView) findViewById(R.id.person_login_tab_tv);
		personalTabLine = findViewById(R.id.personal_tab_line);
		personalLoginLl = (LinearLayout) findViewById(R.id.personal_login_ll);
		personalPhoneEt = (EditText) findViewById(R.id.personal_login_phone_et);
		personalPhoneEt.addTextChangedListener(new EditTextWatcher(personalPhoneEt));
		personalPswEt = (EditText) findViewById(R.id.personal_login_psw_et);
		personalPswBtn = (TextView) findViewById(R.id.personal_login_psw_tv);
		personalVoiceTv = (TextView) findViewById(R.id.personal_login_voice_tv);
		personalVoiceTv.setOnClickListener(this);
		
		enterpriseLoginTabRl = (RelativeLayout) findViewById(R.id.enterprise_login_tan_rl);
		enterpriseLoginTabTv = (TextView) findViewById(R.id.enterprise_login_tab_tv);
		enterpriseTabLine = findViewById(R.id.enterprise_tab_line);
		enterpriseLoginLl = (LinearLayout) findViewById(R.id.enterprise_login_ll);
		enterprisePhoneEt = (EditText) findViewById(R.id.enterprise_login_phone_et);
		enterprisePhoneEt.addTextChangedListener(new EditTextWatcher(enterprisePhoneEt));
		enterprisePswEt = (EditText) findViewById(R.id.enterprise_login_psw_et);
		enterpriseLoginCloseIv = (ImageView) findViewById(R.id.enterprise_login_close_iv);
		enterprisePswShowLl = (LinearLayout) findViewById(R.id.login_psw_show_ll);
		enterprisePswShowIv = (ImageView)findViewById(R.id.login_psw_show);
		loginBtn = (Button) findViewById(R.id.activity_login_btn);
		// 设置监听事件
		personalLoginTabRl.setOnClickListener(this);
		enterpriseLoginTabRl.setOnClickListener(this);
		enterpriseLoginCloseIv.setOnClickListener(this);
		enterprisePswShowLl.setOnClickListener(this);

		personalPswBtn.setOnClickListener(personSendMsgBtnOcl);
		loginBtn.setOnClickListener(loginBtnOcl);

	}

	/**
	 * startReciver guards against double registration, so returning to the screen keeps a single
	 * receiver.
	 */
	@Override
	protected void onStart() {
		startReciver();
		super.onStart();
	}
	
	/**
	 * Back is routed straight to onBackPressed on key down; the method returns false for every
	 * key.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onBackPressed();
		}
		return false;
	}

	/**
	 * Handles the tab switches, the voice-code request, clearing the enterprise name and the
	 * password visibility toggle; each tab branch does nothing when its tab is already selected.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.personal_login_tab_rl:// 个人
			// Switching recolors both tab labels, moves the underline and swaps the visible panel;
			// text typed in the hidden panel is kept.
			if (loginType != 0) {
				loginType = 0;

				enterpriseLoginTabTv.setTextColor(getResources().getColor(R.color.login_tab_normal));
				enterpriseTabLine.setVisibility(View.GONE);
				personLoginTabTv.setTextColor(getResources().getColor(R.color.login_tab_press));
				personalTabLine.setVisibility(View.VISIBLE);
				personalLoginLl.setVisibility(View.VISIBLE);
				enterpriseLoginLl.setVisibility(View.GONE);
			}
			break;
		case R.id.enterprise_login_tan_rl:// 企业
			if (loginType != 1) {
				loginType = 1;

				personLoginTabTv.setTextColor(getResources().getColor(R.color.login_tab_normal));
				personalTabLine.setVisibility(View.GONE);
				enterpriseLoginTabTv.setTextColor(getResources().getColor(R.color.login_tab_press));
				enterpriseTabLine.setVisibility(View.VISIBLE);
				enterpriseLoginLl.setVisibility(View.VISIBLE);
				
				personalLoginLl.setVisibility(View.GONE);
			}
			break;
		case R.id.personal_login_voice_tv:// 语音获取验证码
			showCancelDialog();
			break;
		case R.id.enterprise_login_close_iv:// 清除电话
			enterprisePhoneEt.setText("");
			break;
		case R.id.login_psw_show_ll://显示隐藏密码
			// Toggling is skipped while the password is blank after trimming.
			if(!enterprisePswEt.getText().toString().trim().equals("")){
				// State 0 applies the masking transformation and moves to 1; state 1 applies
				// HideReturnsTransformationMethod, which shows the text, and moves back to 0.
				if(pswIsShow == 0){
					enterprisePswEt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					enterprisePswShowIv.setBackgroundResource(R.drawable.login_psw_close);
					pswIsShow = 1;
				}else{
					pswIsShow = 0;
					enterprisePswEt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					enterprisePswShowIv.setBackgroundResource(R.drawable.login_psw_open);
				}
			}
			break;
		}
	}

	/**
	 * 返回按钮直接退出
	 */
	@Override
	public void onBackPressed() {
		//返回时累计已经计时的时长
		if (MemberConfig.isCounting) {
			// The difference between startDate and now, from DateTimeUtil.getCompareValue with 0
			// as its third argument, is added to MemberConfig.interval, which onCreate later
			// subtracts from 60 when resuming.
			try {
				Date exitDate = sf.parse(sf.format(new Date()));
				long interval = DateTimeUtil.getInstance().getCompareValue(startDate, exitDate,0);
				MemberConfig.interval += interval;
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		super.onBackPressed();
	}
	
	
	
	/** 显示电话弹框 */
	private void showCancelDialog() {
		// The dialog is built and wired once, then reused on every later tap.
		if (callMsgDialog == null) {
			callMsgDialog = new Dialog(context, R.style.dialog);
			callMsgDialog.setContentView(R.layout.dialog_login_call_msg);
			callMsgDialog.setCanceledOnTouchOutside(true);
			Button cancelBtn = (Button) callMsgDialog.findViewById(R.id.call_msg_cancel_tv);
			Button okBtn = (Button) callMsgDialog.findViewById(R.id.call_msg_ok_tv);
			cancelBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					callMsgDialog.dismiss();
				}
			});
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					LogUtils.LOGD(TAG, "开始通过验证码接受验证码");
					callMsgDialog.dismiss();
					// The call-back code request runs off the main thread; its answer arrives
					// through codeByCallHander.
					new Thread(new CallMsgRunnable()).start();
				}
			});
		}
		callMsgDialog.show();
	}
	/**获取验证码超限警告*/
	private void showWarningDialog(){
		// Built once like the call dialog; sendMsgHander shows it when the server reports
		// HAVE_USED_TIMES.
		if (warningDialog == null) {
			warningDialog = new Dialog(context, R.style.dialog);
			warningDialog.setContentView(R.layout.dialog_forbidden_sms);
			warningDialog.setCanceledOnTouchOutside(true);
			Button okBtn = (Button) warningDialog.findViewById(R.id.forbid_sms_ok_btn);
			okBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					warningDialog.dismiss();
				}
			});
		}
		warningDialog.show();
	}
	
	// 重新发送短信
	private View.OnClickListener personSendMsgBtnOcl = new View.OnClickListener() {
		// A valid phone is required; while a countdown runs a tap only shows a toast, otherwise
		// startCount sets the counting flag and starts both timers before the request thread
		// begins.
		@Override
		public void onClick(View v) {
			if (checkPhone()) {
				if(MemberConfig.isCounting){
					Toast.makeText(LoginActivity.this, "等会再点击", Toast.LENGTH_SHORT).show();
				}else{
					try {
						//设置进来
						startCount();
						personalPswBtn.setBackgroundResource(R.drawable.personal_login_u);
						Thread t = new Thread(new SendTestCodeRunnable());
						t.start();
					} catch (ParseException e) {
						e.printStackTrace();
					} 
				} 
			}
		}
	};
	//  停止计数，出现获取验证码结束验证条件
	private void stopCount(boolean success){
		// 验证成功后验证码计数器下结束
		if(mc != null)
			mc.cancel();
		// Only mc is cancelled, so the voice timer keeps running and can still reveal the voice
		// option; clearing isCounting lets the send button work again, and interval is left
		// unchanged.
		MemberConfig.isCounting = false;
		// Success and failure set the same background and differ only in the button text.
		if(success){
			personalPswBtn.setBackgroundResource(R.drawable.personal_login_send); 
			personalPswBtn.setText("获取验证码");
		}
		else{
			// 恢复当时文字
			personalPswBtn.setBackgroundResource(R.drawable.personal_login_send); 
			personalPswBtn.setText("重新发送");
		}
	}
	
	//开始计数
	private void startCount() throws ParseException{
		// The flags are set before the timers start, and startDate is taken fresh so a later
		// onBackPressed measures only this run; the timer always gets a full 60 seconds.
		isClickCheck = true;
		// 进入计数
		MemberConfig.isCounting = true;
		personalPswBtn.setText("60s重新获取");
		startDate = sf.parse(sf.format(new Date()));
		// mc drives the send button's seconds text for 60 s, and mc2 reveals the voice-code option
		// after 10 s.
		mc = new MyCount(60 * 1000, 1000, false);
		mc2 = new MyCount(10 * 1000, 1000, true);
		mc.start();
		mc2.start();
	}

	// 点击登录按钮
	private View.OnClickListener loginBtnOcl = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Each mode validates its own fields first; on success the shared progress dialog is
			// shown non-cancelable and a worker thread runs the check, whose handler dismisses the
			// dialog.
			if (loginType == 0) { // 个人
				if (checkCaptcha()) {
					// One ProgressDialog is created lazily and reused across attempts.
					if (dialog == null) {
						dialog = new ProgressDialog(context);
					}
					dialog.setMessage("登录中...");
					dialog.setCancelable(false);
					dialog.show();

					Thread t = new Thread(new CheckPersonalMsgRunnable());
					t.start();
				}
			} else { // 企业
				if (checkEnterprise()) {
					if (dialog == null) {
						dialog = new ProgressDialog(context);
					}
					dialog.setMessage("登录中...");
					dialog.setCancelable(false);
					dialog.show();

					Thread t = new Thread(new CheckEnterprisePswRunnable());
					t.start();
				}
			}
		}

	};
	
	// 验证电话号码
	private boolean checkPhone() {
		// Rejects empty input, then requires exactly 11 characters as typed; only a passing number
		// is copied, trimmed, into MemberConfig.loginPhone for the next visit.
		if (StringUtils.isNull(String.valueOf(personalPhoneEt.getText()))) {
			Toast.makeText(context, "手机号码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if(String.valueOf(personalPhoneEt.getText()).length()!=11){
				Toast.makeText(context, "手机格式错误", Toast.LENGTH_SHORT).show();
				return false;
			}else{
				MemberConfig.loginPhone = personalPhoneEt.getText().toString().trim();
				return true;
			}
		}
	}
	// 验证验证码
	private boolean checkCaptcha() {
		// A non-empty code is not enough: isClickCheck must show that a code was requested on this
		// screen.
		if (StringUtils.isNull(String.valueOf(personalPswEt.getText()))) {
			Toast.makeText(context, "验证码不能为空", Toast.LENGTH_SHORT).show();
			return false;
		} else {
			if (isClickCheck) {
				return true;
			} else {
				Toast.makeText(context, "请先验证您的手机号码", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
	}
	//验证企业数据
	 private boolean checkEnterprise(){
		 // Checks only that name and password are non-empty, name first, so at most one toast
		 // appears.
		 if(StringUtils.isNull(String.valueOf(enterprisePhoneEt.getText()))){
			 Toast.makeText(context, "用户名不能为空", Toast.LENGTH_SHORT).show();
			 return false;
		 }else if(StringUtils.isNull(String.valueOf(enterprisePswEt.getText()))){
			 Toast.makeText(context, "密码不能为空", Toast.LENGTH_SHORT).show();
			 return false;
		 }
		 return true;
	 }

	/**
	 * One watcher class serves both phone fields, branching on the id of the view it was built
	 * with; the login button is shared, so whichever phone field changed last decides whether it
	 * is clickable.
	 */
	private class EditTextWatcher implements TextWatcher {
		private View v;

		public EditTextWatcher(View v) {
			this.v = v;
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// **输入后的监听事件**//
			switch (v.getId()) {
			case R.id.personal_login_phone_et:
				// An empty personal phone disables login and swaps the send button's background;
				// any text enables login, and length is checked only on tap.
				if (!TextUtils.isEmpty(personalPhoneEt.getText().toString())) {
					loginBtn.setClickable(true);
					loginBtn.setBackgroundResource(R.drawable.shape_login_btn_clickable);
					personalPswBtn.setBackgroundResource(R.drawable.personal_login_send);
				} else {
					loginBtn.setClickable(false);
					loginBtn.setBackgroundResource(R.drawable.shape_login_btn_unclickable);
					personalPswBtn.setBackgroundResource(R.drawable.personal_login_u);
				}
				break;
			case R.id.enterprise_login_phone_et:
				if (!TextUtils.isEmpty(enterprisePhoneEt.getText().toString())) {
					// The clear icon becomes INVISIBLE rather than GONE, so the layout keeps its
					// space.
					enterpriseLoginCloseIv.setVisibility(View.VISIBLE);
					loginBtn.setClickable(true);
					loginBtn.setBackgroundResource(R.drawable.shape_login_btn_clickable);
				} else {
					enterpriseLoginCloseIv.setVisibility(View.INVISIBLE);
					loginBtn.setClickable(false);
					loginBtn.setBackgroundResource(R.drawable.shape_login_btn_unclickable);
				}
				break;
			}
		}
	}

	/**
	 * mc is the 60-second countdown shown on the send button and mc2 the 10-second voice timer;
	 * stopCount cancels only mc.
	 */
	private MyCount mc = null;
	private MyCount mc2 = null;

	/* 定义一个倒计时的内部类 */
	private class MyCount extends CountDownTimer {
		/**
		 * isVoice sets the role: voice timers act only on finish, the others update the send
		 * button on every tick and clear the shared countdown state when done.
		 */
		private boolean isVoice;

		public MyCount(long millisInFuture, long countDownInterval, boolean b) {
			super(millisInFuture, countDownInterval);
			isVoice = b;
		}

		@Override
		public void onFinish() {
			// The voice option appears once 10 s have passed after a send or a resume.
			if (isVoice) {
				personalVoiceTv.setVisibility(View.VISIBLE);
			} else {
				// A full run clears both static fields, so the next send starts from a full 60
				// seconds.
				MemberConfig.isCounting = false;
				MemberConfig.interval = 0;
				personalPswBtn.setText("重新发送");
				personalPswBtn.setBackgroundResource(R.drawable.personal_login_send);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {
			if (!isVoice) {
				// Integer division floors the remaining time, e.g. 42700 / 1000 = 42, shown as
				// 42s.
				personalPswBtn.setText(millisUntilFinished / 1000 + "s重新获取");
			}
		}
	}

	// 线程发送消息
	private class SendTestCodeRunnable implements Runnable {
		/**
		 * Runs on a worker thread: the blocking sendMsg call returns a status string, which
		 * travels in a Bundle under "result" to sendMsgHander on the main thread.
		 */
		@Override
		public void run() {
			if (memberUpdateService == null) {
				memberUpdateService = new MemberUpdateService(context);
			}
			String str = memberUpdateService.sendMsg(String.valueOf(personalPhoneEt.getText()), uuid);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("result", str);
			message.setData(bundle);
			sendMsgHander.sendMessage(message);
		}
	}
	
	// 处理发送验证码消息handler
	private Handler sendMsgHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("result");
			// SENDSMS_SUCCESS leaves the countdown running; HAVE_USED_TIMES shows the limit dialog
			// without stopping it; any other value, null included, ends the countdown with the
			// retry text and a toast.
			if (!StringUtils.isNull(result) && "SENDSMS_SUCCESS".equals(result)) {
				
			} else {
				if(!StringUtils.isNull(result) && "HAVE_USED_TIMES".equals(result)){//提示超过今日发送限额
					showWarningDialog();
				}else{
					stopCount(false);
					Toast.makeText(context, "短信发送失败\n请联系管理员", Toast.LENGTH_SHORT).show();
				}
			}
		}
	};
	
	private Handler codeByCallHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("result");
			// Only SENDSMS_SUCCESS counts as sent; every other reply, null included, gets the
			// failure toast.
			if (!StringUtils.isNull(result) && "SENDSMS_SUCCESS".equals(result)) {
				Toast.makeText(context, "请求发送成功，请耐心等待", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "请求发送失败\n请联系管理员", Toast.LENGTH_SHORT).show();
			}
		}
	};
	

	// 点击电话线程
	private class CallMsgRunnable implements Runnable {
		@Override
		public void run() {
			if (memberUpdateService == null) {
				memberUpdateService = new MemberUpdateService(context);
			}
			// Same pattern as SendTestCodeRunnable, but asks the service to deliver the code by
			// phone call.
			String str = memberUpdateService.getCodeByPhone(String.valueOf(personalPhoneEt.getText()), uuid);
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putString("result", str);
			message.setData(bundle);
			codeByCallHander.sendMessage(message);
		}
	}

	// 个人登陆，判断线程
	private class CheckPersonalMsgRunnable implements Runnable {
		@Override
		public void run() {
			if (memberUpdateService == null) {
				memberUpdateService = new MemberUpdateService(context);
			}
			// name is captured here so the handler can store the phone in MemberCache after
			// success.
			name = personalPhoneEt.getText().toString().trim();
			Map<String, String> result = memberUpdateService.checkPersonalMsgCode(name, uuid,
					String.valueOf(personalPswEt.getText()));

			Message message = new Message();
			Bundle bundle = new Bundle();
			// The service's Map is cast to Serializable so it fits in the Bundle.
			bundle.putSerializable("result", (Serializable) result);
			message.setData(bundle);
			CheckPersonalMsgHandler.sendMessage(message);
		}
	}

	private Handler CheckPersonalMsgHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 隐藏等待框
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			Bundle data = msg.getData();
			@SuppressWarnings("unchecked")
			Map<String, String> result = (Map<String, String>) data.getSerializable("result");
			if (result == null) {
				return;
			}
			// The value under "result" selects the outcome; the other keys are read only on
			// success.
			String successStr = result.get("result");
			LogUtils.LOGD(TAG, "CheckMsg Result=>" + successStr);
			if ("success".equals(successStr)) {
				MemberInfo user = new MemberInfo();
				// id is parsed with no emptiness check, so a success reply must carry a numeric
				// id; the fields after it are set only when present and non-empty.
				user.setId(Integer.parseInt(result.get("id")));
				if (!StringUtils.isNull(result.get("memberCard"))) {
					user.setMemberCard(Integer.valueOf(result.get("memberCard")));
				}
				user.setBindPhone(result.get("bindPhone"));
				if(!StringUtils.isNull(result.get("balance"))){
					user.setBalance(Double.valueOf(result.get("balance")));
				}
				// businessTitle is taken only together with a bound business id.
				if(!StringUtils.isNull(result.get("bindBusinessId"))){
					LogUtils.LOGD(TAG,"bindBusinessId:"+result.get("bindBusinessId"));
					user.setBindBusinessId(Integer.parseInt(result.get("bindBusinessId")));
					user.setBusinessTitle(result.get("businessTitle"));
				}
				user.setLoginPeople(MemberCache.LoginPeople.PERSONAL);

				// The static MEMBER_INFO becomes the logged-in member for the rest of the app.
				MemberConfig.MEMBER_INFO = user;
				LogUtils.LOGD(TAG, "MEMBER_INFO:|" + MemberConfig.MEMBER_INFO.getId() + "|" + MemberConfig.MEMBER_INFO.getBindPhone()
						+ "|" + MemberConfig.MEMBER_INFO.getBindBusinessId());
				// 更新数据库
				MemberDBHelper.getInstance(context).deleteMember();
				// deleteMember runs before addMember so the database keeps only this login; the
				// personal record holds the phone as name and no password.
				MemberCache uc = new MemberCache();
				uc.setLoginPeople(MemberCache.LoginPeople.PERSONAL);
				uc.setName(name);
				MemberDBHelper.getInstance(context).addMember(uc);
				// 直接登陆
				//隐藏输入框
				hidenInputKeyboard();
				TestinAgent.setUserInfo(MemberConfig.MEMBER_INFO.getBindPhone());
				// The result code is set before finish so the caller's onActivityResult receives
				// RESULT_LOGIN_CODE.
				setResult(RESULT_LOGIN_CODE);// 返回登录code
				finish();
			} else if ("phone_error".equals(successStr)) {
				Toast.makeText(context, "手机号码错误\n手机号码与验证码不匹配", Toast.LENGTH_SHORT).show();
			} else if("uuid_error".equals(successStr)){
				Toast.makeText(context, "手机号码错误\n手机已经更换", Toast.LENGTH_SHORT).show();
			} else if ("time_out".equals(successStr)) {
				Toast.makeText(context, "登陆失败\n请检查您的网络连接是否正常", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "验证码输入错误", Toast.LENGTH_SHORT).show();
			}
		}
	};

	// 企业登录，判断线程
	private class CheckEnterprisePswRunnable implements Runnable {
		@Override
		public void run() {
			if (memberUpdateService == null) {
				memberUpdateService = new MemberUpdateService(context);
			}
			name = enterprisePhoneEt.getText().toString().trim();
			password = enterprisePswEt.getText().toString().trim();
			// The trimmed password is replaced by the value of MyMD5Util.md5 before the request,
			// and that value is what later gets saved in MemberCache.
			password = MyMD5Util.md5(password);
			Map<String, String> result = memberUpdateService.checkEnterprisePsw(name, password, uuid);

			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putSerializable("result", (Serializable) result);
			message.setData(bundle);
			CheckEnterprisePswHandler.sendMessage(message);
		}
	}

	private Handler CheckEnterprisePswHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 隐藏等待框
			if (dialog.isShowing()) {
				dialog.dismiss();
			}

			Bundle data = msg.getData();
			@SuppressWarnings("unchecked")
			Map<String, String> result = (Map<String, String>) data.getSerializable("result");
			if (result == null) {
				return;
			}
			String successStr = result.get("result");
			LogUtils.LOGD(TAG, "ChecEnterprisePsw Result=>" + successStr);
			if ("success".equals(successStr)) {
				MemberInfo user = new MemberInfo();
				// Unlike the personal path, id is set only when the key exists, and each other
				// field is copied only when non-empty, so missing values keep MemberInfo's
				// defaults.
				if (result.containsKey("id")) {
					user.setId(Integer.parseInt(result.get("id")));
				}

				if (!StringUtils.isNull(result.get("memberCard"))) {
					user.setMemberCard(Integer.valueOf(result.get("memberCard")));
				}
				if (!StringUtils.isNull(result.get("memberType"))) {
					user.setMemberType(String.valueOf(result.get("memberType")));
				}
				if (!StringUtils.isNull(result.get("bindPhone"))) {
					user.setBindPhone(result.get("bindPhone"));
				}
				if (!StringUtils.isNull(result.get("name"))) {
					user.setName(result.get("name"));
				}
				if (!StringUtils.isNull(result.get("address"))) {
					user.setAddress(result.get("address"));
				}
				if (!StringUtils.isNull(result.get("loginName"))) {
					user.setLoginName(result.get("loginName"));
				}
				if (!StringUtils.isNull(result.get("loginPwd"))) {
					user.setLoginPwd(result.get("loginPwd"));
				}
				if (!StringUtils.isNull(result.get("status"))) {
					user.setStatus(result.get("status"));
				}

				if (!StringUtils.isNull(result.get("balance"))) {
					user.setBalance(Double.valueOf(result.get("balance")));
				}
				if (!StringUtils.isNull(result.get("companyPhone"))) {
					user.setCompanyPhone(result.get("companyPhone"));
				}
				if (!StringUtils.isNull(result.get("companyScale"))) {
					user.setCompanyScale(result.get("companyScale"));
				}
				if (!StringUtils.isNull(result.get("productBland"))) {
					user.setProductBland(result.get("productBland"));
				}

				if (!StringUtils.isNull(result.get("productFrequency"))) {
					user.setProductFrequency(result.get("productFrequency"));
				}

				if (!StringUtils.isNull(result.get("remainingWaterTickets"))) {
					user.setWaterTickets(Integer.valueOf(result.get("remainingWaterTickets")));
				}
				if (!StringUtils.isNull(result.get("contactPerson"))) {
					user.setContactPerson(result.get("contactPerson"));
				}
				if (!StringUtils.isNull(result.get("contactPersonPosition"))) {
					user.setContactPersonPosition(result.get("contactPersonPosition"));
				}
				if (!StringUtils.isNull(result.get("contactPersonPhone"))) {
					user.setContactPersonPhone(result.get("contactPersonPhone"));
				}

				if (!StringUtils.isNull(result.get("userId"))) {
					user.setUserId(Integer.valueOf(result.get("userId")));
				}
				if (!StringUtils.isNull(result.get("departmentName"))) {
					user.setDepartmentName(result.get("departmentName"));
				}
				if (!StringUtils.isNull(result.get("jobName"))) {
					user.setJobName(result.get("jobName"));
				}
				if (!StringUtils.isNull(result.get("userName"))) {
					user.setUserName(result.get("userName"));
				}
				if (!StringUtils.isNull(result.get("phoneUuid"))) {
					user.setPhoneUuid(result.get("phoneUuid"));
				}
				if (!StringUtils.isNull(result.get("bindBusinessId"))) {
					user.setBindBusinessId(Integer.valueOf(result.get("bindBusinessId")));
					user.setBusinessTitle(String.valueOf(result.get("businessTitle")));
				}
				// Marks the session as enterprise, matching the cached record below.
				user.setLoginPeople(MemberCache.LoginPeople.ENTERPRISE);

				MemberConfig.MEMBER_INFO = user;

				LogUtils.LOGD(TAG,
						"登录完成，MemberInfo id：" + user.getId() + " memberCard:" + user.getId() + " phone:" + user.getMemberCard()
								+ " accountBalance:" + user.getBalance() + " BindBusinessId:" + user.getBindBusinessId()
								+ " BusinessTitle:" + user.getBusinessTitle());
				// 更新数据库
				MemberDBHelper.getInstance(context).deleteMember();
				// Same replace-then-insert as the personal path, but this record also keeps the
				// hashed password from the runnable.
				MemberCache uc = new MemberCache();
				uc.setLoginPeople(MemberCache.LoginPeople.ENTERPRISE);
				uc.setName(name);
				uc.setPassword(password);
				MemberDBHelper.getInstance(context).addMember(uc);
				//隐藏输入框
				hidenInputKeyboard();
				setResult(RESULT_LOGIN_CODE);// 返回登录code
				finish();
			} else if ("PASSWORD_IS_WRONG".equals(successStr)) {
				Toast.makeText(context, "密码错误", Toast.LENGTH_SHORT).show();
			} else if ("MEMBER_CLOSE".equals(successStr)) {
				Toast.makeText(context, "会员已关闭", Toast.LENGTH_SHORT).show();
			} else if ("MEMBER_IS_NOT_EXISTS".equals(successStr)) {
				Toast.makeText(context, "用户不存在", Toast.LENGTH_SHORT).show();
			} else if ("time_out".equals(successStr)) {
				Toast.makeText(context, "登陆失败\n请检查您的网络连接是否正常", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "登录失败", Toast.LENGTH_SHORT).show();
			}

		}
	};
	
	
	// 短信验证码接收
	private SmsReciverC smsReciver = null;
	/**
	 * Callback handed to the receiver; it copies the receiver's verificationCode into the code
	 * field and ends the countdown as a success.
	 */
	private SmsReciverC.TransferMsg transferMsg = null;

	// 注册短信接收器
	private void startReciver() {
		// Returns early once registered, so repeated onStart calls keep a single receiver.
		if (smsReciver != null) {
			return;
		}
		smsReciver = new SmsReciverC();
		// Listens for the platform's incoming-SMS broadcast action.
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		registerReceiver(smsReciver, filter);

		transferMsg = new SmsReciverC.TransferMsg() {
			@Override
			public void getVerificationCode() {
				//获取验证码后直接更新验证码区域
				String code = smsReciver.verificationCode;
				//更新验证码
				personalPswEt.setText(code);
				//直接终止
				stopCount(true);
			}

		};
		// The callback is attached after registration; the receiver extracts the code and this
		// activity only consumes it.
		smsReciver.setTransferMsg(transferMsg);

	}

	private void stopReciver() {
		// Called from onDestroy, pairing the registration made in startReciver.
		unregisterReceiver(smsReciver);
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed first.
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
		stopReciver();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only forwards to the base class.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	//隐藏系统输入框
	private void hidenInputKeyboard(){
		// Each field's window token is passed in turn, covering whichever field holds focus in
		// either panel.
		imm.hideSoftInputFromWindow(personalPhoneEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(personalPswEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(enterprisePhoneEt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(enterprisePswEt.getWindowToken(), 0);
	}

}
