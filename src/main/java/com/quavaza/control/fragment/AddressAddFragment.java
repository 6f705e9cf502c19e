/*
 * Collects a delivery address's contact name, phone, building and detail text, checks them, and
 * sends them to the address service on a worker thread, either as a new record or as an edit of an
 * existing one. The mode and the record to edit come through the two-argument constructor, and in
 * edit mode onCreateView prefills the fields and the building. The building is picked in
 * SwitchPlaceActivity and comes back through onActivityResult. save() is public and no view in
 * this class calls it; it checks the input, shows a progress dialog and starts a Runnable, which
 * posts a result Bundle to a Handler that on success sets RESULT_ADDRESS and finishes the
 * activity. While a request is in flight, the isUpload flag makes further save() calls return at
 * once.
 */
package com.quavaza.control.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.config.MemberConfig;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.activity.SwitchPlaceActivity;
import com.quavaza.pojo.address.PoiBuilding;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.service.address.AddressService;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

/**
 * Handles clicks for the background, the building row and the three clear icons in one switch on
 * the view id.
 */
public class AddressAddFragment extends Fragment implements View.OnClickListener{
    private final static String TAG = LogUtils.makeLogTag(AddressAddFragment.class.getSimpleName());
    
    /**
     * Set in onActivityCreated, so hidenInputKeyboard, and with it save(), needs the activity to
     * have been created.
     */
    private InputMethodManager imm;
    
    /**
     * Created on the first save and reused after that; onDestroy dismisses it if it is still
     * showing.
     */
    private LoadingProgressBar progressBar;
    private View bg;
    private View topBg;
    
    /**
     * Public codes for callers. The handlers here send only RESULT_ADDRESS back.
     */
    public static final int REQUEST_ADDRESS_ADD = 0x100;
    public static final int REQUEST_ADDRESS_UPDATE = 0x101;
    public static final int RESULT_ADDRESS = 0x102;
    
    /**
     * The three phone lengths checkInput accepts, counted after trimming: 11, 8 or 12 characters.
     */
    private static final int PHONE_LENGTH = 11;
    private static final int CALL_LENGTH = 8;
    private static final int PRE_CALL_LENGTH = 12;
    
    /**
     * The chosen building. It stays null in ADD mode until a pick arrives, and checkInput refuses
     * to save while it is null.
     */
    private PoiBuilding poiBuilding;
    
    private RelativeLayout addressAddAddressRl;
    private TextView addressAddAddressTv;
    private TextView addressAddCityName;
    private EditText addressAddNameEdt;
    private ImageView addressAddNameDeleteIv;
    private EditText addressAddPhoneEdt;
    private ImageView addressAddPhoneDeleteIv;
    private EditText addressAddNumEdt;
    private ImageView addressAddNumDeleteIv;
    
    private MemberAddress updateMemberAddress;
    private AddressMethod addressMethod = AddressMethod.ADD;
    private AddressService addressService;
    
