/*
 * Shows the screen for an order whose send failed and lets the user resend the same request.
 * createIntent packs the request map, address use count, address id and order type into a nested
 * Bundle, and onCreate unpacks it through getIntentValue after wiring the views. A resend shows a
 * non-cancelable progress bar and runs the send on a new thread, which posts a Message with
 * "result" 0 for success or 1 for failure to SendOrderHandler on the main thread. On success the
 * handler updates the address row's usage, opens OrderSuccessActivity and finishes; on failure it
 * shows a toast and keeps the screen for another try.
 */
package com.zalvinor.control.activity.order;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.provider.CommonContract;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

import java.io.Serializable;
import java.util.Date;
import java.util.Map;

public class OrderFailActivity extends BaseActivity {
    private static final String TAG = LogUtils.makeLogTag(OrderFailActivity.class.getSimpleName());
    private Context context;
    private Map<String, String> map;
    /**
     * -1 means the intent carried no value; the address update after a successful resend is
     * skipped while this or addressID is -1.
     */
    private int userTimes = -1;
    private int addressID = -1;
    private String orderType;

    private TextView orderFailTitleTv;
    private LinearLayout orderFailTitleLeftLl;
    private Button sendAgainBtn;
    private LoadingProgressBar progressDialog;
    /**
     * Created lazily on the worker thread at the first resend and reused by later resends.
     */
    private OrderAddService orderService;

    private View.OnClickListener orderFailTitleLeftLlOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    private View.OnClickListener sendAgainBtnOcl = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // map stays null when the intent had no "bundle" extra or that bundle had no "map", so
            // no send is attempted.
            if (map == null) {
                ToastUtils.showToast(context,"发送失败",Toast.LENGTH_SHORT);
            }
            else{
                // One progress bar is created and then reused across resends.
                if(progressDialog==null)
                {
                    progressDialog = new LoadingProgressBar(OrderFailActivity.this);
                }
                progressDialog.show();
                // Not cancelable, so the bar stays up until SendOrderHandler dismisses it.
                progressDialog.setCancelable(false);
                // The send runs off the main thread; its outcome comes back through
                // SendOrderHandler.
                Thread thread = new Thread(new SendOrderThread(map));
                thread.start();
            }
        }
    };

    private class SendOrderThread implements Runnable {
        private Map<String, String> map;

        private SendOrderThread(Map<String, String> map) {
            this.map = map;

        }


        @Override
        public void run() {
            if (orderService==null) {
                orderService = new OrderAddService(OrderFailActivity.this);
            }
            // true from sendOrderBianAtOnce becomes result 0, false becomes 1.
            boolean result = orderService.sendOrderBianAtOnce(map);
            Message msg = new Message();
            Bundle bundle = new Bundle();
            if(result)
            {
                bundle.putInt("result", 0);
            }
            else {
                bundle.putInt("result",1);
            }
            msg.setData(bundle);
            // The handler was created on the main thread, so handleMessage runs there, where views
            // and startActivity can be used.
            SendOrderHandler.sendMessage(msg);
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler SendOrderHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dismissed first on either outcome; the click listener created and showed it before
            // starting the thread, so it is non-null here.
            progressDialog.dismiss();

            if(msg.getData().getInt("result")==0)
            {
                // Example: addressID 12 and userTimes 3 write addressUseTimes 4 and the current
                // time in milliseconds to the address row whose _id is 12.
                if (addressID != -1&&userTimes!=-1) {
                        ContentValues contentValues1 = new ContentValues();
                        String addresswhere = "_id = ? ";
                        String[] addressSelectionArgs = {String.valueOf(addressID)};

                        contentValues1.put("addressLastUseTime", new Date().getTime());
                        contentValues1.put("addressUseTimes", userTimes + 1);
                        OrderFailActivity.this.getContentResolver().update(CommonContract.Address.CONTENT_URI, contentValues1, addresswhere, addressSelectionArgs);
                    }
                Intent intent = new Intent(context,OrderSuccessActivity.class);
                startActivity(intent);
                // finish removes this screen, so back from the success screen does not land here.
                finish();
            }
            else{
                // The map is kept, so tapping the button again resends the same request.
                ToastUtils.showToast(context,"发送失败，请重新发送",Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Values go into a nested Bundle under "bundle", which is the key getIntentValue reads.
     * orderType is always "BOOK". The map is the failed request, which a resend sends again.
     */
    public static Intent createIntent(Context context, Map<String, String> map, int useTimes, int addressId) {
        Intent intent = new Intent(context, OrderFailActivity.class);
        Bundle bundle = new Bundle();
        // The cast needs the passed map's class to implement Serializable; a map that doesn't
        // throws ClassCastException here.
        bundle.putSerializable("map", (Serializable) map);
        bundle.putInt("userTimes", useTimes);
        bundle.putInt("addressID", addressId);
        bundle.putString("orderType", "BOOK");
        intent.putExtra("bundle", bundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demand_file);
        this.context = this;
        initView();
        getIntentValue();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the bar if the activity is destroyed while a send is still running.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void getIntentValue() {
        // With no "bundle" extra, map stays null and both ints keep their -1 initial values.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            map = (Map<String, String>) bundle.getSerializable("map");
            // The -1 defaults match the fields' initial values, so a missing key and no extra look
            // the same.
            userTimes = bundle.getInt("userTimes",-1);
            addressID = bundle.getInt("addressID",-1);
            orderType = bundle.getString("orderType");
        }
    }

    private void initView() {
        orderFailTitleTv = (TextView) findViewById(R.id.public_title_tv);
        orderFailTitleLeftLl = (LinearLayout) findViewById(R.id.public_title_left);
        sendAgainBtn = (Button) findViewById(R.id.demand_file_again_btn);
        orderFailTitleTv.setText("发送订单");
        orderFailTitleLeftLl.setOnClickListener(orderFailTitleLeftLlOcl);
        sendAgainBtn.setOnClickListener(sendAgainBtnOcl);
    }
}
