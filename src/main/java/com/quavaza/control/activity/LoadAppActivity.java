/*
 * Runs the splash screen's start-up work in parallel and then opens MainActivity. The work covers
 * a version check, device location with reverse geocoding, auto-login, push set-up, and loading
 * the business and product list that the main screen will show. Worker threads record their
 * progress in boolean flags. They post to mHandler, which chains the next step on the main thread:
 * login result, then address list, business, products and distance check. IsFinishedRunnable polls
 * the flags once a second and asks isFinishLoginHandler to call intoMain. Results are shared
 * through static fields of ThreePartyConfig and MemberConfig.MEMBER_INFO.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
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
import com.quavaza.control.database.helper.MemberAddressDBHelper;
import com.quavaza.control.database.helper.MemberDBHelper;
import com.quavaza.control.receiver.MonitorServiceC;
import com.quavaza.pojo.Business;
import com.quavaza.pojo.MemberCache;
import com.quavaza.pojo.address.PoiBuilding;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.pojo.member.MemberInfo;
import com.quavaza.service.BuildingService;
import com.quavaza.service.ProductService;
import com.quavaza.service.VersionQueryService;
import com.quavaza.service.address.AddressService;
import com.quavaza.service.member.MemberQueryService;
import com.quavaza.service.exception.ExceptionUploadService;
import com.quavaza.utils.exception.MyUncaughtExceptionHandler;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.quavaza.utils.MapDistance;
import com.zalvinor.utils.ToastUtils;
import com.igexin.sdk.PushManager;
import com.radius_circle.R;
import com.testin.agent.TestinAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 首页的LoadAPP界面.
 * 封装启动应用线程，判断是否有最新版本
 *
 */
public class LoadAppActivity extends BaseActivity {

    private static final String TAG = LogUtils.makeLogTag(LoadAppActivity.class.getSimpleName());

    /**
     * Holds this activity; set in onCreate before any service or worker thread uses it.
     */
    private Context context;
    //版本更新查询
    private VersionQueryService versionQueryService;

    /**
     * Created in onCreate and called from worker threads, never from the main thread.
     */
    private MemberQueryService memberQueryService;
    private BuildingService buildingService;
    private ProductService productService;
    private AddressService addressService;

    /**
     * Created in openGetLocation; stopped and set to null in onDestroy.
     */
    private LocationClient locationClient;

    /**
     * -1 means the city is not known yet or could not be resolved. GetLocationInfoRunnable sets
     * it, and the reverse-geocode listener and queryBusinessByPOI read it.
     */
    private int cityId = -1;
    /**
     * The device fix rounded to six decimals. It stays 0.0 until GetLocationInfoRunnable runs, and
     * it is the centre of the reverse-geocode request.
     */
    private Double double_lat = 0.0, double_lng = 0.0;
    //标志位
    private boolean isFinishUpdate = false;                 //版本更新是否完毕
    /**
     * Also covers the reverse geocode and the business lookup that follow a fix. The
     * AUTO_LOGIN_FAILED and NO_MEMBER_ADDRESS cases wait on this flag.
     */
    private boolean isFinishGetLocation = false;            //定位是否完毕
    /**
     * True only once a fix resolved to a city id; it does not mean a business was found.
     */
    private boolean hasLocation = false;                    //是否成功定位
    /**
     * Set by queryBusinessByPOI. Together with hasLocation, it decides whether products load for
     * the located business.
     */
    private boolean hasPOIBusinessId = false;               //当前定位是否有对应的business
    private boolean isFinishLogin = false;                  //自动登录是否完毕
    private boolean isFinishProduct = false;                //产品列表是否获取完毕
    /**
     * Must be true for the splash to end before the poll limit. It is set after COMPARE_DISTANCE,
     * or by any path that skips loading products.
     */
    private boolean isDistance = false;                     //距离是否比较完毕
    private ImageView bottomResizeImageView;                        //底部图片重新设定大小

    //若登录后且登录人员没有收货地址时，首页跳转时，true需要用户手动添加收货地址
    private boolean needSetAddressByHand = false;
    /**
     * Set by compareDistance and passed to MainActivity as the "out_of_distance" extra.
     */
    private boolean outOfDistance = false;                          //是否超出指定距离

