/*
 * Shows the signed-in user's orders in a paged, pull-to-refresh list and lets the user confirm
 * receipt of an order or comment on it. On creation it checks login, reads the image domain, sets
 * up the title and the confirm dialog, and then runs queryOrderList. That method loads page 1 on a
 * plain thread and posts the result to queryOrderHandle, which stores orderList and only then
 * wires the adapter and the load-more and refresh listeners through achieveFunction. Load-more and
 * refresh run as AsyncTasks that change currentPage, totalPage, pagebean and orderList, the state
 * shared with the adapter. Confirming receipt sends the order id through complateOrder, and a
 * success or stale-status reply, like a return from the detail or comment screens, reloads page 1.
 */
package com.quavaza.control.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.control.activity.BaseActivity;
import com.quavaza.control.activity.GoodsCommentActivity;
import com.zalvinor.pojo.PageBean;
import com.quavaza.pojo.order.Order;
import com.quavaza.pojo.order.OrderItem;
import com.quavaza.service.OrderInfoService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.ToastUtils;
import com.quavaza.view.CustomListView;
import com.quavaza.view.LoadStateView;
import com.zalvinor.view.MultiSwipeRefreshLayout;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 订单列表Activity
 * 
 */
public class OrderListActivity extends BaseActivity {

    /**
     * Set to this activity in onCreate and used for the dialog, toasts, inflation, Glide and the
     * service.
     */
    private Context context;
    
    // 控件
    private TextView public_title_tv;
    private LinearLayout public_title_left;
    private ImageView public_title_right_iv;
    private TextView public_title_right_tv;
    private MultiSwipeRefreshLayout order_list_srl;
    private CustomListView order_list_lv;
    private LoadStateView loadStateView;
    /**
     * Confirm-receipt dialog, built once by showDialog; its OK button dialogSure carries the
     * tapped row's position as its tag.
     */
    private Dialog carTypeDialog;
    private Button dialogCancle;
    private Button dialogSure;
    
    // Service
    private OrderInfoService infoService;
    
    // 数据
    private OrderListAdapter listAdapter;
    /**
     * Holds the last page fetched by any loader, and is written on background threads.
     */
    private PageBean<Order> pagebean;
    /**
     * totalPage stays 0 until a first-page query succeeds. currentPage is the last page appended:
     * every first-page load resets it to 1, and load-more steps it back when a page comes back
     * empty.
     */
    private int totalPage = 0;
    private int currentPage = 1;
    /**
     * Stays null until the first successful query. The adapter treats null as an empty list, and
     * each page load either replaces this list or appends to it.
     */
    private List<Order> orderList = null;
    /**
     * Image domain read from config in onCreate and put in front of each product picture path in
     * getView.
     */
    private String baseUrl = "";
    
    /**
     * Explicit intent that other screens use to open this list; it carries no extras.
     */
    public static Intent createIntent(Context context){
        Intent intent = new Intent();
        intent.setClass(context, OrderListActivity.class);
        return intent;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_order_list);
        
