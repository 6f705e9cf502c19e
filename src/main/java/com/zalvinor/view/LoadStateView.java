/*
 * A RelativeLayout that shows one of five state panels at a time: no network, loading spinner, no
 * result, error and not logged in. Each show method (showNoIntent, startLoad, showNoResult,
 * showError, showNoLogin) makes the whole view and its own panel visible and sets the other four
 * to GONE. stopLoad hides the view and every panel. Child views and the spinner animation are
 * created in onFinishInflate, so every state and listener method needs the view to have been
 * inflated first. isStartLoad records whether the loading state is the current one.
 */
package com.zalvinor.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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

/**
 * CustomView
 * 
 * 过程状态加载view
 * 
 */
public class LoadStateView extends RelativeLayout {
	/**
	 * Kept so the settings click listener can start an activity.
	 */
	private Context context;
	
	private RelativeLayout load_nointent_rl, load_noresult_rl, load_error_rl,
			load_login_rl;
	private Button load_login_bt,load_error_btn;
	private TextView load_noresult_text;
	private LinearLayout load_animation, load_nointent_refresh, load_nointent_setting;
	private ImageView loadImage;
	private Animation anim;
	/**
	 * True only after startLoad until any other state method runs; read through isStart.
	 */
	private boolean isStartLoad;

	/**
	 * This is the only constructor, so the view can only be created by inflation with attributes.
	 */
	public LoadStateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Children exist only once inflation has finished, so they are looked up here; any state
		// method called earlier would dereference null fields.
		load_nointent_rl = (RelativeLayout) findViewById(R.id.load_nointent_rl);
		load_animation = (LinearLayout) findViewById(R.id.load_animation);
		load_noresult_rl = (RelativeLayout) findViewById(R.id.load_noresult_rl);
		load_noresult_text = (TextView) findViewById(R.id.load_noresult_text);
		load_error_rl = (RelativeLayout) findViewById(R.id.load_error_rl);
		load_login_rl = (RelativeLayout) findViewById(R.id.load_login_rl);
		load_login_bt = (Button) findViewById(R.id.load_login_tv);
		load_nointent_refresh = (LinearLayout) findViewById(R.id.load_nointent_refresh);
		load_nointent_setting = (LinearLayout) findViewById(R.id.load_nointent_setting);
		loadImage = (ImageView) findViewById(R.id.loading_iv);
		load_error_btn = (Button) findViewById(R.id.load_error_btn);

		// Spins the image around its own centre (0.5, 0.5 of its size), one full turn per 1000 ms,
		// repeating forever at constant speed.
		anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setRepeatCount(Animation.INFINITE);
		anim.setDuration(1000);
		anim.setInterpolator(new LinearInterpolator());

	}

	/** ----------------No Intent---------------- */
	public void showNoIntent() {
		this.setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.VISIBLE);
		load_animation.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.GONE);
		// The settings row gets its listener each time this state is shown; the refresh row's
		// listener comes only from setOnNoIntentRefresh.
		load_nointent_setting.setOnClickListener(load_nointent_setting_listener);
		isStartLoad = false;
	}
	public void setOnNoIntentRefresh(OnClickListener listener){
		load_nointent_refresh.setOnClickListener(listener);
	}

	/** ----------------加载动画---------------- */
	public void startLoad(){
		this.setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.GONE);
		load_animation.setVisibility(View.VISIBLE);
		load_noresult_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.GONE);
		// Starting the rotation is posted to the image's message queue, so it runs after the
		// visibility changes above are handled.
		loadImage.post(new Runnable() {
			
			@Override
			public void run() {
				loadImage.startAnimation(anim);
				
			}
		});
		isStartLoad = true;
	}
	
	public void stopLoad(){
		this.setVisibility(View.GONE);
		load_animation.setVisibility(View.GONE);
		load_nointent_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.GONE);
		// Clearing is posted too, so a startAnimation still queued from startLoad runs first and
		// is then cleared.
		loadImage.post(new Runnable() {
			
			@Override
			public void run() {
				loadImage.clearAnimation();
				
			}
		});
		isStartLoad = false;
	}
	

	/** ----------------没数据---------------- */
	public void showNoResult(String content) {
		this.setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.GONE);
		load_animation.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.VISIBLE);
		load_error_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.GONE);
		// When StringUtils.isNull rejects the content, a fixed default text meaning "no data yet"
		// is shown instead.
		if (!StringUtils.isNull(content)) {
			load_noresult_text.setText(content);
		} else {
			load_noresult_text.setText("暂无数据！");
		}
		isStartLoad = false;
	}
	
	/**
	 * Changes only the no-result panel's background, not this view's.
	 */
	public void setNoResultTransparentBg() {
		load_noresult_rl.setBackgroundColor(Color.TRANSPARENT);
	}
	
	/** ----------------加载错误---------------- */
	public void showError() {
		this.setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.GONE);
		load_animation.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.VISIBLE);
		load_login_rl.setVisibility(View.GONE);
		isStartLoad = false;
	}
	
	public void setOnLoadErrorRlOnClick(OnClickListener listener){
		load_error_btn.setOnClickListener(listener);
	}

	/** ----------------没有登录---------------- */
	public void showNoLogin() {
		this.setVisibility(View.VISIBLE);
		load_nointent_rl.setVisibility(View.GONE);
		load_animation.setVisibility(View.GONE);
		load_noresult_rl.setVisibility(View.GONE);
		load_error_rl.setVisibility(View.GONE);
		load_login_rl.setVisibility(View.VISIBLE);
		isStartLoad = false;
	}
	
	public void setOnNoLoginOnClick(OnClickListener listener){
		load_login_bt.setOnClickListener(listener);
	}
	
	/** ----------------判断加载------------------------ **/
	public boolean isStart() {
		return isStartLoad;
	}

	/** ----------------监听---------------- */
	private OnClickListener load_nointent_setting_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// On SDK levels above 10 the general settings screen opens, otherwise the wireless
			// settings screen; any exception from startActivity is caught and ignored, so the view
			// stays unchanged.
			Intent intent = new Intent("/");
			ComponentName cm = new ComponentName("com.android.settings",
					"com.android.settings.Settings");
			intent.setComponent(cm);
			intent.setAction("android.intent.action.VIEW");
			try {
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
}