    /**
     * True from startAddThread until a handler has processed the result. save() returns early
     * while it is set.
     */
    private boolean isUpload;
    
    
    /**
     * A no-argument Handler is tied to the looper of the thread that builds the fragment, so the
     * worker's result is handled there rather than on the worker thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler addAddressHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Dismissed before the isAdded check, so the dialog closes even when the result is
            // dropped.
            progressBar.dismiss();
            // The user may have left the screen while the request ran.
            if (!isAdded()) {
                return;
            }
            // The worker always puts "result" as either "success" or "error", so this equals call
            // has a value to compare.
            if (msg.getData().getString("result").equals("success")) {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.address_add_success), Toast.LENGTH_SHORT);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtra("isNeedUpdate", true);
                // Passes on the address the worker put in its bundle, so the caller receives the
                // saved record along with the refresh flag.
                bundle.putSerializable("address", msg.getData().getSerializable("address"));
                intent.putExtras(bundle);
                getActivity().setResult(RESULT_ADDRESS, intent);
                getActivity().finish();
            } else {
                ToastUtils.showToast(getActivity(), getResources().getString(R.string.address_add_failure), Toast.LENGTH_SHORT);
            }
            // Clearing the flag lets save() run again after a failure. On success the activity is
            // already finishing.
            isUpload = false;
        }
    };
    
    @SuppressLint("HandlerLeak")
    private Handler updateAddressHandler = new Handler(){
        @Override
            public void handleMessage(Message msg) {
            progressBar.dismiss();
            if (!isAdded()) {
                return;
            }
            if (msg.getData().getString("result").equals("success")) {
                ToastUtils.showToast(getActivity(), getResources()
                        .getString(R.string.address_update_success),
                        Toast.LENGTH_SHORT);
                Intent intent = new Intent();
                intent.putExtra("isNeedUpdate", true);
                getActivity().setResult(RESULT_ADDRESS, intent);
                getActivity().finish();
            } else {
                ToastUtils.showToast(getActivity(), getResources()
                        .getString(R.string.address_update_failure),
                        Toast.LENGTH_SHORT);
            }
            isUpload = false;
            }
        };
        
    public AddressAddFragment() {
        super();
    }
    
    /**
     * In UPDATE mode updateMemberAddress must be non-null, because onCreateView and save() both
     * read it.
     */
    public AddressAddFragment(AddressMethod addressMethod, MemberAddress updateMemberAddress) {
        super();
        this.addressMethod = addressMethod;
        this.updateMemberAddress = updateMemberAddress;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_address_add, container, false);
        
        findViews(v);
        bindListener();
        
