/*
 * Shows the logged-in company member's account details and routes to the contact and password edit
 * screens. After the login check, startQuery loads MemberInfo on a worker thread through
 * MemberService. The thread stores the result in memberInfo and posts a success or error flag to a
 * main-thread Handler, which hides the progress dialog and fills the text views. Both edit actions
 * need memberInfo loaded. Their replies come back through onActivityResult, which patches the
 * views and the cached memberInfo with the returned values.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.pojo.member.MemberInfo;
import com.quavaza.service.MemberService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

public class CompanyMemberInfoActivity extends BaseActivity {

	static final String TAG = LogUtils.makeLogTag(CompanyMemberInfoActivity.class.getSimpleName());
	private Context context;
	private MemberService memberService;
	private LoadingProgressBar progressBar;

	private MemberInfo memberInfo;

	/**
	 * Request code for the contact edit screen. RESULT_CONTACT_INFO_UPDATE is the result code
	 * onActivityResult matches for its reply. The password flow uses codes 3 and 4 from
	 * CompanyMemberPwdActivity, so the values do not collide.
	 */
	public static final int REQUEST_CONTACT_INFO_UPDATE = 1;
	public static final int RESULT_CONTACT_INFO_UPDATE = 2;
	
	@InjectView(R.id.member_company_phone)
	TextView member_company_phone;
	@InjectView(R.id.member_company_tel_phone)
	TextView member_company_tel_phone;
	@InjectView(R.id.member_company_password_rl)
	RelativeLayout member_company_password_rl;
	@InjectView(R.id.public_title_tv)
	TextView public_title_tv;
	@InjectView(R.id.member_company_r5)
	RelativeLayout member_company_contact_rl;
	@InjectView(R.id.member_company_cname)
	TextView member_company_cname;
	@InjectView(R.id.member_company_contactposition)
	TextView member_company_contactposition;
	@InjectView(R.id.member_company_username)
	TextView member_company_username;
	@InjectView(R.id.member_company_address)
	TextView member_company_address;
	@InjectView(R.id.member_company_contactname)
	TextView member_company_contactname;

	@InjectView(R.id.public_title_left)
	LinearLayout public_title_left;

	public static Intent createCompanyMemberIntent(Context context) {
		Intent intent = new Intent(context, CompanyMemberInfoActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_member_info);
		ButterKnife.inject(this);
		this.context = this;
		// When not logged in, only a toast is shown. No query starts and memberInfo stays null, so
		// both edit rows do nothing when tapped.
		if (!ActivityUtils.isLogin()) {
			ToastUtils.showToast(context, getResources().getString(R.string.login_please), Toast.LENGTH_SHORT);
		} else {
			public_title_tv.setText("企业信息");
			memberService = new MemberService(context);
			startQuery();
		}
	}

	private void startQuery() {
		// The dialog is created once and reused. setCancelable(false) keeps the user from
		// dismissing it before the handler does.
		if (progressBar == null) {
			progressBar = new LoadingProgressBar(this);
		}
		if (!progressBar.isShowing()) {
			progressBar.show();
			progressBar.setCancelable(false);
		}
		// The service call runs off the main thread, and its outcome returns through
		// queryMemberInfoHander.
		Thread queryMemberInfoThread = new Thread(new QueryMemberInfoRunnable());
		queryMemberInfoThread.start();
	}

	@SuppressLint("HandlerLeak")
	private Handler queryMemberInfoHander = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.dismiss();
			// Each message from QueryMemberInfoRunnable carries a "result" of "success" or
			// "error", and only "success" renders the data.
			if (msg.getData().getString("result").equals("success")) {
				// 渲染数据
				initView();
			} else {
				ToastUtils.showToast(context, "请求失败！", Toast.LENGTH_SHORT);
			}
		}
	};

	private void initView() {
		// Concatenating with "" turns a null getter value into the text "null" instead of
		// throwing.
		member_company_username.setText("" + memberInfo.getLoginName());
		member_company_cname.setText(memberInfo.getName() + "");
		member_company_tel_phone.setText("" + memberInfo.getCompanyPhone());
		member_company_address.setText("" + memberInfo.getAddress());
		member_company_contactname.setText("" + memberInfo.getContactPerson());
		member_company_contactposition.setText("" + memberInfo.getContactPersonPosition());
		member_company_phone.setText("" + memberInfo.getContactPersonPhone());
	}

	@OnClick(R.id.member_company_r5)
	public void toUpdateInfoActivity() {
		// 跳转到修改联系人信息页面
		if (memberInfo == null) {
			return;
		}
		Intent intent = ContactPersonActivity.createContentPersonIntent(context, memberInfo);
		startActivityForResult(intent, REQUEST_CONTACT_INFO_UPDATE);
	}

	@OnClick(R.id.member_company_password_rl)
	public void toUpdatePasswordActivity() {
		// 跳转到修改密码页面
		if (memberInfo == null) {
			return;
		}
		// The stored login password is handed over and becomes oldPwd on the password screen.
		Intent intent = CompanyMemberPwdActivity.createCompanyMemberPwdIntent(context, memberInfo.getLoginPwd());
		startActivityForResult(intent, CompanyMemberPwdActivity.REQUEST_COMPANY_MEMBER_PWD_UPDATE);
	}

	private class QueryMemberInfoRunnable implements Runnable {

		@Override
		public void run() {
			Message message = Message.obtain();
			Bundle data = new Bundle();
			// memberInfo is written here on the worker thread and read by the handler on the main
			// thread after the message arrives.
			memberInfo = memberService.queryMemberInfo();
			if (memberInfo != null) {
				data.putString("result", "success");
			} else {
				data.putString("result", "error");
			}
			message.setData(data);
			queryMemberInfoHander.sendMessage(message);
		}

	}

	@OnClick(R.id.public_title_left)
	public void back() {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Dropping queued messages keeps handleMessage from running against a destroyed activity
		// when the query finishes late.
		queryMemberInfoHander.removeCallbacksAndMessages(null);
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Replies are told apart by resultCode alone, not requestCode, and a null data intent is
		// ignored.
		if (resultCode == RESULT_CONTACT_INFO_UPDATE && data != null) {
			LogUtils.LOGD(TAG, "修改地址信息成功=====");
			String contactPerson = data.getStringExtra("contactPerson");
			String position = data.getStringExtra("position");
			String phone = data.getStringExtra("phone");
			member_company_contactname.setText(contactPerson);
			member_company_contactposition.setText(position);
			member_company_phone.setText(phone);

			// The views are updated even when memberInfo never loaded; only the cached object
			// needs the null guard.
			if (memberInfo != null) {
				memberInfo.setContactPerson(contactPerson);
				memberInfo.setContactPersonPosition(position);
				memberInfo.setContactPersonPhone(phone);
			}
		} else if (resultCode == CompanyMemberPwdActivity.RESULT_COMPANY_MEMBER_PWD_UPDATE && data != null) {
			LogUtils.LOGD(TAG, "修改密码成功=====");
			String companyMemberPwd = data.getStringExtra("companyMemberPwd");
			if (memberInfo != null) {
				// The password screen returns the MD5 digest of the new password, so memberInfo
				// keeps the hashed form.
				memberInfo.setLoginPwd(companyMemberPwd);
			}
		}
	}

}
