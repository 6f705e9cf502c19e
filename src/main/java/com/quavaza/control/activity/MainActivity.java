/*
 * Runs the home screen: a side drawer with a login header and menu entries, a title bar that shows
 * the current delivery building, and an IndexFragment that lists wares for the business serving
 * that building. An address can change through the title popup, through results returned to
 * onActivityResult, or through launch extras. The popup offers saved member addresses when logged
 * in and nearby POIs from reverse geocoding when logged out. Most of these paths update the shared
 * ThreePartyConfig.mainPoiBuilding and start a QueryBusinessThread. That worker looks up the
 * business off the UI thread and posts to queryBusinessHandler, which switches between the content
 * frame, the locate-failed panel and the no-business panel. A drawer selection is stored as a tag
 * and acted on only once the drawer has closed.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.quavaza.config.MemberConfig;
import com.quavaza.config.ThreePartyConfig;
import com.zalvinor.config.VersionConfig;
import com.quavaza.control.activity.order.OrderListActivity;
import com.quavaza.control.adapter.DrawerAdapter;
import com.quavaza.control.database.helper.MemberAddressDBHelper;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.control.fragment.AddressAddFragment;
import com.quavaza.control.fragment.IndexFragment;
import com.quavaza.pojo.Business;
import com.quavaza.pojo.MemberCache;
import com.quavaza.pojo.address.PoiBuilding;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.service.BuildingService;
import com.quavaza.service.address.AddressService;
import com.zalvinor.utils.ActivityManager;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.quavaza.utils.MapDistance;
import com.zalvinor.utils.ToastUtils;
import com.quavaza.utils.UpdateUtil;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * State is shared with other screens through static fields of ThreePartyConfig and MemberConfig.
 * initTitle and the query code dereference ThreePartyConfig.mainPoiBuilding and
 * ThreePartyConfig.location without null checks, so both must exist before this activity is
 * created.
 */
public class MainActivity extends BaseActivity {

    private static String TAG = LogUtils.makeLogTag(MainActivity.class.getSimpleName());

    private LayoutInflater layoutInflater = null;
    //定义点击返回退出程序所需
    private long exitTime = 0;
    /**
     * Created only when VersionConfig.UPDATE_TYPE is non-zero, which is why onDestroy null-checks
     * it before unbinding.
     */
    private UpdateUtil updateUtil;
    private Context context;
    private DrawerAdapter drawerAdapter;

    private TextView homeTitleAddressTv;
    private LinearLayout mainTitleAddressLl;
    private LinearLayout leftLl;
    private ListView listView;
    private DrawerLayout drawerLayout;
    private PopupWindow popupWindow;

    private RelativeLayout loginLl;
    private ImageView logoLoginIv;
    private TextView nameTv;
    private TextView phoneTv;
    private ImageView moreIv;
    private RelativeLayout noLoginLl;
    private ImageView logoLoginNoIv;
    private Button loginBtn;

    private AddressService addressService;
    private BuildingService buildingService;
    /**
     * Records the login state the drawer header last rendered. showLogin and showNoLogin set it,
     * and onDrawerOpened compares it so the header is rebuilt only after the login state changes.
     */
    private boolean lastLoginState;

    private ListView addressList;
    private AddressItemAdapter adapter;

    private LoadingProgressBar progressBar;

    /**
     * Inflated again on every showPopUpWindow call. A PopupWindow is wrapped around it only later,
     * when the address query or the geocode listener answers.
     */
    private View popUpView;
    private TextView popViewAddTv;
    private ImageView popViewAddIv;
    private LinearLayout addAddressLl;
    private RelativeLayout addressBgRl;
    private LinearLayout locateFailedLl;
    /**
     * Holds the latest reverse-geocode POI list and may be null when the result carries none.
     */
    private List<PoiInfo> listPOI;
    /**
     * Keeps at most one live GeoCoder. getPOIByReverseGeoCode destroys the previous one before
     * creating another, and onDestroy releases the last one.
     */
    private GeoCoder mSearch;
    private Button locateFailedBtn;

    /**
     * Request codes for the popup's add row. onActivityResult switches on these, 100 and the login
     * and invitation request codes, so a new code must avoid all five values. chooseOtherBtn
     * launches with NO_LOGIN_ADD_ADDRESS too, so its result also goes through that branch.
     */
    private static final int NO_LOGIN_ADD_ADDRESS = 0;
    private static final int LOGIN_ADD_ADDRESS = 1;


    private static final int GET_NEW_ADD_ADDRESS = 2;
    /**
     * What-codes for the two handlers. REVERSE_GEO_CODE and LOCATION_FAILED go to
     * queryAddressHandler. The QUERY_PRODUCT codes, UPDATE_SHOPCAR and NO_BUSINESS_FOUND go to
     * queryBusinessHandler. The first two must stay non-zero, because the address-list result
     * arrives with what 0 and relies on the handler's final else branch.
     */
    private static final int REVERSE_GEO_CODE = 3;
    private static final int LOCATION_FAILED = 4;
    private static final int QUERY_PRODUCT_1 = 5;
    private static final int NO_BUSINESS_FOUND = 8;


    // dialog
    private Dialog dialog;
    /**
     * Both views are created once inside showDistanceWarning together with the dialog, and are
     * reused afterwards.
     */
    private TextView contineTv, changeAddressTv;

    //空数据
    private RelativeLayout noBusinessRl;
    private Button chooseOtherBtn;

    private static final int QUERY_PRODUCT_2 = 6;
    private static final int UPDATE_SHOPCAR = 7;
    // 是否需要手动设置地址
    private boolean needSetAddressByHand = false;
    /**
     * Read from launch extras in getIntentData. There, a true need_set_address_by_hand takes
     * precedence, so out_of_distance then shows no warning.
     */
    private boolean outOfDistance = false;
    /**
     * Set by the new_query extra that createIntentFromSettting adds. When true, getIntentData
     * re-queries the business for the stored mainPoiBuilding.
     */
    private boolean newQuery = false;
    // 首页fragment
    private IndexFragment indexFragment = null;
    /**
     * QueryAddressThread writes this on a worker thread, and queryAddressHandler reads it after
     * that thread's message arrives. FinishedLoginThread uses a local list of the same name, so it
     * leaves this field alone.
     */
    private List<MemberAddress> tmpAddresses;
    private FrameLayout contentFrame;
    private RelativeLayout locateFailedRl;

    /**
     * 获取从设置页面跳转过来的Intent
     *
     * @param context 上下文
     * @return Intent
     */
    public static Intent createIntentFromSettting(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("new_query", true);  // 从设置退出登录后进入首页
        return intent;
    }