    /**
     * Message codes for mHandler only; isFinishLoginHandler reads its own codes 1 and 3 from
     * separate messages.
     */
    private static final int AUTO_LOGIN_SUCCESS = 1;
    private static final int AUTO_LOGIN_FAILED = 2;
    private static final int NO_MEMBER_ADDRESS = 3;
    private static final int GET_LAST_USE_ADDRESS = 4;
    private static final int GET_LATEST_ADDRESS = 5;
    private static final int GET_ADDRESS_BUSINESS = 6;
    private static final int COMPARE_DISTANCE = 7;
    private static final int REVERSE_GEO_CODE = 8;

    /**
     * The order matters: the services must exist and the exception handler must be installed
     * before initializeData starts threads that use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load_app);
        context = this;
        TestinAgent.init(this);

        //初始化服务层
        versionQueryService = new VersionQueryService(context);
        memberQueryService = new MemberQueryService(context);
        buildingService = new BuildingService(context);
        productService = new ProductService(context);
        addressService = new AddressService(context);
        // Installed before initializeData, so the worker threads started there fall under this
        // default handler.
        startCatchException();// 捕获异常

        initializeData();

        reSizeBottomBg();

    }

    /**
     * 启动捕获异常类
     */
    private void startCatchException() {
        MyUncaughtExceptionHandler handler = MyUncaughtExceptionHandler.getInstance();
        handler.init(getApplicationContext(), new ExceptionUploadService(getApplicationContext()));
        // The default handler applies to every thread that has no handler of its own, including
        // the workers started later.
        Thread.setDefaultUncaughtExceptionHandler(handler);
    }

    /**
     * 制定底部背景图的高度
     */
    private void reSizeBottomBg(){

        bottomResizeImageView = (ImageView) findViewById(R.id.load_app_bottom_bg_iv);
        // The height follows the window width: a width of 1080 gives (int) 399.6 = 399 pixels.
        bottomResizeImageView.getLayoutParams().height = (int) (ActivityUtils.getWindowWidth(context) * 0.37);
    }

    /**
     * 初始化数据
     **/
    private void initializeData() {

        // The cart leaves no main building when it drops the chosen address while the located
        // building has no name. The start copies into the main building, so a new process's is made.
        if (ThreePartyConfig.mainPoiBuilding == null) {
            ThreePartyConfig.mainPoiBuilding = new PoiBuilding();
        }

        //1、首先获取本机uuid
        ThreePartyConfig.PHONE_UUID = FileUtils.getUUID(context);

        //2、检查是否有更新
        Thread checkUpdateThread = new Thread(new CheckVersionRunnable());
        // The version check runs off the main thread; its result becomes isFinishUpdate.
        checkUpdateThread.start();

        //3、初始化百度地图SDK
        SDKInitializer.initialize(getApplicationContext());

        //4、开启定位
        openGetLocation();

        //5、开启推送服务
        Thread thread = new Thread(new OpenGetuiIdRunnable());
        // No flag tracks push set-up, so the splash never waits for it.
        thread.start();

        //6、自动登录
        executeLogin();

        //7、判断是否完成，通过Handler跳转
        Thread isFinished = new Thread(new IsFinishedRunnable());
        // Started last. It ends loading when all five flags are true, or when its round limit runs
        // out.
        isFinished.start();


    }

    /**
     * 根据当前定位获取商家
     */
    private void queryBusinessByPOI(final int cityId, final Double lat, final Double lng) {

        // Runs on a worker thread and stores the result in ThreePartyConfig.poiBusiness. On
        // failure isDistance is set as well, because no products are loaded and so no distance
        // comparison follows.
        Runnable queryBusinessRunnable = new Runnable() {
            @Override
            public void run() {

                ThreePartyConfig.poiBusiness = buildingService.queryBusinessIdByPOI(cityId, lat, lng);
                //是否获取到该商家信息
                if (ThreePartyConfig.poiBusiness != null
                        && ThreePartyConfig.poiBusiness.getId() != null) {
                    LogUtils.LOGD(TAG, "获取反地理编码建筑物商家" + ThreePartyConfig.poiBusiness.toString());
                    hasPOIBusinessId = true;
                    isFinishGetLocation = true;
                } else {
                    hasPOIBusinessId = false;
                    isFinishGetLocation = true;
                    isDistance = true;
                    LogUtils.LOGD(TAG, "成功定位，但是未获取到当前定位POI对应的商家！");
                }
            }
        };

        // Without network no lookup starts and no flag changes here, so the poll loop's round
        // limit ends the wait.
        if (ActivityUtils.checkNetWork(context)) {
            Thread thread = new Thread(queryBusinessRunnable);
            thread.start();
        }
    }

