/*
 * Lets a company member change the account password. A confirm tap first validates the three
 * inputs locally. A worker thread then sends MD5 digests of the old and new passwords to
 * MemberService and posts the returned string to a main-thread Handler. On "success" the screen
 * returns the new password's digest to its caller and finishes. "old_error" and any other result
 * only show a toast.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.service.MemberService;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

public class CompanyMemberPwdActivity extends BaseActivity {

	private static final String TAG = LogUtils.makeLogTag(CompanyMemberPwdActivity.class.getSimpleName());

	/**
	 * Codes 3 and 4 differ from the 1 and 2 used by CompanyMemberInfoActivity, which starts this
	 * screen and reads its result.
	 */
	public static final int REQUEST_COMPANY_MEMBER_PWD_UPDATE = 3;
	public static final int RESULT_COMPANY_MEMBER_PWD_UPDATE = 4;

	private Context context;
	private MemberService memberService;
	private LoadingProgressBar progressBar;
	private String oldPwd;

	@InjectView(R.id.update_pwd_new_pwd)
	EditText update_pwd_new_pwd;
	@InjectView(R.id.update_pwd_old_pwd)
	EditText update_pwd_old_pwd;
	@InjectView(R.id.update_pwd_confirm_new_pwd)
	EditText update_pwd_confirm_new_pwd;
	@InjectView(R.id.update_pwd_confirm_update)
	Button update_pwd_confirm_update;

	@InjectView(R.id.public_title_tv)
	TextView public_title_tv;
	@InjectView(R.id.public_title_left)
	LinearLayout public_title_left;

	/**
	 * The password is stored under the "password" extra, which onCreate reads into oldPwd.
	 */
	public static Intent createCompanyMemberPwdIntent(Context context, String password) {
		Intent intent = new Intent(context, CompanyMemberPwdActivity.class);
		Bundle b = new Bundle();
		b.putString("password", password);
		intent.putExtras(b);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_password);
		this.context = this;
		this.memberService = new MemberService(context);
		ButterKnife.inject(this);

		// Callers start this screen through createCompanyMemberPwdIntent, since the "password"
		// extra is read from the intent's extras bundle.
		Bundle b = this.getIntent().getExtras();
		oldPwd = b.getString("password");

		initView();

	}

	private void initView() {
		public_title_tv.setText("修改密码");
	}

	@OnClick(R.id.update_pwd_confirm_update)
	public void confirmUpdatePwd() {
		// 首先判断数据是否合格
		boolean qualified = CheckInputInfo();
		if (qualified) {
			if (progressBar == null) {
				progressBar = new LoadingProgressBar(this);
			}
			if (!progressBar.isShowing()) {
				progressBar.show();
				progressBar.setCancelable(false);
			}
			Thread updatePwdThread = new Thread(new ConfirmUpdatePwdRunnable());
			updatePwdThread.start();
		}
	}

	/**
	 * Checks run in order and stop at the first failure, whose toast is the only one shown.
	 * Example: old "abc123", new "abc12" and confirm "abc12" fail the length check (5 < 6) before
	 * any equality check runs.
	 */
	private boolean CheckInputInfo() {
		boolean valid = false;

		String oldPwdEt = String.valueOf(update_pwd_old_pwd.getText());
		String newPwdEt = String.valueOf(update_pwd_new_pwd.getText());
		String confirmNewPwdEt = String.valueOf(update_pwd_confirm_new_pwd.getText());
		if (TextUtils.isEmpty(oldPwdEt)) {
			ToastUtils.makeText(context, "当前密码不能为空");
		} else if (TextUtils.isEmpty(newPwdEt)) {
			ToastUtils.makeText(context, "新密码不能为空");
		} else if (newPwdEt.length() < 6) {
			ToastUtils.makeText(context, "您的密码长度太短");
		} else if (TextUtils.isEmpty(confirmNewPwdEt)) {
			ToastUtils.makeText(context, "确认密码不能为空");
		} else if (oldPwdEt.equals(newPwdEt)) {
			ToastUtils.makeText(context, "新旧密码不能重复");
		} else if (!confirmNewPwdEt.equals(newPwdEt)) {
			ToastUtils.makeText(context, "两次输入密码不同");
		} else {
			valid = true;
		}

		return valid;
	}

	@SuppressLint("HandlerLeak")
	private Handler confirmUpdatePwdHander = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			progressBar.dismiss();
			String result = msg.getData().getString("result");
			if (result.equals("success")) {
				String newPwd = String.valueOf(update_pwd_new_pwd.getText());
				Intent intent = new Intent();
				// The caller receives the MD5 digest, the same form sent to the service, under the
				// "companyMemberPwd" extra.
				intent.putExtra("companyMemberPwd", StringUtils.getMD5(newPwd));
				setResult(RESULT_COMPANY_MEMBER_PWD_UPDATE, intent);
				ToastUtils.makeText(context, "修改成功");
				finish();
			} else if (result.equals("old_error")) {
				ToastUtils.makeText(context, "旧密码不正确");
			} else {
				ToastUtils.showToast(context, "修改失败", Toast.LENGTH_SHORT);
			}
		}
	};

	private class ConfirmUpdatePwdRunnable implements Runnable {

		@Override
		public void run() {
			Message message = Message.obtain();
			Bundle data = new Bundle();
			// The inputs are read on the worker thread and hashed before they are passed to the
			// service.
			String oldPPwd = String.valueOf(update_pwd_old_pwd.getText());
			String newPPwd = String.valueOf(update_pwd_new_pwd.getText());
			String result = memberService.updateCompanyMemberPwd(StringUtils.getMD5(oldPPwd),
					StringUtils.getMD5(newPPwd));
			LogUtils.LOGD(TAG, "result : " + result);
			// The handler treats "success" and "old_error" specially and treats any other string
			// as failure.
			data.putString("result", result);
			message.setData(data);
			confirmUpdatePwdHander.sendMessage(message);
		}

	}

	@OnClick(R.id.public_title_left)
	public void back() {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Dismisses the dialog if it is still showing, so it does not outlive the activity window.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

}