    /**
     * Plain launch with no extras, so getIntentData leaves all three flags false.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, MainActivity.class);
    }

    /**
     * Order matters: findView must run before getIntentData, initTitle and bindListener, which all
     * use the found views, and initListView needs the inflater set above. A business query started
     * in getIntentData posts to the main looper, so it is handled only after onCreate returns,
     * when indexFragment is already assigned.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);
        // 使用ButterKnife框架下面方法注册注解元素
        ButterKnife.inject(this);
        context = MainActivity.this;

        // 实例化控件
        layoutInflater = LayoutInflater.from(this);
        addressService = new AddressService(context);
        buildingService = new BuildingService(context);
        // One bar is shared by the popup query, address switching, business results and the
        // post-login reload. Each path shows it only if it is not already showing.
        progressBar = new LoadingProgressBar(context);

        findView();
        getIntentData();
        // 设置标题
        initTitle();
        bindListener();
        // 设置导航栏列表适配器
        initListView();

        // 将首页fragment显示出来
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes any fragment already in content_frame, such as one the FragmentManager
        // restored after recreation. This leaves the new instance as the one that indexFragment
        // and the handlers talk to.
        indexFragment = new IndexFragment();
        // 添加
        transaction.replace(R.id.content_frame, indexFragment);
        transaction.commit();
        // 升级
        update();
    }

    /**
     * Looks up views of activity_main2. findViewById returns null for an absent id, and later
     * calls on that view would then throw NullPointerException.
     */
    public void findView() {
        this.homeTitleAddressTv = (TextView) findViewById(R.id.home_title_address_tv);
        this.mainTitleAddressLl = (LinearLayout) findViewById(R.id.main_title_address_ll);
        this.leftLl = (LinearLayout) findViewById(R.id.public_title_left);
        this.listView = (ListView) findViewById(R.id.left_drawer);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        this.locateFailedRl = (RelativeLayout) findViewById(R.id.locate_failed_rl);
        this.locateFailedBtn = (Button) findViewById(R.id.locate_failed_btn);
        this.contentFrame = (FrameLayout) findViewById(R.id.content_frame);
        this.noBusinessRl = (RelativeLayout) findViewById(R.id.no_business_rl);
        this.chooseOtherBtn = (Button) findViewById(R.id.choose_other_btn);
    }

    /**
     * 获取传过来的参数
     */
    public void getIntentData() {
        // need_set_address_by_hand hides the content, shows the locate-failed panel and locks the
        // title, while out_of_distance only opens the warning dialog. new_query is checked on its
        // own, so it can combine with either flag.
        Intent intent = getIntent();
        needSetAddressByHand = intent.getBooleanExtra("need_set_address_by_hand", false);
        outOfDistance = intent.getBooleanExtra("out_of_distance", false);
        newQuery = intent.getBooleanExtra("new_query", false);
        if (needSetAddressByHand) {
            // 遮盖页面适时更新
            contentFrame.setVisibility(View.GONE);
            locateFailedRl.setVisibility(View.VISIBLE);
            noBusinessRl.setVisibility(View.GONE);
            // 设置标题
            homeTitleAddressTv.setText("暂无定位位置");
            // 锁定title
            mainTitleAddressLl.setEnabled(false);
        } else if (outOfDistance) {
            showDistanceWarning();
        }

        // 从设置退出登录，进入首页
        if (newQuery) {
            LogUtils.LOGD(TAG, "从设置退出登录");
            // Skipped without a main building, because QueryBusinessThread(PoiBuilding) reads that
            // object's fields directly.
            if (ThreePartyConfig.mainPoiBuilding != null) {
                QueryBusinessThread thread = new QueryBusinessThread(ThreePartyConfig.mainPoiBuilding);
                new Thread(thread).start();
            }
        }
    }

