/*
 * Home tab that shows two square buttons built from the order types held in the static
 * OrderConfig.ORDER_TYPE_ARRAYLIST. If that list is not cached yet, GetServingLabelRunnable
 * fetches it with OrderQueryService on a worker thread and publishes it on the main thread.
 * initParentName then stamps each child with its parent's id and name, and moves the child with id
 * 5 out of the list into waterOrderType. The views are wired only once the list exists, either in
 * onCreateView or later in the posted runnable. Taps go through getIntent, which picks one of four
 * activities and passes four type extras.
 */
package com.zalvinor.control.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.zalvinor.config.OrderConfig;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.control.activity.send.BookOrderActivity;
import com.zalvinor.control.activity.send.SenderRentActivity;
import com.zalvinor.control.activity.send.SenderVoiceActivity;
import com.zalvinor.control.activity.send.WaterActivity;
import com.zalvinor.control.adapter.OrderTypeGridAdapter;
import com.zalvinor.pojo.order.OrderType;
import com.zalvinor.service.order.OrderQueryService;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.view.SquareButton;
import com.radius_circle.R;

import java.util.List;

public class IndexFragment extends Fragment implements MainActivity.FragmentSelected {
    private final static String TAG = LogUtils.makeLogTag(IndexFragment.class.getSimpleName());

    private RelativeLayout indexBgRl;                                                   // 首页背景Id

    private RelativeLayout scrollViewBgLl;                                              // 滚动条背景Id

    private ScrollView scrollView;                                                      // 滚动条Id

    private SquareButton bianminSquareButton;                                           // 便民服务button

    private SquareButton waterSquareButton;

    private View serverGridLayout;                                                      // 所有子父类布局

    private GridView bianminGridView;                                                   // 便民服务小类GridView

    private ImageView bianminArrow;                                                     // 便民服务向下箭头

    private OrderQueryService orderQueryService = null;

    /**
     * Static, so it outlives this fragment and is shared by every instance. Once initParentName
     * removes id 5 from the shared list, a later pass over the cached list no longer finds it, and
     * this field keeps the value from the first pass.
     */
    private static OrderType waterOrderType;                                            // 满桶水

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the list is not cached yet, it is loaded off the main thread. In that case
        // onCreateView may skip initView and bindListener, which then run once the list is set.
        if (OrderConfig.ORDER_TYPE_ARRAYLIST == null) {
            Thread getServingLabelThread = new Thread(new GetServingLabelRunnable());
            getServingLabelThread.start();
        } else {
            initParentName();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_index, container, false);
        LogUtils.LOGD(TAG, "onCreateView");
        // 初始化控件

