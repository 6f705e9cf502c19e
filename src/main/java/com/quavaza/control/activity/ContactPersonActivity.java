/*
 * Edits a member's contact person (name, position, phone) and saves it through MemberService on a
 * worker thread. A caller launches it with the Intent from createContentPersonIntent, and onCreate
 * reads the MemberInfo from that Intent to prefill the fields. The save button runs checkInput,
 * shows a non-cancelable progress bar and starts UpdateContactPersonRunnable. The runnable posts a
 * result string to updateContactPersonHander, which on success returns the edited values with
 * RESULT_CONTACT_PERSON_UPDATE and finishes. The progress bar and the handler are the state shared
 * between the click, the worker and the reply.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.pojo.member.MemberInfo;
import com.quavaza.service.MemberService;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

public class ContactPersonActivity extends BaseActivity {
    static final String TAG = LogUtils.makeLogTag(ContactPersonActivity.class.getSimpleName());
    @InjectView(R.id.public_title_tv)
    TextView public_title_tv;
    @InjectView(R.id.public_title_right_tv)
    TextView public_title_right_tv;

    @InjectView(R.id.contact_person_position)
    EditText contact_person_position;
    @InjectView(R.id.contact_person_new_tel)
    EditText contact_person_new_tel;
    @InjectView(R.id.contact_person_name)
    EditText contact_person_name;
    @InjectView(R.id.public_title_left)
    LinearLayout public_title_left;
    @InjectView(R.id.contact_person_delete)
    ImageView contact_person_delete;
    @InjectView(R.id.public_title_right_ll)
    LinearLayout public_title_right_ll;
    @InjectView(R.id.contact_person_old_tel)
    EditText contact_person_old_tel;

    /**
     * Request code a caller can use when starting this screen for a result; the handler sets the
     * result code below only after a successful save.
     */
    public static final int REQUEST_CONTACT_PERSON_UPDATE = 1;
    public static final int RESULT_CONTACT_PERSON_UPDATE = 2;

    private Context context;
    private MemberService memberService;
    /**
     * The activity must be started with an Intent carrying this object under memberInfo; without
     * it, getExtras or this field is null and onCreate or initView throws.
     */
    private MemberInfo memberInfo;

    /**
     * Created on the first save and reused on later ones; onDestroy dismisses it if it is still
     * showing.
     */
    private LoadingProgressBar progressBar;

    @SuppressLint("HandlerLeak")
    private Handler updateContactPersonHander = new Handler() {
        public void handleMessage(Message msg) {
            progressBar.dismiss();
            // The worker always sets result to success or error, so getString does not return null
            // here. On failure only a toast appears and the screen stays open for another try.
            if (msg.getData().getString("result").equals("success")) {
                // The values are read again from the fields and sent back under the keys the
                // caller reads. The new phone comes from the new-tel field, or from the old one
                // when the new-tel field is left blank.
                String contactPerson = String.valueOf(contact_person_name.getText());
                String position = String.valueOf(contact_person_position.getText());
                String phone = String.valueOf(contact_person_new_tel.getText());
                if (StringUtils.isNull(phone)) {
                    phone = String.valueOf(contact_person_old_tel.getText());
                }
                Intent intent = new Intent();
                intent.putExtra("contactPerson", contactPerson);
                intent.putExtra("position", position);
                intent.putExtra("phone", phone);
                setResult(RESULT_CONTACT_PERSON_UPDATE, intent);
                ToastUtils.makeText(context, "修改成功");
                finish();
            } else {
                ToastUtils.showToast(context, "请求失败！", Toast.LENGTH_SHORT);
            }
        }

        ;
    };

    /**
     * Packs the MemberInfo as a Serializable under the key memberInfo, which onCreate reads back.
     */
    public static Intent createContentPersonIntent(Context context, MemberInfo memberInfo) {
        Intent intent = new Intent(context, ContactPersonActivity.class);
        Bundle extras = new Bundle();
        extras.putSerializable("memberInfo", memberInfo);
        intent.putExtras(extras);
        return intent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_contact_person);
        // Must follow setContentView, because injection looks up the ids in the inflated layout.
        ButterKnife.inject(this);
        context = this;
        memberService = new MemberService(context);
        memberInfo = (MemberInfo) getIntent().getExtras().getSerializable("memberInfo");
        initView();
    }

    private void initView() {
        // The right side of the title bar becomes the save button; injection routes its clicks to
        // saveMemberInfo.
        public_title_right_ll.setVisibility(View.VISIBLE);
        public_title_tv.setText("联系人");
        public_title_right_tv.setText("保存");

        contact_person_name.setText(memberInfo.getContactPerson());
        contact_person_position.setText(memberInfo.getContactPersonPosition());
        // The stored phone goes into the old-tel field and the new-tel field starts empty; a blank
        // new phone at save time means the old one is kept.
        contact_person_old_tel.setText(memberInfo.getContactPersonPhone());
    }

    @OnClick(R.id.public_title_right_ll)
    public void saveMemberInfo() {
        // Nothing is sent unless position and old phone are non-blank; the name may be empty.
        if (checkInput()) {
            if (progressBar == null) {
                progressBar = new LoadingProgressBar(this);
            }

            // The isShowing check keeps an already visible bar from being shown again, and
            // setCancelable(false) stops the back key from dismissing it while the request runs.
            if (!progressBar.isShowing()) {
                progressBar.show();
                progressBar.setCancelable(false);
            }

            // The service call runs off the main thread; its outcome returns only through the
            // handler's message.
            Thread thread = new Thread(new UpdateContactPersonRunnable());
            thread.start();

        }
    }

    private class UpdateContactPersonRunnable implements Runnable {

        @Override
        public void run() {
            Message message = Message.obtain();
            Bundle data = new Bundle();
            String contactPerson = String.valueOf(contact_person_name.getText());
            String position = String.valueOf(contact_person_position.getText());
            // Example: with new-tel blank and old-tel holding 123, the phone sent is 123; any text
            // in new-tel takes precedence.
            String phone = String.valueOf(contact_person_new_tel.getText());
            if (StringUtils.isNull(phone)) {
                phone = String.valueOf(contact_person_old_tel.getText());
            }
            // The service's boolean is turned into the success or error string that the handler
            // compares against.
            boolean falg = memberService.updateContactPersonInfo(contactPerson, position, phone);
            if (falg) {
                data.putString("result", "success");
            } else {
                data.putString("result", "error");
            }
            message.setData(data);
            updateContactPersonHander.sendMessage(message);
        }
    }

    /**
     * Checks position first, then the old phone, and toasts only the first problem found. Example:
     * with both blank, only the position message appears and the method returns false.
     */
    private boolean checkInput() {
        boolean flag = false;
        String position = String.valueOf(contact_person_position.getText());
        String oldTel = String.valueOf(contact_person_old_tel.getText());
        if (StringUtils.isNull(position)) {
            ToastUtils.makeText(context, "职务不能为空");
        } else if (StringUtils.isNull(oldTel)) {
            ToastUtils.makeText(context, "原手机号不能为空");
        } else {
            flag = true;
        }
        return flag;
    }

    @OnClick(R.id.contact_person_delete)
    public void clearName() {
        // Clears only the name field; position and both phone fields keep their text.
        contact_person_name.setText("");
    }

    public void onBackPressed() {
        super.onBackPressed();
    }

    @OnClick(R.id.public_title_left)
    public void back() {
        // Takes the same path as the system back key, so no result is set and the caller receives
        // the default canceled result.
        onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here stops the bar from outliving the window when the activity is destroyed
        // mid-request.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }
}
