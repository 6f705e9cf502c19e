/*
 * Shows the settings screen: a title, a profile row that only enterprise members can open, share,
 * follow-WeChat and about-us rows, and a logout button shown only when logged in. Sharing goes
 * through a Umeng UMSocialService: setUMengShare registers the platforms and fills mPlatformsMap,
 * and the bottom share dialog maps each icon to a SHARE_MEDIA through the items labels. Logout
 * asks for confirmation, then runs memberUpdateService.logOut on a worker thread behind a progress
 * dialog. The outcome returns to memberExitHandler, which either opens MainActivity or shows a
 * failure toast.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.config.MemberConfig;
import com.quavaza.pojo.MemberCache;
import com.quavaza.service.member.MemberUpdateService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.quavaza.utils.share.BindingUMeng;
import com.radius_circle.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

public class SettingActivity extends BaseActivity {

	static final String TAG = LogUtils.makeLogTag(SettingActivity.class
			.getSimpleName());

	@InjectView(R.id.public_title_tv)
	TextView public_title_tv;

	@InjectView(R.id.setting_exit_login)
	Button setting_exit_login;

	@InjectView(R.id.setting_person_info_rl)
	RelativeLayout setting_person_info_rl;

	@InjectView(R.id.setting_person_info_right_iv)
	ImageView setting_person_info_right_iv;

	@InjectView(R.id.setting_about_us_rl)
	RelativeLayout setting_about_us_rl;

	@InjectView(R.id.setting_guanzhu_weixin_rl)
	RelativeLayout setting_guanzhu_weixin_rl;

	@InjectView(R.id.public_title_left)
	LinearLayout public_title_left;

	@InjectView(R.id.setting_person_info_rl_line)
	View setting_person_info_rl_line;

	@InjectView(R.id.setting_share_rl)
	RelativeLayout setting_share_rl;

	private Context context;
	private Dialog alertDialog; // 提示框
	private Dialog dialShareDialog;
	private View dialogView; // 从是否退出提示框中获取到的
	private LinearLayout warnYesLl, warnNoLl; // 从是否退出提示框中获取到的
	private ProgressDialog dialog;

	private MemberUpdateService memberUpdateService; // 注销

	/**
	 * 本地变量
	 */
	private SHARE_MEDIA platform = null;
	private StringBuffer shareInfo = null;

	/**
	 * Starts false and nothing shown sets it, so the share click handler takes the postShare
	 * branch.
	 */
	private boolean isDirectShare = false;
	private BindingUMeng bindingUMeng = null;
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.radius_circle");

	/**
	 * Label-to-platform lookup filled by initPlatformMap. Its keys must match the items entries
	 * exactly, or get returns null for that icon.
	 */
	private Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();
	/**
	 * Index order matters: the share click handler picks items[0] for the friend-circle icon, [1]
	 * for WeChat, [2] for Sina and [3] for QZone.
	 */
	private final CharSequence[] items = { "朋友圈", "微信", "新浪微博", "QQ空间" };

	// 回调监听，可以在所有的调起分享的地方设置监听器
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {

		}
	};

	private View.OnClickListener shareOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Example: tapping share_weixin_iv reads items[1], the 微信 label, which initPlatformMap
			// maps to SHARE_MEDIA.WEIXIN, and shares to that platform.
			switch (v.getId()) {
			case R.id.share_weixin_iv:
				platform = mPlatformsMap.get(items[1]);
				if (isDirectShare) {
					// 直接调用分享
					mController.directShare(context, platform, mShareListener);
				} else {
					mController.postShare(context, platform, mShareListener);
				}
				break;
			case R.id.share_friend_iv:
				platform = mPlatformsMap.get(items[0]);
				if (isDirectShare) {
					// 直接调用分享
					mController.directShare(context, platform, mShareListener);
				} else {
					mController.postShare(context, platform, mShareListener);
				}
				break;
			case R.id.share_kongjian_iv:
				platform = mPlatformsMap.get(items[3]);
				if (isDirectShare) {
					// 直接调用分享
					mController.directShare(context, platform, mShareListener);
				} else {
					mController.postShare(context, platform, mShareListener);
				}
				break;
			case R.id.share_sina_iv:
				platform = mPlatformsMap.get(items[2]);
				if (isDirectShare) {
					// 直接调用分享
					mController.directShare(context, platform, mShareListener);
				} else {
					mController.postShare(context, platform, mShareListener);
				}
				break;
			}
		}

	};

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, which is
	 * the main thread. The UI work below therefore runs there, even though MemberExitLogin posts
	 * from a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler memberExitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The progress dialog is closed first on both outcomes. Message 1 means logOut
			// returned true, and any other value is treated as failure.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (msg.what == 1) {
				Intent intent = MainActivity.createIntentFromSettting(context);
				startActivity(intent);
				// Finishing keeps the settings screen from staying on the back stack beneath the
				// new main screen.
				finish();
			} else {
				ToastUtils.showToast(context, "退出登录失败！", Toast.LENGTH_SHORT);
			}
		}
	};

	/**
	 * Launches this screen; no extras are needed.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SettingActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before ButterKnife.inject, whose lookups all require the views to
		// exist. inject must also precede initView and the enterprise check, because both use the
		// injected fields.
		setContentView(R.layout.activity_setting);
		context = this;
		ButterKnife.inject(this);
		memberUpdateService = new MemberUpdateService(context);
		initView();
		setUMengShare();
		shareInfo = new StringBuffer();
		shareInfo.append("你渴了吗？半径圈线上下单，送水到府，充值还可返现哦！");
		// Only a logged-in enterprise member gets the arrow and the pressable selector background,
		// matching toContactActivity, which opens a screen only in that case.
		if (ActivityUtils.isLogin()
				&& MemberConfig.MEMBER_INFO.getLoginPeople().equals(
						MemberCache.LoginPeople.ENTERPRISE)) {
			setting_person_info_right_iv.setVisibility(View.VISIBLE);
			setting_person_info_rl
					.setBackgroundResource(R.drawable.selector_common);
		} else {
			setting_person_info_right_iv.setVisibility(View.GONE);
		}
	}

	private void initView() {
		public_title_tv.setText("设置");
		// 根据是否登录确定退出按钮的显示隐藏
		if (ActivityUtils.isLogin()) {
			setting_exit_login.setVisibility(View.VISIBLE);
		} else {
			setting_exit_login.setVisibility(View.GONE);
		}
	}

	@OnClick(R.id.public_title_left)
	public void backListener() {
		onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// Dismissing a still-showing progress dialog here keeps its window from outliving the
		// activity if it is destroyed mid-logout.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@OnClick(R.id.setting_person_info_rl)
	public void toContactActivity() {
		// For guests and non-enterprise members the tap does nothing.
		if (ActivityUtils.isLogin()) {
			if (MemberConfig.MEMBER_INFO.getLoginPeople().equals(
					MemberCache.LoginPeople.ENTERPRISE))
				startActivityForResult(
						CompanyMemberInfoActivity.createCompanyMemberIntent(context),
						1001);
		}
	}

	/**
	 * 分 享
	 */
	@OnClick(R.id.setting_share_rl)
	public void toShareActivity() {
		showDialSharesDialog();
	}

	/**
	 * 关注微信
	 */
	@OnClick(R.id.setting_guanzhu_weixin_rl)
	public void toGuanZhuWinXinActivity() {
		// Request code 1001 is shared with the about-us and profile launches, so a result cannot
		// tell them apart by code.
		startActivityForResult(
				AboutWeixinActivity.createAboutWeixinIntent(context),
				1001);
	}

	/**
	 * 关于我们
	 */
	@OnClick(R.id.setting_about_us_rl)
	public void toAboutUsActivity() {
		startActivityForResult(AboutUsActivity.createIntent(context),
				1001);
	}

	/**
	 * 退出登录
	 */
	@OnClick(R.id.setting_exit_login)
	public void exitLoginActivity() {
		// The confirmation dialog is built once on first use, and the same instance is reused
		// after that.
		if (alertDialog == null) {
			logOutDialog();
		}
		alertDialog.show();
	}

	private void showDialSharesDialog() {

		// The dialog is created and styled only once: dimmed to 0.7, full width and anchored to
		// the bottom. The icon listeners are reattached on every call, each time with the same
		// listener object.
		if (dialShareDialog == null) {
			// 添加界面
			dialShareDialog = new Dialog(context, R.style.dialog);
			dialShareDialog.setContentView(R.layout.dialog_share);

			dialShareDialog.setCanceledOnTouchOutside(true);
			WindowManager.LayoutParams lp = dialShareDialog.getWindow()
					.getAttributes();
			lp.dimAmount = 0.7f;
			dialShareDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			dialShareDialog.getWindow().setGravity(Gravity.BOTTOM);
		}

		ImageView weixinIv = (ImageView) dialShareDialog
				.findViewById(R.id.share_weixin_iv);
		ImageView friendIv = (ImageView) dialShareDialog
				.findViewById(R.id.share_friend_iv);
		ImageView kongjianIv = (ImageView) dialShareDialog
				.findViewById(R.id.share_kongjian_iv);
		ImageView sinaIv = (ImageView) dialShareDialog
				.findViewById(R.id.share_sina_iv);

		weixinIv.setOnClickListener(shareOnClickListener);
		friendIv.setOnClickListener(shareOnClickListener);
		kongjianIv.setOnClickListener(shareOnClickListener);
		sinaIv.setOnClickListener(shareOnClickListener);
		dialShareDialog.show();
	}

	/**
	 * 友盟分享
	 */
	private void setUMengShare() {
		bindingUMeng = new BindingUMeng(context, this, mController);
		configPlatforms();// 配置需要分享的相关平台
		initPlatformMap();
		bindingUMeng.setShareContent();// 设置分享内容
	}

	private void configPlatforms() {
		// 添加QQ、QZone平台
		bindingUMeng.getQQQZoneKeyAndSecret("YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		bindingUMeng.addQQZonePlatform();
		// 添加微信平台
		bindingUMeng.getWXPlatform("YOUR_WX_APP_ID",
				"YOUR_WX_APP_SECRET");
		bindingUMeng.addWXPlatform();
	}

	private void initPlatformMap() {
		mPlatformsMap.put("朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
		mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN);
		mPlatformsMap.put("新浪微博", SHARE_MEDIA.SINA);
		mPlatformsMap.put("QQ空间", SHARE_MEDIA.QZONE);
	}

	/**
	 * 退出登录对话框
	 */
	@SuppressLint("InflateParams")
	private void logOutDialog() {
		// 创建对话框
		alertDialog = new Dialog(context, R.style.dialog);
		dialogView = LayoutInflater.from(context).inflate(
				R.layout.dialog_warn_ll, null);
		warnYesLl = (LinearLayout) dialogView
				.findViewById(R.id.dialog_warn_yes_ll);
		warnNoLl = (LinearLayout) dialogView
				.findViewById(R.id.dialog_warn_no_ll);
		// 添加界面
		alertDialog.setContentView(dialogView);

		// Yes closes the prompt and reuses or creates a non-cancelable progress dialog, so the
		// user cannot dismiss it while logout runs. It then starts logOut off the main thread, and
		// the result comes back through memberExitHandler.
		warnYesLl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					dialog.setCancelable(false);
				}
				dialog.setMessage("正在注销登录");
				dialog.show();
				// 在后台线程中进行注销
				Thread thread = new Thread(new MemberExitLogin());
				thread.start();
			}
		});
		warnNoLl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}

	/**
	 * Keeps logOut off the main thread. It touches no views and reports only through the handler,
	 * sending 1 on success and 2 on failure.
	 */
	private class MemberExitLogin implements Runnable {
		@Override
		public void run() {
			// 退出登录
			boolean result = memberUpdateService.logOut();
			if (result) {
				memberExitHandler.sendEmptyMessage(1);
			} else {
				memberExitHandler.sendEmptyMessage(2);
			}
		}
	}

}
