/*
 * Splash screen that starts the app's startup work in parallel: a version check, a location fix,
 * push setup, loading the order-type labels and auto-login of the last stored member, each on its
 * own thread or callback. Four of these set boolean flags when done, and a watcher thread polls
 * the flags once a second, posting a slow-network notice at poll ten and, once all four are true
 * or the polls run out, a message that opens MainActivity and finishes the splash. Results land in
 * static fields of MemberConfig and OrderConfig that other activities read. The location is also
 * cached in SharedPreferences, so login can fall back to the last known place when no fix arrives
 * in time.
 */
package com.zalvinor.control.activity.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.OrderConfig;
import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.service.MonitorServiceC;
import com.zalvinor.pojo.member.MemberInfo;
import com.zalvinor.service.exception.ExceptionUploadService;
import com.zalvinor.service.member.MemberQueryService;
import com.zalvinor.service.member.MemberXmlUpdateService;
import com.zalvinor.service.order.OrderQueryService;
import com.zalvinor.service.version.VersionQueryService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.utils.exception.MyUncaughtExceptionHandler;
import com.igexin.sdk.PushManager;
import com.radius_circle.R;

import java.math.BigDecimal;
import java.util.List;

/**
 * 欢迎页
 */
public class LoadAppActivity extends BaseActivity {
	
	private static final String TAG = LogUtils.makeLogTag(LoadAppActivity.class.getSimpleName());

	/**
	 * Holds this activity itself; the services and the preference reads use it.
	 */
	private Context context;
	// 版本查看服务
	private VersionQueryService versionQueryService = null;
	// xml服务
	private MemberXmlUpdateService memberXmlUpdateService = null;
	// 会员业务
	private MemberQueryService memberQueryService = null;
	// 查看招人数据
	private OrderQueryService orderQueryService = null;
	// 记录用户信息
	private List<MemberInfo> memberList = null;
	// 地图定位
	private LocationClient locationClient;
	// 是否完成更新
	private boolean isFinishUpdate = false;
	// 是否完成登陆
	private boolean isFinishLogin = false;
	// 是否完成获取地理位置
	private boolean isFinishGetLocation = false;
	// 是否完成获取雇主标签
	private boolean isFinishGetLabelList = false;
	
	/**
	 * 创建活动
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_load_app);
		context = LoadAppActivity.this;
		versionQueryService = new VersionQueryService(context);
		memberXmlUpdateService = new MemberXmlUpdateService(context);
		memberQueryService = new MemberQueryService(context);
		orderQueryService = new OrderQueryService(context);
		// The default exception handler is installed before initializeData starts the worker
		// threads, so their uncaught exceptions reach it too.
		startCatchException();// 捕获异常
		initializeData();// 初始数据
	}

	/**
	 * 启动捕获异常类
	 */
	private void startCatchException() {
		// 启动异常推送服务
		ExceptionUploadService exceptionService = new ExceptionUploadService(getApplicationContext());
		// 使用异常捕捉类
		MyUncaughtExceptionHandler handler = MyUncaughtExceptionHandler.getInstance();
		// The handler gets the application context and the upload service before it becomes the
		// default for every thread that has no handler of its own.
		handler.init(getApplicationContext(), exceptionService);
		Thread.setDefaultUncaughtExceptionHandler(handler);
	}
	
	/**
	 * 初始数据
	 */
	private void initializeData() {
		//手机UUID
		MemberConfig.PHONE_UUID = FileUtils.getUUID(context);
		//版本升级检查
		Thread checkUpdateThread = new Thread(new CheckVersionRunnable());
		// The boolean from checkVersion becomes isFinishUpdate; while it is false the watcher
		// keeps waiting until its poll limit.
		checkUpdateThread.start();
		//获取地理位置
		openGetLocation();
		//开始获取个推clientId
		Thread thread = new Thread(new OpenGetuiIdRunnable());
		// Push setup sets no flag, so the watcher never waits for it.
		thread.start();
		//获取招人标签
		Thread getServingLabelThread = new Thread(new GetServingLabelRunnable());
		getServingLabelThread.start();
		//自动登录
		executeLogin();
		//开启线程监听更新、定位、标签、登录是否完成
		Thread isFinished = new Thread(new IsFinishedRunnable());
		// Started last, after every task has been launched, so the flags it polls are already
		// being worked on.
		isFinished.start();
	}

