/*
 * Shows the detail page for one service order and lets the user act on it. onCreate binds the
 * fixed views, reads the order id from the launching intent and starts a worker thread that
 * queries the order. The result comes back through QueryDemandInfoHandler, and on success
 * achieveFunction draws the status timeline (setStatePage) and the content for the order's type
 * (addOrderOtherPage, voice playback, lock photos). Every render step reads the shared field
 * demand, which the query thread replaces only on success, so rendering must follow a successful
 * load. The bottom action button changes with the status: cancel through a confirm dialog and
 * CloseOThread, complete through a pay activity, or view service items. A successful cancel or
 * payment reloads the order and sets backResult, which onBackPressed hands back to the caller.
 */
package com.zalvinor.control.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.InputStream;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.activity.pay.SimplePayActivity;
import com.zalvinor.control.activity.pay.WeiXiuPayActivity;
import com.zalvinor.control.activity.pay.YouYanJiWeiXiuPayActivity;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.service.order.OrderQueryService;
import com.zalvinor.utils.ActivityManager;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.DownloadBitmap;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadStateView;
import com.radius_circle.R;
import com.umeng.socialize.utils.Log;

/** 简单需求详情 */
public class OrderInfoActivity extends BaseActivity {
	
	/**
	 * Log tag passed to every LogUtils.LOGD call in this activity.
	 */
	private static final String TAG = LogUtils.makeLogTag(OrderInfoActivity.class.getSimpleName());
	/**
	 * Set to this in onCreate before any view work; the query and close threads build their
	 * services with it, so it must not be read earlier.
	 */
	private Context context;
	/**
	 * Path of the decoded voice recording, assigned only for "voice" orders in achieveFunction; it
	 * is the MediaPlayer data source and is deleted in onDestroy.
	 */
	private String voiceFile = "";
	/**
	 * Built lazily by logOutDialog on the first tap of the cancel button and reused for later
	 * taps.
	 */
	private Dialog alertDialog = null;
	/** 订单服务类 */
	private OrderQueryService orderService;
	/** 订单更新服务类 */
	private OrderAddService orderUpdate;
	
	/**
	 * Read once from the intent extras in initializePage; both QueryDemandInfoThread and
	 * CloseOThread send this id to their service.
	 */
	private Integer orderId;
	/** 显示数据业务类 */
	private Order demand;
	/** 声音播放动画 */
	private AnimationDrawable animationDrawable; 
	/** 监听语音查看 */
	private MediaPlayer mediaPlayer;
	
	/** 公用标题 */
	private LinearLayout public_title_left;
	/**
	 * Page title text, set to the detail caption in initializePage.
	 */
	private TextView public_title_tv;
	/** 内容滚动 */
	private ScrollView easy_sv;
	/** 订单状态 */
	private LinearLayout demand_state_service;
	/** 订单内容_其他 */
	private LinearLayout demand_easy_other_ll;
	/** 接单商户名称 */
	private RelativeLayout order_business_name_rl;
	/**
	 * Merchant name row text, filled only for assigned and finished orders and hidden for closed
	 * ones.
	 */
	private TextView demand_info_business_name;
	/** 订单状态_联系客服 */
	private LinearLayout demand_state_call_kefu;
	/** 订单状态_联系商户 */
	private LinearLayout demand_state_call_shanghu;
	/**
	 * Spacer next to the call-merchant button; setStatePage always sets it to the same visibility
	 * as that button.
	 */
	private View demand_state_call_shanghu_space;
	
	/** 订单操作 */
	private RelativeLayout order_info_operat_ll;
	/**
	 * Single action button whose text and click listener setStatePage replaces on every render, so
	 * a reload that changes the status also changes what the button does.
	 */
	private Button order_info_operating;
	
	/** 订单内容类型_文字 */
	private TextView demand_easy_info_tv;
	/**
	 * The info header, push row, text row and voice row are shown or hidden by achieveFunction
	 * according to the order's content type.
	 */
	private RelativeLayout demand_easy_info;
	private RelativeLayout demand_easy_push;
	private LinearLayout demand_easy_character_ll;
	private TextView demand_easy_character;
	private RelativeLayout demand_easy_voice_ll;
	private ImageView demand_easy_voice;
	/** 简单需求编号 */
	private TextView demand_easy_number;
	/** 发布时间 */
	private TextView demand_easy_time;
	/** 联系人 */
	private TextView demand_easy_name;
	/** 联系电话 */
	private TextView demand_easy_phone;
	
	/** 订单 》 搬家 */
	private LinearLayout demand_easy_banjia;
	/**
	 * Moving-order fields, filled only when a "book" order has type id 4.
	 */
	private TextView banjia_reserve_time;
	private TextView banjia_leave_address;
	private TextView banjia_purpose_address;
	private TextView banjia_car_models;
	
	/** 订单》保洁 */
	private LinearLayout demand_easy_baojie;
	/**
	 * Cleaning-order fields, filled only for type id 8.
	 */
	private TextView baojie_reserve_time;
	private TextView baojie_service_address;
	private TextView baojie_service_time;
	
	/** 订单》管道清洗维修 */
	private LinearLayout demand_easy_guandao;
	/**
	 * Pipe-service fields, filled only for type id 14.
	 */
	private TextView guandao_reserve_time;
	private TextView guandao_service_address;
	private TextView guandao_service_type;
	private TextView guandao_service_desc;
	
	/** 订单》开锁换锁 */
	private LinearLayout demand_easy_kaisuo;
	/**
	 * Lock-service fields, filled for type id 6, including the two optional photos loaded by
	 * downloadPicture.
	 */
	private TextView kaisuo_reserve_time;
	private TextView kaisuo_service_address;
	private TextView kaisuo_service_type;
	/**
	 * Container for both lock photos: it is GONE when neither small picture URL is set. Each
	 * photo's own row turns INVISIBLE rather than GONE, so the other photo keeps its place.
	 */
	private LinearLayout kaisuo_picture_ll;
	private LinearLayout kaisuo_menban_ll;
	private ImageView kaisuo_menban_iv;
	private LinearLayout kaisuo_mensuo_ll;
	private ImageView kaisuo_mensuo_iv;
	
	/** 订单内容_其他 */
	/** 服务送水 */
	private View other_order_info_songshui;
	/**
	 * These fields and the ones below for the other service layouts are assigned only when
	 * addOrderOtherPage inflates the matching layout, so they stay null for every other type id.
	 */
	private TextView order_songshui_time;
	private TextView order_songshui_guige;
	private TextView order_songshui_address;
	
	/** 空调清洗 */
	private View other_order_info_kongtiaoqingxi;
	/**
	 * Air-conditioner cleaning fields, assigned and filled only for type id 9.
	 */
	private TextView order_kongtiaoqingxi_time;
	private TextView order_kongtiaoxinqi_jixing;
	private TextView order_kongtiaoqingxi_pishu;
	private TextView order_kongtiaoqingxi_type;
	private TextView order_kongtiaoqingxi_address;
	
	/** 油烟机清洗 */
	private View other_order_info_youyanjiqingxi;
	/**
	 * Range-hood cleaning fields, assigned and filled only for type id 10.
	 */
	private TextView order_youyanjiqingxi_time;
	private TextView order_youyanjiqingxi_type;
	private TextView order_youyanjiqingxi_address;
	
	/** 洗衣机维修 */
	private View other_order_info_xiyijiweixiu;
	/**
	 * Washing-machine repair fields, assigned and filled only for type id 12.
	 */
	private TextView order_xiyijiweixiu_time;
	private TextView order_xiyijiweixiu_type;
	private TextView order_xiyijiweixiu_pinpai;
	private TextView order_xiyijiweixiu_desc;
	private TextView order_xiyijiweixiu_address;
	
