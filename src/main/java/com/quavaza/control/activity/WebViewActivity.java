/*
 * Shows a page in an in-app WebView, with the title and URL taken from the intent extras. Back
 * first walks the WebView's history and only leaves the screen when there is nothing to go back
 * to.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.radius_circle.R;

/**
 * 内置浏览器，显示广告等网页
 */
public class WebViewActivity extends BaseActivity {

	/**
	 * A null title leaves the title text empty; a null URL leaves the page blank.
	 */
	public static Intent createIntent(Context context, String title, String url) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		return intent;
	}

	private WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		((TextView) findViewById(R.id.public_title_tv)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.public_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		webView = (WebView) findViewById(R.id.web_view);
		// JavaScript is turned on for every loaded page, including links followed inside the view.
		webView.getSettings().setJavaScriptEnabled(true);
		// 页面内的链接仍在本页面打开
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// No load is started without a URL, so the view stays blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void onBackPressed() {
		// Each back press goes one page back until the history is exhausted, and only then closes
		// the activity.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is destroyed before super so its resources are released while the activity
		// is still alive.
		webView.destroy();
		super.onDestroy();
	}
}
