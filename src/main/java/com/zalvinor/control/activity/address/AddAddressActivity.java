/*
 * Collects a contact name, phone number, address text and district for a new delivery address,
 * prefilled from the stored location and the member's phone, and inserts it as a row through the
 * content resolver. initView fills the fields and wires the listeners. The add button runs a chain
 * of checks, and a row is written only when all of them pass and the district text equals one of
 * six fixed names. After the insert, the new row id goes back to the caller with result code 200
 * and the screen closes. The district text view is shared state: the location fills it, the picker
 * dialog built in selectCanton overwrites it, and submit reads it.
 */
package com.zalvinor.control.activity.address;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.pojo.member.Address;
import com.zalvinor.provider.CommonContract;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.radius_circle.R;

import java.util.Date;

/**
 * 地址添加界面
 */
public class AddAddressActivity extends BaseActivity {

    /**
     * Log tag passed to LogUtils.LOGD.
     */
    private static final String TAG = LogUtils.makeLogTag(AddAddressActivity.class.getSimpleName());


    private TextView titleNameTv;
    private LinearLayout titleLeftLl;
    private EditText addAddressNameEt;
    private EditText addAddressPhoneEt;
    private EditText addAddressLocationEt;
    private Button addAddressAddBtn;

    private TextView selectCanton;//选择行政区
    private ImageView selectCanton1;//选择行政区倒三角

    /**
     * Dialog and option views are recreated on every call to selectCanton, so these always refer
     * to the most recently opened picker.
     */
    private Dialog alertDialog;
    private View dialogView;
    private TextView xiachengTv;
    private TextView xihuTv;
    private TextView gongshuTv;
    private TextView shangchengTv;
    private TextView bingjiangTv;
    private TextView jiangganTv;
    /**
     * Underline rows under the name and phone fields; the focus listeners show them only while
     * their field has focus.
     */
    private RelativeLayout nameLine;
    private RelativeLayout phoneLine;


    private Context context;

    /**
     * Stored location read in initView; it supplies the initial district and street text and the
     * city that both the warning and the submit check compare against.
     */
    private Address locationAddress;

    /**
     * Warning shown at load when the stored city is not Hangzhou (杭州市).
     */
    private TextView errorTv;