        // City ids 1 and 2 get fixed labels. Any other id leaves the city label as the layout set
        // it.
        switch (ThreePartyConfig.mainPoiBuilding.getCityId()) {
            case 1:
                addressAddCityName.setText("杭州");
                break;
            case 2:
                addressAddCityName.setText("南京");
                break;
        }
        // Rebuilds the building from the stored address so that save() passes checkInput without a
        // new pick, and the old coordinates and city are sent again unless the user picks another
        // building.
        if (addressMethod == AddressMethod.UPDATE) {
            poiBuilding = new PoiBuilding();
            poiBuilding.setCityId(updateMemberAddress.getCityId());
            poiBuilding.setCityName(updateMemberAddress.getCityName());
            poiBuilding.setBuildingName(updateMemberAddress.getBuildingName());
            poiBuilding.setLat(updateMemberAddress.getLat());
            poiBuilding.setLng(updateMemberAddress.getLng());
            fileContent();
        }
        return v;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imm = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }
    /**
     * Only onActivityResult calls this, after a non-null building has come back.
     */
    private void setAddressBuilding(PoiBuilding build){
        poiBuilding = build;
        setBuildAddress();
    }
    
    private void findViews(View v) {
        bg = v.findViewById(R.id.fragment_address_add_ll);
        topBg = v.findViewById(R.id.fragment_address_add_top_ll);
        addressAddNameDeleteIv = (ImageView) v.findViewById(R.id.address_add_name_delete_iv);
        addressAddNameEdt = (EditText) v.findViewById(R.id.address_add_name_edt);
        addressAddPhoneDeleteIv = (ImageView) v.findViewById(R.id.address_add_phone_delete_iv);
        addressAddPhoneEdt = (EditText) v.findViewById(R.id.address_add_phone_edt);
        addressAddCityName = (TextView) v.findViewById(R.id.address_add_city_name);
        addressAddAddressRl = (RelativeLayout) v.findViewById(R.id.address_add_address_rl);
        addressAddAddressTv = (TextView) v.findViewById(R.id.address_add_address_tv);
        addressAddNumDeleteIv = (ImageView) v.findViewById(R.id.address_add_num_delete_iv);
        addressAddNumEdt = (EditText) v.findViewById(R.id.address_add_num_edt);
    }
    
    private void bindListener() {
        bg.setOnClickListener(this);
        topBg.setOnClickListener(this);
        addressAddAddressRl.setOnClickListener(this);
        addressAddNameDeleteIv.setOnClickListener(this);
        addressAddPhoneDeleteIv.setOnClickListener(this);
        addressAddNumDeleteIv.setOnClickListener(this);
        addressAddNameEdt.addTextChangedListener(new EditTextWatcher(addressAddNameEdt));
        addressAddPhoneEdt.addTextChangedListener(new EditTextWatcher(addressAddPhoneEdt));
        addressAddNumEdt.addTextChangedListener(new EditTextWatcher(addressAddNumEdt));
    }
    
    /**
     * 修改收货地址的时候，默认显示原有内容
     */
    private void fileContent() {
        setValue(addressAddNameEdt, updateMemberAddress.getContactsPerson());
        setValue(addressAddPhoneEdt, updateMemberAddress.getContactsPhone());
        setValue(addressAddAddressTv, updateMemberAddress.getBuildingName());
        setValue(addressAddNumEdt, updateMemberAddress.getAddressDesc());
    }
    
    /**
     * Empty or null values are skipped, so the field keeps its hint. EditText is tested first
     * because it is a subclass of TextView and would otherwise take the TextView branch and keep
     * its caret at the start.
     */
    private void setValue(View view,String string){
        if(TextUtils.isEmpty(string)){
            return;
        }
        if (view instanceof EditText) {
            ((EditText) view).setText(string);
            ((EditText) view).setSelection(string.length());
        } else if (view instanceof TextView) {
            ((TextView) view).setText(string);
        }
    }
    
    /**
     * A null building shows the placeholder prompt instead of a stale name.
     */
    private void setBuildAddress(){
        if (poiBuilding != null) {
            addressAddAddressTv.setText(poiBuilding.getBuildingName());
        }else{
            addressAddAddressTv.setText("请选择");
        }
    }
    
    /**
     * 界面空白处点击的时候，隐藏输入法
     */
    private void hidenInputKeyboard() {
        // Each field hands over its own window token. Because the fields share a window, hiding
        // from any one of them closes the keyboard.
        imm.hideSoftInputFromWindow(addressAddNameEdt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(addressAddPhoneEdt.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(addressAddAddressTv.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(addressAddNumEdt.getWindowToken(), 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_address_add_ll:
            case R.id.fragment_address_add_top_ll:
                hidenInputKeyboard();
                break;
            case R.id.address_add_name_delete_iv:
                // Clearing the text fires the field's EditTextWatcher, which hides this icon
                // again.
                addressAddNameEdt.setText("");
                break;
            case R.id.address_add_phone_delete_iv:
                addressAddPhoneEdt.setText("");
                break;
            case R.id.address_add_address_rl:
                //跳转到切换配送地址
                startActivityForResult(SwitchPlaceActivity.createIntent(getActivity()), SwitchPlaceActivity.REQUEST_CODE);
                break;
            case R.id.address_add_num_delete_iv:
                addressAddNumEdt.setText("");
                break;
        }
    }
    
    /**
     * Exits early while a request is running, so repeated taps cannot start a second thread.
     */
    public void save(){
        if(isUpload){
            return;
        }
        if (checkInput()) {
            hidenInputKeyboard();
            MemberAddress address = new MemberAddress();
            address.setMemberId(MemberConfig.MEMBER_INFO.getId());
            address.setContactsPerson(addressAddNameEdt.getText().toString().trim());
            // Unlike the name, the phone is stored untrimmed, although its length was checked
            // after trimming.
            address.setContactsPhone(addressAddPhoneEdt.getText().toString());
            address.setCityId(poiBuilding.getCityId());
            address.setCityName(poiBuilding.getCityName());
            address.setLat(poiBuilding.getLat());
            address.setLng(poiBuilding.getLng());
            address.setBuildingName(poiBuilding.getBuildingName());
            address.setAddressDesc(addressAddNumEdt.getText().toString());
            LogUtils.LOGD(TAG, "poiBuilding:"+poiBuilding.toString());
            
            // Rejects a building with a zero latitude or longitude, or with city id -1; a null
            // city id skips only that last test. For example, lat 30.2 with lng 0 shows the data
            // error toast and nothing is sent.
            if (poiBuilding.getLat() == 0
                    || poiBuilding.getLng() == 0
                    || (poiBuilding.getCityId() != null && poiBuilding.getCityId() == -1)) {
                ToastUtils.showToast(getActivity(), getResources()
                        .getString(R.string.data_error), Toast.LENGTH_SHORT);
                return;
            }

            // Only UPDATE carries the existing id, so the service can tell which record to edit.
            // It keeps the record's in-use and default marks, which the local copy stores too.
            if (addressMethod == AddressMethod.UPDATE) {
                address.setId(updateMemberAddress.getId());
                address.setUse(updateMemberAddress.isUse());
                address.setPrevUse(updateMemberAddress.isPrevUse());
            }
            startAddThread(address);
        }
    }
    
    /**
     * 检查是否符合条件
     * 
     * @return 通过返回true，否则false
     */
    private boolean checkInput() {
        // Tests run in a fixed order (name, phone empty, phone length, building, detail), and only
        // the first failure shows its toast. A phone of three spaces passes the empty test, which
        // is untrimmed, then trims to length 0 and gets the wrong-phone toast.
        boolean result = false;
        if (TextUtils.isEmpty(addressAddNameEdt.getText().toString().trim())) {
            ToastUtils.showToast(getActivity(), getResources()
                    .getString(R.string.address_add_name),
                    Toast.LENGTH_SHORT);
        } else if (TextUtils.isEmpty(addressAddPhoneEdt.getText().toString())) {
            ToastUtils.showToast(getActivity(), getResources()
                    .getString(R.string.address_add_phone),
                    Toast.LENGTH_SHORT);
        } else {
            int len = addressAddPhoneEdt.getText().toString().trim().length();
            // For example, "13800000000" trims to 11 and passes, while a 10-digit number fails all
            // three lengths.
            if (len != PHONE_LENGTH && len != CALL_LENGTH
                    && len != PRE_CALL_LENGTH) {
                ToastUtils.showToast(getActivity(), getResources()
                        .getString(R.string.address_add_phone_wrong),
                        Toast.LENGTH_SHORT);
            } else {
                if (poiBuilding == null) {
                    ToastUtils.showToast(getActivity(), getResources()
                            .getString(R.string.address_add_peisong),
                                Toast.LENGTH_SHORT);
                } else if (TextUtils.isEmpty(addressAddNumEdt.getText()
                        .toString())) {
                    ToastUtils.showToast(getActivity(), getResources()
                            .getString(R.string.address_add_desc),
                                Toast.LENGTH_SHORT);
                } else {
                    result = true;
                }
            }
        }
        return result;
    }
    
    private void startAddThread(MemberAddress address) {
        if (progressBar == null) {
            // The dialog is made non-cancelable, so the user cannot dismiss it while the request
            // runs and the only way out is the handler's dismiss.
            progressBar = new LoadingProgressBar(getActivity());
        }
        if (!progressBar.isShowing()) {
            progressBar.show();
            progressBar.setCancelable(false);
        }

        // The mode chosen at construction decides which service call runs. Anything other than ADD
        // is treated as an edit.
        if (addressMethod == AddressMethod.ADD) {
            Thread thread = new Thread(new AddAddressThread(address));
            thread.start();
        } else {
            Thread thread = new Thread(new UpdateAddressThread(address));
            thread.start();
        }
        // Set only after the thread has started. Both handlers clear it again on the thread the
        // handler belongs to.
        isUpload = true;
    }
    
    /**
     * Runs the blocking add call off the handler's thread and reports the outcome only through a
     * Message to addAddressHandler.
     */
    private class AddAddressThread implements Runnable {

        private MemberAddress memberAddress;
        
        public AddAddressThread(MemberAddress memberAddress) {
            this.memberAddress = memberAddress;
        }
        
        @Override
        public void run() {
            // The service is created lazily and then shared by later runs of either runnable.
            if (addressService == null) {
                addressService = new AddressService(getActivity());
            }
            // Message.obtain takes a message from the framework's pool rather than allocating a
            // new one each time.
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            boolean result = addressService.addAddress(memberAddress);
            if (result) {
                bundle.putString("result", "success");
                // Serialised into the bundle so that addAddressHandler can return it to the
                // calling activity.
                bundle.putSerializable("address", memberAddress);
                bundle.putLong("new_address", memberAddress.getId());
                LogUtils.LOGD(TAG, "添加地址成功："+memberAddress.toString());
            } else {
                bundle.putString("result", "error");
            }
            msg.setData(bundle);
            addAddressHandler.sendMessage(msg);
        }
    }
    
    /**
     * Same pattern as AddAddressThread, but calls editAddress and sends only the outcome string to
     * updateAddressHandler.
     */
    private class UpdateAddressThread implements Runnable {
        
        private MemberAddress memberAddress;

        public UpdateAddressThread(MemberAddress memberAddress) {
            this.memberAddress = memberAddress;
        }

        @Override
        public void run() {
            if (addressService == null) {
                addressService = new AddressService(getActivity());
            }
            Message msg = Message.obtain();
            Bundle bundle = new Bundle();
            boolean result = addressService.editAddress(memberAddress);
            if (result) {
                bundle.putString("result", "success");
                LogUtils.LOGD(TAG, "修改地址成功："+memberAddress.toString());
            } else {
                bundle.putString("result", "error");
            }
            msg.setData(bundle);
            updateAddressHandler.sendMessage(msg);
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.LOGD(TAG, "onActivityResult");
        // Only SwitchPlaceActivity.RESULT_CODE is handled, whatever the request code. data is
        // assumed non-null when that code arrives. A missing "poi_building" extra keeps the
        // current building.
        if (resultCode == SwitchPlaceActivity.RESULT_CODE) {
            PoiBuilding poiBuilding = (PoiBuilding)data.getSerializableExtra("poi_building");
            if (poiBuilding != null) {
                setAddressBuilding(poiBuilding);
                LogUtils.LOGD(TAG, "设置地址");
            }
        }
    }

    @Override
    public void onDestroy() {
        // Dismissed here so the dialog does not outlive its activity when the fragment is
        // destroyed mid-request.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
    }
    
    /**
     * One instance per input field. The id of the stored view decides which clear icon to toggle.
     */
    private class EditTextWatcher implements TextWatcher {

        private View v;

        public EditTextWatcher(View v) {
            this.v = v;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            switch (v.getId()) {
                case R.id.address_add_name_edt:
                    if (TextUtils.isEmpty(addressAddNameEdt.getText().toString())) {
                        // INVISIBLE rather than GONE keeps the icon's space, so the field does not
                        // change width as text appears and disappears.
                        addressAddNameDeleteIv.setVisibility(View.INVISIBLE);
                    } else {
                        addressAddNameDeleteIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.address_add_phone_edt:
                    if (TextUtils.isEmpty(addressAddPhoneEdt.getText()
                            .toString())) {
                        addressAddPhoneDeleteIv.setVisibility(View.INVISIBLE);
                    } else {
                        addressAddPhoneDeleteIv.setVisibility(View.VISIBLE);
                    }
                    break;
                case R.id.address_add_num_edt:
                    if (TextUtils.isEmpty(addressAddNumEdt.getText().toString())) {
                        addressAddNumDeleteIv.setVisibility(View.INVISIBLE);
                    } else {
                        addressAddNumDeleteIv.setVisibility(View.VISIBLE);
                    }
                    break;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    /**
     * ADD is the default set on the field. UPDATE also needs the address being edited, passed
     * through the constructor.
     */
    public enum AddressMethod {
        ADD, UPDATE;
    }
}
