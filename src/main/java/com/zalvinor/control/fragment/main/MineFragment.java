/*
 * "Mine" tab that switches between a logged-in layout showing the member's phone and a logged-out
 * layout with a login button. It also has rows for about, feedback, share and dialling a service
 * number. The title bar, set up through MainActivity.initTitle, gets memberLogOffBtnOcl. That
 * listener opens a confirm dialog; confirming shows a blocking progress dialog and runs
 * MemberLogOff on a worker thread. MemberLogOff marks the stored member as logged out, writes it
 * through MemberXmlUpdateService and reports the outcome to memberExitHandler on the main thread.
 * memberLogged re-reads the login state after creation, login, logout and tab selection.
 */
package com.zalvinor.control.fragment.main;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.control.activity.main.LoginActivity;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.control.activity.mine.AboutUsActivity;
import com.zalvinor.control.activity.mine.FeedBackActivity;
import com.zalvinor.control.activity.mine.SharesActivity;
import com.zalvinor.service.member.MemberXmlUpdateService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.radius_circle.R;

public class MineFragment extends Fragment implements MainActivity.FragmentSelected {
    private LinearLayout loggedLl;                                      // 已登录布局Id

    private TextView memberPhoneTv;

    private LinearLayout noLoginLl;                                     // 未登录布局Id

    private Button loginBtn;

    private LinearLayout aboutUsLl;                                     // 关于我们布局ID

    private LinearLayout customerLl;                                    // 联系我们布局ID

    private LinearLayout feedbackLl;                                    // 反馈布局ID

    private LinearLayout shareLl;                                       // 分享布局ID

    private static final String TAG = LogUtils.makeLogTag(MineFragment.class
            .getSimpleName());

    private ProgressDialog dialog;                                      // 进度对话框

    private Dialog alertDialog;                                         // 注销登录提示框

    private View dialogView;                                            // 注销登录提示框布局

    private LinearLayout warnYesLl;                                     // 确定注销登录

    private LinearLayout warnNoLl;                                      // 取消注销登录

    private MemberXmlUpdateService memberXmlUpdateService;              // 更新会员文档

    /**
     * Captured in initView and used later by the dialogs, the logout service and the toasts.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_mine, container, false);
        initView(v);
        memberLogged();
        LogUtils.LOGD(TAG, "onCreateView");
        return v;
    }

    /**
     * 初始化布局
     */
    private void initView(View v) {
        // The activity is captured here, while the fragment is attached, so later callbacks and
        // the worker thread do not have to call getActivity().
        this.context = this.getActivity();
        loggedLl = (LinearLayout) v.findViewById(R.id.mine_logged_ll);
        memberPhoneTv = (TextView) v.findViewById(R.id.mine_member_phone_tv);
        noLoginLl = (LinearLayout) v.findViewById(R.id.mine_no_login_ll);
        loginBtn = (Button) v.findViewById(R.id.mine_login_btn);

        aboutUsLl = (LinearLayout) v.findViewById(R.id.mine_about_us_ll);       // 关于我们
        feedbackLl = (LinearLayout) v.findViewById(R.id.mine_feedback_ll);      // 反馈
        shareLl = (LinearLayout) v.findViewById(R.id.mine_share_ll);            // 分享
        customerLl = (LinearLayout) v.findViewById(R.id.mine_customer_ll);      // 联系我们

        aboutUsLl.setOnClickListener(aboutUsLlOcl);
        feedbackLl.setOnClickListener(feedbackLlOcl);
        shareLl.setOnClickListener(shareLlOcl);
        customerLl.setOnClickListener(customerLlOcl);
        memberLogged();
    }

    /**
     * 根据登录状态显示布局
     */
    public void memberLogged() {
        // Only the logged-out branch wires the login button, and that button sits in the layout
        // that is hidden when logged in. The phone shown comes from the static
        // MemberConfig.MEMBER_INFO.
        if (ActivityUtils.isLogin()) {
            loggedLl.setVisibility(View.VISIBLE);
            noLoginLl.setVisibility(View.GONE);
            memberPhoneTv.setText(MemberConfig.MEMBER_INFO.getPhone());
        } else {
            loggedLl.setVisibility(View.GONE);
            noLoginLl.setVisibility(View.VISIBLE);
            loginBtn.setOnClickListener(loginBtinOcl);
        }
        // Re-registers the title bar so that it carries this tab's log-off listener each time the
        // layout is refreshed.
        this.initTitle();
    }

