/*
 * Overlay that shows one of six states over a page: no network, loading spinner, no result, error,
 * not logged in, or location failure. Each show method makes this view visible, shows its own
 * panel and hides the other five. stopLoad hides this view and every panel. The panels are found
 * in onFinishInflate, so callers must use the view only after inflation. isStartLoad records
 * whether the loading state is the one currently shown.
 */
package com.quavaza.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvinor.utils.StringUtils;
import com.radius_circle.R;

public class LoadStateView extends RelativeLayout {
	/**
	 * Used only to start the system settings activity from the no-network panel.
	 */
	private Context context;
	// 页面加载状态,未联网，没有结果集，加载失败
	private RelativeLayout load_nointent_rl, load_error_rl,
			load_noresult_rl, load_login_rl, load_locate_error;

	// 正在加载进度条
	private LinearLayout load_animation;

	// 进度图片
	private ImageView loadImage;

	// 旋转特效
	private Animation anim;

	// 未联网
	private LinearLayout load_nointent_setting, load_nointent_refresh;

	// 无结果
	private TextView load_noresult_text;

	// 加载失败
	private Button load_error_btn;

	// 无登录
	private Button load_login_bt;
	
	// 是否已经在加载页
	private boolean isStartLoad;

	public LoadStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Every field below stays null until this runs, so each show, stop and setter method depends
	 * on inflation having finished.
	 */
	protected void onFinishInflate() {
		super.onFinishInflate();

		//未联网
		load_nointent_rl = (RelativeLayout) findViewById(R.id.load_nointent_rl);
		
		//加载中
		load_animation = (LinearLayout) findViewById(R.id.load_animation);
		
		//无结果
		load_noresult_rl = (RelativeLayout) findViewById(R.id.load_noresult_rl);
		load_noresult_text = (TextView) findViewById(R.id.load_noresult_text);
		
		//加载失败
		load_error_rl = (RelativeLayout) findViewById(R.id.load_error_rl);		
		
		//未登录
		load_login_rl = (RelativeLayout) findViewById(R.id.load_login_rl);
		load_login_bt = (Button) findViewById(R.id.load_login_tv);
		
		//未联网刷新
		load_nointent_refresh = (LinearLayout) findViewById(R.id.load_nointent_refresh);
		
		//未联网设置
		load_nointent_setting = (LinearLayout) findViewById(R.id.load_nointent_setting);
		
		//加载中动画
		loadImage = (ImageView) findViewById(R.id.loading_iv);
		
		//重新加载
		load_error_btn = (Button) findViewById(R.id.load_error_btn);
		load_locate_error = (RelativeLayout) findViewById(R.id.load_locate_error);

		//旋转
		anim = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(-1);// -1 表示无限循环
		// One full turn every 1000 ms, pivoting on the image's centre through the 0.5 relative
		// pivots above.
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator()); // 匀速旋转
	}

	// 无网络
	public void showNoIntent() {
		// As in every show method, the other panels are set to GONE so only one state is visible
		// at a time.
		setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.VISIBLE);
		load_animation.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.GONE);
		// Attached here rather than in onFinishInflate, so the settings button only responds after
		// showNoIntent has run at least once.
		load_nointent_setting.setOnClickListener(load_nointent_setting_listener);
		load_locate_error.setVisibility(View.GONE);
		isStartLoad = false;
	}

	/**
	 * 设置没网络点击刷新
	 * 
	 * @param listener
	 */
	public void setOnNoIntentRefresh(OnClickListener listener) {
		load_nointent_refresh.setOnClickListener(listener);
	}

	// 开始加载
	public void startLoad() {
		setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.GONE);
		load_animation.setVisibility(View.VISIBLE);
		load_noresult_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.GONE);
		load_locate_error.setVisibility(View.GONE);
		// Posted to the image's message queue instead of started directly, so it runs after the
		// visibility changes above.
		loadImage.post(new Runnable() {
			@Override
			public void run() {
				loadImage.startAnimation(anim);
			}
		});
		isStartLoad = true;
	}

	// 停止加载
	public void stopLoad() {
		// Unlike the show methods, this hides the overlay itself as well as every panel.
		setVisibility(View.GONE);
		load_animation.setVisibility(View.GONE);
		load_nointent_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.GONE);
		load_locate_error.setVisibility(View.GONE);
		// Posted the same way as in startLoad, so the clear runs after any startAnimation still
		// queued by an earlier startLoad.
		loadImage.post(new Runnable() {
			@Override
			public void run() {
				loadImage.clearAnimation();
			}
		});
		isStartLoad = false;
	}

	// 无结果
	public void showNoResult(String content) {
		setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.GONE);
		load_animation.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.VISIBLE);
		load_error_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.GONE);
		load_locate_error.setVisibility(View.GONE);
		// Falls back to the built-in message when StringUtils.isNull reports the content as empty.
		if (!StringUtils.isNull(content)) {
			load_noresult_text.setText(content);
		} else {
			load_noresult_text.setText("暂无数据！");
		}
		isStartLoad = false;
	}
	
	/**
	 * 设置无内容部分设置成透明背景
	 */
	public void setNoResultTransparentBg(){
		// 0x00000000 has alpha 0, so the panel background becomes fully transparent.
		load_noresult_rl.setBackgroundColor(0x00000000);		
	}

	// 加载失败
	public void showError() {
		setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.GONE);
		load_animation.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.VISIBLE);
		load_login_rl.setVisibility(View.GONE);
		load_locate_error.setVisibility(View.GONE);
		isStartLoad = false;
	}

	/**
	 * 设置加载失败点击
	 */
	public void setOnLoadErrorRlOnClick(OnClickListener listener) {
		load_error_btn.setOnClickListener(listener);
	}

	// 无登陆
	public void showNoLogin() {
		setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.GONE);
		load_animation.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.VISIBLE);
		load_locate_error.setVisibility(View.GONE);
		isStartLoad = false;
	}

	/**
	 * 设置未登录页面登录跳转
	 */
	public void setOnNoLoginOnClick(OnClickListener listener) {
		load_login_bt.setOnClickListener(listener);
	}
	
	// 定位失败
	public void showLocateError() {
		setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.GONE);
		load_animation.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.GONE);
		load_locate_error.setVisibility(View.VISIBLE);
		isStartLoad = false;
	}
	
	/**
	 * 没网络跳转设置页面
	 */
	private OnClickListener load_nointent_setting_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent("/");
			ComponentName cm = new ComponentName("com.android.settings",
					"com.android.settings.Settings");
			intent.setComponent(cm);
			intent.setAction("android.intent.action.VIEW");
			// Any exception from startActivity, such as a device with no matching settings screen,
			// is caught and ignored, and the panel stays as it was.
			try {
				// API levels above 10 open the general settings screen; 10 and below open the
				// wireless settings screen.
				if (Build.VERSION.SDK_INT > 10) {
					context.startActivity(new Intent(
							android.provider.Settings.ACTION_SETTINGS));
				} else {
					context.startActivity(new Intent(
							android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				}
			} catch (Exception e) {
			}
		}
	};
	
	/**
	 * 是否已经在加载页
	 * @return
	 */
	public boolean isStart() {
		// True only from startLoad until the next show method or stopLoad call.
		return isStartLoad;
	}
}