    /**
     * 根据地址获取商家
     */
    private void queryBusinessByAddress(final int cityId, final double lat, final double lng) {

        // Uses the same service call as queryBusinessByPOI but fills mainBusiness. Success posts
        // GET_ADDRESS_BUSINESS so products load next. Failure marks the location, product and
        // distance steps done, since nothing further follows.
        Runnable queryBusinessRunnable = new Runnable() {
            @Override
            public void run() {

                ThreePartyConfig.mainBusiness = buildingService.queryBusinessIdByPOI(cityId, lat, lng);
                //是否获取到该商家信息
                if (ThreePartyConfig.mainBusiness != null
                        && ThreePartyConfig.mainBusiness.getId() != null) {
                    LogUtils.LOGD(TAG, "获取到地址列表中的对应的商家" + ThreePartyConfig.mainBusiness.toString());
                    mHandler.obtainMessage(GET_ADDRESS_BUSINESS).sendToTarget();
                } else {
                    LogUtils.LOGD(TAG, "没有获取到地址列表中的对应的商家");
                    isFinishGetLocation = true;
                    isFinishProduct = true;
                    isDistance = true;
                }
            }
        };

        if (ActivityUtils.checkNetWork(context)) {
            Thread thread = new Thread(queryBusinessRunnable);
            thread.start();
        }
    }


    /**
     * 根据商家获取商品列表信息
     */
    private void queryProductsByBusinessId(final int businessId) {
        // Either way isFinishProduct becomes true. A non-null list leads to COMPARE_DISTANCE,
        // which sets isDistance once the comparison is done; a null list sets isDistance at once.
        // All callers run inside mHandler, so the offline toast is shown on the main thread.
        Runnable productRunnable = new Runnable() {
            @Override
            public void run() {
                ThreePartyConfig.indexWare = productService.queryProductsByBusinessId(businessId);

                if (ThreePartyConfig.indexWare != null) {
                    LogUtils.LOGD(TAG, "请求到产品列表了.....");
                    isFinishProduct = true;
                    mHandler.obtainMessage(COMPARE_DISTANCE).sendToTarget();
                } else {
                    LogUtils.LOGD(TAG, "没有请求到产品列表.....");
                    isFinishProduct = true;
                    isDistance = true;
                }

            }
        };

        if (ActivityUtils.checkNetWork(context)) {
            Thread thread = new Thread(productRunnable);
            thread.start();
        } else {
            isFinishProduct = true;
            isDistance = true;
            ToastUtils.makeText(context, "网络链接失败,未請求到商品");
        }
    }

