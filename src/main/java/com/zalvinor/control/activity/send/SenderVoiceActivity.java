/*
 * Places an immediate service order, either as a held-to-record voice clip or as typed text, tied
 * to an address from the local address provider. Type ids and names come from the launching Intent
 * and set the title, background, price link and order fields. The most-used stored address is
 * preselected on creation and replaced by whatever the address screens return. Holding the record
 * button drives a Recorder through recording, while a 300 ms poll animates the volume icon, and
 * then offers playback, cancel or send. Sending builds a field map and posts it on a worker
 * thread; a main-thread Handler then either updates the address usage row and opens the success
 * screen, or forwards the map to the failure screen.
 */
package com.zalvinor.control.activity.send;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.control.activity.address.AddAddressActivity;
import com.zalvinor.control.activity.address.AddressListActivity;
import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.activity.main.LoginActivity;
import com.zalvinor.control.activity.order.OrderFailActivity;
import com.zalvinor.control.activity.order.OrderSuccessActivity;
import com.zalvinor.control.activity.pay.SimplePayActivity;
import com.zalvinor.control.activity.pay.YouYanJiWeiXiuPayActivity;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.provider.CommonContract;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.Recorder;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.zalvinor.view.MaterialDesignDialog;
import com.radius_circle.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements Recorder.OnStateChangedListener so that recorder state changes drive the wake lock
 * and the volume poll.
 */