        indexBgRl = (RelativeLayout) v.findViewById(R.id.index_bg);
        scrollViewBgLl = (RelativeLayout) v.findViewById(R.id.scroll_bg_ll);
        scrollView = (ScrollView) v.findViewById(R.id.index_sv);
        waterSquareButton = (SquareButton) v.findViewById(R.id.water_type);
        bianminSquareButton = (SquareButton) v.findViewById(R.id.server_type);
        bianminArrow = (ImageView) v.findViewById(R.id.bianmin_arrow);
        bianminGridView = (GridView) v.findViewById(R.id.four_sub_type);
        serverGridLayout = v.findViewById(R.id.server_type_ll);
        if (OrderConfig.ORDER_TYPE_ARRAYLIST != null) {
            initView();
            bindListener();
        }
        this.initTitle();
        return v;
    }

    /**
     * 初始化界面布局
     */
    private void initView() {
        // SquareButton.init receives the order type, an icon and layout numbers; the second button
        // is backed by the first top-level type, so the list must not be empty.
        int topMargin = 10;
        waterSquareButton.init(waterOrderType, R.drawable.type_water2, 80, 58, 14, topMargin);
        bianminSquareButton.init(OrderConfig.ORDER_TYPE_ARRAYLIST.get(0), R.drawable.type_bianmin, 39, 46, 14, topMargin);
    }

    /**
     * 控制子类目按钮是否显示
     */
    private void init() {
        // Works as a toggle: a tap on a hidden grid builds a fresh adapter from the first
        // top-level type's children and shows it; a tap on a visible grid hides it.
        if (serverGridLayout.getVisibility() == View.VISIBLE) {
            // 隐藏子类目按钮
            serverGridLayout.setVisibility(View.GONE);
            bianminArrow.setVisibility(View.GONE);
        } else {
            // 显示子类目按钮
            serverGridLayout.setVisibility(View.VISIBLE);
            bianminArrow.setVisibility(View.VISIBLE);
            OrderTypeGridAdapter gridAdapter = new OrderTypeGridAdapter(getActivity(), OrderConfig.ORDER_TYPE_ARRAYLIST.get(0).getChildren());
            bianminGridView.setAdapter(gridAdapter);
            bianminGridView.setOnItemClickListener(onItemClickListener);
        }
        // Runs in both branches, so the scroll view lands at the bottom after either showing or
        // hiding the grid.
        scrollToBottom();
    }

    // 子列表项点击事件监听
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            // The grid items are OrderType children that initParentName has already stamped, so
            // the parent extras below are filled.
            OrderType orderType = (OrderType) parent.getAdapter().getItem(position);
            Intent intent = getIntent(orderType);
            // 点击后，父子类信息传过去
            intent.putExtra("typeId", orderType.getId());
            intent.putExtra("typeName", orderType.getTypeName());
            intent.putExtra("parentTypeId", orderType.getParentId());
            intent.putExtra("parentTypeName", orderType.getParentTypeName());
            getActivity().startActivity(intent);
        }
    };


    private Intent getIntent(OrderType orderType) {
        LogUtils.LOGD(TAG, "orderType id " + orderType.getId());
        Intent intent = null;
        // The ids are checked before the send method, so id 2 opens the rent screen even if its
        // send method is "book". Example: id 7 with send method "book" goes to BookOrderActivity,
        // and id 7 with a null send method goes to SenderVoiceActivity.
        if (orderType.getId() == 2) {
            intent = new Intent(getActivity(),
                    SenderRentActivity.class);

        } else if (orderType.getId() == 5) {
            // 送水
            intent = new Intent(getActivity(),
                    WaterActivity.class);
        } else if (orderType.getSendMethod() != null && orderType.getSendMethod().equals("book")) {
            intent = new Intent(getActivity(),
                    BookOrderActivity.class);
        } else {
            intent = new Intent(getActivity(),
                    SenderVoiceActivity.class);
        }
        return intent;
    }

    private void scrollToBottom() {
        // 滚到最下面
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * 绑定事件监听
     */
    private void bindListener() {
        // 首页默认背景点击事件
        indexBgRl.setOnClickListener(new View.OnClickListener() {

            // Both background listeners only log the click.
            @Override
            public void onClick(View v) {
                LogUtils.LOGD(TAG, "点击背景事件");
            }
        });
        // 滚动条默认背景点击事件
        scrollViewBgLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtils.LOGD(TAG, "点击ScrollView背景事件");
            }
        });
        // 便民服务点击事件
        bianminSquareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                init();
            }
        });
        // 满桶水点击事件
        waterSquareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Always opens WaterActivity with the extracted id-5 type; it does not go through
                // getIntent.
                Intent intent = new Intent(getActivity(),
                        WaterActivity.class);
                // 点击后，父子类信息传过去
                intent.putExtra("typeId", waterOrderType.getId());
                intent.putExtra("typeName", waterOrderType.getTypeName());
                intent.putExtra("parentTypeId", waterOrderType.getParentId());
                intent.putExtra("parentTypeName",
                        waterOrderType.getParentTypeName());
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * 获取订单父类名称,同时把“水”筛选出来
     */
    private void initParentName() {
        // Runs on every onCreate that finds a cached list, and again after a fresh load; stamping
        // the parent id and name a second time writes the same values.
        if (OrderConfig.ORDER_TYPE_ARRAYLIST != null) {
            for (OrderType orderType : OrderConfig.ORDER_TYPE_ARRAYLIST) {
                List<OrderType> childs = orderType.getChildren();
                if (childs != null) {
                    // The loop walks backwards so that remove(i) only shifts elements that were
                    // already visited. Example with four children and id 5 at index 1: indices 3
                    // and 2 are stamped, index 1 is stamped and removed, and index 0 is still at
                    // index 0.
                    for (int i = childs.size() - 1; i >= 0; i--) {
                        OrderType orderType2 = childs.get(i);
                        // The parent fields are set before a possible removal, so waterOrderType
                        // carries its parent id and name too.
                        orderType2.setParentId(orderType.getId());
                        orderType2.setParentTypeName(orderType.getTypeName());
                        if (orderType2.getId() == 5) {
                            waterOrderType = orderType2;
                            childs.remove(i);
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs on a worker thread. It loads the list, then on the main thread publishes it to the
     * static field, derives the parent names and the water type, and sets up the buttons.
     */
    private class GetServingLabelRunnable implements Runnable {

        @Override
        public void run() {
            orderQueryService = new OrderQueryService(getActivity());
            final List<OrderType> orderTypes = orderQueryService
                    .queryOrderType();
            // All view work and the write to the static list happen on the main looper, so they
            // never run at the same time as UI code reading the list.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    OrderConfig.ORDER_TYPE_ARRAYLIST = orderTypes;
                    initParentName();
                    // getView() is null if the view has not been created yet or is already gone;
                    // in that case onCreateView wires the views itself the next time, because the
                    // list is now set.
                    if (OrderConfig.ORDER_TYPE_ARRAYLIST != null && getView() != null) {
                        initView();
                        bindListener();
                    }
                }
            });
        }
    }

    /**
     * Callback from MainActivity when this tab is selected; it only refreshes the title bar,
     * because the content depends on the static list and not on the tab.
     */
    public void fragmentSelected() {
        LogUtils.LOGD(TAG, "fragmentSelected");
        this.initTitle();
    }

    /**
     * 调用主Activity的方法初始化TITLE栏
     */
    private void initTitle() {
        // instanceof is also false when the fragment is detached and getActivity() returns null,
        // so the cast is only reached with a live MainActivity.
        if (this.getActivity() instanceof MainActivity) {
            MainActivity main = (MainActivity) this.getActivity();
            // Passing null gives the title bar no action listener on this tab; MineFragment passes
            // its log-off listener here instead.
            main.initTitle(null);
        }
    }
}