    /**
     * 开启定位功能
     */
    private void openGetLocation() {

        // 申请一个定位对象
        locationClient = new LocationClient(getApplicationContext());

        LocationClientOption option = new LocationClientOption();
        option.setCoorType("bd09ll");// 设置定位结果类型为百度经纬度坐标
        option.setScanSpan(999);// 设置发起定位请求的间隔时间为999ms
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置定位结果需要地址信息
        option.setIsNeedAddress(true);
        locationClient.setLocOption(option);
        LocationListener locationListener = new LocationListener();
        // Each non-null fix delivered to this listener starts its own GetLocationInfoRunnable
        // thread.
        locationClient.registerLocationListener(locationListener);
        if (locationClient != null) {
            // 获取定位结果
            if (!locationClient.isStarted())
                locationClient.start();

            // 发起定位请求
            locationClient.requestLocation();
            LogUtils.LOGD(TAG, "开始定位");
        } else {
            isFinishGetLocation = true;
            isDistance = true;
            Toast.makeText(context, "定位失败，请检查是否打开网络或GPS功能", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Created on first use and reused by later calls; destroyed in onDestroy.
     */
    private GeoCoder mSearch;

    /**
     * 根据经纬度反向编码获取当前地址
     */
    public void getPOIByReverseGeoCode() {

        // Called from mHandler on REVERSE_GEO_CODE, after GetLocationInfoRunnable has set
        // double_lat, double_lng and cityId. Each call installs a new listener.
        if (mSearch == null) {
            mSearch = GeoCoder.newInstance();
        }
        // A missing or failed result, or an empty POI list, ends the location step with no
        // business. Otherwise the first POI fills ThreePartyConfig.poiBuilding and the business
        // lookup continues.
        OnGetGeoCoderResultListener listener = new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {
                //不处理地理编码结果
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

                //获取反向地理编码结果
                if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
                        || result.getPoiList() == null || result.getPoiList().isEmpty()) {
                    LogUtils.LOGD(TAG, "ReverseGeoCodeResult ERROR");
                    hasPOIBusinessId = false;
                    isFinishGetLocation = true;
                    isDistance = true;

                } else {
                    LogUtils.LOGD(TAG, "ReverseGeoCodeResult SUCCESS");
                    ThreePartyConfig.poiBuilding.setCityId(cityId);

                    // Only city ids 1 and 2 get a fixed city name here; any other id keeps
                    // whatever name poiBuilding already had.
                    if (cityId == 1) {
                        ThreePartyConfig.poiBuilding.setCityName("杭州市");
                    } else if (cityId == 2) {
                        ThreePartyConfig.poiBuilding.setCityName("南京市");
                    }
                    ThreePartyConfig.poiBuilding.setBuildingName(((PoiInfo) result.getPoiList().get(0)).name);
                    ThreePartyConfig.poiBuilding.setBuildingAddress(((PoiInfo) result.getPoiList().get(0)).address);
                    ThreePartyConfig.poiBuilding.setLat(((PoiInfo) result.getPoiList().get(0)).location.latitude);
                    ThreePartyConfig.poiBuilding.setLng(((PoiInfo) result.getPoiList().get(0)).location.longitude);
                    LogUtils.LOGD(TAG, "获取到当前定位反地理编码建筑物：" + ThreePartyConfig.poiBuilding.toString());

                    // The lookup uses the first POI's coordinates, not the raw device fix.
                    queryBusinessByPOI(cityId, ThreePartyConfig.poiBuilding.getLat(), ThreePartyConfig.poiBuilding.getLng());

                }
            }
        };
        mSearch.setOnGetGeoCodeResultListener(listener);
        // 设置反地理经纬度坐标,请求位置时,需要一个经纬度
        LatLng ptCenter = new LatLng(double_lat, double_lng);
        // The request is asynchronous; the answer arrives in the listener above.
        mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));

    }

    /**
     * 自动登录判断
     **/
    private void executeLogin() {
        //判断是否有网络，有才进行登录
        if (ActivityUtils.checkNetWork(context)) {
            // LoginRunnable always posts either AUTO_LOGIN_SUCCESS or AUTO_LOGIN_FAILED.
            Thread loginThd = new Thread(new LoginRunnable());
            loginThd.start();
        } else {
            LogUtils.LOGD(TAG, "无网络，不登录");
            // Offline, the flow goes straight to the location-based branch of mHandler.
            mHandler.obtainMessage(AUTO_LOGIN_FAILED).sendToTarget();
            isFinishLogin = true;
        }
    }

    /*******************************************************************
     * Handler消息发送，根据消息请求获取收货地址列表
     ********************************************************************/
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Created during activity construction, so it runs on the main thread. Every case
            // either starts the next worker or marks the remaining flags done.
            switch (msg.what) {
                case AUTO_LOGIN_SUCCESS:
                    //如果自动登录成功，则进行获取地址列表
                    QueryAddressListThread addressListThread = new QueryAddressListThread();
                    Thread thread = new Thread(addressListThread);
                    thread.start();
                    break;
                case AUTO_LOGIN_FAILED:

                    // Reposts itself every 1000 ms while location is unfinished, at most 18 times
                    // by the shared counter num. If location never finishes, the flow continues
                    // after about 18 seconds with hasLocation false, which leads to manual address
                    // entry.
                    if (!isFinishGetLocation && num < 18) {
                        LogUtils.LOGD(TAG, "登录失败，等待定位完成");
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(AUTO_LOGIN_FAILED), 1000);
                        num++;
                        LogUtils.LOGD(TAG, "num:" + num);
                    } else {
                        // Both are needed: a city resolved from the fix and a business found for
                        // the located POI. The located business and building then become the main
                        // ones, and their products are requested.
                        if (hasLocation && hasPOIBusinessId) {
                            //请求商品
                            ThreePartyConfig.mainBusiness.copy(ThreePartyConfig.poiBusiness);
                            ThreePartyConfig.mainPoiBuilding.copy(ThreePartyConfig.poiBuilding);
                            queryProductsByBusinessId(ThreePartyConfig.mainBusiness.getId());
                        } else {
                            // Nothing is loaded here. MainActivity is told to ask for an address
                            // by hand, and the product and distance steps are marked done.
                            needSetAddressByHand = true;
                            isFinishProduct = true;
                            isDistance = true;
                        }

                    }
                    break;
                //登录成功但没有收货地址，按当前定位获取商家
                case NO_MEMBER_ADDRESS:

                    // Same wait as AUTO_LOGIN_FAILED, with a 1001 ms delay; it draws on the same
                    // counter num.
                    if (!isFinishGetLocation && num < 18) {
                        LogUtils.LOGD(TAG, "登录成功，但无收货地址，等待定位完成");
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(NO_MEMBER_ADDRESS), 1001);
                        num++;
                    } else {
                        LogUtils.LOGD(TAG, "登录成功，但无收货地址");
                        if (hasLocation && hasPOIBusinessId) {
                            //请求商品
                            ThreePartyConfig.mainBusiness.copy(ThreePartyConfig.poiBusiness);
                            ThreePartyConfig.mainPoiBuilding.copy(ThreePartyConfig.poiBuilding);
                            queryProductsByBusinessId(ThreePartyConfig.mainBusiness.getId());

                        } else {
                            needSetAddressByHand = true;
                            isFinishProduct = true;
                            isDistance = true;
                        }
                    }

                    break;

                //获取到上次使用的收货地址，按该地址获取商家
                case GET_LAST_USE_ADDRESS:

                    // msg.obj is the address chosen by QueryAddressListThread.
                    final MemberAddress lastUseAddress = (MemberAddress) msg.obj;
                    if (lastUseAddress != null) {
                        ThreePartyConfig.memberAddress = lastUseAddress;
                        ThreePartyConfig.mainPoiBuilding.transform(lastUseAddress);

                        // If the address already carries a business id and a member is logged in,
                        // the business is built from the address fields and no lookup is needed.
                        // Otherwise the business is looked up by the address coordinates.
                        if (lastUseAddress.getBusinessId() != null && MemberConfig.MEMBER_INFO != null) {
                            Business business = new Business();
                            business.setId(lastUseAddress.getBusinessId());
                            business.setBusinessTitle(lastUseAddress.getBusinessTitle());
                            business.setContactsPerson(lastUseAddress.getBusinessContactsPerson());
                            business.setContactsPhone(lastUseAddress.getBusinessContactsPhone());
                            ThreePartyConfig.mainBusiness= business;
                            queryProductsByBusinessId(ThreePartyConfig.mainBusiness.getId());
                            LogUtils.LOGD(TAG, "该地址被绑定商家" + business.toString() + "且用户未绑定商家！");
                        } else {
                            queryBusinessByAddress(lastUseAddress.getCityId(),
                                    lastUseAddress.getLat(), lastUseAddress.getLng());
                        }
                    }
                    break;
                case GET_LATEST_ADDRESS:

                    // Posted when no address is marked as previously used; the main building and
                    // business then follow this address.
                    final MemberAddress latestAddress = (MemberAddress) msg.obj;
                    ThreePartyConfig.memberAddress = latestAddress;
                    ThreePartyConfig.mainPoiBuilding.transform(latestAddress);
                    queryBusinessByAddress(latestAddress.getCityId(), latestAddress.getLat(),
                            latestAddress.getLng());
                    break;

                // Posted by queryBusinessByAddress after mainBusiness was filled.
                case GET_ADDRESS_BUSINESS:
                    queryProductsByBusinessId(ThreePartyConfig.mainBusiness.getId());
                    break;

                case COMPARE_DISTANCE:
                    // isDistance is set only after compareDistance, so the poll loop never jumps
                    // before outOfDistance is known on this path.
                    compareDistance();
                    isDistance = true;
                    break;

                case REVERSE_GEO_CODE:
                    // Posted from GetLocationInfoRunnable's worker thread so that the geocoder is
                    // started on the main thread.
                    getPOIByReverseGeoCode();
                    break;

            }
        }
    };
    /**
     * The retry counter shared by the AUTO_LOGIN_FAILED and NO_MEMBER_ADDRESS waits; it is never
     * reset.
     */
    private int num = 0;//等待定位完成的重试次数，最多18次

    /**
     * 请求包含：收货地址，当前定位，建筑物，商家，商品列表，根据判断来进行页面跳转
     */
    private class IsFinishedRunnable implements Runnable {

        @Override
        public void run() {

            // Polls every second for at most 22 rounds, so the jump to the main screen happens
            // after about 22 seconds even if some step never reports back. Round 10 only shows the
            // slow-network hint; it does not end the wait. Leaving the splash ends it.
            for (int i = 0; i < 22 && !isFinishing(); i++) {
                if (i == 10) {
                    isFinishLoginHandler.sendEmptyMessage(1);
                }
                LogUtils.LOGD(TAG, "Update:" + isFinishUpdate
                        + " isFinishGetLocation:" + isFinishGetLocation
                        + " Login:" + isFinishLogin
                        + " product:" + isFinishProduct + "isDistance:" + isDistance);
                //如果请求都结束，直接去首页
                if (isFinishUpdate && isFinishGetLocation && isFinishLogin
                        && isFinishProduct && isDistance) {
                    // Code 3 asks for the jump to MainActivity, and break ends the polling so the
                    // jump is requested once.
                    isFinishLoginHandler.sendEmptyMessage(3);
                    break;
                } else {
                    try {
                        // Sleeps only while work is pending, so a finished state is noticed within
                        // about a second.
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (i == 21) {
                        isFinishLoginHandler.sendEmptyMessage(3);
                    }
                }
            }
        }
    }

    /**
     * 处理IsFinishedRunnable的消息：1提示网络过慢，3跳转首页
     */
    @SuppressLint("HandlerLeak")
    private Handler isFinishLoginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The user left the splash before loading ended: neither hint nor main screen.
            if (isFinishing()) {
                return;
            }
            // Runs for both the hint and the jump message whenever GPS is enabled.
            if (ActivityUtils.isGPSEnable(context)) {
                ActivityUtils.setGpsHelper(context);
            }
            if (msg.what == 1) {
                ToastUtils.makeText(context, "您的网络过慢，请耐心等待...");
            }

            if (msg.what == 3) {

                // Both flags are only logged here; intoMain passes them to MainActivity as extras.
                if (needSetAddressByHand) {
                    LogUtils.LOGD(TAG, "跳转首页：需要手动添加地址");
                }

                if (outOfDistance) {
                    LogUtils.LOGD(TAG, "超出距离");
                }
                intoMain();
            }
        }


    };

    /***********************************************************************************************************************************************
     * 分部执行
     ***********************************************************************************************************************************************/

    //检查是否更新版本
    private class CheckVersionRunnable implements Runnable {
        @Override
        public void run() {
            //先判断网络
            if (ActivityUtils.checkNetWork(context)) {
                // The flag takes checkVersion's return value; a false return leaves the splash
                // waiting until the poll limit.
                isFinishUpdate = versionQueryService.checkVersion();
            } else {
                isFinishUpdate = true;
            }
        }
    }

    /**
     * 定位Listener
     */
    private class LocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // A null fix ends the location and distance steps without a reverse geocode.
            if (location == null) {
                isFinishGetLocation = true;
                isDistance = true;
                LogUtils.LOGD(TAG, "定位失败");
                Toast.makeText(context, "定位失败，请检查是否打开网络或GPS功能", Toast.LENGTH_SHORT).show();
            } else {
                // The city lookup and the later steps run off the callback thread.
                Thread getLocation = new Thread(new GetLocationInfoRunnable(location));
                getLocation.start();
            }
        }

    }

    // 获取定位结果线程
    private class GetLocationInfoRunnable implements Runnable {

        /**
         * Each thread keeps the fix it was started with.
         */
        private BDLocation location;

        public GetLocationInfoRunnable(BDLocation location) {
            this.location = location;
        }

        @Override
        public void run() {
            // Coordinates are rounded half up to six decimals; for example, 30.1234567 becomes
            // 30.123457.
            BigDecimal bigDecimal_lat = new BigDecimal(location.getLatitude());
            BigDecimal bigDecimal_lng = new BigDecimal(location.getLongitude());

            double_lat = bigDecimal_lat.setScale(6, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();
            double_lng = bigDecimal_lng.setScale(6, BigDecimal.ROUND_HALF_UP)
                    .doubleValue();

            // ThreePartyConfig.location holds the rounded fix, which compareDistance later treats
            // as the current position.
            ThreePartyConfig.location.setLat(double_lat);
            ThreePartyConfig.location.setLng(double_lng);
            ThreePartyConfig.location.setProvince(location.getProvince());
            ThreePartyConfig.location.setCityName(location.getCity());

            // A result of -1 means no city matched, and the location step ends without a reverse
            // geocode.
            cityId = buildingService.queryCityIdByLocation(location.getCity(), location.getProvince());

            if (cityId == -1) {
                LogUtils.LOGD(TAG, "定位失败1");
                isFinishGetLocation = true;
                isDistance = true;
            } else {
                LogUtils.LOGD(TAG, "定位成功" + ThreePartyConfig.location.toString() + "cityId:" + cityId);
                // Set before the geocode answer arrives, so it stays true even if the geocode
                // fails; hasPOIBusinessId is then false, so the location branch still falls back
                // to manual entry.
                hasLocation = true;
                mHandler.obtainMessage(REVERSE_GEO_CODE).sendToTarget();
            }
        }
    }

    /**
     * @Title: 自动登录线程
     */
    private class LoginRunnable implements Runnable {

        @Override
        public void run() {
            MemberDBHelper dbHelper = MemberDBHelper.getInstance(context);
            // Reads the member cached in the local database; with none, no auto-login is
            // attempted.
            MemberCache member = dbHelper.queryMember();
            if (member != null) {
                LogUtils.LOGD(TAG, "开始自动登录,登录信息: " + member);
                MemberInfo info = null;
                // A personal login sends the device UUID and the name; any other type sends name,
                // password and UUID. Each result is tagged with its login type.
                if (member.getLoginPeople().equals(MemberCache.LoginPeople.PERSONAL)) {
                    info = memberQueryService.memberAutomaticLogin(ThreePartyConfig.PHONE_UUID, member.getName());

                    if (info != null) {
                        info.setLoginPeople(MemberCache.LoginPeople.PERSONAL);
                    }
                } else {
                    info = memberQueryService.enterpriseAutoLogin(
                            member.getName(), member.getPassword(), ThreePartyConfig.PHONE_UUID);

                    if (info != null) {
                        info.setLoginPeople(MemberCache.LoginPeople.ENTERPRISE);
                    }
                }
                // Logs the member held before this login overwrites or clears it.
                if (MemberConfig.MEMBER_INFO != null) {
                    LogUtils.LOGD(TAG, "MEMBER_INFO:" + MemberConfig.MEMBER_INFO.getId() + "|"
                            + MemberConfig.MEMBER_INFO.getBindPhone());
                }
                // Login counts as successful only with a non-null, positive member id.
                if (info != null && info.getId() != null && info.getId() > 0) {

                    MemberConfig.MEMBER_INFO = info;

                    LogUtils.LOGD(TAG, "自动登录成功,然后获取收货地址");
                    // Login is marked done here, but the address step that follows still holds the
                    // product and distance flags open.
                    isFinishLogin = true;
                    //进行获取收货地址列表
                    mHandler.obtainMessage(AUTO_LOGIN_SUCCESS).sendToTarget();
                } else {
                    LogUtils.LOGD(TAG, "自动登录失败,根据定位获取商家商品");
                    // Cleared, so later steps such as the GET_LAST_USE_ADDRESS check treat the
                    // user as logged out.
                    MemberConfig.MEMBER_INFO = null;
                    mHandler.obtainMessage(AUTO_LOGIN_FAILED).sendToTarget();
                    isFinishLogin = true;
                }
            } else {
                LogUtils.LOGD(TAG, "未自动登录,根据定位获取商家商品");
                mHandler.obtainMessage(AUTO_LOGIN_FAILED).sendToTarget();
                isFinishLogin = true;
            }

        }
    }

    /**
     * 获取收货地址列表，优先选上次使用的地址，否则选最新添加的地址，通过mHandler处理
     */
    private class QueryAddressListThread implements Runnable {

        @Override
        public void run() {

            // Requests the member's address list through the service, then reads the addresses
            // from the local address table.
            addressService.queryAddressList(MemberConfig.MEMBER_INFO.getId());
            MemberAddressDBHelper memberAddressHelper = MemberAddressDBHelper.getInstance(context);

            List<MemberAddress> tmp = memberAddressHelper.queryAddressList();

            if (ThreePartyConfig.memberAddresses == null) {
                ThreePartyConfig.memberAddresses = new ArrayList<MemberAddress>();
            }
            // Cleared and refilled so the shared list matches what the table returned.
            ThreePartyConfig.memberAddresses.clear();

            if (tmp != null && tmp.size() > 0) {
                ThreePartyConfig.memberAddresses.addAll(tmp);
                LogUtils.LOGD(TAG, "获取到收货地址：" + tmp.size() + "个");

                // The first address marked as previously used wins, and return skips the
                // latest-address path.
                for (MemberAddress address : ThreePartyConfig.memberAddresses) {
                    if (address.isPrevUse()) {
                        LogUtils.LOGD(TAG, "获取到上次使用的收货地址："
                                + address.getBuildingName()
                                + "  BusinessId:"
                                + address.getBusinessId()
                                + "  "
                                + address.getAddressDesc()
                        );

                        //然后发送Handler，按该地址获取商家
                        mHandler.obtainMessage(GET_LAST_USE_ADDRESS, address).sendToTarget();
                        return;
                    }
                }

                // With no address marked as previously used, the last element is taken as the most
                // recently added address.
                MemberAddress latestAddress = ThreePartyConfig.memberAddresses
                        .get(tmp.size() - 1);
                LogUtils.LOGD(TAG, "获取到最新添加的收货地址："
                        + latestAddress.getBuildingName() + " "
                        + latestAddress.getBusinessTitle() + " "
                        + latestAddress.getAddressDesc() + "|lat:"
                        + latestAddress.getLat() + "|lng:"
                        + latestAddress.getLng());


                //然后发送Handler，按该地址获取商家
                mHandler.obtainMessage(GET_LATEST_ADDRESS, latestAddress).sendToTarget();

                isFinishLogin = true;

            } else {

                // No addresses: the flow uses the located business after waiting for location.
                mHandler.obtainMessage(NO_MEMBER_ADDRESS).sendToTarget();

            }
        }
    }

    /**
     * 对比当前定位和显示POI建筑物之间的距离，超过1时标记为超出距离
     */
    public void compareDistance() {

        // All four coordinates must be present; otherwise outOfDistance keeps its earlier value,
        // false by default.
        if (ThreePartyConfig.location.getLat() != null &&
                ThreePartyConfig.location.getLng() != null &&
                ThreePartyConfig.mainPoiBuilding.getLat() != null &&
                ThreePartyConfig.mainPoiBuilding.getLng() != null) {


            Double distance = MapDistance.getDistance(ThreePartyConfig.location.getLat(),
                    ThreePartyConfig.location.getLng(),
                    ThreePartyConfig.mainPoiBuilding.getLat(),
                    ThreePartyConfig.mainPoiBuilding.getLng());

            LogUtils.LOGD(TAG, "当前定位=》" + ThreePartyConfig.location.toString());
            LogUtils.LOGD(TAG, "首页显示POI建筑物=》" + ThreePartyConfig.mainPoiBuilding.toString());
            LogUtils.LOGD(TAG, "两者距离：" + distance);
            // The threshold is 1 in MapDistance's unit; a distance of exactly 1 counts as within
            // range.
            if (distance > 1) {

                outOfDistance = true;
            } else {
                outOfDistance = false;
            }

        }
    }

    // 地图定位结束后释放资源
    @Override
    protected void onDestroy() {
        // The location client is stopped only if it was started; the geocoder is released
        // separately.
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
            locationClient = null;
        }
        if (mSearch != null) {
            mSearch.destroy();
        }
        super.onDestroy();
    }

    /**
     * 开启推送服务.........
     */
    private class OpenGetuiIdRunnable implements Runnable {
        @Override
        public void run() {
            // Both the push set-up and the start of the monitor service run on this worker thread.
            PushManager.getInstance().initialize(context.getApplicationContext());
            monitorPushService();
        }
    }

    /**
     * 后台启动推送监控服务
     */
    private void monitorPushService() {
        Intent startService = new Intent(this, MonitorServiceC.class);
        // Intent.FLAG_INCLUDE_STOPPED_PACKAGES exists from API level 12 onward, so the flag is
        // applied only there.
        if (Build.VERSION.SDK_INT >= 12) {
            startService.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        }
        startService(startService);
    }

    /**
     * 主跳转
     */
    private void intoMain(){

        // The two flags travel as the extras "need_set_address_by_hand" and "out_of_distance".
        // finish removes the splash from the back stack.
        Intent main = MainActivity.createIntent(context);
        main.putExtra("need_set_address_by_hand", needSetAddressByHand);
        main.putExtra("out_of_distance", outOfDistance);
        startActivity(main);
        finish();

    }
}
