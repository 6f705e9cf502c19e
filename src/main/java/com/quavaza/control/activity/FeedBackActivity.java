/*
 * Collects free-text feedback and submits it through MemberUpdateService on a background thread.
 * initView wires the title bar so that the left area goes back and the right text submits. A
 * submit rejects blank input, shows a non-cancelable ProgressDialog and starts FeedbackRunnable.
 * The runnable sends the text with the member's bound phone, or a single space when no member is
 * loaded, then posts success or error to FeedbackHandler. The handler dismisses the dialog, shows
 * a toast with the outcome and finishes the activity in both cases.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.config.MemberConfig;
import com.quavaza.service.member.MemberUpdateService;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.radius_circle.R;

public class FeedBackActivity extends BaseActivity
{
    private TextView titleNameTv;
    private LinearLayout titleLeftLl;
    private EditText feedbackTextEt;
    private LinearLayout titleRightLl;
    private TextView titleRightTv;

    private Context context;

    /**
     * Built on the first submit and reused afterwards; it is dismissed by the handler and again in
     * onDestroy if still showing.
     */
    private ProgressDialog dialog;
    /**
     * Created by the worker thread inside FeedbackRunnable rather than in onCreate.
     */
    private MemberUpdateService updateService;

    public static Intent createIntent(Context context)
    {
        Intent intent = new Intent(context, FeedBackActivity.class);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
    }

    //初始化控件
    private void initView()
    {
        context = this;
        titleNameTv = (TextView) findViewById(R.id.public_title_tv);
        titleLeftLl = (LinearLayout) findViewById(R.id.public_title_left);
        feedbackTextEt = (EditText) findViewById(R.id.feedback_text);
        titleRightLl = (LinearLayout) findViewById(R.id.public_title_right_ll);
        titleRightLl.setVisibility(View.VISIBLE);
        titleRightTv = (TextView) findViewById(R.id.public_title_right_tv);
        titleRightTv.setText("提交");
        // The submit listener is set on the right text view, not on the surrounding right layout,
        // so only taps on the text itself submit.
        titleRightTv.setOnClickListener(feedbackTrueBtnOcl);

        //设置标题
        titleNameTv.setText("意见反馈");
        //标题左侧箭头监听事件
        titleLeftLl.setOnClickListener(titleLeftLlOcl);
    }

    @Override
    protected void onDestroy()
    {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    //标题左侧箭头监听事件
    private View.OnClickListener titleLeftLlOcl = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            //关闭页面
            onBackPressed();
        }
    };

    //确定按钮监听事件
    private View.OnClickListener feedbackTrueBtnOcl = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            // This cleaned copy is used only for the blank check. For example, input made only of
            // spaces and line breaks trims to empty and is refused with a toast. The worker later
            // reads the field again and sends its raw text.
            String ss = feedbackTextEt.getText().toString().trim().replaceAll("\n", " ").replaceAll("\r", " ");
            if (StringUtils.isNull(ss))
            {
                ToastUtils.showToast(context, "意见不能为空哦~", Toast.LENGTH_SHORT);
                return;
            }
            if (dialog == null)
            {
                dialog = new ProgressDialog(context);
                dialog.setCancelable(false);
                dialog.setMessage("正在提交……");
            }
            // The dialog is not cancelable, so it stays up until the handler dismisses it after
            // the worker replies.
            dialog.show();

            Thread thread = new Thread(new FeedbackRunnable());
            thread.start();
        }
    };

    private class FeedbackRunnable implements Runnable
    {
        @Override
        public void run()
        {
            if (updateService == null)
            {
                updateService = new MemberUpdateService(context);
            }
            updateService = new MemberUpdateService(context);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            String result;
            // The untrimmed field text, line breaks included, is what gets sent.
            String content = feedbackTextEt.getText().toString();
            // Without a loaded member, the phone argument is a single space rather than null.
            if (MemberConfig.MEMBER_INFO == null)
            {
                result = updateService.feedback(" ", content);
            } else
            {
                String phone = MemberConfig.MEMBER_INFO.getBindPhone();
                result = updateService.feedback(phone, content);
            }
            // Only the exact reply success counts; null, empty or any other string is mapped to
            // error.
            if (!StringUtils.isNull(result) && "success".equals(result))
            {
                bundle.putString("result", "success");
            } else
            {
                bundle.putString("result", "error");
            }
            msg.setData(bundle);
            FeedbackHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler FeedbackHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The dialog is non-null here because the submit click created and showed it before
            // starting the worker that sends this message.
            dialog.dismiss();
            String result = msg.getData().getString("result");
            if (!StringUtils.isNull(result) && "success".equals(result))
            {
                // The field is cleared only on success, although finish below closes the screen in
                // both cases.
                feedbackTextEt.setText("");
                ToastUtils.showToast(context, "提交成功", Toast.LENGTH_SHORT);
            } else
            {
                ToastUtils.showToast(context, "提交失败", Toast.LENGTH_SHORT);
            }
            finish();
        }
    };
}
