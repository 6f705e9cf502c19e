/*
 * Shows one order's details and lets the user cancel, confirm receipt, comment on, or ask about it
 * by phone. onCreate sets the layout, registers with the push receiver, injects views and wires
 * two swipe layouts; the first window focus reads the order id from the intent and starts a
 * background query. Each background Runnable calls OrderInfoService and sends a Bundle holding a
 * "result" token to its own Handler, which runs on the main thread and updates the views. A
 * successful query stores the order and redraws status buttons, goods rows and contact details; a
 * successful or stale-status cancel or finish re-queries. btn1, btn2, the dialogs and the progress
 * bar all work on the shared order, orderId and progressBar state.
 */
package com.quavaza.control.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.control.activity.BaseActivity;
import com.quavaza.control.activity.GoodsCommentActivity;
import com.quavaza.control.receiver.GeTuiPushReceiver;
import com.quavaza.pojo.order.Order;
import com.quavaza.pojo.order.OrderItem;
import com.quavaza.service.OrderInfoService;
import com.zalvinor.utils.ActivityManager;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.zalvinor.view.MultiSwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements the push receiver's callback so that a push notification makes the screen reload the
 * order through getNotification.
 */
public class OrderDetailActivity extends BaseActivity implements GeTuiPushReceiver.FuckIerface {

    /**
     * 日志助手
     */
    private static final String TAG = LogUtils.makeLogTag(OrderDetailActivity.class.getSimpleName());

    /**
     * 当前页面baseContext
     */
    private Context context;
    @InjectView(R.id.btn_tv_2)
    TextView btnTv2;
    @InjectView(R.id.goods_real_price_ticket_tv)
    TextView goods_real_price_ticket_tv;
    @InjectView(R.id.btn_tv_1)
    TextView btnTv1;
    @InjectView(R.id.time_tv)
    TextView timeTv;
    @InjectView(R.id.state_tv)
    TextView stateTv;
    @InjectView(R.id.public_title_tv)
    TextView titleTv;
    @InjectView(R.id.goods_ticket_tv)
    TextView goods_ticket_tv;
    @InjectView(R.id.finish_order_ll)
    LinearLayout finishOrderLl;
    /**
     * Two swipe layouts share the screen: orderDetailSrl wraps the order content,
     * orderDetailEmptySrl wraps the error view, and the query handler shows one and hides the
     * other.
     */
    @InjectView(R.id.order_detail_empty_srl)
    MultiSwipeRefreshLayout orderDetailEmptySrl;
    @InjectView(R.id.goods_num_tv)
    TextView goodsNumTv;
    @InjectView(R.id.order_contact_name_tv)
    TextView orderContactNameTv;
    @InjectView(R.id.order_contact_phone_tv)
    TextView orderContactPhoneTv;
    @InjectView(R.id.goods_num_ticket_tv)
    TextView goods_num_ticket_tv;
    @InjectView(R.id.finish_order_btn)
    Button finishOrderBtn;
    @InjectView(R.id.empty_message_tv)
    TextView emptyMessageTv;
    @InjectView(R.id.order_pay_way_tv)
    TextView orderPayWayTv;
    @InjectView(R.id.goods_total_price_tv)
    TextView goodsTotalPriceTv;
    @InjectView(R.id.btn_iv_1)
    ImageView btnIv1;
    @InjectView(R.id.public_title_right_ll)
    LinearLayout titleRightLl;
    @InjectView(R.id.goods_total_price_ticket_tv)
    TextView goods_total_price_ticket_tv;
    @InjectView(R.id.order_detail_srl)
    MultiSwipeRefreshLayout orderDetailSrl;
    @InjectView(R.id.order_address_tv)
    TextView orderAddressTv;
    /**
     * Typed as a plain View; only its visibility is changed.
     */
    @InjectView(R.id.empty_ll)
    View emptyLl;
    @InjectView(R.id.btn_iv_2)
    ImageView btnIv2;
    @InjectView(R.id.order_card_tv)
    TextView orderCardTv;
    @InjectView(R.id.order_contact_time_tv)
    TextView orderContactTimeTv;
    @InjectView(R.id.scrollview)
    ScrollView scrollView;
    @InjectView(R.id.goods_price_ticket_ll)
    LinearLayout goods_price_ticket_ll;
    @InjectView(R.id.goods_price_rl)
    RelativeLayout goods_price_rl;
    @InjectView(R.id.public_title_left)
    LinearLayout titleLeftLl;