@SuppressLint("Wakelock")
public class SenderVoiceActivity extends BaseActivity implements
        Recorder.OnStateChangedListener {
    private static final String TAG = LogUtils
            .makeLogTag(SenderVoiceActivity.class.getSimpleName());
    /**
     * Request codes for the two address screens; onActivityResult treats both the same way,
     * reading an "id" extra.
     */
    private static final int REQUEST_ADD_ADDRESS_CODE = 0;
    private static final int REQUEST_ADD_ADDRESS_LIST_CODE = 1;

    /**
     * Key of the nested Bundle that onCreate reads back from savedInstanceState for the recorder.
     */
    private static final String RECORDER_STATE_KEY = "recorder_state";

    /**
     * Sound cache directory under external storage, built by isMediaMounted and set only when
     * storage is mounted.
     */
    private String saveSoundFilePath;
    /**
     * Result of the last isMediaMounted check; it gates voice mode in initDefaultShow and when
     * switching back from keyboard mode.
     */
    private boolean isMediaMounted;

    /**
     * VOICE shows the hold-to-record button and makes the bottom button open booking; KEYBOARD
     * shows the text field and makes the bottom button send a text order. The mode also decides
     * whether the voice file is deleted after a successful send.
     */
    public enum InputMode {
        VOICE, KEYBOARD
    }

    private InputMode currentInputMode = InputMode.VOICE;

    private ImageView voiceBgIv;
    private Button voiceBtn;
    private EditText voiceEdt;

    /**
     * Reset to 0 when recording starts and otherwise only logged in updateVoiceSize.
     */
    private int mPreviousVUMax;

    /**
     * Main-thread handler that reruns updateRunnable every 300 ms while recording.
     */
    private Handler updateHandler = new Handler();
    /**
     * True only between an ACTION_DOWN that started recording and the matching UP or CANCEL, so a
     * stray UP does not stop the recorder.
     */
    private boolean mDownTouch;
    private Recorder mRecorder;

    /**
     * Screen-dim wake lock, acquired and released only in onStateChanged.
     */
    private PowerManager.WakeLock mWakeLock;

    private TextView priceTv;
    private TextView bookTv;
    private TextView keyBoardTv;
    private TextView addressTagTv;
    private TextView addressTv;
    private View titleLeft;
    private TextView titleTv;
    private RelativeLayout boardRl;
    private RelativeLayout bookRl;
    private RelativeLayout addressRl;
    private LoadingProgressBar progressDialog;
    /**
     * Created lazily on the worker thread at the first send and reused after that.
     */
    private OrderAddService orderService;

    /**
     * Read from the Intent, -1 when missing; drives the price label, background drawable and price
     * destination, and is sent with every order.
     */
    private int typeId;
    private String typeName;
    private int parentTypeId;
    private String parentTypeName;
    /* 地址相关 */
    private int addressCount;
    /**
     * True once an address row has been loaded; checked before any order is sent, and cleared in
     * onRestart when the row has disappeared.
     */
    private boolean isChoceAddress;
    /**
     * _id of the selected row; used to recheck that it still exists and as the key of the usage
     * update after a successful order.
     */
    private int addressID;
    private String provinceStr;
    private String cityStr;
    private String districtStr;
    private String streetStr;
    private String nameStr;
    private String phonetStr;
    private String addressStr;
    /**
     * addressUseTimes of the selected row; it is incremented locally on success and then written
     * back, e.g. 3 becomes 4.
     */
    private int userTimes;

    private View bg;

    /**
     * Overlay shown while the record button is held; while it is visible, the keyboard toggle and
     * the bottom button ignore clicks.
     */
    private View dialogView;
    /**
     * Review panel shown after a long-enough recording; while it is visible, the record button
     * ignores touches.
     */
    private View dialogPlaySoundView;
    private ImageView dialogVoiceLabaIv;
    private Button dialogVoicePlayBtn;
    private Button voiceCancelBtn;
    private Button voiceSendBtn;

    private Context context;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_voice);
        context = this;

        // Order matters: getIntentValue must run before findViews, whose price label reads typeId.
        // The views must exist before queryMostTimesAddress writes the address text.
        getIntentValue();
        findViews();
        bindListener();
        initTitle();
        initVoiceBg();
        initPriceExplain();
        queryMostTimesAddress();

        if (savedInstanceState != null) {
            Bundle recorderState = savedInstanceState
                    .getBundle(RECORDER_STATE_KEY);
            if (recorderState != null) {
                mRecorder.restoreState(recorderState);
            }
        }

        // The Recorder reports state changes to this activity, and playback end or error to
        // playListener, which resets the play button.
        mRecorder = new Recorder();
        mRecorder.setOnStateChangedListener(this);
        mRecorder.setPlayListener(playListener);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Tagged "SoundRecorder"; onStateChanged takes it while recording or playing so the screen
        // does not sleep.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "SoundRecorder");

        // Must run before initDefaultShow, which reads the isMediaMounted field to choose the
        // starting mode; updateUi then matches the volume poll to the recorder's initial state.
        isMediaMounted();
        initDefaultShow();
        updateUi();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning from another screen, the selected row may have been deleted there; if so, the
        // selection flag is cleared so checkInput and the bottom button ask for an address again.
        boolean isExist = queryAddressIsExist();

        if (!isExist) {
            isChoceAddress = false;
            initEmptuAddress();
        }
    }

    private void getIntentValue() {
        // Missing int extras default to -1 and missing strings to null; these four values are
        // copied into every order map and forwarded to the booking and price screens.
        parentTypeId = getIntent().getIntExtra("parentTypeId", -1);
        parentTypeName = getIntent()
                .getStringExtra("parentTypeName");
        typeId = getIntent().getIntExtra("typeId", -1);
        typeName = getIntent().getStringExtra("typeName");

        LogUtils.LOGD(TAG, "parentTypeId " + parentTypeId
                + "   parentTypeName " + parentTypeName + "   typeId " + typeId
                + "   typeName " + typeName);
    }

    private void findViews() {
        bg = findViewById(R.id.order_voice_rl);
        titleLeft = (LinearLayout) findViewById(R.id.public_title_left);
        titleTv = (TextView) findViewById(R.id.public_title_tv);
        /* 地址信息 */
        addressRl = (RelativeLayout) findViewById(R.id.address_rl);
        addressTagTv = (TextView) findViewById(R.id.address_tv_tag);
        addressTv = (TextView) findViewById(R.id.address_tv);

        voiceBgIv = (ImageView) findViewById(R.id.voice_bg_iv);
        boardRl = (RelativeLayout) findViewById(R.id.key_board_rl);
        keyBoardTv = (TextView) findViewById(R.id.key_board_tv);
        voiceBtn = (Button) findViewById(R.id.voice_btn);
        voiceEdt = (EditText) findViewById(R.id.voice_edt);
        bookRl = (RelativeLayout) findViewById(R.id.book_rl);
        bookTv = (TextView) findViewById(R.id.book_tv);

        dialogView = findViewById(R.id.dialog_voice);
        dialogPlaySoundView = findViewById(R.id.dialog_voice_play_sound);
        dialogVoiceLabaIv = (ImageView) findViewById(R.id.dialog_voice_laba_iv);
        dialogVoicePlayBtn = (Button) findViewById(R.id.dialog_voice_play_btn);
        voiceCancelBtn = (Button) findViewById(R.id.voice_cancel_btn);
        voiceSendBtn = (Button) findViewById(R.id.voice_send_btn);

        priceTv = (TextView) findViewById(R.id.order_price_tv);
        priceTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // typeId 12, 13 or 17 gets one label and all other ids get another; priceTvClickListener
        // branches on the same ids, sending that group to PriceIntroActivity.
        if (typeId > 0
                && (typeId == 12
                || typeId == 13 || typeId == 17)) {
            priceTv.setText("价格说明");
        } else {
            priceTv.setText("费用预估");
        }
    }

    private void bindListener() {
        titleLeft.setOnClickListener(titleLeftClickListener);
        boardRl.setOnClickListener(keyBoardRlClickListener);
        bookRl.setOnClickListener(bookRlClickListener);
        addressRl.setOnClickListener(addressLlClickListener);
        voiceBtn.setOnTouchListener(voiceBtnOnTouchListener);
        dialogVoicePlayBtn.setOnClickListener(playBtnClickListener);
        voiceCancelBtn.setOnClickListener(voiceCancelBtnClickListener);
        voiceSendBtn.setOnClickListener(voiceSendBtnClickListener);
        priceTv.setOnClickListener(priceTvClickListener);

        // Tapping the background closes the soft keyboard opened by voiceEdt.
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /* 点击空白区域 隐藏软键盘 */
                InputMethodManager imm = (InputMethodManager) getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(voiceEdt.getWindowToken(), 0);
            }
        });
    }

    private void initTitle() {
        // Shows typeName from the Intent; a missing extra leaves the title empty.
        titleTv.setText(typeName);
    }

    /**
     * 判断当前选择的地址是否仍然存在
     *
     * @return false 地址不存在，true 地址存在
     */
    private boolean queryAddressIsExist() {
        // Walks the rows in the same order as queryMostTimesAddress, comparing each _id with
        // addressID and stopping at the first match. As a side effect, addressCount is set to the
        // total row count. Returns false for a null or empty cursor.
        boolean isAddressExist = false;
        ContentResolver cResolver = getContentResolver();
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "addressUseTimes DESC , _id DESC";
        Cursor cursor = cResolver.query(CommonContract.Address.CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            addressCount = cursor.getCount();
            while (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                if (addressID == cursor.getInt(idIndex)) {
                    isAddressExist = true;
                    break;
                }
            }
            cursor.close();
        }

        return isAddressExist;
    }

    private int queryAddressCount() {
        // Returns 0 when the provider gives a null cursor, and in that case leaves the
        // addressCount field untouched.
        int addressCount = 0;
        ContentResolver cResolver = getContentResolver();
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "addressUseTimes DESC , _id DESC";
        Cursor cursor = cResolver.query(CommonContract.Address.CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            addressCount = cursor.getCount();
            this.addressCount = addressCount;
            cursor.close();
        }

        return addressCount;
    }

    /**
     * 查找使用次数最多的地址, 如果没有就为空
     */
    private void queryMostTimesAddress() {
        // Highest addressUseTimes comes first and ties go to the larger _id. For example, rows (id
        // 2, 5 uses), (id 7, 5 uses), (id 3, 1 use) select id 7. With no rows, the fields keep
        // their values and isChoceAddress stays false.
        ContentResolver cResolver = getContentResolver();
        String[] projection = null;
        String selection = null;
        String[] selectionArgs = null;
        String sortOrder = "addressUseTimes DESC , _id DESC";
        Cursor cursor = cResolver.query(CommonContract.Address.CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            addressCount = cursor.getCount();
            // Only the first row is read; it becomes the preselected address shown by initAddress.
            if (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int provinceIndex = cursor
                        .getColumnIndex("addressProvince");
                int cityIndex = cursor
                        .getColumnIndex("addressCity");
                int districtIndex = cursor
                        .getColumnIndex("addressCanton");
                int streetIndex = cursor
                        .getColumnIndex("addressStreet");
                int nameIndex = cursor
                        .getColumnIndex("addressUserName");
                int phoneIndex = cursor
                        .getColumnIndex("addressUserPhone");
                int addressIndex = cursor
                        .getColumnIndex("addressFull");
                int userTimesIndex = cursor
                        .getColumnIndex("addressUseTimes");

                addressID = cursor.getInt(idIndex);
                provinceStr = cursor.getString(provinceIndex);
                cityStr = cursor.getString(cityIndex);
                districtStr = cursor.getString(districtIndex);
                streetStr = cursor.getString(streetIndex);
                nameStr = cursor.getString(nameIndex);
                phonetStr = cursor.getString(phoneIndex);
                addressStr = cursor.getString(addressIndex);
                userTimes = cursor.getInt(userTimesIndex);

                isChoceAddress = true; // 标记现在是否确认地址

                initAddress();
            }
            cursor.close();
        }
    }

    /**
     * Loads one row by _id into the same fields as queryMostTimesAddress and marks it selected; an
     * id with no row leaves the previous selection and text as they were.
     */
    private void queryAddressById(int id) {
        ContentResolver cResolver = getContentResolver();
        String[] projection = null;
        String selection = "_id = ?";
        String[] selectionArgs = new String[] { String.valueOf(id) };
        String sortOrder = null;
        Cursor cursor = cResolver.query(CommonContract.Address.CONTENT_URI,
                projection, selection, selectionArgs, sortOrder);

        if (cursor != null) {
            addressCount = cursor.getCount();
            if (cursor.moveToNext()) {
                int idIndex = cursor.getColumnIndex("_id");
                int provinceIndex = cursor
                        .getColumnIndex("addressProvince");
                int cityIndex = cursor
                        .getColumnIndex("addressCity");
                int districtIndex = cursor
                        .getColumnIndex("addressCanton");
                int streetIndex = cursor
                        .getColumnIndex("addressStreet");
                int nameIndex = cursor
                        .getColumnIndex("addressUserName");
                int phoneIndex = cursor
                        .getColumnIndex("addressUserPhone");
                int addressIndex = cursor
                        .getColumnIndex("addressFull");
                int userTimesIndex = cursor
                        .getColumnIndex("addressUseTimes");

                addressID = cursor.getInt(idIndex);
                provinceStr = cursor.getString(provinceIndex);
                cityStr = cursor.getString(cityIndex);
                districtStr = cursor.getString(districtIndex);
                streetStr = cursor.getString(streetIndex);
                nameStr = cursor.getString(nameIndex);
                phonetStr = cursor.getString(phoneIndex);
                addressStr = cursor.getString(addressIndex);
                userTimes = cursor.getInt(userTimesIndex);

                isChoceAddress = true; // 标记现在是否确认地址

                initAddress();
            }
            cursor.close();
        }
    }

    private void initAddress() {
        // Clears the prompt tag so only the full address string shows.
        addressTagTv.setText("");
        addressTv.setText(addressStr);
    }

    private void initEmptuAddress() {
        // Shows the choose prompt and blanks the address text; used when the selected row no
        // longer exists.
        addressTagTv.setText("请选择");
        addressTv.setText("");
    }

    /**
     * Reads the whole recorded file into a byte array sized from File.length() and returns it
     * encoded with Base64.DEFAULT, which wraps lines. Returns an empty string when there is no
     * recorder or file, or when opening or reading throws.
     */
    private String decodeVoiceData() {
        String voiceCode = "";
        if (mRecorder != null && mRecorder.sampleFile() != null) {
            FileInputStream wavInputStream;
            try {
                wavInputStream = new FileInputStream(mRecorder.sampleFile());
                byte[] wavdata = new byte[(int) mRecorder.sampleFile().length()];
                wavInputStream.read(wavdata);
                wavInputStream.close();

                voiceCode = Base64.encodeToString(wavdata, Base64.DEFAULT);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return voiceCode;
    }

    private void initVoiceBg() {
        // Each listed typeId picks its own background drawable; any other id, including -1 from a
        // missing extra, leaves the ImageView background as it was.
        switch (typeId) {
            case 4:
                voiceBgIv.setBackgroundResource(R.drawable.voice_banjia_bg);
                break;
            case 5:
                voiceBgIv.setBackgroundResource(R.drawable.voice_songshui_bg);
                break;
            case 6:
                voiceBgIv.setBackgroundResource(R.drawable.voice_kaisuo_bg);
                break;
            case 8:
                voiceBgIv.setBackgroundResource(R.drawable.voice_baojie_bg);
                break;
            case 9:
                voiceBgIv
                        .setBackgroundResource(R.drawable.voice_kongtiaowqingxi_bg);
                break;
            case 10:
                voiceBgIv
                        .setBackgroundResource(R.drawable.voice_youyanjiqingxi_bg);
                break;
            case 12:
                voiceBgIv
                        .setBackgroundResource(R.drawable.voice_xiyijiweixiu_bg);
                break;
            case 13:
                voiceBgIv.setBackgroundResource(R.drawable.voice_kongtiao_bg);
                break;
            case 14:
                voiceBgIv.setBackgroundResource(R.drawable.voice_guandao_bg);
                break;
            case 15:
                voiceBgIv
                        .setBackgroundResource(R.drawable.voice_youyanjiweixiu_bg);
                break;
            case 16:
                voiceBgIv
                        .setBackgroundResource(R.drawable.voice_bingxiangqingxi_bg);
                break;
            case 17:
                voiceBgIv
                        .setBackgroundResource(R.drawable.voice_bingxiangweixiu_bg);
                break;
            default:
                break;
        }
    }

    private void initPriceExplain() {
        // Forced visible at start; the touch listener hides it while the recording overlay is up
        // and shows it again when the overlay goes.
        priceTv.setVisibility(View.VISIBLE);
    }

    private void dispatchBookIntent() {
        // Passes the same four type values to BookOrderActivity; reached from the bottom button in
        // voice mode.
        Intent intent = new Intent(context, BookOrderActivity.class);
        intent.putExtra("parentTypeId", parentTypeId);
        intent.putExtra("parentTypeName", parentTypeName);
        intent.putExtra("typeId", typeId);
        intent.putExtra("typeName", typeName);
        startActivity(intent);
    }

    private void showDialog() {
        // Shown when the bottom button is pressed in keyboard mode with no address; accept runs
        // choiceAddress, and cancel only closes the dialog.
        MaterialDesignDialog dialog = new MaterialDesignDialog(this, "提示",
                "您还没有设置地址，请设置地址", "去设置", "取消");
        dialog.setOnAcceptButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                choiceAddress();
            }
        });

        dialog.setOnCancelButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // nothing to do
            }
        });
        dialog.show();
    }

    private void choiceAddress() {
        // Recounts stored addresses at click time. With none, it goes straight to
        // AddAddressActivity; otherwise it opens the list in choosing mode. Both screens return an
        // "id" extra that onActivityResult handles.
        int count = queryAddressCount();

        if (count == 0) {

            // 没有地址，就进入到添加界面
            Intent intent = new Intent(context, AddAddressActivity.class);
            startActivityForResult(intent, REQUEST_ADD_ADDRESS_CODE);
        } else {
            Intent intent = new Intent(context, AddressListActivity.class);
            intent.putExtra("isChoiceAddress", true);
            startActivityForResult(intent, REQUEST_ADD_ADDRESS_LIST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores results without data and does not check resultCode; any returned id other than
        // -1 is loaded with queryAddressById, which replaces the selection and the address text.
        if (data != null) {
            switch (requestCode) {
                case REQUEST_ADD_ADDRESS_CODE:
                case REQUEST_ADD_ADDRESS_LIST_CODE:
                    int id = data.getIntExtra("id", -1);

                    if (!(id == -1)) {
                        queryAddressById(id);
                    }
                    break;
            }
        }
    }

    private void startSendOrderThread(Map<String, String> map) {
        // Without network, only a toast is shown. Otherwise the progress dialog, created once and
        // reused, is made non-cancelable and stays up until SendOrderHandler dismisses it. The
        // request runs on a new thread so the network call stays off the main thread.
        if (ActivityUtils.checkNetWork(context)) {
            if (progressDialog == null) {
                progressDialog = new LoadingProgressBar(context);
            }
            progressDialog.show();
            progressDialog.setCancelable(false);

            Thread thread = new Thread(new SendOrderThread(map));
            thread.start();
        } else {
            ToastUtils.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
        }
    }

    private boolean checkInput() {
        boolean canSend = false;

        // The address is checked before login, so a user lacking both sees only the address toast.
        // When not logged in, LoginActivity is started and false is returned, so the user has to
        // press send again after logging in.
        if (!isChoceAddress) {
            ToastUtils.showToast(context, "请选择地址", Toast.LENGTH_SHORT);
        } else if (!ActivityUtils.isLogin()) {
            ToastUtils.showToast(context, "您还没有登录，请登录。", Toast.LENGTH_SHORT);
            // 进入到登录界面
            Intent intent = new Intent();
            intent.setClass(context, LoginActivity.class);
            startActivity(intent);
        } else {
            canSend = true;
        }

        return canSend;
    }

    private void fillMap(Map<String, String> map) {
        // Adds the type, device, location, member and address fields shared by text and voice
        // orders; callers add the content fields. It reads MemberConfig.MEMBER_INFO, and both
        // callers run it only after checkInput has confirmed login.
        map.put("parentTypeId", String.valueOf(parentTypeId));
        map.put("parentTypeName", parentTypeName);
        map.put("typeId", String.valueOf(typeId));
        map.put("typeName", typeName);
        map.put("phoneType", "android");
        map.put("orderSubmitSource", "android");
        map.put("phoneUuid", MemberConfig.PHONE_UUID);
        map.put("geTuiClientId",
                ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
        map.put("lat", String.valueOf(MemberConfig.PHONE_LAT));
        map.put("lng", String.valueOf(MemberConfig.PHONE_LNG));
        map.put("memberId",
                String.valueOf(MemberConfig.MEMBER_INFO.getId()));
        map.put("memberLoginPhone",
                MemberConfig.MEMBER_INFO.getPhone());
        map.put("province", provinceStr);
        map.put("city", cityStr);
        map.put("district", districtStr);
        map.put("street", streetStr);
        map.put("address", addressStr);
        map.put("contactsPerson", nameStr);
        map.put("contactsPhone", phonetStr);
    }

    /**
     * Performs the blocking send and reports to SendOrderHandler with result 0 on success or 1 on
     * failure. On failure the original map is attached so the failure screen has the same fields;
     * the Serializable cast holds for the HashMap both callers pass.
     */
    private class SendOrderThread implements Runnable {
        private Map<String, String> map;

        private SendOrderThread(Map<String, String> map) {
            this.map = map;
        }

        @Override
        public void run() {
            if (orderService == null) {
                orderService = new OrderAddService(context);
            }
            boolean result = orderService.sendOrderBianAtOnce(map);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            if (result) {
                bundle.putInt("result", 0);
            } else {
                bundle.putInt("result", 1);
                bundle.putSerializable("map", (Serializable) map);
            }

            msg.setData(bundle);
            SendOrderHandler.sendMessage(msg);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler SendOrderHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            progressDialog.dismiss();

            Bundle bundle = msg.getData();
            // On success, the selected address's use count and last-use time in milliseconds are
            // written back so queryMostTimesAddress prefers it next time. In voice mode the
            // recorded file is then deleted.
            if (bundle.getInt("result") == 0) {
                // 更新收货地址的使用次数, 和使用该地址的最后时间
                ContentValues values = new ContentValues();
                values.put("addressLastUseTime",
                        (new Date()).getTime());
                values.put("addressUseTimes", ++userTimes);

                String addresswhere = "_id = ? ";
                String[] addressSelectionArgs = new String[] { String
                        .valueOf(addressID) };
                getContentResolver().update(
                        CommonContract.Address.CONTENT_URI, values,
                        addresswhere, addressSelectionArgs);

                if (currentInputMode == InputMode.VOICE) {
                    deleteFile();
                }

                Intent intent = new Intent(context, OrderSuccessActivity.class);
                startActivity(intent);
            } else {
                // On failure, the same bundle already holding the map gets the address id, the
                // current use count and the "IMMEDIATELY" order type, and is passed under "bundle"
                // to OrderFailActivity.
                Intent intent = new Intent(context, OrderFailActivity.class);
                bundle.putInt("userTimes", userTimes);
                bundle.putInt("addressID", addressID);
                bundle.putString("orderType", "IMMEDIATELY");
                intent.putExtra("bundle", bundle);
                startActivity(intent);
            }
        }
    };

    /**
     * While the review panel is up, touches are ignored and false is returned. ACTION_DOWN starts
     * recording, slides the overlay in and hides the price link, then returns false so the
     * Button's own touch handling runs and further events keep arriving. UP or CANCEL after a
     * tracked DOWN stops recording and slides the overlay out.
     */
    private View.OnTouchListener voiceBtnOnTouchListener = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            boolean interceptEvent = false;     //是否拦截事件并继续执行
            if (dialogPlaySoundView.getVisibility() != View.VISIBLE) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mDownTouch = true;
                        startRecord();

                        if (dialogView.getVisibility() == View.GONE) {
                            dialogView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.translate_bottom_to_top));
                            dialogView.setVisibility(View.VISIBLE);
                            priceTv.setVisibility(View.GONE);
                        }

                        voiceBtn.setSelected(true);
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        if (mDownTouch) {
                            mDownTouch = false;
                            stopRecord();

                            if (dialogView.getVisibility() == View.VISIBLE) {
                                Animation anim = AnimationUtils.loadAnimation(context, R.anim.translate_top_bottom);
                                anim.setAnimationListener(new Animation.AnimationListener() {
                                    @Override
                                    public void onAnimationStart(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationRepeat(Animation animation) {
                                    }

                                    @Override
                                    public void onAnimationEnd(Animation animation) {
                                        // 录音小于一秒钟，提示录音时间太短
                                        LogUtils.LOGD(TAG, "录音时间  " + mRecorder.sampleLength());
                                        // The length is checked only when the hide animation ends.
                                        // Below 1, the existing comment's too-short toast appears
                                        // and the review panel stays hidden; otherwise the panel
                                        // animates in for playback or sending.
                                        if (mRecorder.sampleLength() < 1) {
                                            ToastUtils.showToast(context, "录音时间太短", Toast.LENGTH_SHORT);
                                            if (dialogPlaySoundView.getVisibility() == View.VISIBLE) {
                                                dialogPlaySoundView.setVisibility(View.GONE);
                                            }

                                        } else {
                                            if (dialogPlaySoundView.getVisibility() == View.GONE) {
                                                Animation playSoundAnim = AnimationUtils.loadAnimation(context, R.anim.voice_dialog_show);
                                                dialogPlaySoundView.startAnimation(playSoundAnim);
                                                dialogPlaySoundView.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                });

                                dialogView.startAnimation(anim);
                                // GONE is set right after the animation starts; the animation
                                // still plays, and the length check waits for its end.
                                dialogView.setVisibility(View.GONE);
                                priceTv.setVisibility(View.VISIBLE);
                            }
                            voiceBtn.setSelected(false);

                            interceptEvent = true;
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // MOVE is consumed with no action so dragging over the button does not end
                        // the recording.
                        interceptEvent = true;
                        break;
                }
            }
            return interceptEvent;
        }
    };

    private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenderVoiceActivity.this.onBackPressed();
        }
    };

    private View.OnClickListener addressLlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            choiceAddress();
        }
    };

    private View.OnClickListener keyBoardRlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while the recording overlay is visible. Voice to keyboard is always allowed;
            // keyboard to voice needs the storage found by isMediaMounted, otherwise a toast is
            // shown. The bottom label and the toggle icon follow the mode.
            if (dialogView.getVisibility() != View.VISIBLE) {
                if (currentInputMode == InputMode.VOICE) {
                    voiceBtn.setVisibility(View.GONE);
                    voiceEdt.setVisibility(View.VISIBLE);
                    bookTv.setText("发送");
                    keyBoardTv.setBackgroundResource(R.drawable.order_input_voice);
                    currentInputMode = InputMode.KEYBOARD;
                } else {
                    if (isMediaMounted) {
                        voiceBtn.setVisibility(View.VISIBLE);
                        voiceEdt.setVisibility(View.GONE);
                        bookTv.setText("预约");
                        keyBoardTv.setBackgroundResource(R.drawable.order_input_keyboard);
                        currentInputMode = InputMode.VOICE;
                    } else {
                        ToastUtils.showToast(context, "未检测到SD卡，您还不能使用录音", Toast.LENGTH_SHORT);
                    }
                }
            }
        }
    };

    private View.OnClickListener priceTvClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle bundle = new Bundle();
            Intent intent = new Intent();
            // There are three destinations. Ids 12, 13 and 17 go to PriceIntroActivity with the
            // type id and name; id 15 goes to YouYanJiWeiXiuPayActivity; every other id goes to
            // SimplePayActivity with an Order built from the type values. The last two also get
            // "isBudget" set to "budget" and all four type extras.
            if (typeId > 0
                    && (typeId == 12
                    || typeId == 13 || typeId == 17)) {
                intent.setClass(context, PriceIntroActivity.class);
                intent.putExtra("typeId", typeId);
                intent.putExtra("typeName", typeName);
            } else if (typeId > 0
                    && typeId == 15) {
                intent.setClass(context, YouYanJiWeiXiuPayActivity.class);
                bundle.putString("isBudget", "budget");
                intent.putExtra("parentTypeId", parentTypeId);
                intent.putExtra("parentTypeName", parentTypeName);
                intent.putExtra("typeId", typeId);
                intent.putExtra("typeName", typeName);
                intent.putExtras(bundle);
            } else {
                Order order = new Order(0, null, parentTypeId, parentTypeName,
                        typeId, typeName, 0);
                bundle.putSerializable("order", order);
                bundle.putString("isBudget", "budget");
                intent.putExtra("parentTypeId", parentTypeId);
                intent.putExtra("parentTypeName", parentTypeName);
                intent.putExtra("typeId", typeId);
                intent.putExtra("typeName", typeName);
                intent.setClass(context, SimplePayActivity.class);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    };

    private View.OnClickListener bookRlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Ignored while the overlay is visible. In voice mode it opens booking. In keyboard
            // mode it shows the address dialog when none is selected, a toast when the trimmed
            // text is empty, and otherwise sends a text order once checkInput passes.
            if (dialogView.getVisibility() != View.VISIBLE) {
                if (currentInputMode == InputMode.VOICE) {
                    dispatchBookIntent();
                } else {
                    if (!isChoceAddress) {
                        showDialog();
                    } else {
                        LogUtils.LOGD(TAG, voiceEdt.getText().toString().trim());

                        if (!TextUtils.isEmpty(voiceEdt.getText().toString().trim())) {
                            if (checkInput()) {
                                Map<String, String> map = new HashMap<String, String>();
                                fillMap(map);
                                map.put("orderContentType", "text");
                                // Line breaks in the trimmed text become spaces, e.g. "fix
                                // sink\r\nasap" becomes "fix sink  asap" with two spaces, so the
                                // content is sent as a single line.
                                map.put("contentText",
                                        voiceEdt.getText().toString().trim()
                                                .replaceAll("\n", " ")
                                                .replaceAll("\r", " "));
                                startSendOrderThread(map);
                            }
                        } else {
                            ToastUtils.showToast(context, "请输入内容", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        }
    };

    private View.OnClickListener playBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The button tag holds the playback state: null means idle and "voice" means playing.
            // An idle press starts playback unless the recorded file has length 0; a second press
            // stops it. playListener clears the tag when playback ends or fails.
            if (dialogVoicePlayBtn.getTag() == null) {
                //如果录音文件大小为0(防止有些智能手机为了保护用户隐私禁用录音功能)
                if (mRecorder != null && mRecorder.sampleFile() != null && mRecorder.sampleFile().length() == 0) {
                    ToastUtils.showToast(context, "未知异常，可能您使用安全软件，禁止了录音", Toast.LENGTH_SHORT);
                } else {
                    startPlay();

                    dialogVoicePlayBtn.setBackgroundResource(R.drawable.voice_pause);
                    dialogVoicePlayBtn.setTag("voice");
                }
            } else {
                stopPlay();
                dialogVoicePlayBtn.setBackgroundResource(R.drawable.voice_play);
                dialogVoicePlayBtn.setTag(null);
            }
        }
    };

    private View.OnClickListener voiceCancelBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the review panel and stops playback without sending; once the panel is gone,
            // the record button accepts touches again.
            dialogPlaySoundView.setVisibility(View.GONE);
            dialogVoicePlayBtn.setBackgroundResource(R.drawable.voice_play);
            dialogVoicePlayBtn.setTag(null);
            mRecorder.stopPlayback();
        }
    };

    private View.OnClickListener voiceSendBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Always stops playback and resets the play button first. A zero-length file shows the
            // blocked-recording toast instead of sending. Otherwise, after checkInput, the file is
            // Base64-encoded into voiceCode and the panel is hidden; if checkInput fails, the
            // panel stays so the same clip can be sent later.
            mRecorder.stopPlayback();
            dialogVoicePlayBtn.setBackgroundResource(R.drawable.voice_play);
            dialogVoicePlayBtn.setTag(null);

            //如果录音文件大小为0(防止有些智能手机为了保护用户隐私禁用录音功能)
            if (mRecorder != null && mRecorder.sampleFile() != null && mRecorder.sampleFile().length() == 0) {
                ToastUtils.showToast(context, "未知异常，可能您使用安全软件，禁止了录音", Toast.LENGTH_SHORT);
            } else {
                if (checkInput()) {
                    Map<String, String> map = new HashMap<String, String>();
                    fillMap(map);
                    map.put("orderContentType", "voice");
                    map.put("voiceCode", decodeVoiceData());
                    startSendOrderThread(map);
                    dialogPlaySoundView.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Reposts itself every 300 ms until updateUi removes it when the recorder reaches state 0.
     */
    Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.LOGD(TAG, "更新音量大小");
            updateVoiceSize();
            updateHandler.postDelayed(updateRunnable, 300);
        }
    };

    /**
     * Both playback end and playback error set the play button back to idle, so the next press
     * starts playback again.
     */
    private Recorder.PlayListener playListener = new Recorder.PlayListener() {
        @Override
        public void playError() {
            dialogVoicePlayBtn.setBackgroundResource(R.drawable.voice_play);
            dialogVoicePlayBtn.setTag(null);
        }

        @Override
        public void playComplete() {
            dialogVoicePlayBtn.setBackgroundResource(R.drawable.voice_play);
            dialogVoicePlayBtn.setTag(null);
        }
    };

    private void updateUi() {
        // State 1 resets mPreviousVUMax and starts the 300 ms volume poll, state 0 cancels it, and
        // state 2 only logs. Runs from onCreate and after every recorder state change.
        switch (mRecorder.state()) {
            case 0:
                LogUtils.LOGD(TAG, "停止播放或停止录音");
                updateHandler.removeCallbacks(updateRunnable);
                break;
            case 1:
                LogUtils.LOGD(TAG, "开始录音");
                mPreviousVUMax = 0;
                updateHandler.postDelayed(updateRunnable, 300);
                break;
            case 2:
                LogUtils.LOGD(TAG, "正在播放");
                break;
        }
    }

    /**
     * Scales the recorder's max amplitude to 0..10 as amp * 11 / 32768, so 16384 gives 5, 32767
     * gives 10, anything below 2979 gives 0, and 32768 or more is capped at 10. With any sound,
     * the speaker icon alternates between pressed and normal backgrounds on each tick, using its
     * tag as the toggle; silence shows the normal background.
     */
    private void updateVoiceSize() {
        if (mRecorder != null) {
            int maxAmplitude = mRecorder.getMaxAmplitude();
            // 取得音量的大小
            int vuSize = maxAmplitude * 11 / 32768;
            if (vuSize >= 11) {
                vuSize = 10;
            }
            // 将音量大小显示到界面上
            LogUtils.LOGD(TAG, "maxAmplitude " + maxAmplitude);
            LogUtils.LOGD(TAG, "vuSize " + vuSize);
            LogUtils.LOGD(TAG, "mPreviousVUMax " + mPreviousVUMax);

            if (vuSize > 0) {
                if (dialogVoiceLabaIv.getTag() != null) {
                    dialogVoiceLabaIv
                            .setBackgroundResource(R.drawable.voice_dialog_bg_press);
                    dialogVoiceLabaIv.setTag(null);
                } else {
                    dialogVoiceLabaIv
                            .setBackgroundResource(R.drawable.voice_dialog_bg_normal);
                    dialogVoiceLabaIv.setTag("0");
                }
            } else {
                dialogVoiceLabaIv
                        .setBackgroundResource(R.drawable.voice_dialog_bg_normal);
            }
        }
    }

    private void startRecord() {
        // Requests audio focus first so music from other apps pauses, then records in 3GPP to a
        // file with the ".3gpp" extension.
        LogUtils.LOGD(TAG, "开始录音 startRecord ---->>");
        stopAudioPlayback();
        mRecorder.startRecording(MediaRecorder.OutputFormat.THREE_GPP,
                ".3gpp", this);
    }

    private void stopRecord() {
        LogUtils.LOGD(TAG, "停止录音 stopRecord ---->");
        mRecorder.stop();
    }

    private void startPlay() {
        LogUtils.LOGD(TAG, "开始播放 startPlay ---->>");
        mRecorder.startPlayback();
    }

    private void stopPlay() {
        LogUtils.LOGD(TAG, "停止播放 stopPlay ---->>");
        mRecorder.stopPlayback();
    }

    private void deleteFile() {
        LogUtils.LOGD(TAG, "删除文件 deleteFile ---->>");
        // Removes the recorder's current file; called after a successful voice order and from the
        // back-key handling.
        mRecorder.delete();
    }

    private void stopAudioPlayback() {
        // 请求音频焦点，让其他应用暂停播放
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).requestAudioFocus(null,
                AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    public void onStateChanged(int state) {
        // States 1 and 2 acquire the wake lock; any other state releases it, with isHeld guarding
        // the release call. updateUi then starts or stops the volume poll to match.
        if (state == 2
                || state == 1) {
            mWakeLock.acquire();
        } else {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        }
        updateUi();
    }

    @Override
    public void onError(int error) {
    }

    public void isMediaMounted() {
        // When external storage is mounted, builds the sound cache directory from the storage
        // root, creates it if needed and sets the flag true; otherwise shows a toast and sets it
        // false. The result goes into the isMediaMounted field and is not returned.
        boolean isExistSDcard = false;
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            String sdCardPath = sdCardDir.getParent() + "/"
                    + sdCardDir.getName()
                    + "/radius_circle/demand/soundcache/";
            saveSoundFilePath = sdCardPath;
            File file = new File(saveSoundFilePath);
            if (!file.exists()) {
                file.mkdirs();
            }
            isExistSDcard = true;
        } else {
            ToastUtils.showToast(context, "未检测到SD卡，您还不能使用录音", Toast.LENGTH_SHORT);
            isExistSDcard = false;
        }

        isMediaMounted = isExistSDcard;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only playback (state 2) is stopped when the screen leaves the foreground; no other state
        // is acted on here.
        switch (mRecorder.state()) {
            case 2:
                stopPlay();
                LogUtils.LOGD(TAG, "onPause :  停止播放...");
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A progress dialog still showing from an in-flight send is dismissed before teardown, so
        // its window is not left attached to a destroyed activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initDefaultShow() {
        // With storage present the screen starts in voice mode; without it, it starts in keyboard
        // mode, since recording relies on the cache directory.
        if (isMediaMounted) {
            voiceBtn.setVisibility(View.VISIBLE);
            voiceEdt.setVisibility(View.GONE);
            bookTv.setText("预约");
            keyBoardTv.setBackgroundResource(R.drawable.order_input_keyboard);
            currentInputMode = InputMode.VOICE;
        } else {
            voiceBtn.setVisibility(View.GONE);
            voiceEdt.setVisibility(View.VISIBLE);
            bookTv.setText("发送");
            keyBoardTv.setBackgroundResource(R.drawable.order_input_voice);
            currentInputMode = InputMode.KEYBOARD;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Back is always consumed. In state 1 the recording is cleared and its file deleted; in
        // state 2 the recorder is stopped and the file deleted. The activity finishes only when
        // the recorder is in state 0 at the moment of the press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            switch (mRecorder.state()) {
                case 1:
                    mRecorder.clear();
                    mRecorder.delete();
                    break;
                case 2:
                    mRecorder.stop();
                    mRecorder.delete();
                    break;
                case 0:
                    mRecorder.delete();
                    finish();
                    break;
            }

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
}
