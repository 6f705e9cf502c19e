/*
 * Shows a shop home screen. An advertisement pager and a hot-goods strip sit as grid headers above
 * a product grid for the business held in ThreePartyConfig.mainBusiness, next to a cart count
 * badge and a one-key reorder button. Data loads on plain worker threads that post Messages to
 * Handlers on the fragment's thread, and the handlers copy results into static ThreePartyConfig
 * fields and redraw. Three busy flags are set when a query starts and cleared once its result is
 * drawn; they decide whether a pull-to-refresh may begin and when the spinners stop. Product
 * counts are copied in from the cart database by id before each redraw, and returning from any
 * launched activity recomputes them.
 */
package com.quavaza.control.fragment;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.activity.GoodsDetailActivity;
import com.quavaza.control.activity.MainActivity;
import com.quavaza.control.activity.ShopCarActivity;
import com.quavaza.control.activity.order.SendOrderActivity;
import com.quavaza.control.adapter.AdvertiseAdapter;
import com.quavaza.control.adapter.WaterListAdapter;
import com.quavaza.control.database.ShopCar;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.control.database.mapper.ShopCarDataMapper;
import com.quavaza.pojo.AdvertiseModule;
import com.quavaza.pojo.IndexWareList;
import com.quavaza.pojo.WaterModule;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.pojo.order.OneKeyBookOrder;
import com.quavaza.service.BuildingService;
import com.quavaza.service.OrderInfoService;
import com.quavaza.service.ProductService;
import com.quavaza.service.advertise.AdvertiseService;
import com.quavaza.utils.ActivityUtils;
import com.quavaza.utils.BezierEvaluator;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.quavaza.view.HeaderGridView;
import com.zalvinor.view.MultiSwipeRefreshLayout;
import com.quavaza.view.RecommendView;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends Fragment implements WaterListAdapter.WaterListInterface, RecommendView.HotGoodsClickListener
{
    /**
     * Request code for every activity this fragment starts; onActivityResult checks it to
     * recompute product counts and the badge after any of them returns.
     */
    public static final int REQUEST_CODE = 257;
    public static final int RESULT_CODE = 258;
    private static final String TAG = LogUtils.makeLogTag(IndexFragment.class.getSimpleName());

    /**
     * Result code whose Intent extras carry a "memberAddress"; receiving it may switch the
     * business and reload the products.
     */
    public static final int RESULT_CHANGE_BUSINESS_CODE = 259;

    /**
     * Host activity captured in onCreate and used as the Context for services, the cart helper,
     * adapters and inflation.
     */
    private Context context;

    /**
     * Grid that gets two header rows in onCreateView, the advertisement header first and the
     * recommend strip second, with product items after them.
     */
    private HeaderGridView gridView;

    /**
     * Always created by addRecommendView, even when hidden, so later redraws can fill it without
     * adding headers.
     */
    private RecommendView recommendView;

    /**
     * dotLl and viewPager are assigned in addHeaderView from the advertisement header; dotLl holds
     * one dot per advertisement.
     */
    LinearLayout dotLl;

    ViewPager viewPager;

    /**
     * Small view moved along the fly-to-cart curve in getLocation; its window y at first use
     * becomes defaultHeight.
     */
    @InjectView(R.id.textView)
    TextView firstTextView;

    @InjectView(R.id.shop_car_rl)
    RelativeLayout shopCarRl;

    //一键购买
    @InjectView(R.id.one_key_buy_rl)
    RelativeLayout oneKeyBuyRl;

    /**
     * Cart badge showing the summed quantity of all cart rows; it is also the end point, or the
     * start point, of the fly animation.
     */
    @InjectView(R.id.shop_car_num_tv)
    TextView numTv;

    /**
     * Busy flags, with A for advertisements, B for the product lists and C for the last order.
     * Each start method sets its flag before the thread runs, and the flag is cleared once its
     * result is drawn. Pull-to-refresh only starts when all three are false, and the spinners stop
     * when the last one clears.
     */
    private boolean mIsALoading = false;
    private boolean mIsBLoading = false;
    private boolean mIsCLoading = false;

    /**
     * Assigned by QueryLastOrderThread on its worker thread; isShowOneKey and goSendOrder read it
     * after that thread's handler has run.
     */
    private OneKeyBookOrder oneKeyBookOrder;

    /**
     * One layout wraps the product grid and the other wraps the empty placeholder; changeView
     * keeps exactly one of them visible.
     */
    private MultiSwipeRefreshLayout index_gird_srl;
    private MultiSwipeRefreshLayout empty_gird_srl;

    private WaterListAdapter waterListAdapter;

    private AdvertiseAdapter adapter;

    /**
     * Each service is created on first use inside the worker thread that needs it.
     */
    private AdvertiseService advertiseService;
    private BuildingService buildingService;
    private ProductService productService;
    private OrderInfoService orderInfoService;

    /**
     * Cart database access, queried whenever product counts or the badge are redrawn.
     */
    private ShopCarDBHelper shopCarDBHelper;

    private ShopCarDataMapper shopCarDataMapper;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The cart helper and mapper are set here because onCreateView, which runs after onCreate,
        // already reads the cart for the badge and any cached counts.
        context = this.getActivity();
        shopCarDBHelper = ShopCarDBHelper.getInstance(context);
        shopCarDataMapper = new ShopCarDataMapper();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Injection comes first because the one-key check and the badge update at the end of this
        // method use injected views.
        View v = inflater.inflate(R.layout.fragment_index, container, false);
        ButterKnife.inject(this, v);
        /*找到gridview*/
        gridView = (HeaderGridView) v.findViewById(R.id.fragment_index_gridView);
        index_gird_srl = (MultiSwipeRefreshLayout) v.findViewById(R.id.fragment_index_srl);
        index_gird_srl.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        index_gird_srl.setSwipeableChildren(R.id.fragment_index_gridView);
        index_gird_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // A full reload starts only when none of the three queries is still running;
                // otherwise the spinner is stopped at once, so repeated pulls don't start
                // duplicate threads. The product query is skipped when no business id is known.
                // The last-order query runs only for logged-in users, and for guests the button is
                // just checked against the current business.
                if(!mIsALoading && !mIsBLoading && !mIsCLoading)
                {
                    index_gird_srl.setRefreshing(true);
                    /*加载数据*/
                    startQueryAdvertiseListThread();
                    if(ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null)
                        startQueryWareListThread(ThreePartyConfig.mainBusiness.getId());
                    if(ActivityUtils.isLogin())
                        startQueryLastOrderThread();
                    else
                        checkIsShowOneKey();
                }
                else
                    index_gird_srl.setRefreshing(false);
            }
        });

        empty_gird_srl = (MultiSwipeRefreshLayout) v.findViewById(R.id.fragment_empty_ml);
        empty_gird_srl.setColorSchemeResources(R.color.swipe_color_1, R.color.swipe_color_2, R.color.swipe_color_3, R.color.swipe_color_4);
        empty_gird_srl.setSwipeableChildren(R.id.empty_water_list);
        empty_gird_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // This layout reloads advertisements and products without checking the busy flags
                // and without querying the last order.
                empty_gird_srl.setRefreshing(true);
                /*加载数据*/
                startQueryAdvertiseListThread();
                if(ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null)
                    startQueryWareListThread(ThreePartyConfig.mainBusiness.getId());
            }
        });
        // The header order is fixed here. Both headers must exist before the cached-data paths
        // below, because addToAdvertiseInterface uses viewPager and dotLl and showGoodsList can
        // reach recommendView.
        addHeaderView();
        addRecommendView();

        /*一键购买*/
        if(ActivityUtils.isLogin())
            startQueryLastOrderThread();
        else
            checkIsShowOneKey();
        /*广告位*/
        if (ThreePartyConfig.advertiseModules == null)
        {
            // No advertisement list exists yet, so a query starts. A cached list, even an empty
            // one, is drawn directly in the other branch.
            LogUtils.LOGD(TAG, "没有请求到广告 继续请求");
            startQueryAdvertiseListThread();
        }
        else
        {
            LogUtils.LOGD(TAG, "请求到广告 " + ThreePartyConfig.advertiseModules.size());
            addToAdvertiseInterface();
        }

        // A cached IndexWareList is redrawn with fresh cart counts; without one, the query only
        // starts when a business id is known.
        if (ThreePartyConfig.indexWare == null)
        {
            LogUtils.LOGD(TAG, "没有请求到商家商品 继续请求");
            if(ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null)
                startQueryWareListThread(ThreePartyConfig.mainBusiness.getId());
        }
        else
        {
            showGoodsList();
        }
        showShopCarNumTv();
        return v;
    }

    @OnClick(R.id.shop_car_rl)
    public void goShopCar()
    {
        // Started for a result, so counts and the badge are recomputed when the cart screen
        // closes.
        startActivityForResult(ShopCarActivity.createIntent(context), REQUEST_CODE);
    }

    @OnClick(R.id.one_key_buy_rl)
    public void goSendOrder()
    {
        // Only a complete last order from the current business can be replayed; the one-key cart
        // entries are deleted before the order's items are added. In every other case a toast is
        // shown instead.
        if (isShowOneKey())
        {
            shopCarDBHelper.deleteOneKeyShopCar();
            // The order's modules are turned into cart rows and then back into WaterModule objects
            // before their ids are scaled.
            List<WaterModule> waterModules = shopCarDataMapper.transform(shopCarDataMapper.transformWaterModuleList(oneKeyBookOrder.getWaterModules()));
            for (int i = 0; i < waterModules.size(); i++)
            {
                WaterModule waterModule = waterModules.get(i);
                // Each id is stored multiplied by 10000, e.g. product 12 becomes 120000. The
                // modules are copies, so oneKeyBookOrder keeps its ids.
                waterModule.setId(waterModule.getId() * 10000L);
            }
            shopCarDBHelper.addOneKeyShopCar(waterModules);
            // Opens the order screen for the previous order's address, again for a result, so
            // counts refresh on return.
            startActivityForResult(SendOrderActivity.createIntent(this.getActivity(), oneKeyBookOrder.getMemberAddress(), 2), REQUEST_CODE);
        }
        else
            ToastUtils.showToast(this.getActivity(), "商家不匹配", Toast.LENGTH_SHORT);
    }

    /**
     * 添加header view
     */
    public void addHeaderView()
    {
        LogUtils.LOGD(TAG, "添加headerView addHeaderView");
        LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();
        View header = layoutInflater.inflate(R.layout.fragment_header_advertise, gridView, false);
        // Two fifths of the window width in integer steps, for example 1080 / 5 = 216, then 216 *
        // 2 = 432.
        header.getLayoutParams().height = ActivityUtils.getWindowWidth(context) / 5 * 2;
        viewPager = (ViewPager) header.findViewById(R.id.adertise_pager);
        dotLl = (LinearLayout) header.findViewById(R.id.dot_ll);
        gridView.addHeaderView(header);
    }

    /**
     * The strip is always created and added, but hidden when fewer than three hot goods are
     * cached, so addToRecommendInterface can later fill and show it without changing the header
     * order.
     */
    public void addRecommendView()
    {
        LogUtils.LOGD(TAG, "添加热销推荐板块  addHeaderView2");
        if (ThreePartyConfig.indexWare != null && ThreePartyConfig.indexWare.getHotList() != null && ThreePartyConfig.indexWare.getHotList().size() >= 3)
        {
            recommendView = new RecommendView(this.getActivity(), ThreePartyConfig.indexWare.getHotList(), this);
            recommendView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.addHeaderView(recommendView);
        }
        else
        {
            recommendView = new RecommendView(this.getActivity(), null, this);
            recommendView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridView.addHeaderView(recommendView);
            recommendView.setVisibility(View.GONE);
        }
    }

    /**
     * Each start method raises its busy flag before starting a new thread. Calling one twice
     * starts two threads, and only the refresh listener's flag check prevents that.
     */
    public void startQueryLastOrderThread()
    {
        mIsCLoading = true;
        Thread thread = new Thread(new QueryLastOrderThread());
        thread.start();
    }


    public void startQueryAdvertiseListThread()
    {
        mIsALoading = true;
        Thread thread = new Thread(new QueryAdvertiseListThread());
        thread.start();
    }

    /**
     * Threads started here pass isShowToast false, so this path never shows the address-switch
     * toast.
     */
    public void startQueryWareListThread(int businessId)
    {
        mIsBLoading = true;
        Thread thread = new Thread(new QueryWaterListThread(businessId,false));
        thread.start();
    }

    /**
     * Hides the button whenever isShowOneKey fails, including when no order has been fetched.
     */
    private void checkIsShowOneKey()
    {
        if (isShowOneKey())
            oneKeyBuyRl.setVisibility(View.VISIBLE);
         else
            oneKeyBuyRl.setVisibility(View.GONE);
    }

    /**
     * The order, its address, its module list and the current business id must all be present, and
     * the order's business id must equal the current one. For example, order business 5 against
     * current business 5 gives true, and against 6 gives false.
     */
    private boolean isShowOneKey()
    {
        return (oneKeyBookOrder != null && oneKeyBookOrder.getMemberAddress() != null
                && oneKeyBookOrder.getWaterModules() != null && ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null
                && oneKeyBookOrder.getBusinessId() == ThreePartyConfig.mainBusiness.getId().intValue());
    }

    /**
     * Each list is matched with the cart and drawn only when it has items. An empty list leaves
     * its views and the product busy flag as they were.
     */
    private void showGoodsList()
    {
        if (ThreePartyConfig.indexWare != null && ThreePartyConfig.indexWare.getHotList() != null && ThreePartyConfig.indexWare.getHotList().size() > 0)
        {
            compareHotListNum();
            addToRecommendInterface();
        }

        if (ThreePartyConfig.indexWare != null && ThreePartyConfig.indexWare.getList() != null && ThreePartyConfig.indexWare.getList().size() > 0)
        {
            compareListNum();
            addToUserInterface();
        }

    }

    /**
     * Resets every product count to 0, then copies each cart row's count onto products with an
     * equal id. For example, cart rows {id 3, num 2} and {id 7, num 1} give product 3 count 2,
     * product 7 count 1 and every other product 0. Rows matching no product are ignored, and a
     * later row with the same id overwrites an earlier one. The scan costs cart size times list
     * size.
     */
    private void compareListNum()
    {
        for (int j = 0; j < ThreePartyConfig.indexWare.getList().size(); j++)
        {
            WaterModule w = ThreePartyConfig.indexWare.getList().get(j);
            w.setNum(0);
        }
        List<ShopCar> shopCars = shopCarDBHelper.queryShopCar();
        if (shopCars != null && shopCars.size() > 0)
        {
            List<WaterModule> list = shopCarDataMapper.transform(shopCars);
            for (int i = 0; i < list.size(); i++)
            {
                WaterModule cacheWaterModule = list.get(i);
                for (int j = 0; j < ThreePartyConfig.indexWare.getList().size(); j++)
                {
                    WaterModule w = ThreePartyConfig.indexWare.getList().get(j);
                    if (cacheWaterModule.getId().equals(w.getId()))
                        w.setNum(cacheWaterModule.getNum());
                }
            }
        }
    }

    /**
     * Same reset and id matching as compareListNum, applied to the hot list.
     */
    private void compareHotListNum()
    {

        for (int j = 0; j < ThreePartyConfig.indexWare.getHotList().size(); j++)
        {
            WaterModule w = ThreePartyConfig.indexWare.getHotList().get(j);
            w.setNum(0);
        }
        List<ShopCar> shopCars = shopCarDBHelper.queryShopCar();
        if (shopCars != null && shopCars.size() > 0)
        {
            List<WaterModule> list = shopCarDataMapper.transform(shopCars);
            for (int i = 0; i < list.size(); i++)
            {
                WaterModule cacheWaterModule = list.get(i);
                for (int j = 0; j < ThreePartyConfig.indexWare.getHotList().size(); j++)
                {
                    WaterModule w = ThreePartyConfig.indexWare.getHotList().get(j);
                    if (cacheWaterModule.getId().equals(w.getId()))
                        w.setNum(cacheWaterModule.getNum());
                }
            }
        }
    }

    /**
     * 刷新广告布局
     */
    private void addToAdvertiseInterface()
    {
        // Rebuilds the dots from scratch with one per advertisement, the first blue because the
        // pager starts on page 0. An empty list leaves no dots.
        if (ThreePartyConfig.advertiseModules != null)
        {
            dotLl.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            for (int i = 0; i < ThreePartyConfig.advertiseModules.size(); i++)
            {
                View v = layoutInflater.inflate(R.layout.view_dot, dotLl, false);
                TextView dotTv = (TextView) v.findViewById(R.id.dot_tv);
                if (i == 0)
                    dotTv.setBackgroundResource(R.drawable.shape_circle_blue);
                else
                    dotTv.setBackgroundResource(R.drawable.shape_circle_gray);
                dotLl.addView(v);
            }
            // The adapter and page listener are attached only on the first call; later calls keep
            // the same adapter and just notify it.
            if (adapter == null)
            {
                adapter = new AdvertiseAdapter(getFragmentManager(), ThreePartyConfig.advertiseModules, this.getActivity());
                viewPager.setAdapter(adapter);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                    @Override
                    public void onPageSelected(int position)
                    {
                        // Paints the selected page's dot blue and every other dot gray; for
                        // example, selecting page 2 of 4 turns dots 0, 1 and 3 gray.
                        for (int i = 0; i < dotLl.getChildCount(); i++)
                        {
                            if (i != position)
                                dotLl.getChildAt(i).findViewById(R.id.dot_tv).setBackgroundResource(R.drawable.shape_circle_gray);
                            else
                                dotLl.getChildAt(i).findViewById(R.id.dot_tv).setBackgroundResource(R.drawable.shape_circle_blue);
                        }
                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i2)
                    {
                    }

                    @Override
                    public void onPageScrollStateChanged(int state)
                    {
                    }

                });
            }
            else
                adapter.notifyDataSetChanged();
        }
        // The advertisement flag is cleared even when no list exists, and both spinners stop only
        // if the product and order queries are done too.
        mIsALoading = false;
        if(!mIsALoading && !mIsBLoading && !mIsCLoading)
        {
            index_gird_srl.setRefreshing(false);
            empty_gird_srl.setRefreshing(false);
        }
    }

    public void addToRecommendInterface()
    {
        // Shows the strip only with at least three hot goods, the same threshold addRecommendView
        // uses.
        if (ThreePartyConfig.indexWare != null && ThreePartyConfig.indexWare.getHotList() != null && ThreePartyConfig.indexWare.getHotList().size() > 2)
        {
            recommendView.setData(ThreePartyConfig.indexWare.getHotList());
            recommendView.setVisibility(View.VISIBLE);
        }
        else
            recommendView.setVisibility(View.GONE);
        // The product query's busy flag is cleared here, because the product handler calls this
        // after addToUserInterface.
        mIsBLoading = false;
        if(!mIsALoading && !mIsBLoading && !mIsCLoading)
        {
            index_gird_srl.setRefreshing(false);
            empty_gird_srl.setRefreshing(false);
        }
        changeView();
    }

    /**
     * 刷新商品布局
     */
    private void addToUserInterface()
    {
        // The grid adapter and item listener are bound once to the cached product list, and later
        // calls only notify the adapter. No adapter is made while indexWare is null.
        if (waterListAdapter == null && ThreePartyConfig.indexWare != null)
        {
            waterListAdapter = new WaterListAdapter(context, ThreePartyConfig.indexWare.getList(), this);
            gridView.setAdapter(waterListAdapter);
            gridView.setOnItemClickListener(onItemClickListener);
        }
        else if (waterListAdapter != null)
            waterListAdapter.notifyDataSetChanged();
        changeView();
    }

    /**
     * Called by WaterListAdapter. The flag "add" flies the dot from the tapped view to the badge,
     * and any other flag flies it out of the badge.
     */
    @Override
    public void onWaterListClicklistener(String flag, View v)
    {
        getLocation(flag, v);
    }

    /**
     * -1 means not yet measured; both values are taken on the first animation and reused
     * afterwards.
     */
    int screenWidth = -1;
    int defaultHeight = -1;


    @TargetApi(11)
    private void getLocation(String flag,View v)
    {
        View first = firstTextView;
        if(screenWidth==-1)
        {
            screenWidth = ActivityUtils.getWindowWidth(this.getActivity());
        }
        // Window y of firstTextView at first measurement. Every y below is reduced by it before
        // firstTextView is placed with setY.
        if(defaultHeight==-1)
        {
            int[] location = new int[2];
            first.getLocationInWindow(location);
            defaultHeight = location[1];
        }
        // ValueAnimator and View.setX/setY need API level 11, so older devices skip the animation
        // and only refresh the badge.
        if(android.os.Build.VERSION.SDK_INT>=11)
        {
            PointF target;

             // 解析二次函数
            PointF controlF;
            PointF startF ;
            if(flag.equals("add"))
            {
                int[] startLocation = new int[2];
                v.getLocationOnScreen(startLocation);

                int[] numLocation = new int[2];
                numTv.getLocationOnScreen(numLocation);
                startLocation[1] -= defaultHeight;
                numLocation[1] -= defaultHeight;

                // The vertical distance between the start and the badge sets how far the curve
                // bends.
                float height = (float) Math.abs(numLocation[1] - startLocation[1]);
                LogUtils.LOGD(TAG, "往上跳的高度 : " + height);
                float start_x, start_y, control_x, control_y, end_x, end_y;

                start_x = startLocation[0];
                start_y = startLocation[1];
                // On the right half of the screen, the control point sits height pixels left of
                // the start at the same y; otherwise it sits halfway across and height above the
                // start. Example with start (100, 800), badge (600, 100) and screen width 1080:
                // height is 700, and 100 is less than 540, so control = (100 + 500 / 2, 800 - 700)
                // = (350, 100). The halving is integer division.
                if (startLocation[0] > screenWidth / 2)
                {
                    control_x = startLocation[0] - height;
                    control_y = startLocation[1];
                }
                else
                {
                    control_x = startLocation[0] + (numLocation[0] - startLocation[0]) / 2;
                    control_y = startLocation[1] - height;
                }
                end_x = numLocation[0];
                end_y = numLocation[1];

                startF = new PointF(start_x, start_y);
                controlF = new PointF(control_x, control_y);
                target = new PointF(end_x, end_y);
            }
            else
            {
                int[] startLocation = new int[2];
                numTv.getLocationOnScreen(startLocation);

                int[] endLocation = new int[2];
                // The curve ends 150 dp right of and below the badge, converted with dip2px. Since
                // both y values lose the same defaultHeight, height equals those 150 dp in pixels,
                // and the control point sits halfway across and that far above the start.
                endLocation[0] = startLocation[0] + ActivityUtils.dip2px(context,150);
                endLocation[1] = startLocation[1] + ActivityUtils.dip2px(context,150);
                startLocation[1] -= defaultHeight;
                endLocation[1] -= defaultHeight;

                float height = (float) Math.abs(endLocation[1] - startLocation[1]);
                LogUtils.LOGD(TAG, "往上跳的高度 : " + height);
                float start_x, start_y, control_x, control_y, end_x, end_y;
                start_x = startLocation[0];
                start_y = startLocation[1];
                control_x = startLocation[0] + (endLocation[0] - startLocation[0]) / 2;
                control_y = startLocation[1] - height;

                end_x = endLocation[0];
                end_y = endLocation[1];
                startF = new PointF(start_x, start_y);
                controlF = new PointF(control_x, control_y);
                target = new PointF(end_x, end_y);
            }


            // 由贝塞尔曲线求值器计算动画路径上各点的XY坐标
            final BezierEvaluator evaluator = new BezierEvaluator(startF, controlF, target);

            // The animator runs from start to target over 500 ms with accelerate-decelerate
            // easing, and the evaluator turns each fraction into a point using the control point.
            final ValueAnimator valueAnimator = ValueAnimator.ofObject(evaluator, startF, target)
                    .setDuration(500);

            // 这里获取到贝塞尔曲线计算出来的的x y值赋值给"红点"
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
            {
                @Override
                public void onAnimationUpdate(ValueAnimator animation)
                {

                    // 这里是真正实现出现抛物线动画的地方，前面做了很多都是为了获取动画需要的两个值
                    PointF pointF = (PointF) animation.getAnimatedValue();
                    firstTextView.setX(pointF.x);
                    firstTextView.setY(pointF.y);
                }
            });

            valueAnimator.addListener(new Animator.AnimatorListener()
            {
                @Override
                public void onAnimationStart(Animator animation)
                {
                    // 动画开始，设置"红点"可见
                    firstTextView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    // 动画结束，设置"红点"不可见
                    firstTextView.setVisibility(View.GONE);
                    // The badge is recounted when the animation ends or is cancelled, so its
                    // number changes as the dot arrives.
                    showShopCarNumTv();
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {
                    // 动画取消，设置"红点"不可见
                    firstTextView.setVisibility(View.GONE);
                    showShopCarNumTv();
                }
            });

            valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            valueAnimator.setDuration(500);
            valueAnimator.start();
        }
        else
        {
            showShopCarNumTv();
        }
    }

    /**
     * Sums num over all cart rows; for example, rows with 2 and 3 show "5". A total of 0, or an
     * empty or null cart, hides the badge, and the running total is cast to int.
     */
    public void showShopCarNumTv()
    {
        int num = 0;
        List<ShopCar> shopCars = shopCarDBHelper.queryShopCar();
        if (shopCars != null && shopCars.size() > 0)
        {
            List<WaterModule> list = shopCarDataMapper.transform(shopCars);
            for (int i = 0; i < list.size(); i++)
            {
                WaterModule cacheWaterModule = list.get(i);
                num = (int) (num + cacheWaterModule.getNum());
            }
        }
        if(num == 0)
            numTv.setVisibility(View.GONE);
        else
        {
            numTv.setText(String.valueOf(num));
            numTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A null or empty product list shows the empty layout, and any item shows the grid.
     */
    public void changeView()
    {
        if (ThreePartyConfig.indexWare == null || ThreePartyConfig.indexWare.getList() == null || ThreePartyConfig.indexWare.getList().size() < 1)
        {
            index_gird_srl.setVisibility(View.GONE);
            empty_gird_srl.setVisibility(View.VISIBLE);
        }
        else
        {
            index_gird_srl.setVisibility(View.VISIBLE);
            empty_gird_srl.setVisibility(View.GONE);
        }
    }

    @Override
    public void hotGoodsClick(WaterModule waterModule)
    {
        // Opens product details for a result so counts are recomputed on return; a null item is
        // ignored.
        if(waterModule != null)
        {
            startActivityForResult(GoodsDetailActivity.createIntent(context, waterModule), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.LOGD(TAG, "onActivityResult");
        // Any child started with REQUEST_CODE may have changed the cart, so product counts and the
        // badge are rebuilt from it.
        if(requestCode == REQUEST_CODE)
        {
            LogUtils.LOGD(TAG, "刷新界面数据");
            showGoodsList();
            showShopCarNumTv();
        }

        // Checked independently of the request code: a RESULT_CHANGE_BUSINESS_CODE result with
        // extras may carry a new address.
        if (resultCode == RESULT_CHANGE_BUSINESS_CODE && data != null && data.getExtras() != null)
        {
            MemberAddress memberAddress = (MemberAddress) data.getExtras().getSerializable("memberAddress");
            if(memberAddress != null)
                LogUtils.LOGD(TAG, "地址id:" + memberAddress.getId().intValue());
            else
                LogUtils.LOGD(TAG, "没有地址");
            if(ThreePartyConfig.memberAddress != null)
                LogUtils.LOGD(TAG, "首页地址id:" + ThreePartyConfig.memberAddress.getId().intValue());
            else
                LogUtils.LOGD(TAG, "没有首页地址");
            // With no stored address and a new one returned, the products reload. An address that
            // already has a business id fetches products directly and sets the title now.
            // Otherwise QueryBusinessThread first looks up the business by city and position, and
            // its handler then fetches products and sets the title. Both paths pass isShowToast
            // true.
            if (ThreePartyConfig.memberAddress == null && memberAddress != null)
            {
                if(memberAddress.getBusinessId() != null)
                {
                    Thread thread = new Thread(new QueryWaterListThread(memberAddress.getBusinessId(),true));
                    thread.start();
                    if(this.getActivity()!=null && this.getActivity() instanceof MainActivity)
                    {
                        MainActivity mainActivity = (MainActivity) this.getActivity();
                        mainActivity.setTitle(memberAddress.getBuildingName());
                    }
                }
                else
                {
                    Thread thread = new Thread(new QueryBusinessThread(memberAddress,true));
                    thread.start();
                }
            }
            else if ((memberAddress != null && ThreePartyConfig.memberAddress != null && memberAddress.getId().intValue() != ThreePartyConfig.memberAddress.getId().intValue())
                    || (memberAddress != null && ThreePartyConfig.memberAddress != null && memberAddress.getId().intValue() == ThreePartyConfig.memberAddress.getId().intValue() && !memberAddress.getBuildingName().equals(ThreePartyConfig.memberAddress.getBuildingName())))
            {
                // Reached when the stored address has a different id, or the same id with a
                // different building name. For example, ids 4 and 9 reload, while ids 4 and 4 with
                // equal names only update the title below.
                LogUtils.LOGD(TAG, "商家不一致，刷新首页商品");
                if(memberAddress.getBusinessId() != null)
                {
                    Thread thread = new Thread(new QueryWaterListThread(memberAddress.getBusinessId(),true));
                    thread.start();
                    if(this.getActivity()!=null && this.getActivity() instanceof MainActivity)
                    {
                        MainActivity mainActivity = (MainActivity) this.getActivity();
                        mainActivity.setTitle(memberAddress.getBuildingName());
                    }
                }
                else
                {
                    Thread thread = new Thread(new QueryBusinessThread(memberAddress,true));
                    thread.start();
                }
            }
            else
            {
                // Same address or no returned address: only the title changes, and only when an
                // address came back.
                if(memberAddress != null && this.getActivity()!=null && this.getActivity() instanceof MainActivity)
                {
                    MainActivity mainActivity = (MainActivity) this.getActivity();
                    mainActivity.setTitle(memberAddress.getBuildingName());
                }
                LogUtils.LOGD(TAG, "地址为空，或者一致");
            }
            // The returned address replaces the stored one in every branch, including when it is
            // null.
            ThreePartyConfig.memberAddress = memberAddress;
            ThreePartyConfig.mainPoiBuilding.transform(memberAddress);
        }
        else
            LogUtils.LOGD(TAG, "不需要更新商家");

    }

    /**
     * Copies the city id, position and building name from the address at construction, so the
     * address must be non-null. run looks up the business and stores it directly in
     * ThreePartyConfig.mainBusiness from the worker thread. On success it also updates
     * mainPoiBuilding and posts "success" with the title; otherwise it posts "error". isShowToast
     * travels in the message to the product query.
     */
    public class QueryBusinessThread implements Runnable
    {
        private int cityId;
        private double lat;
        private double lng;
        private String title;
        private MemberAddress memberAddress;
        private boolean isShowToast = false;


        public QueryBusinessThread(MemberAddress memberAddress,boolean isShowToast)
        {
            cityId = memberAddress.getCityId();
            lat = memberAddress.getLat();
            lng = memberAddress.getLng();
            title = memberAddress.getBuildingName();
            this.isShowToast = isShowToast;
            this.memberAddress = memberAddress;
        }


        @Override
        public void run()
        {
            if (buildingService == null)
            {
                buildingService = new BuildingService(IndexFragment.this.getActivity());
            }
            ThreePartyConfig.mainBusiness = buildingService.queryBusinessIdByPOI(cityId, lat, lng);
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            if (ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null)
            {
                ThreePartyConfig.mainPoiBuilding.transform(memberAddress);
                bundle.putString("result", "success");
                bundle.putString("title",title);
            }
            else
            {
                bundle.putString("result", "error");
            }
            bundle.putBoolean("isShowToast",isShowToast);
            message.setData(bundle);
            queryBusinessHandler.sendMessage(message);
        }

    }

    /**
     * On "success", starts a product query for the stored business, carrying the toast flag, and
     * sets the MainActivity title; an "error" message changes nothing. This product query does not
     * raise mIsBLoading.
     */
    @SuppressLint("HandlerLeak")
    private Handler queryBusinessHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            String result = msg.getData().getString("result");
            if (result.equals("success"))
            {
                String title = msg.getData().getString("title");
                if (ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null)
                {
                    Thread thread = new Thread(new QueryWaterListThread(ThreePartyConfig.mainBusiness.getId(),msg.getData().getBoolean("isShowToast",false)));
                    thread.start();
                }
                if (IndexFragment.this.getActivity() != null && IndexFragment.this.getActivity() instanceof MainActivity)
                {
                    MainActivity mainActivity = (MainActivity) IndexFragment.this.getActivity();
                    mainActivity.setTitle(title);
                }
            }
        }
    };

    /**
     * The result travels in message.obj to queryAdvertiseListHandler. Its "result" key only says
     * whether the list was non-empty.
     */
    private class QueryAdvertiseListThread implements Runnable
    {

        @Override
        public void run()
        {
            if (advertiseService == null)
                advertiseService = new AdvertiseService(IndexFragment.this.getActivity());
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            List<AdvertiseModule> tmpAdLis = advertiseService.queryAdvertiseList();
            message.obj = tmpAdLis;
            if (tmpAdLis != null && tmpAdLis.size() > 0)
                bundle.putString("result", "success");
            else
                bundle.putString("result", "error");
            message.setData(bundle);
            queryAdvertiseListHandler.sendMessage(message);
        }
    }

    /**
     * Fetches both lists for businessId and zeroes every item's count before posting, so counts
     * only come from the cart matching in the handler.
     */
    private class QueryWaterListThread implements Runnable
    {
        private int businessId;
        private boolean isShowToast;
        public QueryWaterListThread(int businessId,boolean isShowToast)
        {
            this.businessId = businessId;
            this.isShowToast = isShowToast;
        }

        @Override
        public void run()
        {
            if (productService == null)
                productService = new ProductService(context);
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            // The result travels in message.obj. The "hasWare" and "hasHot" keys are only added
            // for non-empty lists.
            IndexWareList tmpIndexWare = productService.queryProductsByBusinessId(businessId);
            message.obj = tmpIndexWare;
            if (tmpIndexWare != null && tmpIndexWare.getList() != null && tmpIndexWare.getList().size() > 0)
            {
                for (int i = 0; i < tmpIndexWare.getList().size(); i++)
                    tmpIndexWare.getList().get(i).setNum(0);
                bundle.putString("hasWare", "yes");
            }


            if (tmpIndexWare != null && tmpIndexWare.getHotList() != null && tmpIndexWare.getHotList().size() > 0)
            {
                for (int i = 0; i < tmpIndexWare.getHotList().size(); i++)
                    tmpIndexWare.getHotList().get(i).setNum(0);
                bundle.putString("hasHot", "yes");
            }
            // Always added, so the handler's containsKey check passes for every message from this
            // thread.
            bundle.putBoolean("isShowToast", isShowToast);
            message.setData(bundle);
            queryWaterListHandler.sendMessage(message);
        }
    }

    /**
     * Writes the fetched order straight into oneKeyBookOrder on the worker thread. A null result
     * replaces any earlier order, and the one-key button is hidden once the handler runs.
     */
    private class QueryLastOrderThread implements Runnable
    {

        public QueryLastOrderThread()
        {
        }

        @Override
        public void run()
        {
            if (orderInfoService == null)
                orderInfoService = new OrderInfoService(IndexFragment.this.getActivity());
            Message message = Message.obtain();
            Bundle bundle = new Bundle();
            oneKeyBookOrder = orderInfoService.querylastOrder();
            if (oneKeyBookOrder != null)
                bundle.putString("result", "success");
            else
                bundle.putString("result", "error");
            message.setData(bundle);
            queryLastOrderHandler.sendMessage(message);
        }
    }

    /**
     * Keeps one list object in ThreePartyConfig, clearing it and refilling it only on success. A
     * failed or empty fetch therefore leaves zero advertisements and no dots.
     */
    @SuppressLint("HandlerLeak")
    private Handler queryAdvertiseListHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            List<AdvertiseModule> tmpAdLis = (List<AdvertiseModule>) msg.obj;
            String result = msg.getData().getString("result");
            if (ThreePartyConfig.advertiseModules == null)
                ThreePartyConfig.advertiseModules = new ArrayList<AdvertiseModule>();
            ThreePartyConfig.advertiseModules.clear();
            if (result.equals("success"))
                ThreePartyConfig.advertiseModules.addAll(tmpAdLis);
            addToAdvertiseInterface();
        }
    };

    /**
     * Rechecks the one-key button against the order just fetched, then clears the order flag and
     * stops both spinners if the other two queries are done.
     */
    @SuppressLint("HandlerLeak")
    private Handler queryLastOrderHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            checkIsShowOneKey();
            mIsCLoading = false;
            if(!mIsALoading && !mIsBLoading && !mIsCLoading)
            {
                index_gird_srl.setRefreshing(false);
                empty_gird_srl.setRefreshing(false);
            }
        }
    };

    /**
     * Rebuilds both cached lists in place: each is cleared, refilled only when its key is present,
     * and matched with cart counts. Both redraw methods run even for an empty or null result, so
     * the grid switches to the empty layout and the strip is hidden.
     */
    @SuppressLint("HandlerLeak")
    private Handler queryWaterListHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            IndexWareList tmpIndexWare = (IndexWareList) msg.obj;
            if (ThreePartyConfig.indexWare == null)
                ThreePartyConfig.indexWare = new IndexWareList();

            ThreePartyConfig.indexWare.getHotList().clear();
            ThreePartyConfig.indexWare.getList().clear();
            if (msg.getData().containsKey("hasWare"))
            {
                ThreePartyConfig.indexWare.getList().addAll(tmpIndexWare.getList());
                compareListNum();
            }
            addToUserInterface();
            if (msg.getData().containsKey("hasHot"))
            {
                ThreePartyConfig.indexWare.getHotList().addAll(tmpIndexWare.getHotList());
                compareHotListNum();
            }
            addToRecommendInterface();
            // isShowToast is true only for queries started from an address change in
            // onActivityResult, directly or through queryBusinessHandler.
            if(msg.getData().containsKey("isShowToast"))
            {
                boolean isShowToast = msg.getData().getBoolean("isShowToast");
                if(isShowToast)
                {
                    ToastUtils.showToast(context,"已切换至指定配送点并为您更新商品和购物车",Toast.LENGTH_SHORT);
                }
            }
        }
    };

    /**
     * Takes the item from the grid's own adapter at the clicked position and opens its details for
     * a result; a null item is ignored.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            WaterModule waterModule = (WaterModule) parent.getAdapter().getItem(position);
            if(waterModule != null)
            {
                startActivityForResult(GoodsDetailActivity.createIntent(context, waterModule), REQUEST_CODE);
            }
        }
    };

}