        // When the user is not logged in, the activity finishes at once, and none of the views,
        // listeners or queries below are set up.
        if(!ActivityUtils.isLogin()){
            //没登录 关闭页面并提示登录
            this.finish();
            ToastUtils.showToast(context, getResources().getString(R.string.login_please), Toast.LENGTH_SHORT);
        }else{
            //已登录
            baseUrl = FileUtils.getConfigProperty(context, "imageDomain");
            
            //初始化    
            registerView();//绑定控件
            initializePage();//初始化
            bindListener();//绑定事件
            // Order matters: registerView must run before initializePage and bindListener, which
            // use the views it finds. The query runs last because its handler touches
            // loadStateView and the list.
            queryOrderList();
        }
    }
    
    private void registerView(){
        public_title_tv = (TextView)super.findViewById(R.id.public_title_tv);
        public_title_left = (LinearLayout)super.findViewById(R.id.public_title_left);
        public_title_right_iv = (ImageView)super.findViewById(R.id.public_title_right_iv);
        public_title_right_tv = (TextView)super.findViewById(R.id.public_title_right_tv);
        order_list_srl = (MultiSwipeRefreshLayout)super.findViewById(R.id.order_list_srl);
        order_list_srl.setColorSchemeResources(R.color.swipe_color_1,R.color.swipe_color_2,R.color.swipe_color_3,R.color.swipe_color_4);
        order_list_lv = (CustomListView)super.findViewById(R.id.order_list_lv);
        loadStateView = (LoadStateView)super.findViewById(R.id.loadStateView);
    }
    
    /**
     * 初始化页面
     */
    private void initializePage(){
        public_title_tv.setText("订单列表");
        public_title_right_iv.setVisibility(View.VISIBLE);
        public_title_right_tv.setVisibility(View.GONE);
        
        // Builds the confirm dialog now, so carTypeDialog and dialogSure exist before any row's
        // confirm button can be tapped.
        showDialog();
    }
    
    /**
     * 绑定监听器
     */
    private void bindListener(){
        public_title_left.setOnClickListener(public_title_left_listener);
    }
    
    /**
     * The title's back area behaves like the system back key.
     */
    private OnClickListener public_title_left_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };
    
    private void showDialog(){
        // The null check makes repeated calls reuse the one dialog and its listeners.
        if(carTypeDialog == null){
            carTypeDialog = new Dialog(context,R.style.dialog);
            carTypeDialog.setContentView(R.layout.dialog_delete);
            carTypeDialog.setCanceledOnTouchOutside(true);
            TextView content = (TextView)carTypeDialog.findViewById(R.id.content);
            content.setText("是否确认收货？");
            dialogCancle = (Button)carTypeDialog.findViewById(R.id.cancel_btn);
            dialogSure = (Button)carTypeDialog.findViewById(R.id.ok_btn);
            dialogCancle.setOnClickListener(dialogCancle_listener);
            dialogSure.setOnClickListener(dialogSure_listener);
        }
    }
    
    /**
     * Runs after every successful first-page query, so each reload makes a fresh adapter over the
     * current orderList and registers the load and refresh listeners again. The list is wired only
     * once orderList holds data.
     */
    private void achieveFunction(){
        // Passes the page counters from the query to the list for its load-more handling.
        order_list_lv.setPage(currentPage, totalPage);
        order_list_srl.setSwipeableChildren(R.id.order_list_lv);
        
        listAdapter = new OrderListAdapter();
        order_list_lv.setAdapter(listAdapter);
        
        order_list_lv.setOnLoadListener(new CustomListView.OnLoadListener() {
            @Override
            public void onLoad() {
                new LoadMoreBackgroundTask().execute();
            }
        });
        
        order_list_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull while a load-more is running is dropped and its spinner cleared, so the
                // two tasks never change currentPage at the same time.
                if(order_list_lv.isLoading()){
                    order_list_srl.setRefreshing(false);
                }else{
                    new RefreshBackgroundTask().execute();
                }
            }
        });
    }
    
    /**
     * 底部加载更多类
     */
    private class LoadMoreBackgroundTask extends AsyncTask<Void,Void,List<Order>>{
        @Override
        protected  List<Order> doInBackground(Void... params){
            // The page number is advanced before the request, e.g. from 2 to 3. If page 3 comes
            // back empty or missing, onPostExecute steps it back, so the next attempt asks for
            // page 3 again.
            currentPage ++;
            pagebean = infoService.queryOrderList(currentPage);
            if(pagebean != null && pagebean.getList().size() > 0){
                return pagebean.getList();
            }else{
                return null;
            }
        }
        @Override
        protected void onPostExecute(List<Order> result){
            super.onPostExecute(result);
            if(result != null && result.size() > 0){
                //数据加载完毕
                onLoadingComplete(result);
            }else{
                // Undoes the increment from doInBackground. An empty page and a failed request
                // both end here and show the same network toast.
                currentPage --;
                order_list_lv.stopLoading();
                ToastUtils.showToast(context, "加载失败，请检查您的网络！", Toast.LENGTH_SHORT);
            }
        }
    }
    
    /**
     * Appends the next page to the list the adapter reads, redraws the rows, and releases the
     * list's loading state so that load-more can fire again.
     */
    private void onLoadingComplete(List<Order> result){
        orderList.addAll(result);
        listAdapter.notifyDataSetChanged();
        order_list_lv.stopLoading();
    }
    
    /**
     * 下拉刷新类
     */
    private class RefreshBackgroundTask extends AsyncTask<Void,Void,List<Order>>{
        @Override
        protected List<Order> doInBackground(Void... params){
            // A refresh always restarts from page 1 and clears totalPage until the server reports
            // a new value; on an empty reply totalPage stays 0.
            currentPage = 1;
            totalPage = 0;
            pagebean = infoService.queryOrderList(currentPage);
            if(pagebean != null && pagebean.getList() != null && pagebean.getList().size() > 0){
                totalPage = pagebean.getTotalPage();
                // The field is replaced in onPostExecute, not copied into. The adapter reads
                // orderList directly, so notifyDataSetChanged there is enough to show the new list.
                return pagebean.getList();
            }else{
                return null;
            }
        }
        @Override
        protected void onPostExecute(List<Order> result){
            super.onPostExecute(result);
            // On an empty or failed reply the old orderList is kept. The adapter is still redrawn,
            // the spinner stopped, and the list given currentPage 1 with totalPage 0.
            if(result != null){
                orderList = result;
            }
            listAdapter.notifyDataSetChanged();
            if(order_list_srl.isRefreshing()){
                order_list_srl.setRefreshing(false);
            }
            order_list_lv.setPage(currentPage, totalPage);
        }
    }
    
    /**
     * 查询订单列表
     */
    private void queryOrderList(){
        // Makes a new service on each call. complateOrder does the same, and both store it in
        // infoService, which the AsyncTasks also use.
        infoService = new OrderInfoService(context);
        currentPage = 1;
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Bundle bundle = new Bundle();
                // Always the first page, also after a load-more (e.g. the reload after a receipt).
                pagebean = infoService.queryOrderList(currentPage);
                // A null page bean, a null list and an empty list are all reported as error, which
                // the handler shows as the empty-orders state.
                if(pagebean != null && pagebean.getList() != null && pagebean.getList().size() > 0){
                    message.obj = pagebean.getList();
                    totalPage = pagebean.getTotalPage();
                    // Takes the page number from the server reply instead of keeping the requested
                    // 1.
                    currentPage = pagebean.getCurrentPage();
                    bundle.putString("result", "success");
                }else{
                    bundle.putString("result", "error");
                }
                message.setData(bundle);
                // The handler was created on the main thread, so handleMessage runs there and can
                // safely touch orderList and the views.
                queryOrderHandle.sendMessage(message);
            }
        };
        
        // Without a network the loading view is not started and no request is made; the list
        // already on screen stays shown.
        if(ActivityUtils.checkNetWork(context)){
            loadStateView.startLoad();
            Thread thread = new Thread(runnable);
            thread.start();
        }else{
            ToastUtils.makeText(context, "网络链接失败！");
        }
    }
    
    /**
     * 完成订单
     */
    private void complateOrder(final Integer orderId){
        // Runs the receipt confirmation off the main thread and maps the service's reply to one of
        // three results for complateOrderHandle: complate_success, check_order_status_failed, or
        // error for any other string.
        infoService = new OrderInfoService(context);
        
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                Bundle bundle = new Bundle();
                String result = infoService.complateOrder(orderId);
                if(result.equals("complate_success")){
                    bundle.putString("result", "complate_success");
                }else if(result.equals("check_order_status_failed")){
                    bundle.putString("result", "check_order_status_failed");
                }else{
                    bundle.putString("result", "error");
                }
                message.setData(bundle);
                complateOrderHandle.sendMessage(message);
            }
        };
        
        if(ActivityUtils.checkNetWork(context)){
            // Started here and stopped in one of two ways: by the reload that follows a success or
            // stale-status reply, or directly in the handler on error.
            loadStateView.startLoad();
            Thread thread = new Thread(runnable);
            thread.start();
        }else{
            ToastUtils.showToast(context, "网络链接失败！", Toast.LENGTH_SHORT);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 3001-->OrderDetailActivity 查看详情返回
        if (requestCode == 3001 ||(requestCode == 3002 && resultCode == GoodsCommentActivity.RESULT_CODE)) {
            // Reloads page 1 after any return from the order detail screen (request 3001). From
            // the comment screen (request 3002) it reloads only when that screen reports
            // GoodsCommentActivity.RESULT_CODE.
            totalPage = 0;
            currentPage = 1;
            queryOrderList();
        }
    }

    /**
     * 订单列表Adapter
     * 
     */
    private class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Null and empty lists both count as zero rows, so the list can be bound before any
            // data arrives.
            return orderList != null && orderList.size() > 0 ? orderList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return orderList != null && orderList.size() > 0 ? orderList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply the row positions.
            return orderList != null && orderList.size() > 0 ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            OrderListBuffer orderListBuffer;
            // Rows are recycled. A new row is inflated and its views are looked up once into an
            // OrderListBuffer kept as the row's tag; a reused row gets its buffer back from that
            // tag.
            if(convertView == null){
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_order_list, parent, false);
                orderListBuffer = new OrderListBuffer(convertView);
                convertView.setTag(orderListBuffer);
            }else{
                orderListBuffer = (OrderListBuffer)convertView.getTag();
            }
            orderListBuffer.order_send_time.setText(orderList.get(position).getGenerateTimeStr());
            // 订单状态(generate--生成 confirm--确认 finish--完成 closed--关闭)
            if("generate".equals(orderList.get(position).getOrderStatus())){//生成
                orderListBuffer.order_status.setText("等待接单");
            }else if("confirm".equals(orderList.get(position).getOrderStatus())){//确认
                orderListBuffer.order_status.setText("等待接单");
            }else if("finish".equals(orderList.get(position).getOrderStatus())){//完成
                orderListBuffer.order_status.setText("已完成");
            }else if("closed".equals(orderList.get(position).getOrderStatus())){//关闭
                orderListBuffer.order_status.setText("已关闭");
            }else if("invalid".equals(orderList.get(position).getOrderStatus())){//无效
                orderListBuffer.order_status.setText("订单无效");
            }else if("processing".equals(orderList.get(position).getOrderStatus())){//已接单
                orderListBuffer.order_status.setText("水站已接单");
            }else if("sending".equals(orderList.get(position).getOrderStatus())){//配送中
                orderListBuffer.order_status.setText("配送中");
            }
            //商品图片
            Glide.with(context).load(new StringBuilder().append(baseUrl).append(orderList.get(position).getOrderItemList().get(0).getProductPicture()).toString()).into(orderListBuffer.order_picture_iv);
            // Picture, count, name and format all come from the first entry of the order's item
            // list; the picture URL is baseUrl followed by that item's picture path.
            orderListBuffer.order_price.setText("￥"+orderList.get(position).getProductsPrice());
            orderListBuffer.order_number.setText("x"+orderList.get(position).getOrderItemList().get(0).getProductCount()+"桶");
            orderListBuffer.order_name.setText(orderList.get(position).getOrderItemList().get(0).getProductName());
            orderListBuffer.order_format.setText("规格:"+orderList.get(position).getOrderItemList().get(0).getProductFormat());
            // Counts the units not covered by the first item. For example, a total of 5 with 2 in
            // the first item shows 显示其余3件; a difference of 0 or less hides the row.
            if(orderList.get(position).getProductTotalCount() - orderList.get(position).getOrderItemList().get(0).getProductCount() > 0){
                orderListBuffer.order_show_other_ll.setVisibility(View.VISIBLE);
                orderListBuffer.order_show_other.setText("显示其余"+(orderList.get(position).getProductTotalCount() - orderList.get(position).getOrderItemList().get(0).getProductCount())+"件");
            }else{
                orderListBuffer.order_show_other_ll.setVisibility(View.GONE);
            }
            DecimalFormat decimalFormat=new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
            orderListBuffer.order_total_price.setText("￥"+decimalFormat.format(orderList.get(position).getOrderTotalPrice()));
            
            // Each branch sets the visibility of both buttons, because a recycled row may still
            // show a button from its previous order. Confirm receipt is offered only while an
            // order is processing or sending, and commenting only for a finished order marked
            // no_comment.
            if(("processing").equals(orderList.get(position).getOrderStatus()) || ("sending").equals(orderList.get(position).getOrderStatus())){
                orderListBuffer.order_confirm_receipt.setVisibility(View.VISIBLE);
                orderListBuffer.order_goods_commment.setVisibility(View.GONE);
                // The position tag is how the shared listener finds this row's order in orderList.
                orderListBuffer.order_confirm_receipt.setTag(position);
                orderListBuffer.order_confirm_receipt.setOnClickListener(order_confirm_receipt_listener);
            }else if(("finish").equals(orderList.get(position).getOrderStatus()) && "no_comment".equals(orderList.get(position).getIsComment())){
                orderListBuffer.order_confirm_receipt.setVisibility(View.GONE);
                orderListBuffer.order_goods_commment.setVisibility(View.VISIBLE);
                orderListBuffer.order_goods_commment.setTag(position);
                orderListBuffer.order_goods_commment.setOnClickListener(order_goods_comment_listener);
            }else{
                orderListBuffer.order_confirm_receipt.setVisibility(View.GONE);
                orderListBuffer.order_goods_commment.setVisibility(View.GONE);
            }
            // Tapping anywhere on the row opens that order's detail screen, using the same
            // position tag.
            orderListBuffer.order_list_item.setTag(position);
            orderListBuffer.order_list_item.setOnClickListener(order_list_item_listener);
            orderListBuffer.order_total_num_tv.setText(orderList.get(position).getProductTotalCount() + "件");
            return convertView;
        }
        /**
         * Holds one row's views so that getView does not call findViewById on every bind.
         */
        private class OrderListBuffer{
            private LinearLayout order_list_item;
            private TextView order_send_time;
            private TextView order_status;
            private ImageView order_picture_iv;
            private TextView order_price;
            private TextView order_number;
            private TextView order_name;
            private TextView order_format;
            private LinearLayout order_show_other_ll;
            private TextView order_show_other;
            private TextView order_total_price;
            private Button order_confirm_receipt;
            private Button order_goods_commment;
            private TextView order_total_num_tv;
            public OrderListBuffer(View itemview){
                order_list_item = (LinearLayout)itemview.findViewById(R.id.order_list_item);
                order_send_time = (TextView)itemview.findViewById(R.id.order_send_time);
                order_status = (TextView)itemview.findViewById(R.id.order_status);
                order_picture_iv = (ImageView)itemview.findViewById(R.id.order_picture_iv);
                order_price = (TextView)itemview.findViewById(R.id.order_price);
                order_number = (TextView)itemview.findViewById(R.id.order_number);
                order_name = (TextView)itemview.findViewById(R.id.order_name);
                order_format = (TextView)itemview.findViewById(R.id.order_format);
                order_show_other_ll = (LinearLayout)itemview.findViewById(R.id.order_show_other_ll);
                order_show_other = (TextView)itemview.findViewById(R.id.order_show_other);
                order_total_price = (TextView)itemview.findViewById(R.id.order_total_price);
                order_confirm_receipt = (Button)itemview.findViewById(R.id.order_confirm_receipt);
                order_goods_commment = (Button)itemview.findViewById(R.id.order_goods_comment);
                order_total_num_tv = (TextView)itemview.findViewById(R.id.order_total_num_tv);
            }
        };
    };
    
    /**
     * 确认收货点击监听器
     */
    private OnClickListener order_confirm_receipt_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Moves the row position onto the dialog's OK button, so dialogSure_listener knows
            // which order to confirm once the user agrees.
            int position = Integer.parseInt(String.valueOf(v.getTag()));
            dialogSure.setTag(position);
            carTypeDialog.show();
        }
    };
    
    /**
     * 对订单进行评论
     */
    private OnClickListener order_goods_comment_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the comment screen with the order id, its items and its business id. Request
            // code 3002 lets onActivityResult reload the list when the comment screen reports its
            // result code.
            int position = Integer.parseInt(String.valueOf(v.getTag()));
            startActivityForResult(GoodsCommentActivity.createIntent(context,
                    orderList.get(position).getId(),
                    orderList.get(position).getOrderItemList(),
                    orderList.get(position).getBusinessId()),
                    3002);
        }
    };
    
    /**
     * 订单列表Item点击监听器
     */
    private OnClickListener order_list_item_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = Integer.parseInt(String.valueOf(v.getTag()));
            // Only the order id is passed to the detail screen, and request code 3001 makes any
            // return reload the list.
            int myOrderId = orderList.get(position).getId();
            Intent intent = new Intent(context, OrderDetailActivity.class);
            intent.putExtra("orderId", myOrderId);
            startActivityForResult(intent, 3001);
        }
    };
    
    /**
     * 查询订单消息处理类
     */
    @SuppressLint("HandlerLeak")
    private Handler queryOrderHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // String.valueOf turns a missing result into the text "null", which falls into the
            // no-orders branch.
            String result = String.valueOf(msg.getData().getString("result"));
            loadStateView.stopLoad();
            if("success".equals(result)){
                // The new list replaces any earlier one, and achieveFunction rebuilds the adapter
                // on it.
                orderList = (List<Order>) msg.obj;
                achieveFunction();
            }else{
                loadStateView.showNoResult("您还没有下单哦！");
            }
        }
    };
    
    @SuppressLint("HandlerLeak")
    private Handler complateOrderHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String result = String.valueOf(msg.getData().getString("result"));
            // Both success and a stale order status reload page 1, and that reload's handler stops
            // the loading view; only the error branch stops it here.
            if("complate_success".equals(result)){
                ToastUtils.makeText(context, "确认收货成功");
                queryOrderList();//继续刷新
            }else if("check_order_status_failed".equals(result)){
                ToastUtils.makeText(context, "订单状态过时，正在更新状态...");
                queryOrderList();
            }else{
                loadStateView.stopLoad();
                ToastUtils.makeText(context, "确认收货失败");
            }
        }
    };
    
    private OnClickListener dialogCancle_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            carTypeDialog.dismiss();
        }
    };
    
    private OnClickListener dialogSure_listener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The dialog closes before the request is sent. The position tag was set by
            // order_confirm_receipt_listener just before the dialog was shown.
            carTypeDialog.dismiss();
            int position = Integer.parseInt(String.valueOf(v.getTag()));
            complateOrder(orderList.get(position).getId());
        }
    };
}
