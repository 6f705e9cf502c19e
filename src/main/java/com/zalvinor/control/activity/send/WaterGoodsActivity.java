/*
 * Lets the user set quantities for the priced options of one type and hands the options with a
 * quantity above zero back to the caller. createIntent packs the type ids, the names and an
 * earlier selection. onCreate reads them, wires the back and OK buttons, and starts a background
 * query of the options for typeId. The worker copies earlier quantities onto matching options by
 * id, and the main-thread handler binds the result to WaterGoodsAdapter and shows the total. The
 * adapter changes quantities in place on the shared priceList and calls back through WaterI, so
 * the total and the OK result both read that one list.
 */
package com.zalvinor.control.activity.send;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.adapter.WaterGoodsAdapter;
import com.zalvinor.control.adapter.WaterI;
import com.zalvinor.pojo.pay.OrderOption;
import com.zalvinor.service.pay.OrderOptionService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 喝水类，三级
 */
public class WaterGoodsActivity extends BaseActivity implements WaterI {
    private static final String TAG = LogUtils.makeLogTag(WaterActivity.class.getSimpleName());
    private Context mContext;
    private View titleLeft;
    private int parentTypeId;
    private String parentTypeName;
    private int typeId;
    private String typeName;
    private TextView titleTv;
    private Button okbtn;
    private TextView bottomTv2;
    private ListView listView;
    /**
     * List that is shown, edited and returned by OK: the earlier selection while the query runs,
     * then the queried list, which may be null.
     */
    private List<OrderOption> priceList;
    /**
     * Quantities the caller passed in; used only as the source for copying quantities onto queried
     * options by id.
     */
    private List<OrderOption> selectedPriceList;
    private TextView emptyTv;
    private LoadingProgressBar sendOrderProgressBar;
    private OrderOptionService optionService;