    /**
     * 注销登录点击事件
     */
    private View.OnClickListener memberLogOffBtnOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The confirm dialog is built on the first tap and then reused, so its listeners are
            // attached only once.
            if (alertDialog == null) {
                logOutDialog();
            }
            alertDialog.show();
        }
    };

    @SuppressLint("InflateParams")
    private void logOutDialog() {
        alertDialog = new Dialog(context, R.style.dialog);
        dialogView = LayoutInflater.from(context).inflate(
                R.layout.dialog_warn_ll, null);

        warnYesLl = (LinearLayout) dialogView.findViewById(R.id.dialog_warn_yes_ll);
        warnNoLl = (LinearLayout) dialogView.findViewById(R.id.dialog_warn_no_ll);

        alertDialog.setContentView(dialogView);
        warnYesLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The confirm dialog is closed before the progress dialog appears, so only one
                // dialog is on screen.
                alertDialog.dismiss();
                if (dialog == null) {
                    dialog = new ProgressDialog(context);
                    // The progress dialog cannot be cancelled, so the user waits until
                    // memberExitHandler dismisses it.
                    dialog.setCancelable(false);
                }
                // The message is set on every confirm because the dialog instance is reused across
                // logouts.
                dialog.setMessage("正在注销登录");
                dialog.show();
                Thread thread = new Thread(new MemberLogOff());
                thread.start();
            }
        });

        warnNoLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * 会员登录点击事件
     */
    private View.OnClickListener loginBtinOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, LoginActivity.class);
            // The login code is matched in onActivityResult, which refreshes the layout whatever
            // the result code is.
            startActivityForResult(intent, LoginActivity.REQUEST_LOGIN_CODE);
        }
    };

    /**
     * 关于我们点击事件
     */
    private View.OnClickListener aboutUsLlOcl = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(context, AboutUsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 联系我们点击事件
     */
    private View.OnClickListener customerLlOcl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 拨打服务电话
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri
                    .parse("tel://400-000-0000"));
            startActivity(intent);
        }
    };

    /**
     * 反馈点击事件
     */
    private View.OnClickListener feedbackLlOcl = new View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            Intent intent = new Intent(getActivity(), FeedBackActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 分享
     */
    private View.OnClickListener shareLlOcl = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), SharesActivity.class);
            startActivity(intent);
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is ignored; memberLogged re-checks ActivityUtils.isLogin(), so a
        // cancelled login simply redraws the logged-out layout.
        if (requestCode == LoginActivity.REQUEST_LOGIN_CODE) {
            memberLogged();
        }
    }

    @Override
    public void onDestroy() {
        // Dismisses a progress dialog that is still showing so it does not outlive the fragment's
        // window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    private class MemberLogOff implements Runnable {

        @Override
        public void run() {
            // Created lazily on the worker thread and kept in the field for later logouts.
            if (memberXmlUpdateService == null) {
                memberXmlUpdateService = new MemberXmlUpdateService(context);
            }
            // Stays false when no member is stored, and the handler then shows the failure toast.
            boolean flag = false;
            if (MemberConfig.MEMBER_INFO != null) {
                // The in-memory member is marked "logout" before the write, so it holds that state
                // even if the write fails.
                MemberConfig.MEMBER_INFO.setLogState("logout");
                flag = memberXmlUpdateService.updateMemberXml(MemberConfig.MEMBER_INFO);
            }
            Message message = new Message();
            Bundle bundle = new Bundle();
            // The result travels under the key "result", which handleMessage reads back.
            bundle.putBoolean("result", flag);
            message.setData(bundle);
            memberExitHandler.sendMessage(message);
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler memberExitHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // Dismissed whatever the outcome, so the non-cancellable dialog never stays up.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            boolean flag = msg.getData().getBoolean("result");
            if (flag) {
                ToastUtils.showToast(context, "注销成功", Toast.LENGTH_SHORT);
                // 注销后，将会员信息和客户端信息继续还原
                MemberConfig.MEMBER_INFO = null;
                ThreePartyConfig.JUDGE_CLIENT_ID_ISSUCCESS = "false";
                // 注销后，需求更新订单
                MemberConfig.isNeedChangeOrder = true;
                // Redraws the layout for the new login state and re-registers the title bar.
                memberLogged();
            } else {
                ToastUtils.showToast(context, "注销失败", Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Called by MainActivity when this tab is selected; the login state may have changed on
     * another screen, so the layout is re-evaluated.
     */
    public void fragmentSelected() {
        LogUtils.LOGD(TAG, "fragmentSelected");
        this.memberLogged();
        this.initTitle();
    }

    /**
     * 调用主Activity的方法初始化TITLE栏
     */
    private void initTitle() {
        // instanceof is false when getActivity() is null, so a detached fragment skips the title
        // update.
        if (this.getActivity() instanceof MainActivity) {
            MainActivity main = (MainActivity) this.getActivity();
            main.initTitle(this.memberLogOffBtnOcl);
        }
    }
}