    @InjectView(R.id.order_send_time_tv)
    TextView orderSendTimeTv;
    @InjectView(R.id.goods_ll)
    LinearLayout goodsLl;
    @InjectView(R.id.btn_ll_1)
    LinearLayout btnLl1;
    @InjectView(R.id.btn_ll_2)
    LinearLayout btnLl2;

    /**
     * 订单id
     */
    private int orderId;

    /**
     * 订单详情
     */
    private Order order;


    /**
     * 基础url
     */
    private String baseUrl;


    /**
     * 保留小数后两位
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * 联系客服电话/商户电话对话框
     */
    private Dialog dialPhoneDialog;


    /**
     * 取消订单对话框
     */
    private Dialog cancelDialog;

    /**
     * 取消/完成订单时的进度条
     */
    private LoadingProgressBar progressBar;


    /**
     * 联系类型，客服/商户
     */
    public enum PhoneType {BUSINESS, CUSTOMER}



    /**
     * Created in onCreate and then called from the worker threads, never from the main thread.
     */
    private OrderInfoService orderInfoService;

    /**
     * The "orderId" extra key must match the one getIntentValue reads.
     */
    public static Intent createIntent(Context context, int orderId) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("orderId", orderId);
        return intent;
    }

    /**
     * 第一次执行标志位
     */
    private boolean first = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before ButterKnife.inject, which looks the injected ids up in it.
        setContentView(R.layout.activity_order_detail2);
        GeTuiPushReceiver.addInteface(this);
        //注入view 事件
        ButterKnife.inject( this);
        // Assigned before getConfigProperty and OrderInfoService use it; both take this activity
        // as their context.
        this.context = this;
        //基础图片地址url
        baseUrl = FileUtils.getConfigProperty(context, "imageDomain");
        orderInfoService = new OrderInfoService(context);
        // titleTv is usable here only because inject ran two lines earlier.
        titleTv.setText("订单详情");
        initSrl();
    }

    @OnClick(R.id.public_title_left)
    public void back() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Result code 258 is set before finishing so the calling screen receives it.
        setResult(258);
        finish();
        super.onBackPressed();
    }

    /**
     * Loading waits for the first focus gain instead of running in onCreate; the first flag keeps
     * later focus changes, such as a dialog closing, from reloading.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //只执行一次
        if (hasFocus && first) {
            first = false;
            //取得值，加载
            getIntentValue();
        }
    }

    /**
     * 取得跳转值
     */
    private void getIntentValue() {
        // Bundle.getInt returns 0 when extras exist but lack "orderId", so such an intent still
        // reaches the query with id 0.
        if (getIntent() != null && getIntent().getExtras() != null) {
            orderId = getIntent().getExtras().getInt("orderId");
            LogUtils.LOGD(TAG, "订单id： " + orderId);
            startQueryThread();
        } else {
            LogUtils.LOGD(TAG, "传值错误");
            // Without extras no query runs; the empty layout is shown with its message and can
            // still be pulled to retry.
            orderDetailSrl.setVisibility(View.GONE);
            orderDetailEmptySrl.setVisibility(View.VISIBLE);
            emptyLl.setVisibility(View.VISIBLE);
            emptyMessageTv.setText("传值错误");
        }
    }

    /**
     * Both layouts run the same query on pull, so a failed load can be retried from the empty view
     * and a loaded one refreshed from the content view.
     */
    public void initSrl() {
        orderDetailSrl.setSwipeableChildren(R.id.scrollview);
        orderDetailSrl.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2,
                R.color.swipe_color_3,
                R.color.swipe_color_4);
        orderDetailSrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // The spinner is set here, so the showSrl call inside startQueryThread finds it
                // already refreshing and does nothing more.
                orderDetailSrl.setRefreshing(true);
                startQueryThread();
            }
        });


        orderDetailEmptySrl.setSwipeableChildren(R.id.empty_ll);
        orderDetailEmptySrl.setColorSchemeResources(R.color.swipe_color_1,
                R.color.swipe_color_2,
                R.color.swipe_color_3,
                R.color.swipe_color_4);
        orderDetailEmptySrl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                orderDetailEmptySrl.setRefreshing(true);
                startQueryThread();
            }
        });
    }

    /**
     * 显示swipeRefresh
     */
    public void showSrl() {
        // isShown is false for the layout set to GONE, so only the visible layout starts spinning.
        if (orderDetailSrl.isShown() && !orderDetailSrl.isRefreshing()) {
            orderDetailSrl.setRefreshing(true);
        }
        if (orderDetailEmptySrl.isShown() && !orderDetailEmptySrl.isRefreshing()) {
            orderDetailEmptySrl.setRefreshing(true);
        }
    }

    /**
     * 关闭swipeRefresh
     */
    public void closeSrl() {
        // Mirrors showSrl: only a visible, spinning layout is stopped.
        if (orderDetailSrl.isShown() && orderDetailSrl.isRefreshing()) {
            orderDetailSrl.setRefreshing(false);
        }
        if (orderDetailEmptySrl.isShown() && orderDetailEmptySrl.isRefreshing()) {
            orderDetailEmptySrl.setRefreshing(false);
        }
    }

    /**
     * 点击左边按钮事件
     */
    @OnClick(R.id.btn_ll_1)
    public void btn1() {
        // Needs order to be set, which happens only in queryOrderDetailHandle on success. The
        // branches match the left-button text from initOrderStatus; for example, "generate" shows
        // "取消订单" and opens the cancel dialog here.
        String orderStatus = order.getOrderStatus();
        /**生成***/
        if (orderStatus.equals("generate")
                /**确认***/
                || orderStatus.equals("confirm")) {
            /**取消订单**/
            showCancelDialog();
            /**处理中***/
        } else if (orderStatus.equals("processing")
                /**配送中**/
                || orderStatus.equals("sending")) {
            /**联系商户**/
            showDialPhoneDialog(PhoneType.BUSINESS, order.getBusinessContactsPhone());
            /**取消/无效**/
        } else if (orderStatus.equals("closed")
                || orderStatus.equals("invalid")) {
            /**重新下单**/
            ActivityManager.getInstance().shutDownTheLatestOrderListActivity();
            finish();
        }
    }

    /**
     * 点击右边按钮事件
     */
    @OnClick(R.id.btn_ll_2)
    public void btn2() {

        // The six non-final statuses open the customer-service dialer; "finish" opens the comment
        // screen; any other status does nothing.
        String orderStatus = order.getOrderStatus();
        /**生成***/
        if (orderStatus.equals("generate")
                /**处理中***/
                || orderStatus.equals("processing")
                /**确认***/
                || orderStatus.equals("confirm")
                /**配送**/
                || orderStatus.equals("sending")
                /**取消**/
                || orderStatus.equals("closed")
                /**无效**/
                || orderStatus.equals("invalid")) {
            /**联系客服**/
            btnTv2.setText("联系客服");
            showDialPhoneDialog(PhoneType.CUSTOMER, "400-000-0000");

            /**已完成**/
        } else if (orderStatus.equals("finish")) {
            /**去评论**/
            if (order.getOrderItemList() == null) {
                // The missing-data checks only log; the comment screen is started with whatever
                // the order holds.
                LogUtils.LOGD(TAG, "商品为空");
            }
            if (order.getBusinessId() == null) {
                LogUtils.LOGD(TAG, "商家id为空");
            } else {
                LogUtils.LOGD(TAG, "order.getBusinessId() " + order.getBusinessId());
            }
            // GoodsCommentActivity.REQUEST_CODE starts the comment screen. onActivityResult reacts to
            // its RESULT_CODE.
            startActivityForResult(GoodsCommentActivity.createIntent(context, orderId, order.getOrderItemList(), order.getBusinessId()), GoodsCommentActivity.REQUEST_CODE);
        }
    }


    /**
     * 完成订单
     */
    @OnClick(R.id.finish_order_btn)
    public void finishOrder() {
        // Reachable only through finish_order_btn, whose row initOrderStatus shows just for
        // "processing" and "sending".
        LogUtils.LOGD(TAG, "完成订单");
        startFinishThread();
    }


    /**
     * 初始化订单状态
     */
    private void initOrderStatus() {

        // Sets the labels, icons and visibility of the two action buttons and the finish row from
        // the status string. Example: "sending" gives left "联系商户" with its icon, right "联系客服", and
        // the finish row with "确认收货".
        stateTv.setText(order.getDetailStatusStr());
        timeTv.setText(order.getDetailStatusTimeStr());

        String orderStatus = order.getOrderStatus();
        /**生成***/
        if (orderStatus.equals("generate")
                /**确认***/
                || orderStatus.equals("confirm")) {
            /**取消订单**/
            btnTv1.setText("取消订单");
            btnTv2.setText("联系客服");
            btnIv1.setVisibility(View.GONE);
            btnIv2.setVisibility(View.VISIBLE);
            btnLl1.setVisibility(View.VISIBLE);
            finishOrderLl.setVisibility(View.GONE);
            /**处理中***/
        } else if (orderStatus.equals("processing")
                /**配送**/
                || orderStatus.equals("sending")) {
            /**联系商户订单 or 确认收货 **/
            btnTv1.setText("联系商户");
            btnTv2.setText("联系客服");
            btnIv1.setVisibility(View.VISIBLE);
            btnIv2.setVisibility(View.VISIBLE);
            btnLl1.setVisibility(View.VISIBLE);
            finishOrderLl.setVisibility(View.VISIBLE);
            finishOrderBtn.setText("确认收货");
            /**取消**/
        } else if (orderStatus.equals("closed")) {
            btnTv1.setText("重新下单");
            btnTv2.setText("联系客服");
            btnIv1.setVisibility(View.GONE);
            btnIv2.setVisibility(View.VISIBLE);
            btnLl1.setVisibility(View.VISIBLE);
            finishOrderLl.setVisibility(View.GONE);
            /**已完成订单**/
        } else if (orderStatus.equals("finish")) {

            // A commented order has no actions; otherwise the right button leads to the comment.
            if (order.getIsComment() != null && order.getIsComment().equals("is_comment")) {
                // A commented finished order hides the whole action area; onActivityResult does
                // the same right after a comment is submitted.
                btnLl2.setVisibility(View.GONE);
                btnLl1.setVisibility(View.GONE);
                finishOrderLl.setVisibility(View.GONE);
            } else {
                /**去评论**/
                btnTv2.setText("去评论");
                btnIv2.setVisibility(View.GONE);
                btnLl1.setVisibility(View.GONE);
                // btnLl2 is made visible only in this branch; the other branches leave its
                // visibility as it was.
                btnLl2.setVisibility(View.VISIBLE);
                finishOrderLl.setVisibility(View.GONE);
            }
            /**无效订单***/
        } else if (orderStatus.equals("invalid")) {
            btnTv1.setText("重新下单");
            btnTv2.setText("联系客服");
            btnIv1.setVisibility(View.GONE);
            btnIv2.setVisibility(View.VISIBLE);
            btnLl1.setVisibility(View.VISIBLE);
            finishOrderLl.setVisibility(View.GONE);
        } else {
            // An unrecognised status only hides the finish row; the action buttons keep their
            // earlier labels and visibility.
            finishOrderLl.setVisibility(View.GONE);
        }
    }


    /**
     * 添加商品区域
     */
    private void initGoodsArea() {
        // Rebuilds the goods rows and the price summary from the order's item list.
        List<OrderItem> goodsList = order.getOrderItemList();
        // Clearing first keeps a refresh from stacking a second copy of each row.
        goodsLl.removeAllViews();
        //填充商品
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        if (goodsList != null && goodsList.size() > 0) {
            for (int j = 0; j < goodsList.size(); j++) {
                OrderItem orderItem = goodsList.get(j);
                // Inflated without attaching so the parent's layout params apply, then added
                // explicitly below.
                View view = layoutInflater.inflate(R.layout.view_goods_item, goodsLl, false);
                OrderDetailActivity.ViewHolder viewHolder = OrderDetailActivity.ViewHolder.create(view);
                //加载图片
                Glide.with(context).load(baseUrl + orderItem.getProductPicture()).into(viewHolder.goodsIv);
                viewHolder.goodsPriceTv.setText("￥" + decimalFormat.format(orderItem.getProductPrice()));
                viewHolder.goodsNumTv.setText("x" + orderItem.getProductCount());
                viewHolder.goodsNameTv.setText(orderItem.getProductName());
                viewHolder.goodsFormatTv.setText(orderItem.getProductFormat());
                //添加商品view
                goodsLl.addView(view);
            }
        }
        // Total is the sum of count times unit price. Example: items 3 × 12.50 and 1 × 5.00 give
        // 42.50.
        double totalPrice = 0.0d;
        if (goodsList != null) {
            for (int i = 0; i < goodsList.size(); i++) {
                totalPrice += goodsList.get(i).getProductCount() * goodsList.get(i).getProductPrice();
            }
        }

        //use ticket
        if (order.getCouponPrice() != 0.0d) {
            goods_price_ticket_ll.setVisibility(View.VISIBLE);
            goods_price_rl.setVisibility(View.GONE);
            if (goodsList != null && goodsList.size() > 0) {
                // The count shown is the number of item rows, not the sum of quantities, so the
                // example shows "2件"; with an empty list the earlier text stays.
                goods_num_ticket_tv.setText(goodsList != null ? goodsList.size() + "件" : "0件");
            }
            goods_total_price_ticket_tv.setText("￥" + decimalFormat.format(totalPrice));
            goods_ticket_tv.setText("-￥" + decimalFormat.format(order.getCouponPrice()));
            goods_real_price_ticket_tv.setText("￥" + decimalFormat.format(totalPrice - order.getCouponPrice()));
        } else {
            //no ticket
            goods_price_rl.setVisibility(View.VISIBLE);
            goods_price_ticket_ll.setVisibility(View.GONE);
            if (goodsList != null && goodsList.size() > 0) {
                goodsNumTv.setText(goodsList != null ? goodsList.size() + "件" : "0件");
            }
            // This total carries no "￥" prefix, unlike the coupon branch.
            goodsTotalPriceTv.setText("" + decimalFormat.format(totalPrice));
        }
    }

    /**
     * 填充订单信息
     */
    private void initOrderInfo() {
        // Fills the order number, booking time, contact, address, payment method and creation
        // time.
        orderCardTv.setText("订单编号：" + order.getOrderCard());
        orderContactTimeTv.setText(order.getBookTime());
        orderContactNameTv.setText(order.getMemberContactsPerson());
        orderContactPhoneTv.setText(order.getMemberContactsPhone());
        orderAddressTv.setText(order.getAddressDesc());
        // Constant-first equals also covers a null pay type, and any unmatched value, null
        // included, is shown as cash on delivery.
        if ("online_alipay".equals(order.getOrderPayType())) {
            orderPayWayTv.setText("支付宝支付");
        } else if ("online_weixin".equals(order.getOrderPayType())) {
            orderPayWayTv.setText("微信支付");
        } else if ("online_balance".equals(order.getOrderPayType())) {
            orderPayWayTv.setText("余额支付");
        } else {
            orderPayWayTv.setText("货到付款");
        }
        orderSendTimeTv.setText(order.getGenerateTimeStr());
    }


    /**
     * 显示联系客服拨号对话框
     */
    private void showDialPhoneDialog(PhoneType phoneType, final String phone) {
        // The dialog is built once and reused for both phone types; only its texts and click
        // target change per call.
        if (dialPhoneDialog == null) {
            dialPhoneDialog = new Dialog(context, R.style.dialog);
            dialPhoneDialog.setContentView(R.layout.dialog_dial_phone);
            dialPhoneDialog.setCanceledOnTouchOutside(true);
        }
        TextView titletV = (TextView) dialPhoneDialog.findViewById(R.id.title_tv);
        TextView phoneTv = (TextView) dialPhoneDialog.findViewById(R.id.phone_tv);
        View background = dialPhoneDialog.findViewById(R.id.dial_phone_rl);
        // The listener is replaced on every call so the dialer receives the phone from the latest
        // call, not the first one.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in; the user still places
                // the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
                dialPhoneDialog.dismiss();
            }
        });
        if (phoneType.equals(PhoneType.BUSINESS)) {
            titletV.setText("联系商户");
            phoneTv.setText("商户电话：" + phone);
        } else {
            titletV.setText("联系客服");
            phoneTv.setText("客服电话：" + phone);
        }
        dialPhoneDialog.show();
    }


    /**
     * 显示取消订单对话框
     */
    private void showCancelDialog() {
        // Built and wired only once, so the confirm listener always calls startCancelThread for
        // the current orderId.
        if (cancelDialog == null) {
            cancelDialog = new Dialog(context, R.style.dialog);
            cancelDialog.setContentView(R.layout.dialog_delete_2);
            cancelDialog.setCanceledOnTouchOutside(true);
            TextView messageTv = (TextView) cancelDialog.findViewById(R.id.message_tv);
            messageTv.setText("确定要取消订单吗？");
            View cancel = cancelDialog.findViewById(R.id.cancel_tv);
            View ok = cancelDialog.findViewById(R.id.ok_tv);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cancelDialog.dismiss();
                }
            });
            // Confirm does not close the dialog; cancelOrderDetailHandle dismisses it on success
            // or stale status and leaves it open on failure.
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    LogUtils.LOGD(TAG, "开始取消订单");
                    startCancelThread();
                }
            });
        }
        cancelDialog.show();
    }


    /**
     * 开始进度条
     */
    public void startProgress() {
        // One progress bar is created lazily and shared by the cancel and finish flows; it cannot
        // be cancelled while shown.
        if (progressBar == null) {
            progressBar = new LoadingProgressBar(this);
        }
        if (!progressBar.isShowing()) {
            progressBar.show();
            progressBar.setCancelable(false);
        }
    }

    /**
     * 开始查询详情线程
     */
    private void startQueryThread() {
        // Each call starts a new thread. Without network no thread starts and closeSrl stops the
        // spinner that a pull already set.
        if (ActivityUtils.checkNetWork(this)) {
            showSrl();
            Thread thread = new Thread(new QueryOrderDetailThread());
            thread.start();
        } else {
            ToastUtils.showToast(context, "无网络", Toast.LENGTH_SHORT);
            closeSrl();
        }
    }


    /**
     * 开始取消订单线程
     */
    private void startCancelThread() {
        // The progress bar is shown before the thread starts, so cancelOrderDetailHandle always
        // finds progressBar non-null.
        if (ActivityUtils.checkNetWork(this)) {
            startProgress();
            Thread thread = new Thread(new CancelOrderDetailThread());
            thread.start();
        } else {
            ToastUtils.showToast(context, "无网络", Toast.LENGTH_SHORT);
        }
    }

    /**
     * 开始完成订单线程
     */
    private void startFinishThread() {
        // Same order as the cancel flow, leading to finishOrderDetailHandle.
        if (ActivityUtils.checkNetWork(this)) {
            startProgress();
            Thread thread = new Thread(new FinishOrderDetailThread());
            thread.start();
        } else {
            ToastUtils.showToast(context, "无网络", Toast.LENGTH_SHORT);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only resultCode is checked, so any child screen returning
        // GoodsCommentActivity.RESULT_CODE hides the buttons.
        super.onActivityResult(requestCode, resultCode, data);
        // GoodsCommentActivity.RESULT_CODE means a comment was submitted, so all action buttons are
        // hidden without a new query.
        if (resultCode == GoodsCommentActivity.RESULT_CODE) {
            //刷新界面
            btnLl2.setVisibility(View.GONE);
            btnLl1.setVisibility(View.GONE);
            finishOrderLl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // An open progress dialog is dismissed before the activity window goes away, since a
        // dialog still showing at that point leaks its window.
        if (progressBar != null && progressBar.isShowing()) {
            progressBar.dismiss();
        }
        super.onDestroy();
        // Unregistering stops push callbacks from reaching this destroyed screen.
        GeTuiPushReceiver.removeInteface(this);
    }

    @Override
    public void getNotification(String data) {
        startQueryThread();
    }


    /**
     * 订单详情查询线程
     */
    private class QueryOrderDetailThread implements Runnable {
        @Override
        public void run() {
            // Runs off the main thread. It only posts the queried order in a message; the order
            // field and all view changes are set in the handler on the main thread.
            Message message = new Message();
            Bundle bundle = new Bundle();
            Order queried = orderInfoService.queryOrderDetail(orderId);
            // A null order, a null id or an id of 0 or less is treated as a failed query.
            if (queried != null && queried.getId() != null && queried.getId() > 0) {
                bundle.putString("result", "success");
                message.obj = queried;
            } else {
                //界面由handler在主线程更新
                bundle.putString("result", "error");
            }
            message.setData(bundle);
            queryOrderDetailHandle.sendMessage(message);
        }
    }


    /**
     * 取消订单线程
     */
    private class CancelOrderDetailThread implements Runnable {
        @Override
        public void run() {
            Message message = new Message();
            Bundle bundle = new Bundle();
            // The service's string is narrowed to three tokens, so the handler sees "success",
            // "check_order_status_failed" or "error".
            String result = orderInfoService.closeOrder(orderId);
            if (result.equals("success")) {
                bundle.putString("result", "success");
            } else if (result.equals("check_order_status_failed")) {
                bundle.putString("result", "check_order_status_failed");
            } else {
                bundle.putString("result", "error");
            }
            message.setData(bundle);
            cancelOrderDetailHandle.sendMessage(message);
        }
    }

    /**
     * 完成订单线程
     */
    private class FinishOrderDetailThread implements Runnable {
        @Override
        public void run() {
            // Message.obtain takes a pooled message; it is sent the same way as the new Message
            // used by the other threads.
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            String result = orderInfoService.complateOrder(orderId);
            // The token "complate_success" must match the one finishOrderDetailHandle checks.
            if (result.equals("complate_success")) {
                bundle.putString("result", "complate_success");
            } else if (result.equals("check_order_status_failed")) {
                bundle.putString("result", "check_order_status_failed");
            } else {
                bundle.putString("result", "error");
            }
            message.setData(bundle);
            finishOrderDetailHandle.sendMessage(message);
        }
    }

    /**
     * 查询订单详情
     */
    @SuppressLint("HandlerLeak")
    private Handler queryOrderDetailHandle = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // String.valueOf turns a missing result into "null", which falls through to the
            // failure branch.
            String result = String.valueOf(message.getData().getString("result"));
            closeSrl();
            if ("success".equals(result)) {
                orderDetailSrl.setVisibility(View.VISIBLE);
                orderDetailEmptySrl.setVisibility(View.GONE);
                //成功填充界面信息
                order = (Order) message.obj;
                initOrderStatus();
                initGoodsArea();
                initOrderInfo();
                // Scrolls back to the top after the rebuilt content replaces the old.
                scrollView.fullScroll(ScrollView.FOCUS_UP);
                emptyLl.setVisibility(View.GONE);
            } else {
                // A failed refresh swaps to the empty layout even when an order was already on
                // screen.
                orderDetailSrl.setVisibility(View.GONE);
                orderDetailEmptySrl.setVisibility(View.VISIBLE);
                emptyLl.setVisibility(View.VISIBLE);
                emptyMessageTv.setText("详情查询失败！");
                ToastUtils.makeText(context, "详情查询失败！");
            }
        }
    };


    /**
     * 取消订单
     */
    @SuppressLint("HandlerLeak")
    private Handler cancelOrderDetailHandle = new Handler() {
        @Override
        public void handleMessage(Message message) {
            String result = String.valueOf(message.getData().getString("result"));
            //关闭进度条
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            if ("success".equals(result)) {
                //解散对话框
                cancelDialog.dismiss();
                // Re-querying redraws the buttons for the new status, for example "closed" with
                // "重新下单".
                startQueryThread();
                ToastUtils.makeText(context, "取消订单成功");
            } else if ("check_order_status_failed".equals(result)) {
                //解散对话框
                cancelDialog.dismiss();
                // A stale status also closes the dialog and reloads so the buttons match the
                // server's current status.
                ToastUtils.makeText(context, "订单状态过时，正在更新订单状态...");
                startQueryThread();
            } else {
                ToastUtils.makeText(context, "取消订单失败");
            }

        }
    };


    /**
     * 完成订单
     */
    @SuppressLint("HandlerLeak")
    private Handler finishOrderDetailHandle = new Handler() {
        @Override
        public void handleMessage(Message message) {
            String result = String.valueOf(message.getData().getString("result"));
            //关闭进度条
            if (progressBar.isShowing()) {
                progressBar.dismiss();
            }
            // Success and stale status both re-query; only a plain failure leaves the screen as it
            // was.
            if ("complate_success".equals(result)) {
                //重新查询
                startQueryThread();
                ToastUtils.makeText(context, "完成订单成功");
            } else if ("check_order_status_failed".equals(result)) {
                ToastUtils.makeText(context, "订单状态过时，正在更新状态...");
                startQueryThread();
            } else {
                ToastUtils.makeText(context, "完成订单失败");
            }
        }
    };


    /**
     * Holds the five views of one inflated goods row; create looks each one up once so
     * initGoodsArea can fill them directly.
     */
    private static class ViewHolder {
        public final ImageView goodsIv;
        public final TextView goodsNameTv;
        public final TextView goodsFormatTv;
        public final TextView goodsPriceTv;
        public final TextView goodsNumTv;

        private ViewHolder(ImageView goodsIv, TextView goodsNameTv, TextView goodsFormatTv, TextView goodsPriceTv, TextView goodsNumTv) {
            this.goodsIv = goodsIv;
            this.goodsNameTv = goodsNameTv;
            this.goodsFormatTv = goodsFormatTv;
            this.goodsPriceTv = goodsPriceTv;
            this.goodsNumTv = goodsNumTv;
        }

        public static OrderDetailActivity.ViewHolder create(View rootView) {
            ImageView goodsIv = (ImageView) rootView.findViewById(R.id.goods_iv);
            TextView goodsNameTv = (TextView) rootView.findViewById(R.id.goods_name_tv);
            TextView goodsFormatTv = (TextView) rootView.findViewById(R.id.goods_format_tv);
            TextView goodsPriceTv = (TextView) rootView.findViewById(R.id.goods_price_tv);
            TextView goodsNumTv = (TextView) rootView.findViewById(R.id.goods_num_tv);
            return new OrderDetailActivity.ViewHolder(goodsIv, goodsNameTv, goodsFormatTv, goodsPriceTv, goodsNumTv);
        }
    }
}