    /**
     * 创建意图
     * @param context
     * @param typeId 三级id
     * @param typeName 三级name
     * @param parentTypeId 二级id
     * @param parentTypeName 二级name
     * @param priceList 已经选择状态好的list
     * @return
     */
    public static Intent createIntent(Context context, int typeId, String typeName,
                                      int parentTypeId, String parentTypeName,List<OrderOption> priceList) {
        // Keys must match those getIntentValue reads; priceList is cast to Serializable, so a list
        // type that doesn't implement it throws ClassCastException here.
        Intent intent = new Intent();
        intent.setClass(context, WaterGoodsActivity.class);
        intent.putExtra("typeId", typeId);
        intent.putExtra("typeName", typeName);
        intent.putExtra("parentTypeId", parentTypeId);
        intent.putExtra("parentTypeName", parentTypeName);
        Bundle bundle=new Bundle();
        bundle.putSerializable("priceList", (Serializable) priceList);
        intent.putExtras(bundle);
        return intent;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_choose_goods);
        mContext = this;
        findViews();
        // findViews must run first because the listeners below use titleLeft and okbtn;
        // getIntentValue must run before queryPayPrice, which needs typeId and selectedPriceList.
        getIntentValue();

        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        okbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //返回的都是>0的list
                List<OrderOption> prList=new ArrayList<OrderOption>();
                // Example: quantities 2, 0 and 1 give a two-entry result; a null priceList (no
                // network, so no query ran) gives an empty list.
                if(priceList!=null){
                for(int i=0;i<priceList.size();i++){
                    if(priceList.get(i).getSingleNum()>0){
                        prList.add(priceList.get(i));
                    }
                }
                }
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable("priceList", (Serializable)prList);
                intent.putExtras(bundle);
                // The caller receives result code 0 and the filtered list under "priceList".
                setResult(0,intent);
                finish();
            }
        });
        titleTv.setText("品牌规格选择");
        queryPayPrice();
    }
    /**
     * 获取传过来的值
     */
    private void getIntentValue() {
        // -1 stands in when the extra is absent.
        typeId = getIntent().getIntExtra("typeId", -1);
        typeName = getIntent().getStringExtra("typeName");
        parentTypeId = getIntent().getIntExtra("parentTypeId", -1);
        parentTypeName = getIntent().getStringExtra("parentTypeName");
        // Expects the extras bundle that createIntent always adds; the list itself is null if the
        // caller passed null.
        selectedPriceList=(List<OrderOption>) getIntent().getExtras().getSerializable("priceList");
        LogUtils.LOGD(TAG, "typeName " + typeName + " typeId "
                + typeId + " parentTypeName " + parentTypeName
                + " parentTypeId " + parentTypeId);
    }
    /**
     * 获取视图对象
     */
    private void findViews() {
        titleLeft = (LinearLayout) findViewById(R.id.public_title_left);
        titleTv = (TextView) findViewById(R.id.public_title_tv);
        okbtn = (Button) findViewById(R.id.ok_btn);
        bottomTv2 = (TextView) findViewById(R.id.bottom_tv_2);
        listView = (ListView) findViewById(R.id.water_goods_lsitview);
        emptyTv = (TextView) findViewById(R.id.empty_tv);
    }

    /**
     * 查询价格
     */
    private void queryPayPrice() {
        Runnable QueryPayPriceRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs on a worker thread, so it touches no views; the Message is the only way the
                // result reaches the main thread.
                Message message = new Message();
                Bundle bundle = new Bundle();
                if (optionService == null)
                    optionService = new OrderOptionService(mContext);
                List<OrderOption> queriedList = optionService.queryOrderOption(typeId);
                // A null or empty result is reported as "error", but obj still carries it so the
                // handler can reset the total.
                if (queriedList != null && queriedList.size() > 0) {
                    bundle.putString("result", "success");
                    //设置priceList为已经选择的状态
                    comparePrice(queriedList);
                } else {
                    bundle.putString("result", "error");
                }
                message.obj = queriedList;
                message.setData(bundle);
                QueryPayPriceHandle.sendMessage(message);
            }
        };
        // Without a network nothing is queried and no spinner shows, and priceList stays null.
        if (ActivityUtils.checkNetWork(mContext)) {
            if (sendOrderProgressBar == null)
                sendOrderProgressBar = new LoadingProgressBar(this);
            if (!sendOrderProgressBar.isShowing()) {
                sendOrderProgressBar.show();
                sendOrderProgressBar.setCancelable(true);
            }
            // Until the query answers, OK hands back the earlier selection.
            priceList = selectedPriceList;
            new Thread(QueryPayPriceRunnable).start();
        }
    }

    /**
     * 比对价格
     */
    private void comparePrice(List<OrderOption> priceList) {
       for(int i=0;i<priceList.size();i++){
           OrderOption option=priceList.get(i);
           insertOrderOption(option);
       }

    }

    /**
     * 插入预留属性数量到单价list中
     */
    private void insertOrderOption(OrderOption orderOption){
        // With no earlier selection the queried quantities are left as they are.
        if(selectedPriceList==null||selectedPriceList.size()==0)return;
        for(int j=0;j<selectedPriceList.size();j++){
            OrderOption option2=selectedPriceList.get(j);
            // Ids are compared by intValue, so the comparison is by value rather than object
            // identity; if several selected entries share an id, the last one's quantity wins.
            if(orderOption.getId().intValue()==option2.getId().intValue()){
                orderOption.setSingleNum(option2.getSingleNum());
            }

        }
        return;
    }
    /**
     * 查询价格处理
     */
    @SuppressLint("HandlerLeak")
    private Handler QueryPayPriceHandle = new Handler() {
        public void handleMessage(Message msg) {
            String resule = msg.getData().getString("result");
            // Runs on the main thread and replaces the earlier selection with the queried list, or
            // null.
            priceList = (List<OrderOption>) msg.obj;
            changeNuM(priceList);
            if ("success".equals(resule)) {
                emptyTv.setVisibility(View.GONE);
                // The adapter gets this same list object, so its in-place quantity changes are
                // what the total and OK read.
                listView.setAdapter(new WaterGoodsAdapter(mContext,priceList,WaterGoodsActivity.this));
            } else {
                emptyTv.setVisibility(View.VISIBLE);
            }
            // The progress bar is never null here, since queryPayPrice creates it before starting
            // the thread.
            sendOrderProgressBar.dismiss();
        };
    };

    private void changeNuM(List<OrderOption> priceList){
        // A null or empty list shows a total of "0".
        if(priceList==null||priceList.size()==0){
            bottomTv2.setText("0");
        }else{
            double price=getTotalPrice(priceList);
            bottomTv2.setText(String.valueOf(price));
        }
    }
    private double getTotalPrice(List<OrderOption> priceList){
        double price=0;
        for(int i=0;i<priceList.size();i++){
            OrderOption option=priceList.get(i);
            // Each product and each sum goes through BigDecimal and back to double. Example: price
            // 2.5 × 3 gives 7.5, plus 1.2 × 2 gives 9.9.
            price=BigDecimal.valueOf(price).add(BigDecimal.valueOf(option.getSinglePrice()).multiply(BigDecimal.valueOf(option.getSingleNum()))).doubleValue();
        }
        return price;
    }
    @Override
    public void notifyDataSetChangedWater() {
        // The adapter calls this after every plus or minus click, so the total follows the
        // in-place changes.
        changeNuM(priceList);
    }
}
