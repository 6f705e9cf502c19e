/*
 * Shows the logged-in member's orders as a paged list with pull-to-refresh and load-more.
 * initializePage checks the network and login, then starts QueryOrderListThread on a plain thread.
 * That thread fetches page currentPage, fills pageBean, currentPage, totalPage and orderList, and
 * posts "success" or "error" to QueryOrderListHandler. On success the handler calls
 * achieveFunction, which attaches a new adapter and the refresh and load-more listeners. Refresh
 * resets to page 1 and replaces orderList, while load-more requests the next page and appends it.
 * The adapter reads orderList directly, so each change to it must be followed by
 * notifyDataSetChanged.
 */
package com.zalvinor.control.fragment.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.control.activity.main.LoginActivity;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.control.activity.order.WaterInfoActivity;
import com.zalvinor.pojo.PageBean;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.service.order.OrderQueryService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.TimeUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.CustomListView;
import com.zalvinor.view.LoadStateView;
import com.zalvinor.view.MultiSwipeRefreshLayout;
import com.radius_circle.R;

import java.util.List;

public class OrderListFragment extends Fragment implements MainActivity.FragmentSelected {
    private static final String TAG = LogUtils.makeLogTag(OrderListFragment.class.getSimpleName());
    private CustomListView orderLv;
    private MultiSwipeRefreshLayout orderInfoSwipere;
    /**
     * Stays 0 until initializePage copies the id from MemberConfig.MEMBER_INFO, which it does only
     * after the login check passes.
     */
    private Integer memberId = 0;
    /**
     * Page counters start at page 1 of 0 pages; each reload puts them back to 1 and 0, and they
     * are passed to orderLv.setPage after every query.
     */
    private Integer totalPage = 0;
    private Integer currentPage = 1;
    private PageBean<Order> pageBean = null;
    /**
     * The list the adapter shows. The worker thread assigns it, a refresh replaces it and
     * load-more appends to it.
     */
    private List<Order> orderList = null;
    /**
     * Created lazily by QueryOrderListThread. The refresh and load-more tasks use it without
     * creating it, and they are only wired up in achieveFunction, which runs after that thread has
     * succeeded.
     */
    private OrderQueryService orderQueryService;
    private OrderListAdapter orderListAdapter;

    /**
     * Points at the most recently created instance of this fragment; onCreate assigns it.
     */
    public static OrderListFragment instance = null;
    public LoadStateView loadStateView;