    /**
     * Background view; tapping it hides the keyboard.
     */
    private View bg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_member_add_address);
        context = this;
        initView();
    }

    private void initView() {
        context = this;
        titleNameTv = (TextView) findViewById(R.id.public_title_tv);
        titleLeftLl = (LinearLayout) findViewById(R.id.public_title_left);
        // Read before the fields are filled, because the district and street prefill below come
        // from it.
        locationAddress = ActivityUtils.readLocationInfo(context);

        addAddressNameEt = (EditText) findViewById(R.id.member_add_address_name_et);
        addAddressPhoneEt = (EditText) findViewById(R.id.member_add_address_phone_et);
        addAddressLocationEt = (EditText) findViewById(R.id.member_add_address_location_et);
        addAddressAddBtn = (Button) findViewById(R.id.member_add_btn);
        titleNameTv = (TextView) findViewById(R.id.public_title_tv);
        titleLeftLl = (LinearLayout) findViewById(R.id.public_title_left);
        nameLine = (RelativeLayout) findViewById(R.id.member_add_name_rl);
        phoneLine = (RelativeLayout) findViewById(R.id.member_add_phone_rl);

        selectCanton = (TextView) findViewById(R.id.member_add_address_canton_tv);
        selectCanton1 = (ImageView) findViewById(R.id.member_add_address_canton_iv);

        bg = findViewById(R.id.add_address_rl);

        errorTv = (TextView) findViewById(R.id.member_address_title_error_tv);


        // A phone already on the member profile is prefilled; otherwise only a hint prompts for
        // one.
        if (MemberConfig.MEMBER_INFO != null && !StringUtils.isNull(MemberConfig.MEMBER_INFO.getPhone())) {
            addAddressPhoneEt.setText(MemberConfig.MEMBER_INFO.getPhone());
            phoneLine.setVisibility(View.INVISIBLE);
        } else {
            addAddressPhoneEt.setHint("请输入您的电话号码");
            phoneLine.setVisibility(View.INVISIBLE);
        }

        // The located district becomes the selector text, and submit compares this text, so a
        // located district outside the six accepted names is rejected unless the user picks one in
        // the dialog.
        String district = locationAddress.getDistrict();
        selectCanton.setText(district);

        String street = locationAddress.getStreet();
        String streetNum = locationAddress.getStreetNum();
        // Street and number are joined with no separator, so "X Road" and "12" give "X Road12".
        addAddressLocationEt.setText(street + streetNum);

        // Same city test that submit repeats; here it only reveals the warning and does not block
        // input.
        if (locationAddress != null && !locationAddress.getCity().equals("杭州市")) {
            errorTv.setVisibility(View.VISIBLE);
        }

        titleNameTv.setText("添加地址");
        titleLeftLl.setOnClickListener(titleLeftLlOcl);
        addAddressAddBtn.setOnClickListener(addAddressAddBtnOcl);

        selectCanton.setOnClickListener(selectCantonOcl);
        selectCanton1.setOnClickListener(selectCantonOcl);

        // Focus toggles the underline between VISIBLE and GONE, so the row takes no space while
        // the field is unfocused.
        addAddressNameEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    nameLine.setVisibility(View.VISIBLE);
                }else {
                    nameLine.setVisibility(View.GONE);
                }
            }
        });
        addAddressPhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    phoneLine.setVisibility(View.VISIBLE);
                }else {
                    phoneLine.setVisibility(View.GONE);
                }
            }
        });

        // All three fields are cleared from the keyboard because any of them may hold focus when
        // the background is tapped.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(addAddressNameEt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(addAddressPhoneEt.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(addAddressLocationEt.getWindowToken(), 0);
            }
        });
    }

    private View.OnClickListener titleLeftLlOcl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onBackPressed();
        }
    };

    /**
     * Checks run in a fixed order, and the first failure shows its toast and stops. For example,
     * an empty name with an empty phone reports only the name.
     */
    private View.OnClickListener addAddressAddBtnOcl = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String memberName = String.valueOf(addAddressNameEt.getText());
            String memberPhone = String.valueOf(addAddressPhoneEt.getText());
            String memberAddress = String.valueOf(addAddressLocationEt.getText());
            if (locationAddress != null && !locationAddress.getCity().equals("杭州市")) {
                Toast.makeText(context, "服务范围只支持杭州市", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isNull(memberName)) {
                Toast.makeText(context, "姓名不能为空哦~", Toast.LENGTH_SHORT).show();
            } else if (!StringUtils.isName(memberName)) {
                Toast.makeText(context, "请您输入正确的姓名", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isNull(memberPhone)) {
                Toast.makeText(context, "电话号码不能为空哦~", Toast.LENGTH_SHORT).show();
            } else if (!(StringUtils.isMobileNum(memberPhone) || StringUtils.isPhoneNum(memberPhone))) {
                Toast.makeText(context, "请您输入正确的电话号码", Toast.LENGTH_SHORT).show();
            } else if (StringUtils.isNull(memberAddress)) {
                Toast.makeText(context, "地址不能为空哦~", Toast.LENGTH_SHORT).show();
            } else if (selectCanton.getText().equals("请选择")) {
                Toast.makeText(context, "行政区不能为空哦~", Toast.LENGTH_SHORT).show();
            } else if (selectCanton.getText().equals("西湖区") ||
                    selectCanton.getText().equals("下城区") ||
                    selectCanton.getText().equals("拱墅区") ||
                    selectCanton.getText().equals("滨江区") ||
                    selectCanton.getText().equals("江干区") ||
                    selectCanton.getText().equals("上城区")) {
                //将用户填写信息写入到数据库
                ContentValues contentValues = new ContentValues();
                // Keys must match the provider's column names; the list screen reads
                // addressUserName, addressUserPhone, addressFull, addressLastUseTime and
                // addressUseTimes back by these names.
                contentValues.put("addressUserName", memberName);

                // Province and city can be fixed because the city check above has already passed.
                contentValues.put("addressProvince", "浙江省");
                contentValues.put("addressCity", "杭州市");
                contentValues.put("addressCanton", selectCanton.getText().toString());
                // The street column takes the located street, not the text the user typed; the
                // typed text goes only into addressFull.
                contentValues.put("addressStreet", locationAddress.getStreet());

                contentValues.put("addressUserPhone", memberPhone);

                // Full address is province + city + chosen district + typed text, with no
                // separators; this is the string the list screen displays.
                contentValues.put("addressFull",
                        "浙江省" + "杭州市" + selectCanton.getText() + memberAddress);
                // Both usage counters start at 0, so the list screen labels the new row as unused.
                contentValues.put("addressUseTimes", 0);
                // Add time in epoch milliseconds; the list screen sorts on it descending, so the
                // newest address comes first.
                contentValues.put("addressAddTime", new Date().getTime());
                contentValues.put("addressLastUseTime", 0);
                Uri resultUri =
                        getContentResolver().insert(CommonContract.Address.CONTENT_URI, contentValues);
                Intent intent;
                // A null result leaves the screen open with no message.
                if (resultUri != null) {
                    intent = new Intent();
                    // The second path segment of the returned URI is parsed as the row id and
                    // returned as an int extra.
                    intent.putExtra("id", Integer.parseInt(resultUri.getPathSegments().get(1)));
                    LogUtils.LOGD(TAG, "新添加地址的id  " + resultUri.getPathSegments().get(1));
                    // Result code 200 is the same code AddressListActivity sets when the user
                    // picks an existing address.
                    setResult(200, intent);
                    finish();
                }
            } else {
                // Reached when the district text is neither the placeholder nor one of the six
                // accepted names, such as a located district outside that set.
                Toast.makeText(context, "您的位置不在服务范围内哦~", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * 选择行政区监听
     */
    private View.OnClickListener selectCantonOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AddAddressActivity.this.selectCanton();
        }
    };

    /**
     * Builds and shows a new picker each time. Each option writes its district name into
     * selectCanton and dismisses the dialog, so the value submit reads is the last one tapped.
     */
    private void selectCanton() {
        alertDialog = new Dialog(context,  R.style.dialog);
        dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_canton, null);
        xiachengTv = (TextView) dialogView.findViewById(R.id.select_canton_xiachengqu_tv);
        xihuTv = (TextView) dialogView.findViewById(R.id.select_canton_xihuqu_tv);
        gongshuTv = (TextView) dialogView.findViewById(R.id.select_canton_gongshuqu_tv);
        shangchengTv = (TextView) dialogView.findViewById(R.id.select_canton_shangchengqu_tv);
        bingjiangTv = (TextView) dialogView.findViewById(R.id.select_canton_binjiang_tv);
        jiangganTv = (TextView) dialogView.findViewById(R.id.select_canton_jianggan_tv);

        alertDialog.setContentView(dialogView);
        alertDialog.show();

        xiachengTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCanton.setText("下城区");
                alertDialog.dismiss();
            }
        });

        xihuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCanton.setText("西湖区");
                alertDialog.dismiss();
            }
        });

        gongshuTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCanton.setText("拱墅区");
                alertDialog.dismiss();
            }
        });

        shangchengTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCanton.setText("上城区");
                alertDialog.dismiss();
            }
        });

        bingjiangTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCanton.setText("滨江区");
                alertDialog.dismiss();
            }
        });

        jiangganTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectCanton.setText("江干区");
                alertDialog.dismiss();
            }
        });

    }
}
