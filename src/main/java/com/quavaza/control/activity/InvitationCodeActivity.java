/*
 * Lets the user enter an invitation code that binds their account to a business. The
 * "fromDrawLeft" extra picks the mode. From the drawer, an already bound member sees a message
 * instead of the form. From registration, a skip button is shown. Confirm checks that the code is
 * not empty, shows a dialog that cannot be cancelled and calls bindBusiness on a new thread. The
 * reply reaches InputCodeHander, which dismisses the dialog and shows a toast for the result. On
 * "success", and also on skip, the activity sets RESULT_CODE and finishes.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.config.MemberConfig;
import com.quavaza.service.member.MemberUpdateService;
import com.zalvinor.utils.ToastUtils;
import com.radius_circle.R;

public class InvitationCodeActivity extends BaseActivity {

  @InjectView(R.id.invitation_empty_text_tv)
  public TextView invitationEmptyText;

  @InjectView(R.id.invitation_code_confirm_btn)
  public Button confirmBtn;

  @InjectView(R.id.public_title_left)
  public LinearLayout public_title_left;

  @InjectView(R.id.invitation_code_et)
  public EditText codeEdt;

  @InjectView(R.id.invitation_code_ll)
  public LinearLayout invitationCodeLl;
  
  @InjectView(R.id.invitation_code_jump_btn)
  public Button jumpBtn;

  @InjectView(R.id.invitation_empty_view)
  public LinearLayout invitationCodeEmptyView;

  @InjectView(R.id.public_title_tv)
  public TextView titleTv;

  private boolean fromDrawLeft; // 区别是否是从左拉抽屉进来，因为从左拉抽屉进来，当对象已经绑定商家时，不可以修改

  /**
   * RESULT_CODE is returned both by skip and by a successful bind.
   */
  public static final int REQUEST_CODE=0x103;
  public static final int RESULT_CODE=0x104;
  
  private ProgressDialog dialog;

  private Context context;

  private MemberUpdateService memberUpdateService;

  /**
   * 创建intent
   * @param context
   * @return
   */
  public static Intent createIntent(Context context) {
    Intent intent = new Intent(context, InvitationCodeActivity.class);
    // Explicit false, the same value onCreate falls back to when the extra is absent.
    intent.putExtra("fromDrawLeft", false);
    return intent;
  }

  /**
   * 创建从左拉抽屉进入的intent
   * @param context
   * @return
   */
  public static Intent createFromDrawLeft(Context context) {
    Intent intent = new Intent(context, InvitationCodeActivity.class);
    intent.putExtra("fromDrawLeft", true);
    return intent;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.activity_invitation_code);
    fromDrawLeft = getIntent().getBooleanExtra("fromDrawLeft", false);
    // Injection must precede initView, which sets text and visibility on these fields.
    ButterKnife.inject(this);
    memberUpdateService = new MemberUpdateService(context);
    initView();
  }

  /**
   * 设置页面标题,以及设置是否显示跳过按钮
   */
  private void initView() {
    // The drawer mode checks MEMBER_INFO: with a bound business id it hides the form and names the
    // business, otherwise it shows the form without skip. Registration mode leaves the form and
    // message visibility as the layout sets them.
    if (fromDrawLeft) {
      titleTv.setText("绑定邀请码");
      if (MemberConfig.MEMBER_INFO != null && MemberConfig.MEMBER_INFO.getBindBusinessId() != null) { // 已经绑定商家
        invitationCodeLl.setVisibility(View.GONE);
        invitationCodeEmptyView.setVisibility(View.VISIBLE);
        invitationEmptyText.setText("您已成功和商家" + MemberConfig.MEMBER_INFO.getBusinessTitle()
            + "绑定");
      } else {
        invitationCodeLl.setVisibility(View.VISIBLE);
        invitationCodeEmptyView.setVisibility(View.GONE);
        jumpBtn.setVisibility(View.GONE);
      }

    } else { // 注册进来的
      titleTv.setText("邀请码");
      jumpBtn.setVisibility(View.VISIBLE);
    }
  }

  /**
   * 返回
   */
  @OnClick(R.id.public_title_rl)
  public void back() {
    onBackPressed();
  }

  @Override
  protected void onDestroy() {
    // Dismisses a dialog still showing, e.g. when the activity closes before the bind thread
    // replies.
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
    super.onDestroy();
  }
  
  /**
   * 跳过
   */
  @OnClick(R.id.invitation_code_jump_btn)
  public void goIndex() {
    // Shared by the skip button and by a successful bind, so the caller gets the same result code
    // from both.
    setResult(InvitationCodeActivity.RESULT_CODE);
    finish();
  }

  /**
   * 输入邀请码点击事件
   */
  @OnClick(R.id.invitation_code_confirm_btn)
  public void inputCode() {
    if (checkInputCode()) {
      // The dialog is made once and reused on later presses.
      if (dialog == null) {
        dialog = new ProgressDialog(context);
      }
      dialog.setMessage("跳转中...");
      // Not cancelable, so the user waits until the handler dismisses it.
      dialog.setCancelable(false);
      dialog.show();
      Thread thread = new Thread(new InputCodeRunnable());
      thread.start();
    }
  }
  
  /**
   * 检查邀请码是否为空
   * @return
   */
  private boolean checkInputCode()
  {
    // Only emptiness is checked; any non-empty text is sent as is.
    boolean flog = true;
    if(TextUtils.isEmpty(codeEdt.getText().toString()))
    {
      ToastUtils.makeText(context, "邀请码不能为空");
      flog = false;
    }
    return flog;
  }

  /**
   * 输入邀请码线程
   */
  private class InputCodeRunnable implements Runnable {

    @Override
    public void run() {
      // Runs off the main thread; the reply string is passed back in a Message bundle.
      String result = memberUpdateService.bindBusiness(String.valueOf(codeEdt.getText()));
      Message msg = Message.obtain();
      Bundle bundle = new Bundle();
      // Stored as a Serializable but read back with getString under the same "result" key.
      bundle.putSerializable("result", result);
      msg.setData(bundle);
      InputCodeHander.sendMessage(msg);
    }

  }

  @SuppressLint("HandlerLeak")
  private Handler InputCodeHander = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      // Dismissed first for every reply; a null result then shows no toast.
      dialog.dismiss();
      String result = msg.getData().getString("result");
      if (result != null) {
        // Only "success" finishes the screen. "closed" and "business_is_not_exists" get their own
        // toasts, and any other reply shows a generic failure.
        if ("success".equals(result)) {
          ToastUtils.makeText(context, "绑定成功");
          goIndex();
        } else if ("closed".equals(result)) {
          ToastUtils.makeText(context, "该商户已关闭");
        } else if ("business_is_not_exists".equals(result)) {
          ToastUtils.makeText(context, "该商户不存在");
        } else {
          ToastUtils.makeText(context, "绑定失败");
        }
      }
    }
  };

}
