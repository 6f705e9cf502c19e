/*
 * Shows a price explanation web page in a WebView, loaded from the URL stored under the config key
 * orderPrice. Callers build the launch Intent with createIntent. onCreate reads the typeId extra
 * into index, shows a cancellable loading bar, enables JavaScript and starts the load. When the
 * page finishes, the WebViewClient hides the loader and calls the page's simulator function with
 * index, so index has to be set before loading ends. onDestroy hides a loader that is still
 * showing.
 */
package com.zalvinor.control.activity.send;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

public class PriceIntroActivity extends BaseActivity{
	
	private Context context;
	
	private View titleLeft;
	private TextView titleTv;
	
	
	private WebView webView;
	
	private LoadingProgressBar progressDialog;
	
	
	private String typeName;
	private int typeId;
	
	/**
	 * Value handed to the page's simulator script; it stays 0 for any typeId the switch in
	 * getIntentValue does not list.
	 */
	private int index = 0;
	
	private static final String TAG=LogUtils.makeLogTag(PriceIntroActivity.class.getSimpleName());
	
	/**
	 * Puts typeId and typeName in as extras under the same keys that getIntentValue reads back.
	 */
	public static Intent createIntent(Context context,int typeId,String typeName) {
		Intent intent=new Intent();
		intent.setClass(context, PriceIntroActivity.class);
		intent.putExtra("typeId", typeId);
		intent.putExtra("typeName", typeName);
		return intent;
	}
	
	
	@SuppressLint("SetJavaScriptEnabled") 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_price);
		context = this;
		findViews();
		// Must run before the page loads, because onPageFinished reads the index this sets.
		getIntentValue();
		bindListener();
		initTile();
		if (progressDialog == null) {
			progressDialog = new LoadingProgressBar(context);
		}
		progressDialog.show();
		progressDialog.setCancelable(true);
		
		WebSettings webSettings = webView.getSettings();
		// Needed for the javascript: call made in onPageFinished.
		webSettings.setJavaScriptEnabled(true);
		
		String url = FileUtils.getConfigProperty(context, "orderPrice");
		webView.loadUrl(url);
		
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressDialog.dismiss();
				// The index is passed as a quoted string, so typeId 2 runs simulator('5').
				PriceIntroActivity.this.webView.loadUrl("javascript:simulator('"+PriceIntroActivity.this.index+"')");
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
		});
	}
	
	private void findViews(){
		titleLeft = (LinearLayout) findViewById(R.id.public_title_left);
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		
		webView = (WebView) findViewById(R.id.webView);
		
	}
	
	private void getIntentValue(){
		// A missing typeId reads as -1, which no case matches, so index stays 0; typeIds 4 and 8
		// also give 0.
		typeId = getIntent().getIntExtra("typeId", -1);
		typeName = getIntent().getStringExtra("typeName");
		LogUtils.LOGD(TAG,"typeName "+typeName);
		switch (typeId) {
		case 2:
			index = 5;
			break;
		case 4:
			index = 0;
			break;
		case 5:
			index = 6;
			break;
		case 6:
			index = 1;
			break;
		case 8:
			index = 0;
			break;
		case 9:
			index = 7;
			break;
		case 10:
			index = 8;
			break;
		case 12:
			index = 9;
			break;
		case 13:
			index = 4;
			break;
		case 14:
			index = 3;
			break;
		case 15:
			index = 10;
			break;
		case 16:
			index = 11;
			break;
		case 17:
			index = 12;
			break;
		}
	}
	
	private void bindListener() {
		titleLeft.setOnClickListener(titleLeftClickListener);
	}
	
	private View.OnClickListener titleLeftClickListener=new View.OnClickListener() {
		public void onClick(View view) {
			PriceIntroActivity.this.onBackPressed();
		}
	};
	
	private void initTile() {
		titleTv.setText("价格说明");
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so the loader's window does not outlive the activity.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
