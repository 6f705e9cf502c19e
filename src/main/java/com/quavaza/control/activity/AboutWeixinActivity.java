/*
 * Shows the WeChat follow page with a fixed title, and its title-bar left area only goes back.
 */
package com.quavaza.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.radius_circle.R;

/**
 * 关注微信公众号
 */
public class AboutWeixinActivity extends BaseActivity {

	/**
	 * Callers pass this explicit intent to startActivity; the screen reads no extras, so none are
	 * set.
	 */
	public static Intent createAboutWeixinIntent(Context context) {
		return new Intent(context, AboutWeixinActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_weixin);
		((TextView) findViewById(R.id.public_title_tv)).setText("关注微信");
		findViewById(R.id.public_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
