/*
 * Shows the details of one rental order, whose id comes from the launching Intent.
 * startQueryThread shows a non-cancelable loading dialog and runs QueryRentInfoThread, which
 * queries the order through OrderQueryService on a worker thread. It then posts a result code to
 * rentOrderHandler on the main thread, which dismisses the dialog and shows either the data panel
 * or the empty view. On success, initOrderState turns the status string into a progress stage for
 * setStatePage, and initBottom fills in the demand details and optional text or voice message. The
 * voice message plays through a MediaPlayer while the icon's AnimationDrawable runs; onStop stops
 * both, and onDestroy releases the player.
 */
package com.zalvinor.control.activity.order;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.pojo.order.LinkedZufang;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.service.order.OrderQueryService;
import com.zalvinor.utils.ActivityManager;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

public class RentOrderInfoActivity extends BaseActivity{
	
	//Log
	private static final String TAG = LogUtils.makeLogTag(RentOrderInfoActivity.class.getSimpleName());
	
	private Context context;
	/**
	 * Read in onCreate from the "orderId" int extra; Bundle.getInt yields 0 when the key is
	 * absent, and the Intent must carry extras or getExtras() returns null before getInt is
	 * reached.
	 */
	private Integer orderId;
	
	// 布局
	private TextView closeTv;
	private LinearLayout publicTitleLeft;// 标题左侧
	private TextView publicTitleTv;// 标题居中
	private View dataSl;
	private View nodataTv;
	/**
	 * Progress panel showing the three order stages; registerView hides it, and only setStatePage
	 * cases 1, 2 and 5 make it visible.
	 */
	private View processRl;
	
	private TextView order_wait_grad_state;
	private TextView order_wait_service_state;
	private TextView order_wait_finish_state;
	
	private ImageView order_state_serving_iv;
	private ImageView order_state_finish_iv;
	
	private TextView order_wait_grad_time;
	private TextView order_wait_service_time;
	private TextView order_wait_finish_time;
	
	private View order_service_line_hint;
	private View order_finish_line_hint;
	
	private LinearLayout demand_order_line_service;
	private LinearLayout demand_order_line_finish;
	
	private LinearLayout callKefuLl;
	private TextView salaryTv; // 租房预算
	private TextView timeTv; // 入住时间
	private TextView roomTv; // 想要房型
	private TextView zhuangxiuTv; // 装修
	
	private RelativeLayout additionTextLl; // 在线留言
	private TextView additionTextTv;
	private LinearLayout additionVoiceLl;
	private RelativeLayout additionVoiceRl;
	
	private ImageView additionVoiceIv; // 语音留言
	
	// 进度条
	private LoadingProgressBar progressDialog;
	
	// voice
	private AnimationDrawable animationDrawable; // 语音播放动画
	private MediaPlayer mediaPlayer;
	/**
	 * Local sound path set by ActivityUtils.executeSound in initBottom; it stays empty when the
	 * order has no voice message, and onDestroy hands it to ActivityUtils.deleteSoundFile.
	 */
	private String voiceFile = "";
	
