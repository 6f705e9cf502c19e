/*
 * Shows the about-us text. onCreate starts the loading view and runs qaueryAboutContent on a
 * worker thread. The result goes through a Bundle to queryAboutHandler on the main thread, which
 * stops loading and shows the text. An empty or null result falls back to
 * R.string.about_introduction.
 */
package com.zalvinor.control.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.service.version.VersionQueryService;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.view.LoadStateView;
import com.radius_circle.R;

public class AboutUsActivity extends BaseActivity {

	private LinearLayout leftLl;
	private TextView titleTv;
	private TextView aboutUsTv;
	private VersionQueryService queryService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		titleTv.setText("关于我们");
		leftLl = (LinearLayout) findViewById(R.id.public_title_left);
		aboutUsTv = (TextView) findViewById(R.id.about_copyright_tv);
		// The layout may lack this view, so each use checks for null.
		loadStateView = (LoadStateView) findViewById(R.id.loadStateView);
		leftLl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		if (loadStateView != null) {
			loadStateView.startLoad();
		}
		Thread thread = new Thread(new QueryAboutThread());
		thread.start();

	}

	private LoadStateView loadStateView = null;

	/**
	 * 查询关于我们
	 */
	private class QueryAboutThread implements Runnable {
		@Override
		public void run() {
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (queryService == null) {
				queryService = new VersionQueryService(AboutUsActivity.this);
			}
			// Runs off the main thread; the handler below is the only place that updates views.
			String result = queryService.qaueryAboutContent();
			bundle.putString("result", result);
			message.setData(bundle);
			queryAboutHandler.sendMessage(message);
		}
	}

	private Handler queryAboutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String resultString = msg.getData().getString("result");
			if (loadStateView != null) {
				loadStateView.stopLoad();
			}
			// Any non-empty server text replaces the built-in introduction string.
			if (!StringUtils.isNull(resultString)) {
				aboutUsTv.setText(resultString);
			} else {
				aboutUsTv.setText(getResources().getString(
						R.string.about_introduction));
			}
		}
	};

}