    /**
     * 查询订单列表的Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler QueryOrderListHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The worker puts "success" or "error" under the "result" key; any other value only
            // stops the loading view.
            String result = msg.getData().getString("result");
            loadStateView.stopLoad();
            // Cleared on both outcomes, so fragmentSelected does not query again until the flag is
            // set once more.
            MemberConfig.isNeedChangeOrder = false;
            if ("success".equals(result)) {
                // On success the worker has already filled orderList, currentPage and totalPage,
                // which achieveFunction and the adapter read.
                achieveFunction();
            } else if ("error".equals(result)) {
                // "error" covers a null response, a null list and an empty list alike, so a failed
                // request shows the same no-orders message as an account with no orders.
                loadStateView.showNoResult("您暂时还没有订单哦，赶紧去下单吧！");
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_order_list, container, false);
        // registerView must run before initializePage, which uses loadStateView and orderLv
        // straight away.
        registerView(v);
        initializePage();
        initTitle();
        return v;
    }

    private void registerView(View view) {
        orderInfoSwipere = (MultiSwipeRefreshLayout) view.findViewById(R.id.order_info_swipere);
        orderInfoSwipere.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2,
                R.color.swipe_color_3, R.color.swipe_color_4);
        orderLv = (CustomListView) view.findViewById(R.id.order_listview);
        loadStateView = (LoadStateView) view.findViewById(R.id.loadStateView);
    }

    /**
     * 页面初始化
     */
    public void initializePage() {
        // A detached fragment (null activity) falls into the same branch as no network: it shows
        // the no-network state, and its refresh listener calls initializePage again.
        if (getActivity() != null && ActivityUtils.checkNetWork(getActivity())) {
            if (ActivityUtils.isLogin()) {
                loadStateView.startLoad();
                memberId = MemberConfig.MEMBER_INFO.getId();
                // The query blocks, so it runs off the UI thread, and its result comes back
                // through QueryOrderListHandler.
                Thread thread = new Thread(new QueryOrderListThread());
                thread.start();
            } else {
                // When logged out, the adapter is removed and the counters are reset, so any list
                // shown earlier is cleared.
                orderLv.setAdapter(null);
                currentPage = 1;
                totalPage = 0;
                orderLv.setPage(currentPage, totalPage);
                loadStateView.showNoLogin();
                loadStateView.setOnNoLoginOnClick(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        // The login code makes onActivityResult reload whatever the login screen
                        // returns.
                        startActivityForResult(intent, LoginActivity.REQUEST_LOGIN_CODE);
                    }
                });
            }
        } else {
            loadStateView.showNoIntent();
            loadStateView.setOnNoIntentRefresh(memberOrderStates_listener);
        }
    }

    /**
     * Runs after every successful query. It builds a fresh adapter over the current orderList and
     * registers the load-more and refresh listeners again each time.
     */
    private void achieveFunction() {
        orderLv.setPage(currentPage, totalPage);
        orderInfoSwipere.setSwipeableChildren(R.id.order_listview);
        orderListAdapter = new OrderListAdapter();
        orderLv.setAdapter(orderListAdapter);
        orderLv.setOnLoadListener(new CustomListView.OnLoadListener() {

            @Override
            public void onLoad() {
                new LoadMoreBackgroundTask().execute();
            }
        });
        orderInfoSwipere.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // While load-more is running, a pull is cancelled at once instead of starting a
                // refresh, so the two tasks never change currentPage and pageBean at the same
                // time.
                if (orderLv.isLoading()) {
                    orderInfoSwipere.setRefreshing(false);
                } else {
                    new RefreshBackgroundTask().execute();
                }
            }
        });
    }

    /** 加载更多完成方法 */
    private void onLoadingComplete(List<Order> result) {
        // orderList is non-null here, because load-more is only wired in achieveFunction, which
        // follows a query that set it.
        orderList.addAll(result);
        orderListAdapter.notifyDataSetChanged();
        // Ends the list's loading state so the next load-more can be triggered.
        orderLv.stopLoading();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1001 with a "success" extra reloads from page 1 whatever the request code.
        // Otherwise, any result for the login request reloads.
        if (resultCode == 1001 && data != null && data.getExtras() !=null
                && "success".equals(data.getExtras().getString("result"))) {
            currentPage = 1;
            totalPage = 0;
            initializePage();
        } else if (requestCode == LoginActivity.REQUEST_LOGIN_CODE) {
            currentPage = 1;
            totalPage = 0;
            initializePage();
        }
    }

    @Override
    public void fragmentSelected() {
        initTitle();
        // The reload happens only when isNeedChangeOrder has been set; otherwise the existing list
        // stays as it is.
        if (MemberConfig.isNeedChangeOrder) {
            initializePage();
        }
    }

    private void initTitle() {
        // This check is false when getActivity() returns null, so a detached fragment leaves the
        // title alone.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).initTitle(null);
        }
    }

    /**
     * 获取订单列表线程方法
     */
    private class QueryOrderListThread implements Runnable {
        @Override
        public void run() {
            Message message = new Message();
            Bundle bundle = new Bundle();
            // The service is created once, with the activity attached at the time of the first
            // query.
            if (orderQueryService == null) {
                orderQueryService = new OrderQueryService(getActivity());
            }
            // Blocking call on the worker thread that reads the memberId and currentPage fields.
            pageBean = orderQueryService.queryOrderList(memberId, currentPage);
            if (pageBean == null || pageBean.getList() == null || pageBean.getList().size() <= 0) {
                bundle.putString("result", "error");
            } else {
                // The page numbers come from the response, not from the page that was requested.
                currentPage = pageBean.getCurrentPage();
                totalPage = pageBean.getTotalPage();
                orderList = pageBean.getList();
                bundle.putString("result", "success");
            }
            message.setData(bundle);
            // Handing the result to the handler moves the follow-up work off the worker thread.
            QueryOrderListHandler.sendMessage(message);
        }
    }

    /**
     * 刷新操作类
     */
    private class RefreshBackgroundTask extends AsyncTask<Void, Void, List<Order>> {

        @Override
        protected List<Order> doInBackground(Void... params) {
            // The page is reset before the query. If the query fails, onPostExecute keeps the old
            // orderList but still calls setPage(1, 0). For example, after pages 1 to 3 have
            // loaded, a failed refresh leaves all three pages on screen with the counters at 1 and
            // 0.
            currentPage = 1;
            totalPage = 0;
            pageBean = orderQueryService.queryOrderList(memberId, currentPage);
            if (pageBean == null || pageBean.getList() == null || pageBean.getList().size() <= 0) {
                return null;
            } else {
                // Only totalPage is taken from the response here; currentPage stays at 1.
                totalPage = pageBean.getTotalPage();
                return pageBean.getList();
            }
        }

        @Override
        protected void onPostExecute(List<Order> result) {
            super.onPostExecute(result);
            // Always notified; a successful refresh replaces orderList here on the main thread.
            if (result != null) {
                orderList = result;
            }
            orderListAdapter.notifyDataSetChanged();
            // The check stops the spinner only if it is still running.
            if (orderInfoSwipere.isRefreshing()) {
                orderInfoSwipere.setRefreshing(false);
            }
            orderLv.setPage(currentPage, totalPage);
        }
    }

    /**
     * 加载更多操作类
     */
    private class LoadMoreBackgroundTask extends AsyncTask<Void, Void, List<Order>> {
        @Override
        protected List<Order> doInBackground(Void... params) {
            // The page is incremented before the request and undone in onPostExecute on failure.
            // For example, on page 2 this requests page 3, and an empty answer brings currentPage
            // back to 2.
            currentPage++;
            pageBean = orderQueryService.queryOrderList(memberId, currentPage);
            if (pageBean == null || pageBean.getList() == null || pageBean.getList().size() <= 0) {
                return null;
            } else {
                return pageBean.getList();
            }

        }

        @Override
        protected void onPostExecute(List<Order> result) {
            super.onPostExecute(result);
            // A null or empty page counts as a failure and shows the network toast. This includes
            // an empty page past the last one.
            if (result == null || result.size() <= 0) {
                currentPage--;
                ToastUtils.showToast(getActivity(), "加载失败，请检查您的网络！", Toast.LENGTH_SHORT);
            } else {
                onLoadingComplete(result);
            }
        }
    }

    /**
     * orderList的适配器
     */
    private class OrderListAdapter extends BaseAdapter {

        public OrderListAdapter() {
        }

        @Override
        public int getCount() {
            // A null or empty orderList yields zero rows, so the list is empty before the first
            // successful query.
            return orderList != null && orderList.size() > 0 ? orderList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return orderList != null && orderList.size() > 0 ? orderList.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return orderList != null && orderList.size() > 0 ? position : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the row's DemandListBuffer from the convertView tag, so findViewById runs
            // only when a row is first inflated.
            DemandListBuffer listBuffer;
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(
                        R.layout.adapter_order_list_item, parent, false);
                listBuffer = new DemandListBuffer(convertView);
                convertView.setTag(listBuffer);
            } else {
                listBuffer = (DemandListBuffer) convertView.getTag();
            }
            // typeName is compared with "租房" below to decide whether the address rows are shown.
            String typeName = orderList.get(position).getTypeName();
            listBuffer.demandTime.setText(TimeUtils.parseDate(orderList.get(position).getSendTime()));
            // The date header is shown only on the first row whose date key matches this row's.
            // For example, if rows 0 to 2 share a date, only row 0 shows it.
            if (getFirstPosition(position) == position) {
                listBuffer.timeRl.setVisibility(View.VISIBLE);
            } else {
                listBuffer.timeRl.setVisibility(View.GONE);
            }
            // Status mapping: null, empty or "submit" gives "下单成功"; "assign", "finish" and "close"
            // each get their own label; any other status gets blank text.
            if (!StringUtils.isNull(orderList.get(position).getOrderStatus())
                    && !"submit".equals(orderList.get(position).getOrderStatus())) {
                if ("assign".equals(orderList.get(position).getOrderStatus())) {
                    listBuffer.demandState.setText("已接单");
                    listBuffer.demandState.setTextColor(0xFF18B0E1);
                } else if ("finish".equals(orderList.get(position).getOrderStatus())) {
                    listBuffer.demandState.setText("订单完成");
                    listBuffer.demandState.setTextColor(0xFFCCCCCC);
                } else if ("close".equals(orderList.get(position).getOrderStatus())) {
                    listBuffer.demandState.setText("订单关闭");
                    listBuffer.demandState.setTextColor(0xFFCCCCCC);
                } else {
                    listBuffer.demandState.setText("");
                    listBuffer.demandState.setTextColor(0xFFCCCCCC);
                }
            } else {
                listBuffer.demandState.setText("下单成功");
                listBuffer.demandState.setTextColor(0xFF18B0E1);
            }
            listBuffer.demandShopName.setText(orderList.get(position).getTypeName());
            listBuffer.demandAddTime.setText(orderList.get(position).getSendTimeStr());
            listBuffer.demandBusinessPhone.setText(orderList.get(position).getContactsPhone());
            // Rows of type "租房" hide both address views. All other types show them, with "暂无" when
            // the address is empty.
            if (typeName.equals("租房")) {
                listBuffer.addressLine.setVisibility(View.GONE);
                listBuffer.addressll.setVisibility(View.GONE);
            } else {
                listBuffer.addressLine.setVisibility(View.VISIBLE);
                listBuffer.addressll.setVisibility(View.VISIBLE);
                if (StringUtils.isNull(orderList.get(position).getAddress())) {
                    listBuffer.demandAddress.setText("暂无");
                } else {
                    listBuffer.demandAddress.setText(orderList.get(position).getAddress());
                }
            }
            // The row position is stored in the tag, where demandItem_listener reads it back to
            // find the order.
            listBuffer.demandItem.setTag(position);
            listBuffer.demandItem.setOnClickListener(demandItem_listener);
            return convertView;
        }

        /**
         * Each send time is turned into a key: after TimeUtils.parseDate, the first 2 characters
         * if the result has 8 or fewer, otherwise the first 10. The method scans from row 0 and
         * returns the first row whose key matches this one, so the result is never above pos. It
         * returns 0 when this row's time is null or when a row before the match parses to null.
         * For example, if rows 1 and 3 share a key, row 3 gets 1 and hides its header.
         */
        private int getFirstPosition(int pos) {
            int position = -1;
            String time = orderList.get(pos).getSendTime();
            if (time != null) {
                time = TimeUtils.parseDate(time);
                if (time.length() <= 8) {
                    time = time.substring(0, 2);
                } else {
                    time = time.substring(0, 10);
                }
                for (int i = 0; i < orderList.size(); i++) {
                    String timeloc = TimeUtils.parseDate(orderList.get(i).getSendTime());
                    if (timeloc == null) {
                        position = 0;
                        break;
                    }
                    if (timeloc.length() <= 8) {
                        timeloc = timeloc.substring(0, 2);
                    } else {
                        timeloc = timeloc.substring(0, 10);
                    }
                    if (time.equals(timeloc)) {
                        position = i;
                        break;
                    }
                }
            } else {
                position = 0;
            }
            return position;
        }

        /**
         * Holds the child views of one row, looked up once when the row is inflated.
         */
        private class DemandListBuffer {
            private View timeRl;
            private TextView demandTime;
            private LinearLayout demandItem;
            private TextView demandState;
            private TextView demandShopName;
            private TextView demandAddTime;
            private TextView demandBusinessPhone;
            private TextView demandAddress;
            private View addressll;
            private View addressLine;


            public DemandListBuffer(View view) {
                demandTime = (TextView) view.findViewById(R.id.demand_list_time);
                timeRl = view.findViewById(R.id.demand_list_time_rl);
                demandItem = (LinearLayout) view.findViewById(R.id.demand_list_item_ll);
                demandState = (TextView) view.findViewById(R.id.demand_list_state);
                demandShopName = (TextView) view.findViewById(R.id.demand_list_shop_name);
                demandAddTime = (TextView) view.findViewById(R.id.demand_list_add_time);
                demandBusinessPhone = (TextView) view
                        .findViewById(R.id.demand_list_business_phone);
                demandAddress = (TextView) view.findViewById(R.id.demand_list_address);
                addressll = view.findViewById(R.id.address_ll);
                addressLine = view.findViewById(R.id.address_ll_line);
            }
        }
    }

    private View.OnClickListener demandItem_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The tag holds the row position set in getView, so num indexes the current orderList.
            int num = Integer.parseInt(String.valueOf(v.getTag()));
            Order order = orderList.get(num);
            Intent intent = WaterInfoActivity.createIntent(getActivity(), order.getId());
            // Request code 1001 goes to the detail screen. onActivityResult reloads when a result
            // comes back with code 1001 and a "success" extra.
            startActivityForResult(intent, 1001);
        }
    };

    /**
     * Retry action for the no-network state: it runs the whole network and login check again.
     */
    private View.OnClickListener memberOrderStates_listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            initializePage();
        }
    };
}