	/** 空调维修 */
	private View other_order_info_kongtiaoweixiu;
	/**
	 * Air-conditioner repair fields, assigned for type id 13; one of the two sub-sections below is
	 * picked by the service type text.
	 */
	private TextView order_kongtiaoweixiu_time;
	private TextView order_kongtiaoweixiu_type;
	/** 移机 */
	private LinearLayout order_kongtiaoweixiu_yiji;
	/**
	 * Sub-section fields filled only when the service type is "移机".
	 */
	private TextView order_kongtiaoweixiu_yiji_type;
	private TextView order_kongtiaoweixiu_yiji_jixing;
	/** 修理 */
	private LinearLayout order_kongtiaoweixiu_weixiu;
	/**
	 * Sub-section fields filled only when the service type is "维修".
	 */
	private TextView order_kongtiaoweixiu_weixiu_type;
	private TextView order_kongtiaoweixiu_weixiu_pinpai;
	private TextView order_kongtiaoweixiu_weixiu_desc;
	private TextView order_kongtiaoweixiu_address;
	
	/** 油烟机维修 */
	private View other_order_info_youyanjiweixiu;
	/**
	 * Range-hood repair fields, assigned and filled only for type id 15.
	 */
	private TextView order_youyanjiweixiu_time;
	private TextView order_youyanjiweixiu_pinpai;
	private TextView order_youyanjiweixiu_desc;
	private TextView order_youyanjiweixiu_address;
	
	/** 冰箱清洗 */
	private View other_order_info_bingxiangqingxi;
	/**
	 * Refrigerator cleaning fields, assigned and filled only for type id 16.
	 */
	private TextView order_bingxiangqingxi_time;
	private TextView order_bingxiangqingxi_type;
	private TextView order_bingxiangqingxi_address;
	
	/** 冰箱维修 */
	private View other_order_info_bingxiangweixiu;
	/**
	 * Refrigerator repair fields, assigned and filled only for type id 17.
	 */
	private TextView order_bingxiangweixiu_time;
	private TextView order_bingxiangweixiu_pinpai;
	private TextView order_bingxiangweixiu_desc;
	private TextView order_bingxiangweixiu_address;
	
	/**
	 * 普通订单状态显示
	 */
	/** 正在服务 */
	private TextView order_wait_service_state;
	/** 订单完成 */
	private TextView order_wait_finish_state;
	/** 等待接单 */
	private TextView order_wait_grad_state;
	
	/** 正在服务 */
	private ImageView order_state_serving_iv;
	/** 订单完成 */
	private ImageView order_state_finish_iv;
	
	/** 等待接单时间 */
	private TextView order_wait_grad_time;
	/** 正在服务时间 */
	private TextView order_wait_service_time;
	/** 订单完成时间 */
	private TextView order_wait_finish_time;
	
	/** 正在服务 操作区 */
	private LinearLayout demand_order_line_service;
	/**
	 * Hint rows under the timeline: the service row shows only for a submitted order and the
	 * finish row only for an assigned one.
	 */
	private LinearLayout demand_order_line_finish;

	/** 正在服务分割线 */
	private View order_service_line_hint;
	/** 完成服务分割线 */
	private View order_finish_line_hint;
	
	
	/** 订单等待区容器 */
	private View process_view;
	/** 订单关闭原因区容器 */
	private View close_view;
	/** 订单已经被关闭 */
	private TextView order_close_reason_hint;
	/** 订单被关闭原因 */
	private TextView order_close_reason_content;
	
	/** 加载是否成功 */
	private LoadStateView loadStateView;
	