	// 业务对象、数据
	private OrderQueryService qrderQueryService;
	/**
	 * Both order fields are written by QueryRentInfoThread and read on the main thread only after
	 * rentOrderHandler receives its message.
	 */
	private Order zufangOrder;
	private LinkedZufang linkedZufang;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rent_order_info);
		// Kept so the worker thread can build OrderQueryService and startQueryThread can build the
		// dialog with this Activity.
		context = this;
		// Get orderId
		orderId = getIntent().getExtras().getInt("orderId");
		
		// 注册放置所有的控件
		registerView();
		// 添加监听
		bindListener();
		// title
		initTitle();
		// voice
		initVoice();
		// 开启查询线程
		startQueryThread();
				
		// 对activity进行管理
		ActivityManager.getInstance().deleteLastIfSameAcvitiy();
	}
	
	protected void registerView() {
		publicTitleLeft = (LinearLayout) findViewById(R.id.public_title_left);
		publicTitleTv = (TextView) findViewById(R.id.public_title_tv);
		dataSl = findViewById(R.id.data_sl);
		nodataTv = findViewById(R.id.no_data_tv);
		processRl = findViewById(R.id.process_rl);
		// Hidden until the status is known, so a closed order or an unrecognised status never
		// shows the stage panel.
		processRl.setVisibility(View.GONE);
		
		order_wait_grad_state = (TextView) findViewById(R.id.order_wait_grad_state);
		order_wait_service_state = (TextView) findViewById(R.id.order_wait_service_state);
		order_wait_finish_state = (TextView) findViewById(R.id.order_wait_finish_state);
		
		order_state_serving_iv = (ImageView) findViewById(R.id.order_state_serving_iv);
		order_state_finish_iv = (ImageView) findViewById(R.id.order_state_finish_iv);
		
		order_wait_grad_time = (TextView) findViewById(R.id.order_wait_grad_time);
		order_wait_service_time = (TextView) findViewById(R.id.order_wait_service_time);
		order_wait_finish_time = (TextView) findViewById(R.id.order_wait_finish_time);
		
		order_service_line_hint = findViewById(R.id.order_service_line_hint);
		order_finish_line_hint = findViewById(R.id.order_finish_line_hint);
		
		demand_order_line_service = (LinearLayout) findViewById(R.id.demand_order_line_service);
		demand_order_line_finish = (LinearLayout) findViewById(R.id.demand_order_line_finish);
		
		callKefuLl = (LinearLayout) findViewById(R.id.call_kefu_ll);
		salaryTv = (TextView) findViewById(R.id.salary_tv); // 租房预算
		timeTv = (TextView) findViewById(R.id.time_tv); // 入住时间
		roomTv = (TextView) findViewById(R.id.room_tv); // 想要房型
		zhuangxiuTv = (TextView) findViewById(R.id.zhuangxiu_tv); // 装修
		
		additionTextLl = (RelativeLayout) findViewById(R.id.addition_text_ll); // 在线留言
		additionTextTv = (TextView) findViewById(R.id.addition_text_tv);
		additionVoiceLl = (LinearLayout) findViewById(R.id.addition_voice_ll);
		additionVoiceRl = (RelativeLayout) findViewById(R.id.addition_voice_rl);
		additionVoiceIv = (ImageView) findViewById(R.id.addition_voice_iv);
		
		closeTv = (TextView) findViewById(R.id.order_colse_tv);
	}

	private void bindListener() {
		// 头部左上角的返回按钮
		publicTitleLeft.setOnClickListener(publicTitleLeft_listener);
		callKefuLl.setOnClickListener(kefuClickListener);
	}
	
	private void initTitle() {
		publicTitleTv.setText("订单详情");
	}
	private void initVoice() {
		// The voice icon's background must be an AnimationDrawable in the layout, or this cast
		// throws.
		if (animationDrawable == null) {
			animationDrawable = (AnimationDrawable) additionVoiceIv
					.getBackground();
		}
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler rentOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtils.LOGD(TAG, "关闭转圈");
			// 直接关闭进度显示
			progressDialog.dismiss();
			// Result 0 means the query returned a non-null order; 1 means it returned null, and
			// only the empty view is shown.
			if (msg.getData().getInt("result") == 0) {
				dataSl.setVisibility(View.VISIBLE);
				nodataTv.setVisibility(View.GONE);
				
				// 初始化底部内容状态显示
				initOrderState();
				initBottom();
				
			} else {
				dataSl.setVisibility(View.GONE);
				nodataTv.setVisibility(View.VISIBLE);	
			}
		}
	};
	
	private void startQueryThread() {
		if (progressDialog == null) {
			progressDialog = new LoadingProgressBar(context);
		}
		// 展示进度条
		progressDialog.show();
		// Non-cancelable so the user cannot dismiss the dialog before the query finishes and the
		// handler runs.
		progressDialog.setCancelable(false);
		Thread thread = new Thread(new QueryRentInfoThread());
		thread.start();
	}
	private class QueryRentInfoThread implements Runnable {
		@Override
		public void run() {
			// Created lazily on the worker thread the first time the query runs.
			if (qrderQueryService == null) {
				qrderQueryService = new OrderQueryService(context);
			}
			zufangOrder = qrderQueryService.queryOrderZuInfo(orderId);
			if(zufangOrder==null){
				LogUtils.LOGD(TAG, "zufangOrder == null");
			}else{
				// When the order has no linked rental data, linkedZufang stays null and initBottom
				// returns early, leaving the bottom fields as the layout defines them.
				if(zufangOrder.getLinkedZufang()!=null){
					linkedZufang = zufangOrder.getLinkedZufang();
				}
			}
			// 接多线程通信中的消息，发送消息
			Message msg = new Message();
			Bundle bundle = new Bundle();
			if (zufangOrder != null) {
				bundle.putInt("result", 0);
			} else {
				bundle.putInt("result", 1);
			}
			msg.setData(bundle);
			// Handing the message to the main-thread queue is what makes the results visible to
			// handleMessage; no view is changed from this thread.
			rentOrderHandler.sendMessage(msg);
		}
	}
	
	/**
	 * 设置订单状况
	 */
	private void initOrderState() {
		if(zufangOrder.getOrderStatus()!=null){
			LogUtils.LOGD(TAG, "orderStatus : " + zufangOrder.getOrderStatus());
		}else{
			LogUtils.LOGD(TAG, "orderStatus : null");
		}
		// A status that StringUtils.isNull flags is shown as stage 1, like "submit"; any status
		// other than the four listed calls nothing, so the stage panel stays hidden.
		if (StringUtils.isNull(zufangOrder.getOrderStatus())){
			setStatePage(1);
			return;
		}
		if ("submit".equals(zufangOrder.getOrderStatus())){
			setStatePage(1);
		}else if ("assign".equals(zufangOrder.getOrderStatus())) {
			setStatePage(2);
		}else if ("finish".equals(zufangOrder.getOrderStatus())) {
			setStatePage(5);
		}else if ("close".equals(zufangOrder.getOrderStatus())) {
			setStatePage(4);
		}
	}
	
	/**
	 * Stage ids are 1 submitted, 2 assigned, 4 closed and 5 finished; any other id falls to
	 * default and changes nothing. Each stage sets the icons, which timestamps are visible and the
	 * colour of the two connector lines.
	 */
	private void setStatePage(int id) {
		LogUtils.LOGD(TAG, "setStatePage id " + id);
		switch (id) {
		// Submitted: only the send time shows, both connector lines keep the plain line colour and
		// both icons use their second drawable.
		case 1:
			processRl.setVisibility(View.VISIBLE);
			closeTv.setVisibility(View.GONE);
			
			order_wait_grad_state.setText("下单成功");
			order_wait_service_state.setText("已接单");
			order_wait_finish_state.setText("订单完成");
			
			order_state_serving_iv.setBackgroundResource(R.drawable.order_state_serving2);
			order_state_finish_iv.setBackgroundResource(R.drawable.order_state_finish2);
			order_wait_grad_time.setVisibility(View.VISIBLE);
			order_wait_service_time.setVisibility(View.GONE);
			order_wait_finish_time.setVisibility(View.GONE);
			order_wait_grad_time.setText(zufangOrder.getSendTimeStr());
			
			order_service_line_hint.setBackgroundColor(getResources().getColor(R.color.public_line_color));
			order_finish_line_hint.setBackgroundColor(getResources().getColor(R.color.public_line_color));
			demand_order_line_service.setVisibility(View.VISIBLE);
			demand_order_line_finish.setVisibility(View.GONE);
			
			break;
		// Assigned: send and assign times show, and the first connector line takes the title
		// colour to mark progress.
		case 2:
			processRl.setVisibility(View.VISIBLE);
			closeTv.setVisibility(View.GONE);
			
			order_wait_grad_state.setText("下单成功");
			order_wait_service_state.setText("已接单");
			order_wait_finish_state.setText("订单完成");

			order_state_serving_iv.setBackgroundResource(R.drawable.order_state_serving1);
			order_state_finish_iv.setBackgroundResource(R.drawable.order_state_finish2);
			
			order_wait_grad_time.setVisibility(View.VISIBLE);
			order_wait_service_time.setVisibility(View.VISIBLE);
			order_wait_finish_time.setVisibility(View.GONE);
			
			order_wait_grad_time.setText(zufangOrder.getSendTimeStr());
			order_wait_service_time.setText(zufangOrder.getAssignTimeStr());
			
			order_service_line_hint.setBackgroundColor(getResources().getColor(R.color.public_activity_title_bg));
			order_finish_line_hint.setBackgroundColor(getResources().getColor(R.color.public_line_color));
			
			demand_order_line_service.setVisibility(View.GONE);
			demand_order_line_finish.setVisibility(View.VISIBLE);
			break;
		// Closed: the stage panel is replaced by closeTv; when closedReason is null, closeTv keeps
		// whatever text it already has.
		case 4:
			processRl.setVisibility(View.GONE);
			if(zufangOrder.getClosedReason()!=null){
				closeTv.setText("关闭原因 ： "+zufangOrder.getClosedReason());
			}
			closeTv.setVisibility(View.VISIBLE);
			break;
		// Finished: all three times show, both icons use their first drawable and both connector
		// lines take the title colour.
		case 5:
			processRl.setVisibility(View.VISIBLE);
			closeTv.setVisibility(View.GONE);
			
			order_wait_grad_state.setText("下单成功");
			order_wait_service_state.setText("已接单");
			order_wait_finish_state.setText("订单完成");

			order_state_serving_iv.setBackgroundResource(R.drawable.order_state_serving1);
			order_state_finish_iv.setBackgroundResource(R.drawable.order_state_finish1);
			
			order_wait_grad_time.setVisibility(View.VISIBLE);
			order_wait_service_time.setVisibility(View.VISIBLE);
			order_wait_finish_time.setVisibility(View.VISIBLE);
			
			order_wait_grad_time.setText(zufangOrder.getSendTimeStr());
			order_wait_service_time.setText(zufangOrder.getAssignTimeStr());
			order_wait_finish_time.setText(zufangOrder.getFinishTimeStr());
			
			order_service_line_hint.setBackgroundColor(getResources().getColor(R.color.public_activity_title_bg));
			order_finish_line_hint.setBackgroundColor(getResources().getColor(R.color.public_activity_title_bg));
			
			demand_order_line_service.setVisibility(View.GONE);
			demand_order_line_finish.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	/**
	 * 设置底部控件文本
	 */
	private void initBottom() {
		if (linkedZufang == null) {
			return;
		}
		// Prices are truncated toward zero by the int casts, so 1999.9 becomes 1999.
		double minDouble = linkedZufang.getMinPrice();
		double maxDouble = linkedZufang.getMaxPrice();
		int min = (int) minDouble;
		int max = (int) maxDouble;
		// For example, min 2000 and max 3000 give "2000 - 3000元", while min 5000 gives "5000元以上"
		// and ignores max.
		if (min < 5000) {
			salaryTv.setText(min + " - " + max + "元");
		} else {
			salaryTv.setText(min + "元以上");
		}
		timeTv.setText(linkedZufang.getWantCheckInTime());
		String roomNums = linkedZufang.getRoomNums();
		LogUtils.LOGD(TAG, "roomNums "+roomNums);
		if(roomNums!=null){
			// Each digit is replaced in turn, so "1,3" becomes "一室,三室"; the replacement text
			// contains no digits, so the order of the calls does not matter, and digits other than
			// 1 to 4 stay as they are.
			roomNums = roomNums
					.replace("1", "一室")
					.replace("2", "二室")
					.replace("3", "三室")
					.replace("4", "四室以上");
			roomTv.setText(roomNums);
		}else{
			roomTv.setText("");
		}
		
		zhuangxiuTv.setText(linkedZufang.getRoomDecorationName());
		// Only a null description hides the text block; an empty string still shows an empty
		// block.
		if (linkedZufang.getAdditionalDesc() != null) {
			additionTextLl.setVisibility(View.VISIBLE);
			additionTextTv.setText(linkedZufang
					.getAdditionalDesc());
		} else {
			additionTextLl.setVisibility(View.GONE);
		} 
		// The click listener is attached only when a voice message exists, so the voice row does
		// nothing otherwise.
		if (linkedZufang.getVoiceCodeDesc() != null) {
			additionVoiceLl.setVisibility(View.VISIBLE);
			voiceFile = ActivityUtils.executeSound(linkedZufang.getVoiceCodeDesc());
			additionVoiceRl.setOnClickListener(playSoundlistener);
		} else {
			additionVoiceLl.setVisibility(View.GONE);
		}
	}
	
	private View.OnClickListener publicTitleLeft_listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
	private View.OnClickListener kefuClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ACTION_DIAL opens the dialer with the number filled in; the user still places the
			// call.
			Intent intent = new Intent(Intent.ACTION_DIAL,
					Uri.parse("tel://400-555-0100"));
			startActivity(intent);
		}
	};
	private View.OnClickListener playSoundlistener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Playback starts only when nothing is playing. Each tap releases the previous player and
			// builds a new MediaPlayer for voiceFile. On preparation or start failure the animation
			// is stopped again.
			if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
				animationDrawable.start();
				try {
					// 开始播放
					mediaPlayer.release();
					mediaPlayer = new MediaPlayer();
					mediaPlayer.setDataSource(voiceFile);
					mediaPlayer.prepare();
					mediaPlayer.start();
				} catch (Exception e) {
					LogUtils.LOGD(TAG, "voice play failed: " + e);
					animationDrawable.stop();
					// Resets the icon to the first frame so a failed attempt does not leave it
					// showing a mid-animation frame.
					animationDrawable.selectDrawable(0);
				}
				// The completion listener is set even when preparing or starting failed, and it
				// goes on whichever player is current.
				mediaPlayer
						.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							@Override
							public void onCompletion(MediaPlayer mp) {
								if (animationDrawable != null
										&& animationDrawable.isRunning()) {
									animationDrawable.stop();
								}
								// Reassigning the background and reading it back gives a fresh
								// AnimationDrawable, so the next playback animates from its first
								// frame.
								additionVoiceIv
										.setBackgroundResource(R.anim.demand_info_voice_anim);
								animationDrawable = (AnimationDrawable) additionVoiceIv
										.getBackground();
							}
						});

			}
		}
	};
	
	@Override
	protected void onStop() {
		// Playback and animation are stopped but the player is kept; the next tap releases it and
		// builds a new one anyway.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Called whether or not a voice file was produced, so voiceFile may still be empty here.
		ActivityUtils.deleteSoundFile(voiceFile);
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
			voiceFile = "";
		}
		// Dismisses the dialog when the Activity is destroyed while the query is still running.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}

}