	/**
	 * 地图回调方法
	 *  
	 */
	private class LocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				LogUtils.LOGD(TAG, "location is null");
			} else {
				// Each coordinate is rounded half-up to six decimals, so 39.9150236 becomes
				// 39.915024.
				BigDecimal decimal_lat = new BigDecimal(location.getLatitude());
				BigDecimal decimal_lng = new BigDecimal(location.getLongitude());
				Double double_lat = decimal_lat.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
				Double double_lng = decimal_lng.setScale(6, BigDecimal.ROUND_HALF_UP).doubleValue();
				// 手机经纬度
				MemberConfig.PHONE_LAT = double_lat;
				MemberConfig.PHONE_LNG = double_lng;
				// 地址描述信息
				MemberConfig.PHONE_ADDRESS_INFO = location.getAddrStr();
				// 省份
				MemberConfig.PHONE_PROVINCE = location.getProvince();
				// 城市
				MemberConfig.PHONE_CITY = location.getCity();
				// 区县
				MemberConfig.PHONE_DISTRICT = location.getDistrict();
				// 街路
				MemberConfig.PHONE_STREET = location.getStreet();
				// 街路门牌号
				MemberConfig.PHONE_STREET_NUM = location.getStreetNumber();
				// 将经纬度信息保存到SharedPreferences
				SharedPreferences sharedPreferences = context.getSharedPreferences("location_xml_name",
						Context.MODE_PRIVATE);
				// This cache is the fallback LoginRunnable reads when no fix arrives within its
				// wait; commit writes it synchronously.
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("location_lat", String.valueOf(MemberConfig.PHONE_LAT));
				editor.putString("location_lng", String.valueOf(MemberConfig.PHONE_LNG));
				editor.putString("location_address", MemberConfig.PHONE_ADDRESS_INFO);
				editor.putString("location_province", MemberConfig.PHONE_PROVINCE);
				editor.putString("location_city", MemberConfig.PHONE_CITY);
				editor.putString("location_district", MemberConfig.PHONE_DISTRICT);
				editor.putString("location_street", MemberConfig.PHONE_STREET);
				editor.putString("location_street_num", MemberConfig.PHONE_STREET_NUM);
				editor.commit();
				// 完成地理位置
				isFinishGetLocation = true;
			}

		}

	}

	/**
	 * 获取可通过手机号登录的用户
	 */
	private void executeLogin() {
		if (memberXmlUpdateService == null) {
			memberXmlUpdateService = new MemberXmlUpdateService(context);
		}
		memberList = memberXmlUpdateService.queryMemberInfoXml();
		// The last stored member is used: with three entries, index 2. A null or empty list marks
		// login as done at once.
		if (memberList != null && memberList.size() > 0) {
			// 有记录登陆状态的用户,进行登陆
			Thread thread = new Thread(new LoginRunnable(memberList.get(memberList.size() - 1)));
			thread.start();
		} else {
			// 没有记录登陆状态的用户,不登陆
			isFinishLogin = true;
		}
	}

	/**
	 * 开启定位
	 */
	private void openGetLocation() {
		// 定位初始化
		locationClient = new LocationClient(getApplicationContext());
		// The options ask for bd09ll coordinates, a 999 ms scan span, high-accuracy mode and
		// address details, so getAddrStr, getProvince and the like are filled in the listener.
		LocationClientOption option = new LocationClientOption();
		// 设置坐标模式
		option.setCoorType("bd09ll");
		// 设置定位时间间隔（ms）
		option.setScanSpan(999);
		// 设置定位模式
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 需要地址信息
		option.setIsNeedAddress(true);
		locationClient.setLocOption(option);
		locationClient.registerLocationListener(new LocationListener());
		if (locationClient != null) {
			if (!locationClient.isStarted()) {
				locationClient.start(); // 开启地图
			}
			// The fix is delivered to LocationListener, which sets isFinishGetLocation.
			locationClient.requestLocation();
		}
	}

	/**
	 * 监听个推状态核心服务
	 */
	private void monitorPushService() {
		//初始化你的推送Service
		Intent intent = new Intent(this, MonitorServiceC.class);
		// FLAG_INCLUDE_STOPPED_PACKAGES exists from API level 12, so it is only set on those
		// versions.
		if (Build.VERSION.SDK_INT >= 12) {
		    intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		}
		startService(intent);
	}
	
	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		// 结束地图
		if (locationClient != null && locationClient.isStarted()) {
			// The client is stopped and cleared only when it is running.
			locationClient.stop();
			locationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * 检查更新线程
	 *  
	 */
	private class CheckVersionRunnable implements Runnable {

		@Override
		public void run() {
			// 检查版本升级
			isFinishUpdate = versionQueryService.checkVersion();
		}

	}

	/**
	 * 登陆请求
	 */
	private class LoginRunnable implements Runnable {

		private MemberInfo resultObj;// 自动登录的用户

		public LoginRunnable(MemberInfo resultObj) {
			this.resultObj = resultObj;
		}

		@Override
		public void run() {
			// Only a member stored with log state "login" is logged in; any other state ends the
			// login step at once.
			if ("login".equals(resultObj.getLogState())) {
				// 等待获取地理位置
				for (int i = 0; i < 10; i++) {
					if (isFinishGetLocation) {
						break;
					} else {
						try {
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				// With no fix, the cached values are used; if nothing was cached, the defaults
				// give coordinates of 0.0 and empty address parts.
				if (!isFinishGetLocation) {
					// 从SharedPreferences获取经纬度信息
					SharedPreferences sharedPreferences = context.getSharedPreferences("location_xml_name",
							Context.MODE_PRIVATE);
					MemberConfig.PHONE_LAT = Double.parseDouble(sharedPreferences.getString("location_lat", "0"));
					MemberConfig.PHONE_LNG = Double.parseDouble(sharedPreferences.getString("location_lng", "0"));
					MemberConfig.PHONE_ADDRESS_INFO = sharedPreferences.getString("location_address", "");
					MemberConfig.PHONE_PROVINCE = sharedPreferences.getString("location_province", "");
					MemberConfig.PHONE_CITY = sharedPreferences.getString("location_city", "");
					MemberConfig.PHONE_DISTRICT = sharedPreferences.getString("location_district", "");
					MemberConfig.PHONE_STREET = sharedPreferences.getString("location_street", "");
					MemberConfig.PHONE_STREET_NUM = sharedPreferences.getString("location_street_num", "");
				}
				// 登陆
				MemberInfo member = memberQueryService.memberAutomaticLogin(MemberConfig.PHONE_UUID, resultObj.getPhone());
				// 用户信息有效
				if (member != null && member.getId() != null && member.getId() > 0) {
					member.setLogState("login");
					// 写入全局变量
					MemberConfig.MEMBER_INFO = member;
					// 写入xml
					memberXmlUpdateService.updateMemberXml(MemberConfig.MEMBER_INFO);
					// 自动登陆成功
					handler.sendEmptyMessage(0);
					// 标记需要更新订单信息
					MemberConfig.isNeedChangeOrder = true;
				} else {
					// 自动登陆失败
					handler.sendEmptyMessage(1);
				}
			}else{
				//如果是退出状态
				isFinishLogin = true;
			}
			
		}

	}
	
	/**
	 * 判断版本更新、地理位置、招人标签、登录是否完成
	 */
	private class IsFinishedRunnable implements Runnable{
		@Override
		public void run() {
			// Polls at most 30 times, 1 s apart, so about 30 s. After that it opens the main page
			// whatever the flags say. It stops once the user has left the splash.
			for(int i = 0; i < 30 && !isFinishing(); i++){
				// At the eleventh poll, after about 10 s of waiting, the slow-network notice is
				// posted once.
				if(i == 10){
					//用户网络过慢
					isFinishLoginHandler.sendEmptyMessage(1);
				}
				LogUtils.LOGD(TAG,"Update:"+isFinishUpdate+"     Location:"+isFinishGetLocation+"     LabelList:"+isFinishGetLabelList+"     Login:"+isFinishLogin);
				// Leaves as soon as all four flags are true; otherwise it sleeps a second and
				// polls again.
				if(isFinishUpdate && isFinishGetLocation && isFinishGetLabelList && isFinishLogin){
					break;
				}else{
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// 请求完成
			isFinishLoginHandler.sendEmptyMessage(2);
		}
	}
	
	private class GetServingLabelRunnable implements Runnable{
		@Override
		public void run() {
			//获取招人标签
			OrderConfig.ORDER_TYPE_ARRAYLIST = orderQueryService.queryOrderType();
			//招人标签完成
			isFinishGetLabelList = true;
		}
		
	}
	
	private class OpenGetuiIdRunnable implements Runnable{

		@Override
		public void run() {
			//初始化个推
			PushManager.getInstance().initialize(context.getApplicationContext());
			//初始化你的推送Service
			monitorPushService();
		}
		
	}
	
	/**
	 * 自动登录提示异常
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 means auto-login succeeded and 1 means it failed, which shows a toast; both
			// end with isFinishLogin set.
			switch (msg.what) {
			case 1:
				ToastUtils.showToast(context, "\u81ea\u52a8\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u624b\u52a8\u767b\u5f55", Toast.LENGTH_SHORT);
				break;
			default:
				break;
			}
			//自动登录流程结束
			isFinishLogin = true;
		}
	};
	
	/**
	 * 网络过慢提示或进入主页
	 */
	@SuppressLint("HandlerLeak") 
	private Handler isFinishLoginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// The user left the splash before loading ended: neither notice nor main page.
			if (isFinishing()) {
				return;
			}
			//GPS
			if(ActivityUtils.isGPSEnable(context)){
				ActivityUtils.setGpsHelper(context);
			}
			// what 1 only shows the notice; any other value, here 2 from the watcher, opens the
			// main page.
			if(msg.what == 1){
				//用户网络过慢
				ToastUtils.makeText(context, "\u60a8\u7684\u7f51\u7edc\u8fc7\u6162\uff0c\u8bf7\u8010\u5fc3\u7b49\u5f85...");
			}else{
				//进入主页
				Intent intent = new Intent(context,MainActivity.class);
				// Tells MainActivity that it was opened from the splash.
				intent.putExtra("activityName", LoadAppActivity.class.getSimpleName());
				startActivity(intent);
				// Finishing the splash keeps Back from returning to it and makes isFinishing true,
				// which stops the watcher loop and makes any later message return early.
				finish();
			}
		}
	};
	
}
