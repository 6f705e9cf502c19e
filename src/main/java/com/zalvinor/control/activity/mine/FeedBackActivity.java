/*
 * Submits free-text feedback together with the signed-in member's phone. The button checks that
 * the trimmed text, with line breaks replaced by spaces, is not empty, then shows a progress
 * dialog and calls feedback on a worker thread. The worker reduces the answer to "success" or
 * "error" and passes it through a Bundle to FeedbackHandler on the main thread. The handler
 * dismisses the dialog, shows a toast and finishes the activity in both cases.
 */
package com.zalvinor.control.activity.mine;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.service.member.MemberUpdateService;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.radius_circle.R;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	private Context context;

	private LinearLayout titleLeftLl;
	private TextView titleNameTv;

	private EditText feedbackTextEt;

	private Button feedbackTrueBtn;

	private ProgressDialog dialog;
	private MemberUpdateService updateService;

	private View.OnClickListener titleLeftLlOcl = new View.OnClickListener() {
		@Override
		public void onClick(View arg0) {
			FeedBackActivity.this.onBackPressed();
		}
	};
	private View.OnClickListener feedbackTrueBtnOcl = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			// This cleaned copy only decides whether the input is empty; the worker thread reads
			// the field again and sends its raw text.
			String text = feedbackTextEt
					.getText()
					.toString()
					.trim()
					.replaceAll("\n", " ")
					.replaceAll("\r", " ");
			if (!StringUtils.isNull(text)) {
				// The dialog is created and configured only once, then reused on later clicks.
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					dialog.setCancelable(false);
					dialog.setMessage("正在提交……");
				}
				dialog.show();
				Thread thread = new Thread(new FeedbackRunnable());
				thread.start();
			} else {
				ToastUtils.makeText(context, "意见不能为空哦~");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	private void initView() {
		context = this;
		titleNameTv = (TextView) findViewById(R.id.public_title_tv);
		titleLeftLl = (LinearLayout) findViewById(R.id.public_title_left);
		feedbackTextEt = (EditText) findViewById(R.id.feedback_text);
		feedbackTrueBtn = (Button) findViewById(R.id.feedback_true);

		titleNameTv.setText("意见反馈");

		titleLeftLl.setOnClickListener(titleLeftLlOcl);
		feedbackTrueBtn.setOnClickListener(feedbackTrueBtnOcl);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a visible dialog before the activity goes away so it stays attached to no
		// window.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	private class FeedbackRunnable implements Runnable {
		@Override
		public void run() {
			if (updateService == null) {
				updateService = new MemberUpdateService(context);
			}
			Message msg = new Message();
			Bundle bundle = new Bundle();
			// MemberConfig.MEMBER_INFO must already be set by login, or getPhone throws
			// NullPointerException here.
			String result = updateService.feedback(
					MemberConfig.MEMBER_INFO.getPhone(), feedbackTextEt
							.getText().toString());
			// Any result other than exactly "success", including null, is sent on as "error".
			if (!StringUtils.isNull(result)
					&& "success".equals(result)) {
				bundle.putString("result", "success");
			} else {
				bundle.putString("result", "error");
			}
			msg.setData(bundle);
			FeedbackHandler.sendMessage(msg);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler FeedbackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog.dismiss();
			String result = msg.getData().getString("result");
			if (!StringUtils.isNull(result)
					&& "success".equals(result)) {
				// The field is cleared only on success; the activity finishes right after in
				// either case.
				feedbackTextEt.setText("");
				ToastUtils.makeText(context, "提交成功");
			} else {
				ToastUtils.makeText(context, "提交失败");
			}
			FeedBackActivity.this.finish();
		}
	};
}