	/**
	 * Created with the no-argument constructor while the activity is built on the main thread, so
	 * its messages run on the UI thread; this is why the worker thread posts here instead of
	 * touching views itself.
	 */
	@SuppressLint("HandlerLeak")
	private Handler QueryDemandInfoHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
			// The worker sends "success", "error" or "timeout"; the loading indicator is stopped
			// before any branch so it never stays spinning.
			String result = msg.getData().getString("result");
			if (loadStateView != null) {
				loadStateView.stopLoad();
			}
			// The scroll view is made visible only here, and the page is rendered only after
			// demand holds a loaded order.
			if ("success".equals(result)) {
				easy_sv.setVisibility(View.VISIBLE);
				achieveFunction();
			} else if ("error".equals(result)) {
				// "error" and every other value, including "timeout", show the same failure text
				// in the load view.
				loadStateView.showNoResult("数据获取失败！");
			}else {
				loadStateView.showNoResult("数据获取失败！");
			}
    	}
	};
	
	/**
	 * Handles the result of CloseOThread on the UI thread, for the same reason as
	 * QueryDemandInfoHandler.
	 */
	@SuppressLint("HandlerLeak")
	private Handler closeOHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			if ("success".equals(result)) {
				ToastUtils.showToast(context, "取消订单成功！", Toast.LENGTH_SHORT);
				// On success the loading indicator keeps running; the reload started here stops it
				// in QueryDemandInfoHandler and redraws the page with the closed status.
				Thread thread = new Thread(new QueryDemandInfoThread());
				thread.start();
				// Tells the caller through onBackPressed that this order changed.
				backResult = "success";
			} else {
				// On failure no reload follows, so the indicator started by the dialog's confirm
				// button must be stopped here.
				if (loadStateView != null) {
					loadStateView.stopLoad();
				}
				ToastUtils.showToast(context, "取消订单失败！", Toast.LENGTH_SHORT);
			}
    	}
	};
	
	/**
	 * Builds the launch intent; the extra key "orderId" must match the key initializePage reads,
	 * or the page never starts loading.
	 */
	public static Intent createIntent(Context context, int orderId) { 
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		
		intent.setClass(context, OrderInfoActivity.class);
		bundle.putInt("orderId", orderId);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_demand_info_easy);
		// context must be set before the calls below, because initializePage starts the query
		// thread, which builds OrderQueryService with it.
		context = this;
		
		// 注册布局
		registerView();
		// 初始化数据
		initializePage();
		// 绑定事件
		bindListener();
		ActivityManager.getInstance().deleteLastIfSameAcvitiy();
	}
	/** 布局注册 */
	@SuppressLint("InflateParams")
	protected void registerView() {
		
		// Binds only the views of the fixed layout; the timeline view, the close view and the
		// per-type layouts are inflated later when a loaded order needs them.
		public_title_left = (LinearLayout) findViewById(R.id.public_title_left);
		public_title_tv = (TextView) findViewById(R.id.public_title_tv);
		
		easy_sv = (ScrollView) findViewById(R.id.easy_sv);
		/** 订单状态 */
		demand_state_service = (LinearLayout) findViewById(R.id.demand_state_service);
		/** 订单内容_其他 */
		demand_easy_other_ll = (LinearLayout) findViewById(R.id.demand_easy_other_ll);
		
		/** 接单商户 */
		order_business_name_rl = (RelativeLayout) findViewById(R.id.order_business_name_rl);
		demand_info_business_name = (TextView) findViewById(R.id.demand_info_business_name);
		
		/** 订单状态_联系客服 */
		demand_state_call_kefu = (LinearLayout) findViewById(R.id.demand_state_call_kefu);
		demand_state_call_shanghu_space = findViewById(R.id.demand_state_call_shanghu_space);
		/** 订单状态_联系商户 */
		demand_state_call_shanghu = (LinearLayout) findViewById(R.id.demand_state_call_shanghu);
		
		/** 订单操作 */
		order_info_operat_ll = (RelativeLayout) findViewById(R.id.order_info_operat_ll);
		order_info_operating = (Button) findViewById(R.id.order_info_operating);
		
		/** 订单内容类型_文字 */
		demand_easy_info_tv = (TextView) findViewById(R.id.demand_easy_info_tv);
		demand_easy_info = (RelativeLayout) findViewById(R.id.demand_easy_info);
		demand_easy_push = (RelativeLayout) findViewById(R.id.demand_easy_push);
		demand_easy_character_ll = (LinearLayout) findViewById(R.id.demand_easy_character_ll);
		demand_easy_character = (TextView) findViewById(R.id.demand_easy_character);
		demand_easy_voice_ll = (RelativeLayout) findViewById(R.id.demand_easy_voice_ll);
		demand_easy_voice  = (ImageView) findViewById(R.id.demand_easy_voice);
		/** 简单需求编号 */
		demand_easy_number = (TextView) findViewById(R.id.demand_easy_number);
		/** 发布时间 */
		demand_easy_time = (TextView) findViewById(R.id.demand_easy_time);
		/** 联系人 */
		demand_easy_name = (TextView) findViewById(R.id.demand_easy_name);
		/** 联系电话 */
		demand_easy_phone = (TextView) findViewById(R.id.demand_easy_phone);
		
		/** 订单 》 搬家 */
		demand_easy_banjia = (LinearLayout) findViewById(R.id.demand_easy_banjia);
		banjia_reserve_time = (TextView) findViewById(R.id.banjia_reserve_time);
		banjia_leave_address = (TextView) findViewById(R.id.banjia_leave_address);
		banjia_purpose_address = (TextView) findViewById(R.id.banjia_purpose_address);
		banjia_car_models = (TextView) findViewById(R.id.banjia_car_models);
		
		/** 订单》保洁 */
		demand_easy_baojie = (LinearLayout) findViewById(R.id.demand_easy_baojie);
		baojie_reserve_time = (TextView) findViewById(R.id.baojie_reserve_time);
		baojie_service_address = (TextView) findViewById(R.id.baojie_service_address);
		// This field is bound to the view with id baojie_service_space and shows the cleaning
		// duration from getClearTime.
		baojie_service_time = (TextView) findViewById(R.id.baojie_service_space);
		
		/** 订单》管道清洗维修 */
		demand_easy_guandao = (LinearLayout) findViewById(R.id.demand_easy_guandao);
		guandao_reserve_time = (TextView) findViewById(R.id.guandao_reserve_time);
		guandao_service_address = (TextView) findViewById(R.id.guandao_service_address);
		guandao_service_type = (TextView) findViewById(R.id.guandao_service_type);
		guandao_service_desc = (TextView) findViewById(R.id.guandao_service_desc);
		
		
		/** 订单》开锁换锁 */
		demand_easy_kaisuo = (LinearLayout) findViewById(R.id.demand_easy_kaisuo);
		kaisuo_reserve_time = (TextView) findViewById(R.id.kaisuo_reserve_time);
		kaisuo_service_address = (TextView) findViewById(R.id.kaisuo_service_address);
		kaisuo_service_type = (TextView) findViewById(R.id.kaisuo_service_type);
		kaisuo_picture_ll = (LinearLayout) findViewById(R.id.kaisuo_picture_ll);
		kaisuo_menban_ll = (LinearLayout) findViewById(R.id.kaisuo_menban_ll);
		kaisuo_menban_iv = (ImageView) findViewById(R.id.kaisuo_menban_iv);
		
		kaisuo_mensuo_ll = (LinearLayout) findViewById(R.id.kaisuo_mensuo_ll);
		kaisuo_mensuo_iv = (ImageView) findViewById(R.id.kaisuo_mensuo_iv);
		
		// Most callers check this view for null before starting or stopping the loading indicator.
		loadStateView = (LoadStateView) findViewById(R.id.loadStateView);
	}
	@SuppressLint("InflateParams")
	private void findViews(){
		
		// A fresh timeline view is inflated on each call, so setStatePage can attach a new,
		// parentless view after emptying its container; the fields below always point into the
		// latest copy.
		process_view = LayoutInflater.from(context).inflate(R.layout.convenience_order_process, null);
		order_wait_grad_state = (TextView) process_view.findViewById(R.id.order_wait_grad_state);
		order_wait_service_state = (TextView) process_view.findViewById(R.id.order_wait_service_state);
		order_wait_finish_state = (TextView) process_view.findViewById(R.id.order_wait_finish_state);
		
		order_state_serving_iv = (ImageView) process_view.findViewById(R.id.order_state_serving_iv);
		order_state_finish_iv = (ImageView) process_view.findViewById(R.id.order_state_finish_iv);
		
		order_wait_grad_time = (TextView) process_view.findViewById(R.id.order_wait_grad_time);
		order_wait_service_time = (TextView) process_view.findViewById(R.id.order_wait_service_time);
		order_wait_finish_time = (TextView) process_view.findViewById(R.id.order_wait_finish_time);
		
		order_service_line_hint = process_view.findViewById(R.id.order_service_line_hint);
		order_finish_line_hint = process_view.findViewById(R.id.order_finish_line_hint);
		
		demand_order_line_service = (LinearLayout) process_view.findViewById(R.id.demand_order_line_service);
		demand_order_line_finish = (LinearLayout) process_view.findViewById(R.id.demand_order_line_finish);
	}
	@SuppressLint("InflateParams")
	private void closeView(){
		// Same pattern as findViews: a new close view is inflated each time, and the two reason
		// fields point into it.
		close_view = LayoutInflater.from(context).inflate(R.layout.convenience_order_close, null);
		order_close_reason_hint = (TextView) close_view.findViewById(R.id.order_close_reason_hint);
		order_close_reason_content = (TextView) close_view.findViewById(R.id.order_close_reason_content);
	}
	/** 页面初始化 */
	protected void initializePage() {
		public_title_tv.setText("订单详情");
		// 声音播放动画
		if (animationDrawable == null) {
			// The voice icon's background must be an AnimationDrawable, or this cast throws;
			// registerView must already have run so demand_easy_voice is bound.
			animationDrawable = (AnimationDrawable)demand_easy_voice.getBackground();
		}
		if (mediaPlayer == null) {
			// Made up front so the voice click's isPlaying check has an object; the click then
			// releases this player and makes a new one before every playback.
			mediaPlayer = new MediaPlayer();
		}
		
		// Without extras no query starts and the loading indicator never shows, so the page stays
		// in its layout state.
		if (getIntent() != null && getIntent().getExtras() != null) {
			// getInt yields 0 when extras exist but lack the key; that id then goes to the query
			// service as is.
			orderId = getIntent().getExtras().getInt("orderId");
			// 开始加载
			if (loadStateView != null) {
				loadStateView.startLoad();
			}
			Thread thread = new Thread(new QueryDemandInfoThread());
			thread.start();
		}
	}
	
	/** 绑定点击事件 */
	protected void bindListener() {
		
		// Only the views whose action never depends on the order are bound here; the action button
		// and voice row get their listeners after the order has loaded.
		public_title_left.setOnClickListener(public_title_left_listener);
		/** 联系客服 */
		demand_state_call_kefu.setOnClickListener(demandEasyContactBusinesses_listener2);

		// 联系商户
		demand_state_call_shanghu.setOnClickListener(demandEasyContactBusinesses_listener);
		
	}
	
	// 标题栏_返回按钮点击事件
	private OnClickListener public_title_left_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// Goes through onBackPressed so the result bundle with backResult is also set when the
			// title back button is used.
			onBackPressed();
		}
	};
	
	/**
	 * Opens the dialer with the assigned merchant's phone filled in; ACTION_DIAL lets the user
	 * confirm, so no call permission is used.
	 */
	private OnClickListener demandEasyContactBusinesses_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Covers both a tap before the first load (demand still null) and a merchant with no
			// phone.
			if (demand == null || StringUtils.isNull(demand.getAssignBusinessPhone())) {
				ToastUtils.showToast(context, "抱歉，该商家暂时没有留联系方式！", Toast.LENGTH_SHORT);
			} else {
				String phoneNum = demand.getAssignBusinessPhone();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// For a phone of "12345" the data becomes "tel:12345", which Uri.parse turns into
				// a tel: URI for the dialer.
				String data = "tel:" + phoneNum;
				Uri uri = Uri.parse(data);
				intent.setData(uri);
				context.startActivity(intent);
			}
		}
	};
	private OnClickListener demandEasyContactBusinesses_listener2 = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dials a fixed customer-service number that does not depend on the order.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://400-000-0000"));
			startActivity(intent);
		}
	};
	/**
	 * Runs on a plain Thread started by initializePage, closeOHandler and onActivityResult; every
	 * run shares the lazily created orderService and reports back through QueryDemandInfoHandler.
	 */
	private class QueryDemandInfoThread implements Runnable {

		@Override
		public void run() {
			if (orderService == null) {
				orderService = new OrderQueryService(context);
			}
			
			Message message = new Message();
			
			Bundle bundle = new Bundle();
			// This runs on the worker thread. On success demand is assigned before the message is
			// posted, so the handler already sees the new order when it renders.
			Order order = orderService.queryOrderInfo(orderId);
			// Sorting the result: a null order gives "timeout", an order whose id is null gives
			// "error", an id of 0 or below gives "timeout", and an id such as 7 gives "success".
			if (order == null || order.getId() == null || order.getId() <= 0) {
				if (order != null && order.getId() == null) {
					bundle.putString("result", "error");
				} else {
					bundle.putString("result", "timeout");
				}
				
			} else {
				// demand is replaced only on success; after a failed reload the previous order
				// stays in the field.
				demand = order;
				bundle.putString("result", "success");
			}
			message.setData(bundle);
			QueryDemandInfoHandler.sendMessage(message);
		}
	}
	/**
	 * Cancel action for a submitted order: it builds the confirm dialog on the first tap and then
	 * shows it.
	 */
	private OnClickListener publicTitleRight2_listener1 = new OnClickListener(){
		
		@Override
		public void onClick(View v) {
			
			if (alertDialog == null) {
				logOutDialog();
			}
			// 显示对话框
			alertDialog.show();
			
		}
	};
	/**
	 * Complete action for an assigned order: it sends a trimmed Order built from seven fields of
	 * demand under the key "order" to a pay screen chosen by type id. Every pay screen is started
	 * with request code 3002, and onActivityResult reloads the page when one returns result code
	 * 3002 with "success".
	 */
	private OnClickListener publicTitleRight2_listener2 = new OnClickListener(){
		
		@Override
		public void onClick(View v) {
			Order order = new Order(demand.getId(),demand.getOrderCard(),demand.getParentTypeId(),demand.getParentTypeName(),demand.getTypeId(),demand.getTypeName(), demand.getAssignBusinessId());
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", order );
			
			Log.v("支付分类", "选择的支付分类为，getId：" + demand.getTypeId());
			
			// Type ids 12, 13, 4 and 17 open WeiXiuPayActivity. A null type id fails this test and
			// both equals checks below, so it falls through to SimplePayActivity.
			if (demand.getTypeId() != null && (demand.getTypeId() == 12 || demand.getTypeId() == 13 || demand.getTypeId() == 4 || demand.getTypeId() == 17)) {
				Intent intent = new Intent(context, WeiXiuPayActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3002);
			} else if (Integer.valueOf(2).equals(demand.getTypeId())) {
				
				// Type id 2 only writes a log line; no pay screen opens.
				Log.v("租房", "所选分类为租房，getId：" + demand.getTypeId());
			} else if(Integer.valueOf(15).equals(demand.getTypeId())){
				// Type id 15 has its own pay screen.
				Intent intent = new Intent(context, YouYanJiWeiXiuPayActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3002);
			}else {
				Intent intent = new Intent(context, SimplePayActivity.class);
				intent.putExtras(bundle);
				startActivityForResult(intent, 3002);
			}
			
		}
	};
	// 查看服务项
	private OnClickListener publicTitleRight2_listener3 = new OnClickListener() {

		@Override
		public void onClick(View view) {
			
			// View-service-items action for a finished order; unlike the complete action, it
			// passes the whole loaded order.
			Intent intent = new Intent(context, OrderPayListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("order", demand);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3002);
		}
	};
	/**
	 * Plays the order's voice recording while animating the speaker icon. Taps during playback do
	 * nothing; otherwise the old player is released and a fresh one is prepared synchronously from
	 * voiceFile.
	 */
	private OnClickListener demandEasyVoiceLl_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				animationDrawable.start();
				try {
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(voiceFile);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					Log.v("SOrederInfo",e.toString() + " - " + voiceFile);
					animationDrawable.stop();
				}
				// When playback ends, the background is cleared and set again from the animation
				// resource. This gives a fresh AnimationDrawable at its first frame, and the field
				// is replaced so the next tap starts that new drawable.
				mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			
					@Override
					public void onCompletion(MediaPlayer mp) {
						if (animationDrawable != null && animationDrawable.isRunning()) {  
		                    animationDrawable.stop();  
		                }
						demand_easy_voice.setBackgroundResource(0);
						
						LogUtils.LOGD(TAG, "监听语音完成");
						demand_easy_voice.setBackgroundResource(R.anim.demand_info_voice_anim);  
						animationDrawable = (AnimationDrawable) demand_easy_voice.getBackground(); 
					}
				});
			}
		}
		
	};
    

    /**
     * Stays empty until a cancel or a pay return reloads the order, then holds "success";
     * onBackPressed returns it to the caller.
     */
    private String backResult = "";
  
    /**
     * Redraws the status area: 1 is waiting for a merchant, 2 is being served, 4 is closed and 5
     * is finished. Any other id only empties the container and changes nothing else.
     */
    private void setStatePage(int id){

		// The container is emptied first so a reload never stacks a second timeline or close view
		// under the old one.
		if (demand_state_service.getChildCount() > 0) {
			demand_state_service.removeAllViews();
		}
		LogUtils.LOGD(TAG, "setStatePage id " + id);
		switch (id) {
		/** 等待抢单 */
		case 1:
			// findViews must run before the field writes in this case, because they target the
			// view it has just inflated.
			findViews();
			LogUtils.LOGD(TAG, "等待抢单 addView");
			demand_state_service.addView(process_view);
			order_wait_grad_state.setText("下单成功");
			order_wait_service_state.setText("已接单");
			order_wait_finish_state.setText("订单完成");
			
			order_state_serving_iv.setBackgroundResource(R.drawable.order_state_serving2);
			order_state_finish_iv.setBackgroundResource(R.drawable.order_state_finish2);
			
			order_wait_grad_time.setVisibility(View.VISIBLE);
			order_wait_service_time.setVisibility(View.GONE);
			order_wait_finish_time.setVisibility(View.GONE);
			
			// 等待接单时间
			order_wait_grad_time.setText(demand.getSendTimeStr());
			// Both connector lines are grey while waiting; case 2 colours the first one and case 5
			// colours both.
			order_service_line_hint.setBackgroundColor(getResources().getColor(R.color.public_line_color));
			order_finish_line_hint.setBackgroundColor(getResources().getColor(R.color.public_line_color));
			demand_order_line_service.setVisibility(View.VISIBLE);
			demand_order_line_finish.setVisibility(View.GONE);
			
			// This icon has no field, so each case looks it up by id again.
			findViewById(R.id.order_business_name_iv).setVisibility(View.GONE);
			order_business_name_rl.setVisibility(View.GONE);
			
			demand_state_call_kefu.setVisibility(View.VISIBLE);
			demand_state_call_shanghu.setVisibility(View.GONE);
			demand_state_call_shanghu_space.setVisibility(View.GONE);
			order_info_operat_ll.setVisibility(View.VISIBLE);
			order_info_operating.setText("取消订单");
			// The listener is set again on every render so that the cancel action replaces
			// whatever the button did before.
			order_info_operating.setOnClickListener(publicTitleRight2_listener1);
			
			break;
		/** 订单服务中 */
		case 2:
			findViews();
			LogUtils.LOGD(TAG, "正在服务 addView");
			demand_state_service.addView(process_view);
			order_wait_grad_state.setText("下单成功");
			order_wait_service_state.setText("已接单");
			order_wait_finish_state.setText("订单完成");
			
			order_state_serving_iv.setBackgroundResource(R.drawable.order_state_serving1);
			order_state_finish_iv.setBackgroundResource(R.drawable.order_state_finish2);
			
			order_wait_grad_time.setVisibility(View.VISIBLE);
			order_wait_service_time.setVisibility(View.VISIBLE);
			order_wait_finish_time.setVisibility(View.GONE);
			
			// 等待接单时间
			order_wait_grad_time.setText(demand.getSendTimeStr());
			// 订单服务时间
			order_wait_service_time.setText(demand.getAssignTimeStr());
			
			order_service_line_hint.setBackgroundColor(getResources().getColor(R.color.public_activity_title_bg));
			order_finish_line_hint.setBackgroundColor(getResources().getColor(R.color.public_line_color));
			demand_order_line_service.setVisibility(View.GONE);
			demand_order_line_finish.setVisibility(View.VISIBLE);
			// 接单商户
			findViewById(R.id.order_business_name_iv).setVisibility(View.VISIBLE);
			
			demand_info_business_name.setText(demand.getAssignBusinessName());
			demand_info_business_name.setVisibility(View.VISIBLE);
			order_business_name_rl.setVisibility(View.VISIBLE);
			
			demand_state_call_kefu.setVisibility(View.VISIBLE);
			demand_state_call_shanghu.setVisibility(View.VISIBLE);
			demand_state_call_shanghu_space.setVisibility(View.VISIBLE);
			
			order_info_operat_ll.setVisibility(View.VISIBLE);
			order_info_operating.setText("完成订单");
			// The button now leads to the pay screens; a successful payment comes back through
			// onActivityResult and triggers a reload.
			order_info_operating.setOnClickListener(publicTitleRight2_listener2);
			break;
		/** 订单被关闭 */
		case 4:
			LogUtils.LOGD(TAG, "订单关闭");
			closeView();
			demand_state_service.addView(close_view);
			// A closed order gets no action button at all.
			order_info_operat_ll.setVisibility(View.GONE);
			 
			// The closer text picks the wording: "user", "business" or "assistant". Any other
			// value, null included, is shown like a cancel by the user, and only a merchant close
			// keeps the call-merchant button.
			if("user".equals(demand.getClosedPeople())){
				order_close_reason_hint.setText("关闭状态：您已取消订单");
				order_close_reason_content.setText("关闭说明：订单已经被取消！");
				demand_state_call_kefu.setVisibility(View.VISIBLE);
				demand_state_call_shanghu.setVisibility(View.GONE);
				demand_state_call_shanghu_space.setVisibility(View.GONE);
			} else if("business".equals(demand.getClosedPeople())){
				order_close_reason_hint.setText("关闭状态：订单已被商户关闭");
				order_close_reason_content.setText("关闭说明："+demand.getClosedReason());
				demand_state_call_kefu.setVisibility(View.VISIBLE);
				demand_state_call_shanghu.setVisibility(View.VISIBLE);
				demand_state_call_shanghu_space.setVisibility(View.VISIBLE);
			} else if("assistant".equals(demand.getClosedPeople())){
				order_close_reason_hint.setText("关闭状态：订单已被客服关闭");
				order_close_reason_content.setText("关闭说明："+demand.getClosedReason());
				demand_state_call_kefu.setVisibility(View.VISIBLE);
				demand_state_call_shanghu.setVisibility(View.GONE);
				demand_state_call_shanghu_space.setVisibility(View.GONE);
			}else {
				order_close_reason_hint.setText("关闭状态：您已取消订单");
				order_close_reason_content.setText("关闭说明：订单已经被取消！");
				demand_state_call_kefu.setVisibility(View.VISIBLE);
				demand_state_call_shanghu.setVisibility(View.GONE);
				demand_state_call_shanghu_space.setVisibility(View.GONE);
			}
			demand_info_business_name.setVisibility(View.GONE);
			findViewById(R.id.order_business_name_iv).setVisibility(View.GONE);
			order_business_name_rl.setVisibility(View.GONE);
			// Return has the same effect as break here, since nothing follows the switch.
			return;
		/** 完成订单 */
		case 5:
			findViews();
			LogUtils.LOGD(TAG, "完成订单 addView");
			demand_state_service.addView(process_view);
			order_wait_grad_state.setText("下单成功");
			order_wait_service_state.setText("已接单");
			order_wait_finish_state.setText("订单完成");
			
			order_state_serving_iv.setBackgroundResource(R.drawable.order_state_serving1);
			order_state_finish_iv.setBackgroundResource(R.drawable.order_state_finish1);
			
			order_wait_grad_time.setVisibility(View.VISIBLE);
			order_wait_service_time.setVisibility(View.VISIBLE);
			order_wait_finish_time.setVisibility(View.VISIBLE);
			
			// 等待接单时间
			order_wait_grad_time.setText(demand.getSendTimeStr());
			// 订单服务时间
			order_wait_service_time.setText(demand.getAssignTimeStr());
			// 订单完成时间
			order_wait_finish_time.setText(demand.getFinishTimeStr());
			
			order_service_line_hint.setBackgroundColor(getResources().getColor(R.color.public_activity_title_bg));
			order_finish_line_hint.setBackgroundColor(getResources().getColor(R.color.public_activity_title_bg));
			demand_order_line_service.setVisibility(View.GONE);
			demand_order_line_finish.setVisibility(View.GONE);
			
			demand_info_business_name.setText(demand.getAssignBusinessName());
			demand_info_business_name.setVisibility(View.VISIBLE);
			
			findViewById(R.id.order_business_name_iv).setVisibility(View.VISIBLE);
			order_business_name_rl.setVisibility(View.VISIBLE);
			
			demand_state_call_kefu.setVisibility(View.VISIBLE);
			demand_state_call_shanghu.setVisibility(View.VISIBLE);
			demand_state_call_shanghu_space.setVisibility(View.VISIBLE);
			
			
			// The view-items button is shown only for the "offline" or "online_alipay" pay types
			// with a non-empty service list; otherwise the action area keeps the visibility it
			// already had.
			if("offline".equals(demand.getPayType()) || "online_alipay".equals(demand.getPayType())){
				if (!StringUtils.isNull(demand.getServiceInventory())) {
					order_info_operat_ll.setVisibility(View.VISIBLE);
					order_info_operating.setText("查看服务项");
					order_info_operating.setOnClickListener(publicTitleRight2_listener3);
				}
			}
			
			break;
		}
	}
	/** 对话框 */
	@SuppressLint("InflateParams")
	private void logOutDialog(){
		
		// Builds the cancel confirm dialog from a custom layout and style; both buttons dismiss it
		// first.
		alertDialog = new Dialog(context, R.style.dialog);
		//获取按钮点击区域视图，并添加点击事件
		View viewInAlert = LayoutInflater.from(context).inflate(R.layout.dialog_warn_ll, null);
		LinearLayout warnYesLl = (LinearLayout) viewInAlert.findViewById(R.id.dialog_warn_yes_ll);
		LinearLayout warnNoLl = (LinearLayout) viewInAlert.findViewById(R.id.dialog_warn_no_ll);
		
		// 显示消息
		TextView warnText = (TextView) viewInAlert.findViewById(R.id.dialog_warn_text);
		warnText.setText("确认取消订单？");
		
		alertDialog.setContentView(viewInAlert);
		
		warnYesLl.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							alertDialog.dismiss();
							// The close request starts only when a network check passes; otherwise
							// a toast is shown and nothing else happens.
							if (ActivityUtils.checkNetWork(context)) {
								if (loadStateView != null) {
									loadStateView.startLoad();
								}
								// The loading indicator started above is stopped by closeOHandler,
								// either directly on failure or through the reload on success.
								Thread th = new Thread(new CloseOThread());
								th.start();
								
							} else {
								ToastUtils.showToast(context, "网络连接失败！", Toast.LENGTH_SHORT);
							}
						}
					});
		warnNoLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				alertDialog.dismiss();
			}
		});
	}
	/**
	 * Sends the close request on a worker thread, creating OrderAddService lazily; a true return
	 * becomes "success" and anything else "error" for closeOHandler.
	 */
	private class CloseOThread implements Runnable {

		@Override
		public void run() {
			
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (orderUpdate == null) {
				orderUpdate = new OrderAddService(context);
			}
			boolean result = orderUpdate.closeOrder(orderId);
			if (result) {
				bundle.putString("result", "success");
			} else{
				bundle.putString("result", "error");
			}
			message.setData(bundle);
			closeOHandler.sendMessage(message);
		}
	}
	/** 按订单状态和内容类型显示页面 */
	private void achieveFunction(){

		// Status text to page: "submit" is 1, "assign" is 2, "finish" is 5 and "close" is 4. A
		// missing status also gives page 1. An unknown non-empty status calls nothing, so the
		// status area keeps whatever it showed before.
		if (!StringUtils.isNull(demand.getOrderStatus())) {
			if ("submit".equals(demand.getOrderStatus())) {
				// 1, "未接单，等待抢单"
				setStatePage(1);
			} else if("assign".equals(demand.getOrderStatus())){
				setStatePage(2);
			} else if("finish".equals(demand.getOrderStatus())){
				// 5, "商家完成订单"
				setStatePage(5);
			}  else if("close".equals(demand.getOrderStatus())){
				// 4, "订单被关闭"
				setStatePage(4);
			}
		} else {
			// 1, "未接单，等待抢单"
			setStatePage(1);
		}
		
		
		// Content type picks the body: "text" shows the written request, "voice" shows the
		// playback row, and "book" shows a form for the type id. Any other value leaves these
		// sections untouched.
		if ("text".equals(demand.getOrderContentType())) {
			demand_easy_info_tv.setVisibility(View.VISIBLE);
			demand_easy_info.setVisibility(View.VISIBLE);
			demand_easy_push.setVisibility(View.VISIBLE);
			
			demand_easy_banjia.setVisibility(View.GONE);
			demand_easy_baojie.setVisibility(View.GONE);
			demand_easy_guandao.setVisibility(View.GONE);
			demand_easy_kaisuo.setVisibility(View.GONE);
			
			demand_easy_character_ll.setVisibility(View.VISIBLE);
			demand_easy_voice_ll.setVisibility(View.GONE);
			demand_easy_character.setText(demand.getContentText());
			
		} else if ("voice".equals(demand.getOrderContentType())) {
			demand_easy_info_tv.setVisibility(View.VISIBLE);
			demand_easy_info.setVisibility(View.VISIBLE);
			demand_easy_push.setVisibility(View.VISIBLE);
			
			demand_easy_banjia.setVisibility(View.GONE);
			demand_easy_baojie.setVisibility(View.GONE);
			demand_easy_guandao.setVisibility(View.GONE);
			demand_easy_kaisuo.setVisibility(View.GONE);
			
			demand_easy_character_ll.setVisibility(View.GONE);
			demand_easy_voice_ll.setVisibility(View.VISIBLE);
			
			// This card is hidden only for voice orders.
			findViewById(R.id.order_info_cv).setVisibility(View.GONE);
			
			// The voice code is turned into a local file path here; voiceFile must be set before
			// the playback listener below can work.
			voiceFile = ActivityUtils.executeSound(demand.getVoiceCode());
    		
			demand_easy_voice_ll.setOnClickListener(demandEasyVoiceLl_listener);
			
		} else if ("book".equals(demand.getOrderContentType())) {
			// A booking without a type id or details hides the info header, and no per-type form
			// is drawn.
			if (demand.getTypeId() == null || demand.getOrderDetails() == null) {
				demand_easy_info_tv.setVisibility(View.GONE);
				demand_easy_info.setVisibility(View.GONE);
			} else {
				demand_easy_info_tv.setVisibility(View.VISIBLE);
				demand_easy_info.setVisibility(View.VISIBLE);
				demand_easy_push.setVisibility(View.GONE);
				
				// Called before the switch. Type ids 5, 9, 10, 12, 13, 15, 16 and 17 get an
				// inflated layout in demand_easy_other_ll, while the switch fills the fixed
				// sections for ids 4, 8, 13, 14 and 6.
				addOrderOtherPage(demand.getTypeId());
				
				// The Integer is unboxed here, which is possible only because the null case was
				// excluded above. An id not listed leaves the fixed sections as they were.
				switch (demand.getTypeId()) {
				/** 搬家服务 */
				case 4:
					demand_easy_banjia.setVisibility(View.VISIBLE);
					demand_easy_baojie.setVisibility(View.GONE);
					demand_easy_guandao.setVisibility(View.GONE);
					demand_easy_kaisuo.setVisibility(View.GONE);
					
					banjia_reserve_time.setText(demand.getOrderDetails().getBookTime());
					banjia_purpose_address.setText(demand.getOrderDetails().getEndAddress());
					banjia_leave_address.setText(demand.getAddress());
					banjia_car_models.setText(demand.getOrderDetails().getCarType());
					break;
					/** 保洁服务 */
				case 8:
					demand_easy_banjia.setVisibility(View.GONE);
					demand_easy_baojie.setVisibility(View.VISIBLE);
					demand_easy_guandao.setVisibility(View.GONE);
					demand_easy_kaisuo.setVisibility(View.GONE);
					
					baojie_reserve_time.setText(demand.getOrderDetails().getBookTime());
					baojie_service_address.setText(demand.getAddress());
					baojie_service_time.setText(demand.getOrderDetails().getClearTime());
					break;
				// Id 13 hides every fixed section and relies on the repair layout that
				// addOrderOtherPage has just added.
				case 13:
					demand_easy_banjia.setVisibility(View.GONE);
					demand_easy_baojie.setVisibility(View.GONE);
					demand_easy_guandao.setVisibility(View.GONE);
					demand_easy_kaisuo.setVisibility(View.GONE);
					
					
					break;
				case 14:
					demand_easy_banjia.setVisibility(View.GONE);
					demand_easy_baojie.setVisibility(View.GONE);
					demand_easy_guandao.setVisibility(View.VISIBLE);
					demand_easy_kaisuo.setVisibility(View.GONE);
					
					guandao_reserve_time.setText(demand.getOrderDetails().getBookTime());
					guandao_service_address.setText(demand.getAddress());
					guandao_service_type.setText(demand.getOrderDetails().getPipelineWeixiuType());
					guandao_service_desc.setText(demand.getOrderDetails().getPipelineWeixiuDesc());
					
					break;
				case 6:
					demand_easy_banjia.setVisibility(View.GONE);
					demand_easy_baojie.setVisibility(View.GONE);
					demand_easy_guandao.setVisibility(View.GONE);
					demand_easy_kaisuo.setVisibility(View.VISIBLE);
					
					kaisuo_reserve_time.setText(demand.getOrderDetails().getBookTime());
					kaisuo_service_address.setText(demand.getAddress());
					kaisuo_service_type.setText(demand.getOrderDetails().getServiceType());
					// With both small picture URLs empty the photo block is removed. With one
					// empty, only that row becomes INVISIBLE. Each non-empty one is downloaded in
					// the background, and the result decides its final visibility.
					if (StringUtils.isNull(demand.getOrderDetails().getDoorSmallPicture())
							&& StringUtils.isNull(demand.getOrderDetails().getLockSmallPicture())) {
						kaisuo_picture_ll.setVisibility(View.GONE);
					} else {
						if(StringUtils.isNull(demand.getOrderDetails().getDoorSmallPicture())){
							kaisuo_menban_ll.setVisibility(View.INVISIBLE);
						} else {
							
							downloadPicture(demand.getOrderDetails().getDoorSmallPicture(),"men");
							kaisuo_menban_iv.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									Intent intent = new Intent(context, BrowseLargerActivity.class);
									// The large picture URL is read when the image is tapped, so
									// it comes from whatever order demand holds at that moment.
									bundle.putString("url", demand.getOrderDetails().getDoorBigPicture());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
						}
						if (StringUtils.isNull(demand.getOrderDetails().getLockSmallPicture())) {
							kaisuo_mensuo_ll.setVisibility(View.INVISIBLE);
						} else {
							downloadPicture(demand.getOrderDetails().getLockSmallPicture(),"suo");
							kaisuo_mensuo_iv.setOnClickListener(new OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Bundle bundle = new Bundle();
									Intent intent = new Intent(context, BrowseLargerActivity.class);
									bundle.putString("url", demand.getOrderDetails().getLockBigPicture());
									intent.putExtras(bundle);
									startActivity(intent);
								}
							});
						}
					}
					
					break;
				}
			}
		}
		// These common fields are filled for every content type, including types that matched no
		// branch above.
		demand_easy_number.setText(demand.getOrderCard());
		/** 发布时间 */
		demand_easy_time.setText(demand.getSendTimeStr());
		/** 联系人 */
		demand_easy_name.setText(demand.getContactsPerson());
		/** 联系电话 */
		demand_easy_phone.setText(demand.getContactsPhone());
		
	}
	/**
	 * Loads one lock photo: the stream is opened and decoded off the UI thread and closed in the
	 * finally block even if decoding throws. onPostExecute runs on the UI thread and shows or
	 * hides the row picked by type.
	 */
	private void downloadPicture(String uri,final String type) {
		
		new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {
                InputStream in = DownloadBitmap.getInputStream(context, uri);
                try {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    FileUtils.closeQuietly(in);
                }
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
            	// A decoded bitmap shows the photo block and the row for "men" or "suo". A failed
            	// one makes only that row INVISIBLE. Any other type value hides the whole block in
            	// both cases.
            	if (bitmap != null) {
            		kaisuo_picture_ll.setVisibility(View.VISIBLE);
            		if ("men".equals(type)) {
            			kaisuo_menban_ll.setVisibility(View.VISIBLE);
                		kaisuo_menban_iv.setImageBitmap(bitmap);
            		} else if ("suo".equals(type)) {
            			kaisuo_mensuo_ll.setVisibility(View.VISIBLE);
            			kaisuo_mensuo_iv.setImageBitmap(bitmap);
            		} else {
            			kaisuo_picture_ll.setVisibility(View.GONE);
            		}
				} else {
					if ("men".equals(type)) {
            			kaisuo_menban_ll.setVisibility(View.INVISIBLE);
            		} else if ("suo".equals(type)) {
    					kaisuo_mensuo_ll.setVisibility(View.INVISIBLE);
            		}else {
            			kaisuo_picture_ll.setVisibility(View.GONE);
            		}
				}
                super.onPostExecute(bitmap);
            }
        }.execute();
	}
	
	/**
	 * Draws the extra form for a booking type: it shows and empties the container, then inflates
	 * and fills the layout for the id. It needs demand.getOrderDetails() to be non-null, which
	 * achieveFunction checks first. An unknown id leaves the container visible but empty.
	 */
	@SuppressLint("InflateParams")
	private void addOrderOtherPage(int id){
		demand_easy_other_ll.setVisibility(View.VISIBLE);
		if (demand_easy_other_ll.getChildCount() > 0) {
			demand_easy_other_ll.removeAllViews();
		}
		switch (id) {
		/** 服务送水 */
		case 5:
			other_order_info_songshui = LayoutInflater.from(context).inflate(R.layout.other_order_info_songshui, null);
			order_songshui_time = (TextView) other_order_info_songshui.findViewById(R.id.order_songshui_time);
			order_songshui_guige = (TextView) other_order_info_songshui.findViewById(R.id.order_songshui_guige);
			order_songshui_address = (TextView) other_order_info_songshui.findViewById(R.id.order_songshui_address);

			order_songshui_time.setText(demand.getOrderDetails().getBookTime());
			order_songshui_guige.setText(demand.getOrderDetails().getSongshuiGuige());
			order_songshui_address.setText(demand.getAddress());
			demand_easy_other_ll.addView(other_order_info_songshui);
			break;
			/** 空调清洗 */
		case 9:
			other_order_info_kongtiaoqingxi = LayoutInflater.from(context).inflate(R.layout.other_order_info_kongtiaoqingxi, null);
			order_kongtiaoqingxi_time = (TextView) other_order_info_kongtiaoqingxi.findViewById(R.id.order_kongtiaoqingxi_time);
			order_kongtiaoxinqi_jixing = (TextView) other_order_info_kongtiaoqingxi.findViewById(R.id.order_kongtiaoxinqi_jixing);
			order_kongtiaoqingxi_pishu = (TextView) other_order_info_kongtiaoqingxi.findViewById(R.id.order_kongtiaoqingxi_pishu);
			order_kongtiaoqingxi_type = (TextView) other_order_info_kongtiaoqingxi.findViewById(R.id.order_kongtiaoqingxi_type);
			order_kongtiaoqingxi_address = (TextView) other_order_info_kongtiaoqingxi.findViewById(R.id.order_kongtiaoqingxi_address);

			order_kongtiaoqingxi_time.setText(demand.getOrderDetails().getBookTime());
			order_kongtiaoxinqi_jixing.setText(demand.getOrderDetails().getAirQingxiJixing());
			order_kongtiaoqingxi_pishu.setText(demand.getOrderDetails().getAirQingxiPishu());
			order_kongtiaoqingxi_type.setText(demand.getOrderDetails().getServiceType());
			order_kongtiaoqingxi_address.setText(demand.getAddress());
			demand_easy_other_ll.addView(other_order_info_kongtiaoqingxi);
			break;
		/** 油烟机清洗 */
		case 10:
			other_order_info_youyanjiqingxi = LayoutInflater.from(context).inflate(R.layout.other_order_info_youyanjiqingxi, null);
			order_youyanjiqingxi_time = (TextView) other_order_info_youyanjiqingxi.findViewById(R.id.order_youyanjiqingxi_time);
			order_youyanjiqingxi_type = (TextView) other_order_info_youyanjiqingxi.findViewById(R.id.order_youyanjiqingxi_type);
			order_youyanjiqingxi_address = (TextView) other_order_info_youyanjiqingxi.findViewById(R.id.order_youyanjiqingxi_address);
			
			order_youyanjiqingxi_time.setText(demand.getOrderDetails().getBookTime());
			order_youyanjiqingxi_type.setText(demand.getOrderDetails().getHoodQingxiType());
			order_youyanjiqingxi_address.setText(demand.getAddress());
			demand_easy_other_ll.addView(other_order_info_youyanjiqingxi);
			break;
		/** 洗衣机维修 */
		case 12:
			other_order_info_xiyijiweixiu = LayoutInflater.from(context).inflate(R.layout.other_order_info_xiyijiweixiu, null);
			order_xiyijiweixiu_time = (TextView) other_order_info_xiyijiweixiu.findViewById(R.id.order_xiyijiweixiu_time);
			order_xiyijiweixiu_type = (TextView) other_order_info_xiyijiweixiu.findViewById(R.id.order_xiyijiweixiu_type);
			order_xiyijiweixiu_pinpai = (TextView) other_order_info_xiyijiweixiu.findViewById(R.id.order_xiyijiweixiu_pinpai);
			order_xiyijiweixiu_desc = (TextView) other_order_info_xiyijiweixiu.findViewById(R.id.order_xiyijiweixiu_desc);
			order_xiyijiweixiu_address = (TextView) other_order_info_xiyijiweixiu.findViewById(R.id.order_xiyijiweixiu_address);
			
			order_xiyijiweixiu_time.setText(demand.getOrderDetails().getBookTime());
			order_xiyijiweixiu_type.setText(demand.getOrderDetails().getServiceType());
			order_xiyijiweixiu_pinpai.setText(demand.getOrderDetails().getWasherWeixiuPinpai());
			order_xiyijiweixiu_desc.setText(demand.getOrderDetails().getWasherWeixiuDesc());
			order_xiyijiweixiu_address.setText(demand.getAddress());
			demand_easy_other_ll.addView(other_order_info_xiyijiweixiu);
			break;
		/** 空调维修 */
		case 13:
			other_order_info_kongtiaoweixiu = LayoutInflater.from(context).inflate(R.layout.other_order_info_kongtiaoweixiu, null);
			order_kongtiaoweixiu_time = (TextView) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_time);
			order_kongtiaoweixiu_type = (TextView) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_type);
			/** 移机 */
			order_kongtiaoweixiu_yiji = (LinearLayout) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_yiji);
			order_kongtiaoweixiu_yiji_type = (TextView) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_yiji_type);
			order_kongtiaoweixiu_yiji_jixing = (TextView) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_yiji_jixing);
			/** 修理 */
			order_kongtiaoweixiu_weixiu = (LinearLayout) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_weixiu);
			order_kongtiaoweixiu_weixiu_type = (TextView) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_weixiu_type);
			order_kongtiaoweixiu_weixiu_pinpai = (TextView) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_weixiu_pinpai);
			order_kongtiaoweixiu_weixiu_desc = (TextView) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_weixiu_desc);
			order_kongtiaoweixiu_address = (TextView) other_order_info_kongtiaoweixiu.findViewById(R.id.order_kongtiaoweixiu_address);
			
			
			order_kongtiaoweixiu_time.setText(demand.getOrderDetails().getBookTime());
			order_kongtiaoweixiu_type.setText(demand.getOrderDetails().getServiceType());
			
			// The service type text picks the sub-section. Any value other than "移机" or "维修"
			// changes neither sub-section's visibility, so both keep their layout defaults.
			if("移机".equals(demand.getOrderDetails().getServiceType())){
				order_kongtiaoweixiu_yiji.setVisibility(View.VISIBLE);
				order_kongtiaoweixiu_weixiu.setVisibility(View.GONE);
				order_kongtiaoweixiu_yiji_type.setText(demand.getOrderDetails().getMachineWeixiuType());
				order_kongtiaoweixiu_yiji_jixing.setText(demand.getOrderDetails().getMachineWeixiuJixing());
			} else if("维修".equals(demand.getOrderDetails().getServiceType())) {
				order_kongtiaoweixiu_weixiu.setVisibility(View.VISIBLE);
				order_kongtiaoweixiu_yiji.setVisibility(View.GONE);
				order_kongtiaoweixiu_weixiu_type.setText(demand.getOrderDetails().getAirWeixiuType());
				order_kongtiaoweixiu_weixiu_pinpai.setText(demand.getOrderDetails().getAirWeixiuPipai());
				order_kongtiaoweixiu_weixiu_desc.setText(demand.getOrderDetails().getAirWeixiuDesc());
			}
			order_kongtiaoweixiu_address.setText(demand.getAddress());
			demand_easy_other_ll.addView(other_order_info_kongtiaoweixiu);
			break;
		/** 油烟机维修 */
		case 15:
			other_order_info_youyanjiweixiu = LayoutInflater.from(context).inflate(R.layout.other_order_info_youyanjiweixiu, null);
			order_youyanjiweixiu_time = (TextView) other_order_info_youyanjiweixiu.findViewById(R.id.order_youyanjiweixiu_time);
			order_youyanjiweixiu_pinpai = (TextView) other_order_info_youyanjiweixiu.findViewById(R.id.order_youyanjiweixiu_pinpai);
			order_youyanjiweixiu_desc = (TextView) other_order_info_youyanjiweixiu.findViewById(R.id.order_youyanjiweixiu_desc);
			order_youyanjiweixiu_address = (TextView) other_order_info_youyanjiweixiu.findViewById(R.id.order_youyanjiweixiu_address);
			
			order_youyanjiweixiu_time.setText(demand.getOrderDetails().getBookTime());
			order_youyanjiweixiu_pinpai.setText(demand.getOrderDetails().getHoodWeixiuPinpai());
			order_youyanjiweixiu_desc.setText(demand.getOrderDetails().getHoodWeixiuDesc());
			order_youyanjiweixiu_address.setText(demand.getAddress());
			demand_easy_other_ll.addView(other_order_info_youyanjiweixiu);
			break;
		/** 冰箱清洗 */
		case 16:
			other_order_info_bingxiangqingxi = LayoutInflater.from(context).inflate(R.layout.other_order_info_bingxiangqingxi, null);
			order_bingxiangqingxi_time = (TextView) other_order_info_bingxiangqingxi.findViewById(R.id.order_bingxiangqingxi_time);
			order_bingxiangqingxi_type = (TextView) other_order_info_bingxiangqingxi.findViewById(R.id.order_bingxiangqingxi_type);
			order_bingxiangqingxi_address = (TextView) other_order_info_bingxiangqingxi.findViewById(R.id.order_bingxiangqingxi_address);
			
			order_bingxiangqingxi_time.setText(demand.getOrderDetails().getBookTime());
			order_bingxiangqingxi_type.setText(demand.getOrderDetails().getServiceType());
			order_bingxiangqingxi_address.setText(demand.getAddress());
			demand_easy_other_ll.addView(other_order_info_bingxiangqingxi);
			break;
		/** 冰箱维修 */
		case 17:
			other_order_info_bingxiangweixiu = LayoutInflater.from(context).inflate(R.layout.other_order_info_bingxiangweixiu, null);
			order_bingxiangweixiu_time = (TextView) other_order_info_bingxiangweixiu.findViewById(R.id.order_bingxiangweixiu_time);
			order_bingxiangweixiu_pinpai = (TextView) other_order_info_bingxiangweixiu.findViewById(R.id.order_bingxiangweixiu_pinpai);
			order_bingxiangweixiu_desc = (TextView) other_order_info_bingxiangweixiu.findViewById(R.id.order_bingxiangweixiu_desc);
			order_bingxiangweixiu_address = (TextView) other_order_info_bingxiangweixiu.findViewById(R.id.order_bingxiangweixiu_address);
			
			order_bingxiangweixiu_time.setText(demand.getOrderDetails().getBookTime());
			order_bingxiangweixiu_pinpai.setText(demand.getOrderDetails().getIceboxWeixiuPinpai());
			order_bingxiangweixiu_desc.setText(demand.getOrderDetails().getIceboxWeixiuDesc());
			order_bingxiangweixiu_address.setText(demand.getAddress());
			demand_easy_other_ll.addView(other_order_info_bingxiangweixiu);
			break;
		}
	}
	
	/**
	 * Branches on resultCode, not requestCode. Result code 3001 with "success" only hides the
	 * action area; result code 3002 with "success" reloads the order and marks the page as changed
	 * for the caller.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (data != null && data.getExtras() != null) {
			String result = data.getExtras().getString("result");
			if (resultCode == 3001 && "success".equals(result)) {
				order_info_operat_ll.setVisibility(View.GONE);
			} else if (resultCode == 3002 && "success".equals(result)){
				
				if (loadStateView != null) {
					loadStateView.startLoad();
				}
				Thread th = new Thread(new QueryDemandInfoThread());
				th.start();
				backResult = "success";
				
			}
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity; the caller
		// receives result code 1001 with backResult under "result".
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", backResult);
		intent.putExtras(bundle);
		setResult(1001, intent);
		super.onBackPressed();
	}
	@Override
	protected void onStop() {
		// Stops the animation and playback when the page leaves the screen. The player is not
		// released here; the next voice tap releases and replaces it.
		if (animationDrawable != null && animationDrawable.isRunning()) {  
            animationDrawable.stop();  
        }
		if(mediaPlayer != null && mediaPlayer.isPlaying()){
			mediaPlayer.stop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Deletes the decoded voice file before releasing the player; the player is set to null
		// afterwards, so later null checks skip it.
		ActivityUtils.deleteSoundFile(voiceFile);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			voiceFile = "";
		}
		super.onDestroy();
		
	}

}