    /**
     * 显示距离过远的提示对话框
     */
    public void showDistanceWarning() {
        // The dialog and its two listeners are built on the first call only. Later calls show the
        // cached dialog again.
        if (dialog == null) {
            dialog = new Dialog(context, R.style.dialog);
            View v = LayoutInflater.from(context).inflate(R.layout.dialog_out_of_distance, null);
            changeAddressTv = (TextView) v.findViewById(R.id.change_address_tv);
            contineTv = (TextView) v.findViewById(R.id.contine_tv);
            dialog.setContentView(v);
            contineTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            changeAddressTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Changing the address opens the same popup as tapping the title, which starts
                    // the address query before the dialog closes.
                    showPopUpWindow();
                    dialog.dismiss();
                }
            });
            // Touches outside the dialog don't close it, so the user has to pick one of the two
            // options or press back.
            dialog.setCanceledOnTouchOutside(false);
        }
        dialog.show();
    }

    /**
     * An empty building name shows the no-location text and makes the title non-clickable, so the
     * address popup can't be opened from it. The name must be non-null, because equals is called
     * on it.
     */
    public void initTitle() {
        if (!ThreePartyConfig.mainPoiBuilding.getBuildingName().equals("")) {
            homeTitleAddressTv.setText(ThreePartyConfig.mainPoiBuilding.getBuildingName());
            mainTitleAddressLl.setClickable(true);
        } else {
            homeTitleAddressTv.setText("暂无定位位置");
            mainTitleAddressLl.setClickable(false);
        }
    }

    /**
     * 设置导航栏listview
     */
    private void initListView() {
        // The header is inflated with listView as parent but not attached, so it gets ListView
        // layout params. As the list's header at position 0, drawerItemClickListener maps it to
        // the profile entry.
        View v = layoutInflater.inflate(R.layout.drawer_header, listView, false);
        loginLl = (RelativeLayout) v.findViewById(R.id.login_ll);
        logoLoginIv = (ImageView) v.findViewById(R.id.logo_login_iv);
        nameTv = (TextView) v.findViewById(R.id.name_tv);
        phoneTv = (TextView) v.findViewById(R.id.phone_tv);
        moreIv = (ImageView) v.findViewById(R.id.more_iv);
        noLoginLl = (RelativeLayout) v.findViewById(R.id.no_login_ll);
        logoLoginNoIv = (ImageView) v.findViewById(R.id.logo_login_no_iv);
        loginBtn = (Button) v.findViewById(R.id.login_btn);
        // 判断登录
        if (ActivityUtils.isLogin()) {
            showLogin();
        } else {
            showNoLogin();
        }

        // 初始化侧滑手势相关
        listView.addHeaderView(v);
        // The header is added before setAdapter, because ListView on versions before KitKat
        // rejects headers added after an adapter is set.
        drawerAdapter = new DrawerAdapter(context);
        listView.setAdapter(drawerAdapter);
        listView.setOnItemClickListener(drawerItemClickListener);
        // The drawer listener refreshes the header in onDrawerOpened and carries out the chosen
        // entry in onDrawerClosed.
        drawerLayout.setDrawerListener(drawerListener);
    }

    // 绑定监听事件
    public void bindListener() {
        // Finds again the title view that findView already stored, so the listener goes on that
        // same instance.
        this.mainTitleAddressLl = (LinearLayout) findViewById(R.id.main_title_address_ll);
        this.mainTitleAddressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 弹出切换地址界面
                showPopUpWindow();
            }
        });
        // Request code 100 matches the literal case in onActivityResult. That branch unhides the
        // content and queries the business for the chosen building.
        this.locateFailedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 选择城市
                startActivityForResult(ChooseCityActivity.createIntent(context), 100);
            }
        });
        this.chooseOtherBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更换收货地址
                startActivityForResult(SwitchPlaceActivity.createIntent(context), NO_LOGIN_ADD_ADDRESS);
            }
        });
    }

    /**
     * The add row is hidden for enterprise logins, reads 添加新地址 for other logins, and reads 切换其他地址
     * when logged out. Without network only a toast appears. Otherwise QueryAddressThread runs,
     * and its answer decides how the popup is filled and shown.
     */
    public void showPopUpWindow() {
        popUpView = LayoutInflater.from(context).inflate(R.layout.popup_view_main, null);
        addAddressLl = (LinearLayout) popUpView.findViewById(R.id.add_address_main_rl);
        popViewAddTv = (TextView) popUpView.findViewById(R.id.pop_view_add_tv);
        popViewAddIv = (ImageView) popUpView.findViewById(R.id.pop_view_add_iv);
        if (ActivityUtils.isLogin()) {
            if (MemberConfig.MEMBER_INFO.getLoginPeople().equals(MemberCache.LoginPeople.ENTERPRISE)) {
                addAddressLl.setVisibility(View.INVISIBLE);
            } else {
                popViewAddTv.setText("添加新地址");
                popViewAddIv.setVisibility(View.VISIBLE);
            }
        } else {
            popViewAddIv.setVisibility(View.GONE);
            popViewAddTv.setText("切换其他地址");
        }
        addressBgRl = (RelativeLayout) popUpView.findViewById(R.id.address_bg_rl);
        addressList = (ListView) popUpView.findViewById(R.id.address_list_main_lv);
        // The request code selects the onActivityResult branch. LOGIN_ADD_ADDRESS expects a new
        // MemberAddress back, while NO_LOGIN_ADD_ADDRESS expects a chosen PoiBuilding.
        addAddressLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ActivityUtils.isLogin()) {
                    startActivityForResult(AddressAddActivity.createAdressAddIntent(context), LOGIN_ADD_ADDRESS);
                } else {
                    startActivityForResult(SwitchPlaceActivity.createIntent(context), NO_LOGIN_ADD_ADDRESS);
                }
            }
        });
        // 定位失败界面，拦截点击事件
        locateFailedLl = (LinearLayout) popUpView.findViewById(R.id.locate_failed_ll);
        // Setting a listener makes the panel clickable, so taps on it are consumed here instead of
        // reaching a parent's click handler.
        locateFailedLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 阴影背景
        addressBgRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background outside the card closes the window that a query handler
                // created for this view.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });
        // 拦截卡片上的点击事件
        popUpView.findViewById(R.id.address_cardview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // 如果网络可用
        if (ActivityUtils.checkNetWork(context)) {
            // 显示加载框
            if (!progressBar.isShowing()) {
                // With setCancelable(false) the bar stays until code dismisses it. That is
                // queryAddressHandler on the saved-address path, or the geocode listener on the
                // POI path.
                progressBar.show();
                progressBar.setCancelable(false);
            }
            // Runs the database and server reads off the UI thread. The result comes back through
            // queryAddressHandler.
            QueryAddressThread thread = new QueryAddressThread();
            new Thread(thread).start();
        } else {
            Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
        }

    }

    /*
    通过逆地理编码获取定位POI列表
     */
    public void getPOIByReverseGeoCode() {
        // 创建检索实例
        if (mSearch != null) {
            // Destroying the previous GeoCoder before making a new one keeps a single instance
            // alive when the popup is opened repeatedly.
            mSearch.destroy();
        }
        mSearch = GeoCoder.newInstance();
        // 结果监听
        mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // On a null or failed result the bar is hidden but no popup is created, so nothing
                // more appears.
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
                    LogUtils.LOGD(TAG, "ReverseGeoCodeResult ERROR");
                    progressBar.dismiss();
                    return;
                }
                listPOI = result.getPoiList();  // 获取POI检索结果列表
                // The popup is still shown when the POI list is null or empty. In that case
                // addressList gets no adapter or click listener and keeps the visibility its
                // layout gives it.
                AddressPOIAdapter addressPOIAdapter = new AddressPOIAdapter(context, listPOI);
                if (listPOI != null) {
                    if (listPOI.size() > 0) {
                        LogUtils.LOGD(TAG, "成功获取到当前定位附近的POI建筑物列表");
                        addressList.setAdapter(addressPOIAdapter);
                        addressList.setVisibility(View.VISIBLE);
                        // 列表监听器
                        addressList.setOnItemClickListener(poiOnClickAddressItemListener);
                    }
                }
                progressBar.dismiss();
                // 展示地址窗口
                popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.showAsDropDown(mainTitleAddressLl, 0, 0);
            }
        });
        // 转参：经纬度
        LatLng ptCenter = new LatLng(ThreePartyConfig.location.getLat(), ThreePartyConfig.location.getLng());
        // The centre is the last located position from ThreePartyConfig.location, not
        // mainPoiBuilding, so the POIs are those near the user rather than near the chosen
        // building.
        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(ptCenter);
        // 发送检索请求
        mSearch.reverseGeoCode(reverseGeoCodeOption);
    }

    /**
     * 检查更新
     */
    private void update() {
        // UPDATE_TYPE 0 means no update prompt. Any other value is handed to UpdateUtil.showDialog
        // unchanged.
        if (VersionConfig.UPDATE_TYPE.intValue() != 0) {
            // 创建升级对象
            updateUtil = new UpdateUtil(MainActivity.this);
            // 打开系统升级功能
            updateUtil.showDialog(VersionConfig.UPDATE_TYPE);
        }
    }

    /**
     * Releases the update binding and the GeoCoder, and dismisses the bar so its dialog is not
     * left attached to a destroyed window.
     */
    @Override
    protected void onDestroy() {
        // 解绑服务
        if (updateUtil != null) {
            LogUtils.LOGD(TAG, "解绑服务!!");
            updateUtil.unbind();
        }
        if (mSearch != null) {
            mSearch.destroy();
            mSearch = null;
        }
        progressBar.dismiss();
        super.onDestroy();
    }

    /**
     * Bound to public_title_left by the generated injector. Gravity.START follows layout direction
     * and exists from API 14, so older versions fall back to LEFT.
     */
    @OnClick(R.id.public_title_left)
    @SuppressLint("RtlHardcoded")
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void controlDrawerLayout() {
        // 判断api版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            drawerLayout.openDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.LEFT);
        }
    }

    /**
     * 显示登录中的侧滑界面
     */
    private void showLogin() {
        // Enterprise logins show the login name, the name and the arrow, while other logins show
        // only the bound phone. MEMBER_INFO must be set whenever isLogin is true. String.valueOf
        // turns a null field into the text null rather than throwing.
        lastLoginState = true;
        loginLl.setVisibility(View.VISIBLE);
        noLoginLl.setVisibility(View.GONE);
        // 判断登录类型
        if (MemberConfig.MEMBER_INFO.getLoginPeople().equals(MemberCache.LoginPeople.ENTERPRISE)) {
            nameTv.setText(String.valueOf(MemberConfig.MEMBER_INFO.getLoginName()));
            phoneTv.setText(String.valueOf(MemberConfig.MEMBER_INFO.getName()));
            LogUtils.LOGD(TAG, "...." + MemberConfig.MEMBER_INFO.getName());
            phoneTv.setVisibility(View.VISIBLE);
            moreIv.setVisibility(View.VISIBLE);
        } else {
            nameTv.setText(String.valueOf(MemberConfig.MEMBER_INFO.getBindPhone()));
            phoneTv.setVisibility(View.GONE);
            moreIv.setVisibility(View.GONE);
        }
    }

    /**
     * 显示未登录侧滑界面
     */
    private void showNoLogin() {
        // Each call replaces loginBtn's listener, so repeated calls don't stack listeners.
        lastLoginState = false;
        loginLl.setVisibility(View.GONE);
        noLoginLl.setVisibility(View.VISIBLE);
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // REQUEST_LOGIN_CODE is shared with checkLogin and the invite entry, so every login
                // return goes through the same onActivityResult branch.
                startActivityForResult(LoginActivity.createIntent(context), LoginActivity.REQUEST_LOGIN_CODE);
            }
        });
    }

    /**
     * 判断是否登录，跳到对应界面
     *
     * @param intent 跳转类
     */
    public void checkLogin(Intent intent) {
        // When logged out, the requested intent is dropped. After login, the REQUEST_LOGIN_CODE
        // branch only refreshes the drawer and addresses, so the user picks the entry again.
        if (ActivityUtils.isLogin()) {
            // 跳转到intent
            startActivity(intent);
        } else {
            // 登录界面
            startActivityForResult(LoginActivity.createIntent(context), LoginActivity.REQUEST_LOGIN_CODE);
        }
    }

    /**
     * The address branches act only on their expected resultCode, so a cancelled screen changes
     * nothing there. The login and invitation branches ignore resultCode and test current state
     * instead.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.LOGD(TAG, "onActivityResult requestCode : " + requestCode + " resultCode : " + resultCode);
        switch (requestCode) {
            // 切换收货地址(Switch)
            case NO_LOGIN_ADD_ADDRESS:
                // data is read only after the resultCode matches, so a cancelled switch with null
                // data leaves mainPoiBuilding untouched.
                if (resultCode == SwitchPlaceActivity.RESULT_CODE) {
                    PoiBuilding poiBuilding = (PoiBuilding) data.getSerializableExtra("poi_building"); // 选中的地址
                    ThreePartyConfig.mainPoiBuilding.copy(poiBuilding);
                    // 根据地址获取商家
                    QueryBusinessThread thread = new QueryBusinessThread(ThreePartyConfig.mainPoiBuilding);
                    new Thread(thread).start();
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
                break;
            // 新增收货地址(Add)
            case LOGIN_ADD_ADDRESS:
                // The add screen must finish with AddressAddFragment.RESULT_ADDRESS and an address
                // extra for this branch to run.
                if (resultCode == AddressAddFragment.RESULT_ADDRESS) {
                    MemberAddress memberAddress = (MemberAddress) data.getExtras().getSerializable("address");
                    // 设置为最新地址
                    ThreePartyConfig.memberAddress = memberAddress;
                    // Both the selected member address and mainPoiBuilding are updated. The
                    // address list marks its row by memberAddress id, and the business query reads
                    // mainPoiBuilding.
                    ThreePartyConfig.mainPoiBuilding.transform(memberAddress);
                    // 根据地址获取商家
                    QueryBusinessThread thread = new QueryBusinessThread(ThreePartyConfig.mainPoiBuilding);
                    new Thread(thread).start();
                    if (popupWindow != null) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                }
                break;
            /**
             * 选择其他地址
             */
            case 100:
                // This branch also undoes the lock set for need_set_address_by_hand. It builds the
                // query from poiBuilding's own fields rather than from mainPoiBuilding.
                if (resultCode == ChooseCityActivity.RESULT_CODE) {
                    // 选择地址
                    PoiBuilding poiBuilding = (PoiBuilding) data.getSerializableExtra("poi_building");
                    // 设置标题
                    LogUtils.LOGD(TAG, "点击的建筑物是：" + poiBuilding.getBuildingName() + "|" + poiBuilding.getBuildingAddress() + "|"
                            + poiBuilding.getLat() + "|" + poiBuilding.getLng() + "|");
                    // 解除界面锁定
                    contentFrame.setVisibility(View.VISIBLE);
                    locateFailedRl.setVisibility(View.GONE);
                    // 隐藏面板
                    noBusinessRl.setVisibility(View.GONE);

                    homeTitleAddressTv.setText(poiBuilding.getBuildingName());
                    // 复制值
                    ThreePartyConfig.mainPoiBuilding.copy(poiBuilding);
                    LogUtils.LOGD(TAG, "mainPoiBuilding:" + ThreePartyConfig.mainPoiBuilding.toString());
                    // 获取商家Id
                    QueryBusinessThread thread = new QueryBusinessThread(poiBuilding.getCityId(), poiBuilding.getLat(),
                            poiBuilding.getLng(), poiBuilding.getBuildingName());
                    new Thread(thread).start();
                }
                break;
            /**
             * 登录后的逻辑
             */
            case LoginActivity.REQUEST_LOGIN_CODE:
                // 判断是否登录
                if (ActivityUtils.isLogin()) {
                    // 显示登录导航栏
                    showLogin();
                    //若为公司账号，无需显示该部分
                    if (MemberConfig.MEMBER_INFO.getLoginPeople().equals(MemberCache.LoginPeople.PERSONAL)) {
                        LogUtils.LOGD(TAG, "显示出来地址管理!");
                        drawerAdapter.changeData(context);
                    }
                    // 显示加载框
                    if (!progressBar.isShowing()) {
                        // The login branch tests isLogin instead of a result code, so a canceled
                        // login does nothing. The bar shown here is dismissed by
                        // finishedLoginHandler, which FinishedLoginThread posts even when no
                        // addresses are found.
                        progressBar.show();
                        progressBar.setCancelable(false);
                    }
                    // FinishedLoginThread reloads addresses from the server, picks the active one
                    // and chains a business query for it.
                    FinishedLoginThread thread = new FinishedLoginThread();
                    new Thread(thread).start();
                }
                break;
            /**
             * 邀请绑定返回后，根据当前地址重新查询商家
             */
            case InvitationCodeActivity.REQUEST_CODE:
                // The business is re-queried only for a complete building, one with a city id,
                // non-zero coordinates and a non-empty name. The city id is null-checked because
                // QueryBusinessThread unboxes it into an int.
                if (ThreePartyConfig.mainPoiBuilding.getCityId() != null &&
                        ThreePartyConfig.mainPoiBuilding.getLat() != 0 &&
                        ThreePartyConfig.mainPoiBuilding.getLng() != 0 &&
                        (!ThreePartyConfig.mainPoiBuilding.getBuildingName().equals(""))) {
                    LogUtils.LOGD(TAG, "无收货地址，根据当前定位重新查询商家：" + ThreePartyConfig.mainPoiBuilding.toString());
                    QueryBusinessThread thread = new QueryBusinessThread(ThreePartyConfig.mainPoiBuilding);
                    new Thread(thread).start();
                }
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Double press to exit. A press more than 2000 ms after the last toast shows the toast
        // again and records the time, and a press within 2000 ms calls
        // ActivityManager.deleteAllActivity. Example: presses at 10000 and 11500 give a toast then
        // exit, while presses at 10000 and 12500 give two toasts. Held-key repeats fall through to
        // super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                ActivityManager.getInstance().deleteAllActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Lists the logged-in member's saved addresses from the list passed in, which is stored
     * without a copy. That list must be non-null, because getCount calls size on it directly.
     */
    class AddressItemAdapter extends BaseAdapter {

        private List<MemberAddress> memberAddresses;
        private LayoutInflater layoutInflater;

        public AddressItemAdapter(Context context, List<MemberAddress> memberAddresses) {
            this.memberAddresses = memberAddresses;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return memberAddresses.size();
        }

        @Override
        public long getItemId(int position) {
            // Uses the address id as the row id. The id is unboxed, so each address needs a
            // non-null id.
            return getItem(position).getId();
        }

        @Override
        public MemberAddress getItem(int position) {
            return memberAddresses.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // 判断是否存在缓存
            if (convertView == null) {
                // Inflated against parent without attaching, so the row gets the ListView's layout
                // params. The holder in the tag lets recycled rows skip findViewById.
                convertView = layoutInflater.inflate(R.layout.adapter_address_list_main, parent, false);
                // 将所有控件存入Holder
                viewHolder = ViewHolder.create(convertView);
                // 设置缓存
                convertView.setTag(viewHolder);
            } else {
                // 不用重新创建Holder对象
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // 取当前项数据
            MemberAddress memberAddress = getItem(position);
            // 显示图标控件
            if (ThreePartyConfig.memberAddress != null && ThreePartyConfig.memberAddress.getId().longValue() == memberAddress.getId().longValue()) {
                // The check mark goes on the row whose id equals ThreePartyConfig.memberAddress.
                // Comparing longValue avoids comparing boxed Long references with ==.
                viewHolder.addressItemMainIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.addressItemMainIv.setVisibility(View.INVISIBLE);
            }
            viewHolder.addressPersonNameMain.setText(memberAddress.getContactsPerson());
            viewHolder.addressPersonPhoneMain.setText(memberAddress.getContactsPhone());
            // The row text is the fixed prefix plus the building name and the address description,
            // separated by a space.
            viewHolder.addressDescMain.setText("收货地址:" + memberAddress.getBuildingName() + " " + memberAddress.getAddressDesc());

            return convertView;
        }
    }

    /**
     * Holds a row's subviews so getView can fetch them from the convertView tag instead of looking
     * them up again.
     */
    private static class ViewHolder {
        public final ImageView addressItemMainIv;
        public final TextView addressPersonNameMain;
        public final TextView addressPersonPhoneMain;
        public final TextView addressDescMain;

        private ViewHolder(ImageView addressItemMainIv, TextView addressPersonNameMain, TextView addressPersonPhoneMain, TextView addressDescMain) {
            this.addressItemMainIv = addressItemMainIv;
            this.addressPersonNameMain = addressPersonNameMain;
            this.addressPersonPhoneMain = addressPersonPhoneMain;
            this.addressDescMain = addressDescMain;
        }

        public static ViewHolder create(View rootView) {
            ImageView addressItemMainIv = (ImageView) rootView.findViewById(R.id.address_item_main_iv);
            TextView addressPersonNameMain = (TextView) rootView.findViewById(R.id.address_person_name_main);
            TextView addressPersonPhoneMain = (TextView) rootView.findViewById(R.id.address_person_phone_main);
            TextView addressDescMain = (TextView) rootView.findViewById(R.id.address_desc_main);
            return new ViewHolder(addressItemMainIv, addressPersonNameMain, addressPersonPhoneMain, addressDescMain);
        }
    }

    /**
     * Lists reverse-geocode POIs. Unlike AddressItemAdapter it accepts a null list and then
     * reports zero rows.
     */
    class AddressPOIAdapter extends BaseAdapter {
        private List<PoiInfo> poiList;
        private LayoutInflater layoutInflater;

        public AddressPOIAdapter(Context context, List<PoiInfo> list) {
            this.poiList = list;
            this.layoutInflater = LayoutInflater.from(context);
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return poiList != null ? poiList.size() : 0;
        }

        @Override
        public long getItemId(int position) {
            // Every row id is 0, so ids can't tell rows apart. The click listener therefore uses
            // position.
            return 0;
        }

        @Override
        public PoiInfo getItem(int position) {
            return poiList.get(position);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final POIViewHolder poiViewHolder;
            // 判断是否存在缓存
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.adapter_poi_address_main, parent, false);
                // 将所有控件存入Holder
                poiViewHolder = POIViewHolder.create(convertView);
                // 设置缓存
                convertView.setTag(poiViewHolder);
            } else {
                // 不用重新创建Holder对象
                poiViewHolder = (POIViewHolder) convertView.getTag();
            }

            // 取当前项数据
            PoiInfo poi = getItem(position);
            // 显示图标控件
            if (poi.uid.equals(lastPoiUid)) {
                // A POI is marked when its uid equals the last tapped uid or its name equals the
                // current building name. poi.uid must be non-null because equals is called on it.
                poiViewHolder.addressPOIItemMainIv.setVisibility(View.VISIBLE);
            } else if (ThreePartyConfig.mainPoiBuilding.getBuildingName().equals(poi.name)) {
                poiViewHolder.addressPOIItemMainIv.setVisibility(View.VISIBLE);
            } else {
                poiViewHolder.addressPOIItemMainIv.setVisibility(View.INVISIBLE);
            }
            poiViewHolder.addressPOINameMain.setText(poi.name);
            poiViewHolder.addressPOIDescMain.setText(poi.address);
            return convertView;
        }
    }

    private static class POIViewHolder {
        public final ImageView addressPOIItemMainIv;
        public final TextView addressPOINameMain;
        public final TextView addressPOIDescMain;

        private POIViewHolder(ImageView addressPOIItemMainIv, TextView addressPOINameMain, TextView addressPOIDescMain) {
            this.addressPOIItemMainIv = addressPOIItemMainIv;
            this.addressPOINameMain = addressPOINameMain;
            this.addressPOIDescMain = addressPOIDescMain;
        }

        public static POIViewHolder create(View rootView) {
            ImageView addressPOIItemMainIv = (ImageView) rootView.findViewById(R.id.address_poi_item_main_iv);
            TextView addressPOINameMain = (TextView) rootView.findViewById(R.id.address_poi_name_main);
            TextView addressPOIDescMain = (TextView) rootView.findViewById(R.id.address_poi_desc_main);
            return new POIViewHolder(addressPOIItemMainIv, addressPOINameMain, addressPOIDescMain);
        }
    }


    /**
     * 子视图点击事件
     */
    private AdapterView.OnItemClickListener onClickAddressItemListener = new AdapterView.OnItemClickListener() {

        /**
         * 切换到选中的收货地址
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The popup closes on every tap. The handler acts only when a current address exists
            // and the tapped id differs from it, so picking the active address again changes
            // nothing.
            AddressItemAdapter addressItemAdapter = (AddressItemAdapter) parent.getAdapter();
            MemberAddress memberAddress = addressItemAdapter.getItem(position);
            LogUtils.LOGD(TAG, "点击的建筑物是：" + memberAddress.toString());
            // 每次点击，都把地址选择弹出窗关闭
            popupWindow.dismiss();
            if (ThreePartyConfig.memberAddress != null && memberAddress != null) {
                // 选择了新区域
                if (ThreePartyConfig.memberAddress.getId().longValue() != memberAddress.getId().longValue()) {
                    // 显示加载框
                    if (!progressBar.isShowing()) {
                        progressBar.show();
                        progressBar.setCancelable(false);
                    }
                    // 提示已切换地址
                    ToastUtils.makeText(context, "已切换至新的收货地址\n并为您更新商品");
                    // 替换最新地址
                    ThreePartyConfig.memberAddress = memberAddress;
                    // From here the business comes one of two ways. Without a stored business id
                    // or member info, it is looked up by coordinates on a worker thread. Otherwise
                    // it is built from the address's own fields and products reload through
                    // QUERY_PRODUCT_1, with no server lookup.
                    ThreePartyConfig.mainPoiBuilding.transform(memberAddress);// 更新

                    // 同时更新商家
                    if (memberAddress.getBusinessId() == null || MemberConfig.MEMBER_INFO == null) {
                        QueryBusinessThread thread = new QueryBusinessThread(memberAddress.getCityId(),
                                memberAddress.getLat(), memberAddress.getLng(), memberAddress.getBuildingName());
                        new Thread(thread).start();
                    } else {
                        // The cart is cleared only when there is no current business or its id
                        // differs from the address's bound business, because cart items belong to
                        // one business.
                        if (ThreePartyConfig.mainBusiness == null || !memberAddress.getBusinessId().equals(ThreePartyConfig.mainBusiness.getId())) {
                            ShopCarDBHelper.getInstance(context).deleteAllShopCar();
                            if (indexFragment != null) {
                                indexFragment.showShopCarNumTv();
                            }
                        }
                        // Builds the business locally from fields the address already carries.
                        Business business = new Business();
                        business.setId(memberAddress.getBusinessId());
                        business.setBusinessTitle(memberAddress.getBusinessTitle());
                        business.setContactsPerson(memberAddress.getBusinessContactsPerson());
                        business.setContactsPhone(memberAddress.getBusinessContactsPhone());
                        ThreePartyConfig.mainBusiness = business;
                        // 更新显示地址
                        homeTitleAddressTv.setText(ThreePartyConfig.mainPoiBuilding.getBuildingName());
                        // QUERY_PRODUCT_1 reads mainBusiness, so the assignment above has to
                        // happen first. The handler runs later on this same thread and dismisses
                        // the bar.
                        queryBusinessHandler.obtainMessage(QUERY_PRODUCT_1).sendToTarget(); // 发送成功请求
                        LogUtils.LOGD(TAG, "该地址被绑定商家Id：" + ThreePartyConfig.mainBusiness.getId() +
                                " BusinessTitle：" + ThreePartyConfig.mainBusiness.getBusinessTitle());
                    }

                }
            }
        }
    };

    /*
    POI列表监听点击事件
     */
    private String lastPoiUid = "";     // 上次点击过的uid
    /**
     * Acts only when the tapped POI's name differs from the current building. It then rewrites
     * mainPoiBuilding field by field and queries its business. The city id comes from
     * ThreePartyConfig.poiBuilding, while city name, name, address and coordinates come from the
     * POI.
     */
    private AdapterView.OnItemClickListener poiOnClickAddressItemListener = new AdapterView.OnItemClickListener() {

        /**
         * 切换到选中的POI建筑物
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            LogUtils.LOGD(TAG, "POI地址列表项点击事件");
            AddressPOIAdapter poiAddressAdapter = (AddressPOIAdapter) parent.getAdapter();
            PoiInfo poi = poiAddressAdapter.getItem(position);
            LogUtils.LOGD(TAG, "点击的建筑物是：" + poi.city + "|" + poi.name + "|" + poi.address + "|" +
                    poi.location.latitude + "| " + poi.location.longitude);
            popupWindow.dismiss();
            /** 选择新的地址，则替换最新地址 */
            LogUtils.LOGD(TAG, "mainPoiBuilding:" + ThreePartyConfig.mainPoiBuilding.toString());

            if (!ThreePartyConfig.mainPoiBuilding.getBuildingName().equals(poi.name)) {
                if (!progressBar.isShowing()) {
                    progressBar.show();
                    progressBar.setCancelable(false);
                }
                // 提示已切换地址
                ToastUtils.makeText(context, "已切换至新的收货地址\n并为您更新商品");
                // Remembered so AddressPOIAdapter keeps marking this POI when the popup is
                // rebuilt.
                lastPoiUid = poi.uid;
                // 更新数值
                ThreePartyConfig.mainPoiBuilding.setCityId(ThreePartyConfig.poiBuilding.getCityId());
                ThreePartyConfig.mainPoiBuilding.setCityName(poi.city);
                ThreePartyConfig.mainPoiBuilding.setBuildingName(poi.name);
                ThreePartyConfig.mainPoiBuilding.setBuildingAddress(poi.address);
                ThreePartyConfig.mainPoiBuilding.setLat(poi.location.latitude);
                ThreePartyConfig.mainPoiBuilding.setLng(poi.location.longitude);
                QueryBusinessThread thread = new QueryBusinessThread(ThreePartyConfig.mainPoiBuilding);
                new Thread(thread).start();
            }

        }
    };

    /**
     * 根据定位查询收货地址线程
     */
    private class QueryAddressThread implements Runnable {

        /**
         * When logged in, reads saved addresses from the local database. If that comes back empty,
         * it asks the server once and reads the database again, then reports success or error.
         * When logged out, it posts REVERSE_GEO_CODE if a located city id and non-zero coordinates
         * exist, and LOCATION_FAILED otherwise.
         */
        @Override
        public void run() {
            if (ActivityUtils.isLogin()) {
                tmpAddresses = MemberAddressDBHelper.getInstance(context).queryAddressList();
                // 如果结果为空，则重新查询一遍服务器
                if (tmpAddresses == null || tmpAddresses.size() < 1) {
                    addressService.queryAddressList(MemberConfig.MEMBER_INFO.getId());
                    tmpAddresses = MemberAddressDBHelper.getInstance(context).queryAddressList();
                }
                // Message.obtain leaves what at 0, which queryAddressHandler handles through its
                // final else branch as the address-list result.
                Message message = Message.obtain();
                Bundle bundle = new Bundle();
                if (tmpAddresses != null && tmpAddresses.size() > 0) {
                    bundle.putString("result", "success");
                } else {
                    bundle.putString("result", "error");
                }
                message.setData(bundle);
                queryAddressHandler.sendMessage(message);
            } else {
                // 判断是否满足条件
                if (ThreePartyConfig.poiBuilding.getCityId() != null && ThreePartyConfig.location.getLat() != 0 &&
                        ThreePartyConfig.location.getLng() != 0) {
                    LogUtils.LOGD(TAG, "查询当前位置附近的POI建筑物");
                    // 发送请求
                    queryAddressHandler.obtainMessage(REVERSE_GEO_CODE).sendToTarget();
                } else {
                    queryAddressHandler.obtainMessage(LOCATION_FAILED).sendToTarget();
                }
            }
        }
    }

    /**
     * @描述: 查询地址结果Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler queryAddressHandler = new Handler() {
        // Runs on the main thread, because the Handler is built in a field initializer during
        // activity construction and binds to that thread's looper. Every branch hides the bar
        // except REVERSE_GEO_CODE, where the geocode listener does it.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == REVERSE_GEO_CODE) {
                getPOIByReverseGeoCode();
            } else if (msg.what == LOCATION_FAILED) {
                progressBar.dismiss();
                // A location failure still opens the popup, with the locate-failed panel visible.
                locateFailedLl.setVisibility(View.VISIBLE);
                Toast.makeText(context, "定位失败，请检查是否打开网络或GPS功能", Toast.LENGTH_SHORT).show();
                // 展示地址窗口
                popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.showAsDropDown(mainTitleAddressLl, 0, 0);
            } else {
                progressBar.dismiss();
                // getString("result") is non-null here, because QueryAddressThread sets it on
                // every what-0 message.
                if (msg.getData().getString("result").equals("success")) {
                    addressList.setVisibility(View.VISIBLE);
                    // 设置适配器
                    adapter = new AddressItemAdapter(context, tmpAddresses);
                    // With fewer than 3 addresses the list switches to WRAP_CONTENT height, while
                    // 3 or more keep the layout's height. Example: 2 addresses wrap, 4 keep the
                    // fixed size. The new params are LinearLayout's, so the list's parent has to
                    // be a LinearLayout.
                    addressList.setAdapter(adapter);
                    // 侦听事件
                    addressList.setOnItemClickListener(onClickAddressItemListener);
                    // 区分大小
                    if (tmpAddresses != null && tmpAddresses.size() < 3)
                        addressList.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                } else {
                    addressList.setVisibility(View.GONE);
                }
                // 展示地址窗口
                popupWindow = new PopupWindow(popUpView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                popupWindow.setBackgroundDrawable(new ColorDrawable());
                popupWindow.showAsDropDown(mainTitleAddressLl, 0, 0);
            }
        }
    };

    /** 查询商家 */
    public class QueryBusinessThread implements Runnable {

        /**
         * The query inputs are copied at construction, so later edits to mainPoiBuilding don't
         * affect a query already running.
         */
        private int cityId;
        private double lat;
        private double lng;
        private String title;

        public QueryBusinessThread(int cityId, double lat, double lng, String title) {
            this.cityId = cityId;
            this.lat = lat;
            this.lng = lng;
            this.title = title;
        }

        /**
         * getCityId, getLat and getLng are unboxed into primitives. A building missing any of them
         * throws here, on the caller's thread.
         */
        public QueryBusinessThread(PoiBuilding poiBuilding) {
            this.cityId = poiBuilding.getCityId();
            this.lat = poiBuilding.getLat();
            this.lng = poiBuilding.getLng();
            this.title = poiBuilding.getBuildingName();
        }

        @Override
        public void run() {
            // oldId 0 stands for no previous business, so any found id other than 0 counts as a
            // change.
            int oldId = 0;
            if (ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null) {
                oldId = ThreePartyConfig.mainBusiness.getId();
            }
            // 存在商家的更新
            Business business = buildingService.queryBusinessIdByPOI(cityId, lat, lng);
            // mainBusiness is overwritten even with null, so a failed lookup leaves no current
            // business.
            ThreePartyConfig.mainBusiness = business;
            if (business != null && business.getId() != null) {
                // Comparing with the int oldId unboxes the id, which makes this a value
                // comparison. Example: old 12 and found 15 clears the cart and refreshes its
                // count, while old 12 and found 12 keeps the cart.
                if (business.getId() != oldId) {
                    ShopCarDBHelper.getInstance(context).deleteAllShopCar();
                    queryBusinessHandler.obtainMessage(UPDATE_SHOPCAR).sendToTarget(); // 更新购物车
                }
            }
            if (business != null && business.getId() != null) {
                // arg1 carries the business id and obj the title. The handler shows that title
                // once products start loading.
                queryBusinessHandler.obtainMessage(QUERY_PRODUCT_2, business.getId(), 0, title).sendToTarget(); // 发送成功请求
                LogUtils.LOGD(TAG, "根据坐标获取商家：...." + business.toString());
            } else {
                // A null business or a null id posts NO_BUSINESS_FOUND.
                queryBusinessHandler.obtainMessage(NO_BUSINESS_FOUND).sendToTarget();
            }
        }
    }

    private class FinishedLoginThread implements Runnable {

        /**
         * Fetches addresses from the server and copies the database list into
         * ThreePartyConfig.memberAddresses. It then picks the active address, points
         * mainPoiBuilding at it and starts a business query. The handler message is sent whether
         * or not addresses were found, so the bar opened in onActivityResult is dismissed in both
         * cases.
         */
        @Override
        public void run() {
            if (ActivityUtils.isLogin()) {
                // 显示加载框
                if (!progressBar.isShowing()) {
                    progressBar.show();
                    progressBar.setCancelable(false);
                }
                // 查询
                addressService.queryAddressList(MemberConfig.MEMBER_INFO.getId());
                // This local list shadows the field of the same name, so the popup's list is left
                // as it was.
                List<MemberAddress> tmpAddresses = MemberAddressDBHelper.getInstance(context).queryAddressList();
                if (ThreePartyConfig.memberAddresses == null) {
                    ThreePartyConfig.memberAddresses = new ArrayList<>();
                }
                ThreePartyConfig.memberAddresses.clear();
                if (tmpAddresses != null && tmpAddresses.size() > 0) {
                    ThreePartyConfig.memberAddresses.addAll(tmpAddresses);
                    LogUtils.LOGD(TAG, "获取到收货地址：" + tmpAddresses.size() + "个");
                    // The default is the last address, and the loop then replaces it with the
                    // first one marked isPrevUse. Example: with three addresses and none marked,
                    // the third is used. If the second is marked, it is used instead.
                    ThreePartyConfig.memberAddress = ThreePartyConfig.memberAddresses.get(tmpAddresses.size() - 1);
                    for (MemberAddress memberAddress : ThreePartyConfig.memberAddresses) {
                        if (memberAddress.isPrevUse() == true) {
                            LogUtils.LOGD(TAG, "获取到上次使用的收货地址：" + memberAddress.getBuildingName()
                                    + "  " + memberAddress.getBusinessTitle() + "  " + memberAddress.getAddressDesc());
                            ThreePartyConfig.memberAddress = memberAddress;
                            break;
                        }
                    }
                    ThreePartyConfig.mainPoiBuilding.transform(ThreePartyConfig.memberAddress);
                    LogUtils.LOGD(TAG, "获取到上次使用的/最新添加收货地址：" + ThreePartyConfig.memberAddress.getBuildingName()
                            + "  BusinessTitle：" + ThreePartyConfig.memberAddress.getBusinessTitle()
                            + "  " + ThreePartyConfig.memberAddress.getAddressDesc()
                            + "lat:" + ThreePartyConfig.memberAddress.getLat()
                            + "lng:" + ThreePartyConfig.memberAddress.getLng());
                    /** 根据地址查询商家 */
                    QueryBusinessThread thread = new QueryBusinessThread(ThreePartyConfig.mainPoiBuilding);
                    new Thread(thread).start();
                }
                finishedLoginHandler.obtainMessage().sendToTarget();
            }
        }
    }

    private DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        public void onDrawerSlide(View arg0, float arg1) {
        }

        /** 更新登录显示状态 */
        @Override
        public void onDrawerOpened(View drawerView) {
            // The header is rebuilt only when the login state changed since it was last drawn.
            // MEMBER_INFO is null-checked here because the user may now be logged out.
            boolean islogin = ActivityUtils.isLogin();
            // 判断更新登陆显示状态
            if (lastLoginState != islogin) {
                LogUtils.LOGD(TAG, "更新登录显示状态");
                if (islogin) {
                    showLogin();
                } else {
                    showNoLogin();
                }
                //若为公司账号，无需显示该部分
                if (MemberConfig.MEMBER_INFO != null && MemberConfig.MEMBER_INFO.getLoginPeople().equals(MemberCache.LoginPeople.PERSONAL)) {
                    LogUtils.LOGD(TAG, "显示出来地址管理!");
                    drawerAdapter.changeData(context);
                }
            }
        }

        @Override
        public void onDrawerClosed(View view) {
            // Reads the label that drawerItemClickListener stored as a tag. A missing tag becomes
            // the text null, which matches no branch, so a swipe close does nothing. The tag is
            // cleared at the end so the next close without a selection doesn't repeat the action.
            String text = String.valueOf(view.getTag());
            // 进入个人资料
            if (text.equals("个人资料")) {
                // The profile opens only for enterprise logins. Logged-out users and personal
                // logins get no action.
                if (ActivityUtils.isLogin()) {
                    if (MemberConfig.MEMBER_INFO.getLoginPeople().equals(MemberCache.LoginPeople.ENTERPRISE))
                        startActivity(CompanyMemberInfoActivity.createCompanyMemberIntent(context));
                }
                // 进入订单
            } else if (text.equals("我的订单")) {
                // Orders, address management and the wallet go through checkLogin, which sends
                // logged-out users to login first.
                checkLogin(OrderListActivity.createIntent(context));
                // 进入地址管理
            } else if (text.equals("地址管理")) {
                checkLogin(AddressListActivity.createIntent(context, "pre_activity_main", -1, false, false));
                // 进入我的钱包
            } else if (text.equals("我的钱包")) {
                checkLogin(WalletActivity.createIntent(context));
                // 进入绑定邀请码
            } else if (text.equals("邀请绑定")) {
                // Logged-out users go to login, and users already bound to a business get a toast.
                // Others open InvitationCodeActivity, whose return re-queries the business in
                // onActivityResult.
                if (ActivityUtils.isLogin()) {
                    // 已绑定
                    if (MemberConfig.MEMBER_INFO.getBindBusinessId() != null) {
                        ToastUtils.makeText(context, "您已绑定成功,请勿重新绑定！");
                    } else {
                        startActivityForResult(InvitationCodeActivity.createFromDrawLeft(context), InvitationCodeActivity.REQUEST_CODE);
                    }
                } else {
                    startActivityForResult(LoginActivity.createIntent(context), LoginActivity.REQUEST_LOGIN_CODE);
                }
                // 进入意见反馈
            } else if (text.equals("意见反馈")) {
                // Feedback, the phone dialer and settings open without a login check.
                startActivity(FeedBackActivity.createIntent(context));
                // 进入客服电话
            } else if (text.equals("客服电话")) {
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:400-000-0000")));
                // 进入设置
            } else if (text.equals("设置")) {
                startActivity(SettingActivity.createIntent(context));
            }
            view.setTag(null);
        }

    };

    private AdapterView.OnItemClickListener drawerItemClickListener = new AdapterView.OnItemClickListener() {
        @SuppressLint("RtlHardcoded")
        @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            String text;
            // Position 0 is the header added in initListView. For other positions,
            // parent.getAdapter() returns the header-aware wrapper, whose getItem already skips
            // the header.
            if (position == 0) {
                text = "个人资料";
            } else {
                Adapter adapter = parent.getAdapter();
                DrawerAdapter.DrawerItem item = (DrawerAdapter.DrawerItem) adapter.getItem(position);
                text = item.text;
            }
            // 设置缓存tag
            parent.setTag(text);
            // 判断api版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Closing the drawer leads to onDrawerClosed, which carries out the stored label.
                // START or LEFT is chosen the same way as in controlDrawerLayout.
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.closeDrawer(Gravity.LEFT);
            }
        }
    };

    /**
     * Overloads Activity.setTitle(CharSequence), so calls with a String argument change the
     * address title text rather than the window title. A null title shows as the text null.
     */
    public void setTitle(String title) {
        homeTitleAddressTv.setText(String.valueOf(title));
    }

    @SuppressLint("HandlerLeak")
    private Handler queryBusinessHandler = new Handler() {
        // Runs on the main thread. Both product cases unlock the title and show the content, but
        // only QUERY_PRODUCT_2 sets the title text. UPDATE_SHOPCAR only refreshes the cart count.
        // NO_BUSINESS_FOUND locks the title and shows the empty panel. indexFragment is set in
        // onCreate before any of these messages can be handled.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case QUERY_PRODUCT_2: {
                    // 获取标题文字
                    progressBar.dismiss();
                    // obj is the title captured by QueryBusinessThread, and arg1 is the business
                    // id.
                    String title = (String) msg.obj;
                    homeTitleAddressTv.setText(String.valueOf(title));
                    // 解锁
                    mainTitleAddressLl.setEnabled(true);
                    // 隐藏面板
                    noBusinessRl.setVisibility(View.GONE);
                    contentFrame.setVisibility(View.VISIBLE);
                    locateFailedRl.setVisibility(View.GONE);
                    // 更新商品列表
                    indexFragment.startQueryWareListThread(msg.arg1);
                }
                break;
                // mainBusiness is re-read because it is shared static state. Without an id, only
                // the bar is dismissed.
                case QUERY_PRODUCT_1: {
                    progressBar.dismiss();
                    if (ThreePartyConfig.mainBusiness != null && ThreePartyConfig.mainBusiness.getId() != null) {
                        // 解锁
                        mainTitleAddressLl.setEnabled(true);
                        // 隐藏面板
                        noBusinessRl.setVisibility(View.GONE);
                        contentFrame.setVisibility(View.VISIBLE);
                        locateFailedRl.setVisibility(View.GONE);
                        // 更新商品列表
                        indexFragment.startQueryWareListThread(ThreePartyConfig.mainBusiness.getId());
                    }
                }
                break;
                case UPDATE_SHOPCAR: {
                    indexFragment.showShopCarNumTv();
                }
                break;
                // 未找到商家
                case NO_BUSINESS_FOUND: {
                    // 上锁
                    mainTitleAddressLl.setEnabled(false);
                    contentFrame.setVisibility(View.GONE);
                    locateFailedRl.setVisibility(View.GONE);
                    // 显示无果面板
                    noBusinessRl.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
    };

    // 比较距离
    public void compareDistance() {
        // Returns early when either point lacks coordinates, which are boxed values checked for
        // null. Otherwise it warns when MapDistance reports more than 1, so 1.4 opens the dialog
        // and 0.8 does not.
        if (ThreePartyConfig.location.getLat() == null
                || ThreePartyConfig.location.getLng() == null
                || ThreePartyConfig.mainPoiBuilding.getLat() == null || ThreePartyConfig.mainPoiBuilding.getLng() == null) {
            return;
        }
        Double distance = MapDistance.getDistance(ThreePartyConfig.location.getLat(), ThreePartyConfig.location.getLng(),
                ThreePartyConfig.mainPoiBuilding.getLat(), ThreePartyConfig.mainPoiBuilding.getLng());
        LogUtils.LOGD(TAG, "当前定位:" + ThreePartyConfig.location.toString());
        LogUtils.LOGD(TAG, "首页显示：" + ThreePartyConfig.mainPoiBuilding.toString());
        LogUtils.LOGD(TAG, "两者距离：" + distance);
        if (distance > 1) {
            showDistanceWarning();
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler finishedLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only dismisses the bar shown for the post-login reload. The message carries no data.
            progressBar.dismiss();
        }
    };
}
