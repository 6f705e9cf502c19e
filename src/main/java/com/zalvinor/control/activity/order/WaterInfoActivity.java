/*
 * Shows the detail screen for one order whose id arrives in the launching intent. A worker thread
 * fetches the order through OrderQueryService and passes a "success", "error" or "timeout" string
 * to a main-thread Handler, which fills the status header, progress timeline, service rows and
 * contact rows from the shared order field. Cancel and finish follow the same pattern: a
 * confirmation dialog starts a worker that calls OrderAddService, and its boolean result comes
 * back through a dedicated Handler to update the screen. Push callbacks trigger a fresh query, and
 * most wording switches on whether the order type id is 5.
 */
package com.zalvinor.control.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.activity.mine.FeedBackActivity;
import com.zalvinor.control.activity.send.BookOrderActivity;
import com.zalvinor.control.activity.send.WaterActivity;
import com.zalvinor.control.receiver.GeTuiPushReceiver;
import com.zalvinor.pojo.order.BookOrder;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.pojo.order.PetAnTuina;
import com.zalvinor.pojo.pay.OrderOption;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.service.order.OrderQueryService;
import com.zalvinor.utils.ActivityManager;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.ComputeNumUtils;
import com.zalvinor.utils.DialogUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.TimeUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.utils.ViewUtils;
import com.zalvinor.view.LoadStateView;
import com.radius_circle.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.List;

/**
 * Holds one order at a time in the order field. Worker threads write it or read it, and the
 * main-thread handlers read it after their message arrives. initView and every label helper assume
 * it is already non-null.
 */
public class WaterInfoActivity extends BaseActivity implements GeTuiPushReceiver.FuckIerface{
	
	private static final String TAG = LogUtils.makeLogTag(WaterInfoActivity.class.getSimpleName());
	
	private Context context;
	
	/**
	 * Both services are created lazily inside the worker threads on first use and reused by later
	 * runs.
	 */
	private OrderQueryService orderService;
	private OrderAddService orderUpdate;
	/**
	 * 取消订单 Dialog
	 */
	private Dialog alertDialog = null;
	/**
	 * 完成订单 Dialog
	 */
	private Dialog finishDialog = null;
	
	/**
	 * Stays empty until a cancel succeeds, then becomes "success". onBackPressed hands it to the
	 * caller.
	 */
	private String backResult = "";

	/**
	 * 状态图标
	 */
	private ImageView imageView1;
	/**
	 * 订单状态操作 以外的状态
	 */
	private TextView operateStateTv;
	/**
	 * Bound to R.id.operate_total_price but used for the service-time line. It stays visible only
	 * in the ASSIGN state, and only for type 5 or for types without their own case there.
	 */
	private TextView operateSendTimeTv;
	/**
	 * 订单状态
	 */
	private TextView operateStateContentTv;
	/**
	 * Switched to a white background in both finished header layouts.
	 */
	private LinearLayout operateContentLl;
	
	/**
	 * 按钮
	 */
	private Button btn1;
	private Button btn2;
	/**
	 * Widgets of the three-step timeline (submitted, accepted, finished) inside otherLl, which
	 * setOrderState redraws for each state.
	 */
	private TextView orderWaitGradState;
	private TextView orderWaitGradTime;
	private ImageView orderStateServingIv;
	private TextView orderWaitServiceState;
	private TextView orderWaitServiceTime;
	private ImageView orderStateFinishIv;
	private TextView orderWaitFinishState;
	private TextView orderWaitFinishTime;
	/**
	 * Connector colours mark reached steps. Exactly one of the two line groups below is visible in
	 * SUBMIT and ASSIGN, and neither is visible in FINISH.
	 */
	private View orderServiceLineHint;
	private View orderFinishLineHint;
	private LinearLayout demandOrderLineService;;
	private LinearLayout demandOrderLineFinish;
	
	/**
	 * Two-step timeline inside cancleLl, used only for CLOSED orders.
	 */
	private TextView state1Tv;
	private TextView state1TimeTv;
	private TextView state2Tv;
	private TextView state2TimeTv;
	
	/**
	 * setOrderState shows otherLl for SUBMIT, ASSIGN and FINISH, and cancleLl for CLOSED.
	 */
	private LinearLayout otherLl;
	private LinearLayout cancleLl;
	
	/**
	 * 订单业务名称
	 */
	private LinearLayout orderBusinessNameRl;
	
	/**
	 * 商家名称
	 */
	private TextView demandInfoBusinessName;
	
	
	/**
	 * The total-price row is shown for type 5 with a non-null option list and for types 18 and 19.
	 * Types 4, 6 and 8 hide it.
	 */
	private View priceLine;
	private View priceLl;
	private TextView priceToalTv;
	
	/**
	 * 订单信息
	 */
	private TextView orderCardTv;
	private TextView orderSendTimeTv;
	private TextView orderPayMethodTv;
	private TextView orderNameTv;
	private TextView orderAddressTv;
	private TextView orderPhoneTv;
	
	private LinearLayout serverListLl;

	/**
	 * Read once in onCreate, and sent unchanged to every query, close, finish and evaluation call.
	 */
	private Integer orderId;
	/**
	 * Null until the first successful query. Each later success replaces it, and a failed query
	 * leaves the previous value in place.
	 */
	private Order order;
	//送水价格
	private List<OrderOption> priceList;
	/**
	 * Last type-5 total written by setOrderServer.
	 */
	private double totalPrice;
	
	private LoadStateView loadStateView;

	private RelativeLayout titleRl;
	private TextView titleTv;
	private LinearLayout titleRightLl;
	private ScrollView scrollView;
	
	/**
	 * Built on the first showPhoneDialog call and kept for later calls.
	 */
	private Dialog phoneDialog;

	/**
	 * Stores the id under the "orderId" key, which getIntentValue reads back. Any other launcher
	 * must use the same key.
	 */
	public static Intent createIntent(Context context, int orderId) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		intent.setClass(context, WaterInfoActivity.class);
		bundle.putInt("orderId", orderId);
		intent.putExtras(bundle);
		return intent;
	}

	/**
	 * The calls are ordered so that orderId is read and all views are bound before the first query
	 * thread starts. The query's handler touches loadStateView and scrollView, and initView uses
	 * every bound view.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_water_info);
		
		context = this;
		// The screen is registered for push callbacks in onCreate and removed in onDestroy.
		GeTuiPushReceiver.addInteface(this);
		
		getIntentValue();
		findViews();
		initTitle();
		
		ActivityManager.getInstance().deleteLastIfSameAcvitiy();
		startQueryDemandInfoThread();
	}
	
	/**
	 * Removes the push registration so that notifications no longer re-query for a destroyed
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		GeTuiPushReceiver.removeInteface(this);
	}

	private void getIntentValue() {
		// Bundle.getInt returns 0 when the key is absent, so the query then runs for id 0.
		orderId = getIntent().getExtras().getInt("orderId");
	}

	/**
	 * Called from onCreate, after a successful cancel, and on each push. Every call starts a new
	 * thread, and results arrive one by one through queryDemandInfoHandler.
	 */
	private void startQueryDemandInfoThread() {
		if (loadStateView != null) {
			loadStateView.startLoad();
		}
		Thread thread = new Thread(new QueryDemandInfoThread());
		thread.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there
	 * and may touch views. Only "success" rebuilds the screen, and "error" and "timeout" show the
	 * same no-result message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler queryDemandInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			if (loadStateView != null) {
				loadStateView.stopLoad();
			}
			if ("success".equals(result)) {
				scrollView.setVisibility(View.VISIBLE);
				initView();
			}else if ("error".equals(result)) {
				loadStateView.showNoResult("数据获取失败！");
			}else {
				loadStateView.showNoResult("数据获取失败！");
			}

		}
	};

	/**
	 * Sorts the server reply into three results. A non-null order with a positive id is a success
	 * and is stored. A non-null order with a null id is an "error". Anything else, a null reply or
	 * an id of 0 or below, is a "timeout". For example, a reply with id 0 takes the last branch.
	 */
	private class QueryDemandInfoThread implements Runnable {
		@Override
		public void run() {
			if (orderService == null) {
				orderService = new OrderQueryService(context);
			}
			Message message = new Message();
			Bundle bundle = new Bundle();
			// Blocking call, which is why it runs here rather than on the main thread.
			Order queried = orderService.queryOrderInfoWater(orderId);
			
			if (queried != null && queried.getId() != null && queried.getId() > 0) {
				// Assigned only on success, so a failed refresh keeps the order already on screen.
				order = queried;
				bundle.putString("result", "success");
			}else if (queried != null && queried.getId() == null) {
				bundle.putString("result", "error");
			}else {
				bundle.putString("result", "timeout");
			}

			message.setData(bundle);
			queryDemandInfoHandler.sendMessage(message);
		}

	}
	
	/**
	 * 取消订单
	 */
	private void startCloseOrder() {
		// Checks connectivity first. Without a network it only shows a toast and starts no thread,
		// so the loading view is never started.
		if (ActivityUtils.checkNetWork(context)) {
			if (loadStateView != null) {
				loadStateView.startLoad();
			}
			Thread thread = new Thread(new CloseOThread());
			thread.start();
		}else {
			ToastUtils.showToast(context, "网络连接失败！", Toast.LENGTH_SHORT);
		}
	}
	
	/**
	 * 取消订单
	 */
	private class CloseOThread implements Runnable {
		/**
		 * Closes the order on the server and maps the boolean to "success" or "error" for
		 * closeOHandler.
		 */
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
			}else {
				bundle.putString("result", "error");
			}
			message.setData(bundle);
			closeOHandler.sendMessage(message);
		}
	}
	
	/**
	 * On success it re-queries, so the screen redraws from the server's CLOSED state rather than
	 * being patched locally. It also sets backResult so the caller learns of the cancel on back.
	 */
	@SuppressLint("HandlerLeak")
	private Handler closeOHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			if (loadStateView != null) {
				loadStateView.stopLoad();
			}
			if ("success".equals(result)) {
				ToastUtils.showToast(context, "取消订单成功！", Toast.LENGTH_SHORT);
				startQueryDemandInfoThread();
				backResult = "success";
			}else {
				if (loadStateView != null) {
					loadStateView.stopLoad();
				}
				ToastUtils.showToast(context, "取消订单失败！", Toast.LENGTH_SHORT);
			}
		}
	};
	/**
	 * 完成服务
	 */
	private void startFinishOrderRunnable() {
		// Unlike startCloseOrder, no connectivity check runs before the worker starts.
		if (loadStateView != null) {
			loadStateView.startLoad();
		}
		Thread thread = new Thread(new FinishOrderRunnable());
		thread.start();
	}
	
	/**
	 * 完成订单
	 */
	private class FinishOrderRunnable implements Runnable {
		/**
		 * Reports the finish along with a business id. The id is the assigned business id when
		 * present; otherwise it is the id of the business attached to the water-service part,
		 * which is only filled for water orders.
		 */
		@Override
		public void run() {
			Message message = new Message();
			Bundle bundle = new Bundle();
			if (orderUpdate == null) {
				orderUpdate = new OrderAddService(context);
			}
			//指派商家Id
			int businessId ;
			if (order.getAssignBusinessId() != null) {
				businessId = order.getAssignBusinessId();
			}else {
				businessId = order.getShuiServer().business.getId();
			}
			LogUtils.LOGD(TAG, "指派商家id  "+businessId);
			boolean result = orderUpdate.finishOrder2(orderId, businessId);
			
			if (result) {
				bundle.putString("result", "success");
			}else {
				bundle.putString("result", "error");
			}
			message.setData(bundle);
			finishOHandler.sendMessage(message);
		}
	}
	/**
	 * On success the header is patched locally into the "to be evaluated" layout, the same one
	 * setOrderOperate builds for FINISH with no comment yet. No re-query follows.
	 */
	@SuppressLint("HandlerLeak")
	private Handler finishOHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String result = msg.getData().getString("result");
			if (loadStateView != null) {
				loadStateView.stopLoad();
			}
			if ("success".equals(result)) {
				ToastUtils.showToast(context, "订单已完成！", Toast.LENGTH_SHORT);
								operateSendTimeTv.setVisibility(View.GONE);
								imageView1.setBackgroundResource(R.drawable.order_state_finish1);
								operateStateTv.setText("待评价");
								operateStateContentTv.setText(commentPrompt());
								operateContentLl.setBackgroundColor(Color.WHITE);
								
								btn1.setVisibility(View.GONE);
								btn2.setVisibility(View.VISIBLE);
								
								btn2.setText("评价");
								btn2.setOnClickListener(new OnClickListener() {
									
									@Override
									public void onClick(View v) {
										
										// Request code 10102. onActivityResult checks only the
										// result code 10101, not this request code.
										startActivityForResult(EvalutionActivity.createIntent(context, orderId, order.getAssignBusinessId()), 10102);
									}
								});
								
				// Updates the local copy to FINISH and stamps the finish time with the current
				// time. setOrderState can then draw all three timeline steps as reached without a
				// server round trip.
				order.setOrderState(Order.OrderState.FINISH);
				order.setFinishTimeStr(TimeUtils.getCompleteTime(new Date()));
				setOrderState();
			}else {
				ToastUtils.showToast(context, "完成订单失败！", Toast.LENGTH_SHORT);
			}
		}
	};
	
	

	/**
	 * Binds every view field. It must run before initTitle and before any handler callback, since
	 * both dereference these fields without null checks.
	 */
	private void findViews() {
		titleRl = (RelativeLayout) findViewById(R.id.public_title_rl);
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		titleRightLl = (LinearLayout) findViewById(R.id.public_title_right_ll);
		
		imageView1 = (ImageView) findViewById(R.id.imageView1);
		operateStateTv = (TextView) findViewById(R.id.operate_state);
		operateSendTimeTv = (TextView) findViewById(R.id.operate_total_price);
		operateStateContentTv = (TextView) findViewById(R.id.operate_state_time);
		operateContentLl = (LinearLayout) findViewById(R.id.content_ll);

		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		
		orderWaitGradState = (TextView) findViewById(R.id.order_wait_grad_state);
		orderWaitGradTime = (TextView) findViewById(R.id.order_wait_grad_time);
		orderStateServingIv = (ImageView) findViewById(R.id.order_state_serving_iv);
		orderWaitServiceState = (TextView) findViewById(R.id.order_wait_service_state);
		orderWaitServiceTime = (TextView) findViewById(R.id.order_wait_service_time);
		orderStateFinishIv = (ImageView) findViewById(R.id.order_state_finish_iv);
		orderWaitFinishState = (TextView) findViewById(R.id.order_wait_finish_state);
		orderWaitFinishTime = (TextView) findViewById(R.id.order_wait_finish_time);
		orderServiceLineHint = findViewById(R.id.order_service_line_hint);
		demandOrderLineService = (LinearLayout) findViewById(R.id.demand_order_line_service);
		orderFinishLineHint = findViewById(R.id.order_finish_line_hint);
		demandOrderLineFinish = (LinearLayout) findViewById(R.id.demand_order_line_finish);
		state1Tv = (TextView) findViewById(R.id.cancle_state_1_tv);
		state1TimeTv = (TextView) findViewById(R.id.cancle_state_1_time_tv);
		state2Tv = (TextView) findViewById(R.id.cancle_state3_state_tv);
		state2TimeTv = (TextView) findViewById(R.id.cancle_state3_state_time_tv);
		
		otherLl = (LinearLayout) findViewById(R.id.other_ll);
		cancleLl = (LinearLayout) findViewById(R.id.cancle_ll);
		
		serverListLl = (LinearLayout) findViewById(R.id.server_list_ll);
		orderBusinessNameRl = (LinearLayout) findViewById(R.id.order_business_name_rl);
		demandInfoBusinessName = (TextView) findViewById(R.id.demand_info_business_name);
		
		priceToalTv = (TextView) findViewById(R.id.order_business_total_price_tv);
		priceLine = findViewById(R.id.order_business_total_price_line);
		priceLl = findViewById(R.id.order_business_total_price_rl);
		
		orderCardTv = (TextView) findViewById(R.id.demand_easy_number);
		orderSendTimeTv = (TextView) findViewById(R.id.demand_easy_time);
		orderPayMethodTv = (TextView) findViewById(R.id.demand_easy_pay_method);
		orderNameTv = (TextView) findViewById(R.id.demand_easy_name);
		orderAddressTv = (TextView) findViewById(R.id.demand_easy_address);
		orderPhoneTv = (TextView) findViewById(R.id.demand_easy_phone);
		
		scrollView = (ScrollView) findViewById(R.id.water_info_scrollview);
		loadStateView = (LoadStateView) findViewById(R.id.loadStateView);
	}
	/**
	 * A tap anywhere on the title bar goes back through onBackPressed, so the result extra is
	 * still set. The right-hand area opens the phone dialog.
	 */
	private void initTitle() {
		titleTv.setText("订单详情");
		titleRl.setOnClickListener(titleLeftListener);
		titleRightLl.setOnClickListener(callPhoneListener);
	}
	private OnClickListener titleLeftListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};
	
private OnClickListener callPhoneListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			showPhoneDialog();
		}
	};
	
	
	/**
	 * The four steps each read the order field and write to separate parts of the layout.
	 */
	private void initView() {
		setOrderOperate();
		setOrderState();
		setOrderServer();
		setOrderInfo();
	}

	/**
	 * Picks the header icon, text and buttons from the order state. States other than the four
	 * checked ones leave the header as it was.
	 */
	private void setOrderOperate() {
		LogUtils.LOGD(TAG, "order.getOrderState() "+order.getOrderState());
		
		if (order.getOrderState() == Order.OrderState.SUBMIT) {
			imageView1.setBackgroundResource(R.drawable.order_state_operate);
			operateSendTimeTv.setVisibility(View.GONE);
			operateStateTv.setText(submittedTitle());
			operateStateContentTv.setText(submittedText());
			
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);
			
			btn2.setText("取消订单");
			btn2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The cancel dialog is built on the first tap and reused afterwards.
					if (alertDialog == null) {
						cancleOrderDialog();
					}
					alertDialog.show();
				}
			});
			
		}else if (order.getOrderState() == Order.OrderState.ASSIGN) {
			imageView1.setBackgroundResource(R.drawable.order_state_operate);
			// Made visible first; the switch then hides it for types 4, 6 and 8. Other type ids
			// leave bookTime empty and keep the row visible, so it reads as the label with no
			// time.
			operateSendTimeTv.setVisibility(View.VISIBLE);
			operateStateTv.setText(acceptedTitle());
			
			String bookTime  ="";
			switch (order.getTypeId()) {
			case 4:
				bookTime = order.getBanJiaServer().bookTime;
				operateSendTimeTv.setVisibility(View.GONE);
				break;
			case 5:
				bookTime = order.getShuiServer().bookTime;
				operateSendTimeTv.setVisibility(View.VISIBLE);
				break;
			case 6:
				bookTime = order.getSuoServer().bookTime;
				operateSendTimeTv.setVisibility(View.GONE);
				break;
			case 8:
				bookTime = order.getHomeClear().bookTime;
				operateSendTimeTv.setVisibility(View.GONE);
				break;
				
			default:
				break;
			}
			
			operateSendTimeTv.setText("服务时间 "+bookTime);
			operateStateContentTv.setText(acceptedText());
			
			btn1.setVisibility(View.VISIBLE);
			btn2.setVisibility(View.VISIBLE);
			
			btn1.setText(finishActionText());
			btn1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showFinishOrderDialog();
				}
			});
			btn2.setText("电话催单");
			
			// Hidden in this state because btn2 opens the same phone dialog.
			titleRightLl.setVisibility(View.GONE);
			btn2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPhoneDialog();
				}
			});
			
		}else if (order.getOrderState() == Order.OrderState.FINISH) {
			imageView1.setBackgroundResource(R.drawable.order_state_finish1);
			// A null or "no" flag gives the evaluation prompt. Any other value gives the thank-you
			// layout with a feedback button.
			if (order.getIsComment() == null || order.getIsComment().equals("no")) {
				operateSendTimeTv.setVisibility(View.GONE);
				operateStateTv.setText("待评价");
				operateStateContentTv.setText(commentPrompt());
				operateContentLl.setBackgroundColor(Color.WHITE);
				
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.VISIBLE);
				
				btn2.setText("评价");
				btn2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						startActivityForResult(EvalutionActivity.createIntent(context, orderId, order.getAssignBusinessId()), 10102);
					}
				});
				
			}else {
				operateSendTimeTv.setVisibility(View.GONE);
				operateStateTv.setText(finishActionText());
				operateStateContentTv.setText("感谢您使用半径圈，欢迎再次下单。");
				operateContentLl.setBackgroundColor(Color.WHITE);
				
				
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.VISIBLE);
				
				btn2.setText("建议意见");
				
				btn2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.setClass(context, FeedBackActivity.class);
						startActivity(intent);;
					}
				});
			}
		}else if (order.getOrderState() == Order.OrderState.CLOSED) {
			operateSendTimeTv.setVisibility(View.GONE);
			
			imageView1.setBackgroundResource(R.drawable.order_close);
			
			// Only "assistant" and "user" change the header text and buttons. Any other value sets
			// just the closed icon and leaves the rest as before.
			String closePeople = order.getClosedPeople();
			if (closePeople.equals("assistant")) {
				operateStateTv.setText("订单关闭");
				operateStateContentTv.setText("关闭备注："+order.getClosedReason());
				
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.VISIBLE);
				
				btn2.setText("客服热线");
				btn2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://400-000-0000"));
						startActivity(intent);;
					}
				});
				
			}else if (closePeople.equals("user")) {
				operateStateTv.setText("订单取消");
				operateStateContentTv.setText("您已取消了本次订单，欢迎再次下单，感谢使用半径圈。");
				
				btn1.setVisibility(View.GONE);
				btn2.setVisibility(View.VISIBLE);
				
				btn2.setText("重新下单");
				
				btn2.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Closes this screen and opens a fresh booking screen for the same type
						// and parent type. Type 5 goes to WaterActivity, and every other type goes
						// to BookOrderActivity.
						finish();
						if (order.getTypeId() != 5) {
							startActivity(BookOrderActivity.createIntent(context, order.getTypeId(), order.getTypeName(), order.getParentTypeId(), order.getParentTypeName()));
						}else {
							startActivity(WaterActivity.createIntent(context, order.getTypeId(), order.getTypeName(), order.getParentTypeId(), order.getParentTypeName()));
						}

					}
				});
				
			}
			
		}
		
	}

	/**
	 * Redraws the timeline for the current state. Icons ending in 1 mark reached steps and those
	 * ending in 2 mark pending ones. Connectors use public_activity_title_bg once reached and
	 * public_line_color before. finishOHandler also calls it after patching the state locally.
	 */
	private void setOrderState() {
		LogUtils.LOGD(TAG, "order.getOrderState() "+order.getOrderState());
		if (order.getOrderState() == Order.OrderState.SUBMIT) {
			otherLl.setVisibility(View.VISIBLE);
			cancleLl.setVisibility(View.GONE);
			
			orderWaitGradState.setText("订单提交");
			orderWaitServiceState.setText(acceptedStepLabel());
			orderWaitFinishState.setText(finishActionText());
			
			orderStateServingIv.setBackgroundResource(R.drawable.order_state_serving2);
			orderStateFinishIv.setBackgroundResource(R.drawable.order_state_finish2);
			
			orderWaitGradTime.setVisibility(View.VISIBLE);
			orderWaitServiceTime.setVisibility(View.GONE);
			orderWaitFinishTime.setVisibility(View.GONE);
			
			orderWaitGradTime.setText(order.getSendTimeStr());
			
			// In SUBMIT neither connector is reached, so both use the plain line colour.
			orderServiceLineHint.setBackgroundColor(getResources().getColor(R.color.public_line_color));
			orderFinishLineHint.setBackgroundColor(getResources().getColor(R.color.public_line_color));
			
			demandOrderLineService.setVisibility(View.VISIBLE);
			demandOrderLineFinish.setVisibility(View.GONE);
			
		}else if (order.getOrderState() == Order.OrderState.ASSIGN) {
			otherLl.setVisibility(View.VISIBLE);
			cancleLl.setVisibility(View.GONE);
			
			orderWaitGradState.setText("订单提交");
			orderWaitServiceState.setText(acceptedStepLabel());
			orderWaitFinishState.setText(finishActionText());
			
			orderStateServingIv.setBackgroundResource(R.drawable.order_state_serving1);
			orderStateFinishIv.setBackgroundResource(R.drawable.order_state_finish2);
			
			orderWaitGradTime.setVisibility(View.VISIBLE);
			orderWaitServiceTime.setVisibility(View.VISIBLE);
			orderWaitFinishTime.setVisibility(View.GONE);
			
			orderWaitGradTime.setText(order.getSendTimeStr());
			orderWaitServiceTime.setText(order.getAssignTimeStr());
			
			orderServiceLineHint.setBackgroundColor(getResources().getColor(R.color.public_activity_title_bg));
			orderFinishLineHint.setBackgroundColor(getResources().getColor(R.color.public_line_color));
			
			demandOrderLineService.setVisibility(View.GONE);
			demandOrderLineFinish.setVisibility(View.VISIBLE);
			
		}else if (order.getOrderState() == Order.OrderState.FINISH) {
			otherLl.setVisibility(View.VISIBLE);
			cancleLl.setVisibility(View.GONE);
			
			orderWaitGradState.setText("订单提交");
			orderWaitServiceState.setText(acceptedStepLabel());
			orderWaitFinishState.setText(finishActionText());
			
			orderStateServingIv.setBackgroundResource(R.drawable.order_state_serving1);
			orderStateFinishIv.setBackgroundResource(R.drawable.order_state_finish1);
			
			orderWaitGradTime.setVisibility(View.VISIBLE);
			orderWaitServiceTime.setVisibility(View.VISIBLE);
			orderWaitFinishTime.setVisibility(View.VISIBLE);
			
			orderWaitGradTime.setText(order.getSendTimeStr());
			orderWaitServiceTime.setText(order.getAssignTimeStr());
			orderWaitFinishTime.setText(order.getFinishTimeStr());
			
			orderServiceLineHint.setBackgroundColor(getResources().getColor(R.color.public_activity_title_bg));
			orderFinishLineHint.setBackgroundColor(getResources().getColor(R.color.public_activity_title_bg));
			
			demandOrderLineService.setVisibility(View.GONE);
			demandOrderLineFinish.setVisibility(View.GONE);
			
		}else if (order.getOrderState() == Order.OrderState.CLOSED) {
			// Closed orders switch to the two-step view. Its time fields are cleared rather than
			// filled.
			cancleLl.setVisibility(View.VISIBLE);
			otherLl.setVisibility(View.GONE);
			
			String closePeople = order.getClosedPeople();
			if (closePeople.equals("assistant")) {
			
				state1Tv.setText("订单关闭");
				state1TimeTv.setText("");
				state2Tv.setText("订单取消");
				state2TimeTv.setText("");
				
			}else if (closePeople.equals("user")) {
				
				state1Tv.setText("订单提交");
				state1TimeTv.setText("");
				state2Tv.setText("订单取消");
				state2TimeTv.setText("");
			}
			
			
		}
		
	}

	/**
	 * Rebuilds the service rows under the business-name row. Children are removed from the end
	 * down to index 1, so the first child stays. For example, 4 children removes indices 3, 2 and
	 * 1. This keeps repeated queries from stacking duplicate rows.
	 */
	private void setOrderServer() {
		//移除订单信息之前的View
		int count = serverListLl.getChildCount();
		for (int i = count - 1; i > 0; i--) {
			serverListLl.removeViewAt(i);
		}
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		// Made visible on every rebuild, since a previous rebuild may have hidden it. Each case
		// hides it again when there is no business name.
		orderBusinessNameRl.setVisibility(View.VISIBLE);
		//不同的订单内容
		switch (order.getTypeId()) {
		case 4:
			//搬家服务
			boolean hasLine  = true;
			if (!TextUtils.isEmpty(order.getAssignBusinessName())) {
				demandInfoBusinessName.setText(order.getAssignBusinessName());
			}else {
				hasLine = Boolean.FALSE;
				orderBusinessNameRl.setVisibility(View.GONE);
			}
			BookOrder.BanJiaServer banJiaServer = order.getBanJiaServer();
			View time = ViewUtils.createOrderInfoView(layoutInflater, serverListLl, "预约时间", banJiaServer.bookTime, hasLine);
			View address = ViewUtils.createOrderInfoView(layoutInflater, serverListLl, "目的地", banJiaServer.endAddress, true);
			serverListLl.addView(time);
			serverListLl.addView(address);
			priceLine.setVisibility(View.GONE);
			priceLl.setVisibility(View.GONE);
			
			break;
		case 5:
			//送水服务
			BookOrder.ShuiServer shuiServer = order.getShuiServer();
			// The business title attached to the water part takes precedence over the assigned
			// business name.
			if (shuiServer.business != null) {
				demandInfoBusinessName.setText(shuiServer.business.getBusinessTitle());
			}else if (order.getAssignBusinessName() != null) {
				demandInfoBusinessName.setText(order.getAssignBusinessName());
			}else {
				orderBusinessNameRl.setVisibility(View.GONE);
			}
			priceList = shuiServer.orderOptions;
			
			// One row per option. The total comes from ComputeNumUtils over the same list, and a
			// null list adds no rows and leaves the price row's visibility unchanged.
			if (priceList != null) {
				for (int i = 0; i < priceList.size(); i++) {
					OrderOption option = priceList.get(i);
					View v = ViewUtils.createWaterView(layoutInflater, serverListLl, option);
					serverListLl.addView(v);
				}
				priceLine.setVisibility(View.VISIBLE);
				priceLl.setVisibility(View.VISIBLE);
				
				totalPrice = ComputeNumUtils.getWaterTotalPrice(priceList);
				// The double is concatenated directly, so a total of 12 shows as "￥12.0".
				priceToalTv.setText("￥"+totalPrice);
			}
			
			
			break;
		case 6:
			//开锁服务
			hasLine  = true;
			if (!TextUtils.isEmpty(order.getAssignBusinessName())) {
				demandInfoBusinessName.setText(order.getAssignBusinessName());
			}else {
				hasLine = Boolean.FALSE ;
				orderBusinessNameRl.setVisibility(View.GONE);
			}
			BookOrder.SuoServer server = order.getSuoServer();
			if (server == null) {
				LogUtils.LOGD(TAG, "server == null "+(server==null));
			}
			View v1 = ViewUtils.createOrderInfoView(layoutInflater, serverListLl, "预约时间", server.bookTime, hasLine);
			serverListLl.addView(v1);
			View v2 = ViewUtils.createOrderInfoView(layoutInflater, serverListLl, "服务类型", server.type, true);
			serverListLl.addView(v2);
			//图片
			if (! (TextUtils.isEmpty(server.menSmallPicture) && TextUtils.isEmpty(server.suoSmallPicture)) ) {
				String iv1 = server.menSmallPicture;
				String iv1b = server.menBigPicture;
				String iv2 = server.suoSmallPicture;
				String iv2b = server.suoBigPicture;
				
				View v3 = ViewUtils.createOrderInfoViewImage(context, layoutInflater, serverListLl, iv1, iv1b, iv2, iv2b);
				serverListLl.addView(v3);
			}
			priceLine.setVisibility(View.GONE);
			priceLl.setVisibility(View.GONE);
			
			break;
		case 8:
			//居家保洁
			hasLine  = true;
			if (!TextUtils.isEmpty(order.getAssignBusinessName())) {
				demandInfoBusinessName.setText(order.getAssignBusinessName());
			}else {
				hasLine = Boolean.FALSE;
				orderBusinessNameRl.setVisibility(View.GONE);
			}
			
			BookOrder.HomeClear homeClear = order.getHomeClear();
			View htime = ViewUtils.createOrderInfoView(layoutInflater, serverListLl, "预约时间", homeClear.bookTime, hasLine);
			View htime2 = ViewUtils.createOrderInfoView(layoutInflater, serverListLl, "服务时长", homeClear.time, true);
			serverListLl.addView(htime);
			serverListLl.addView(htime2);
			
			priceLine.setVisibility(View.GONE);
			priceLl.setVisibility(View.GONE);
			
			break;
		case 18:
		case 19:
			//宠物按摩推拿
			if (order.getAssignBusinessName() != null) {
				demandInfoBusinessName.setText(order.getAssignBusinessName());
			}else {
				orderBusinessNameRl.setVisibility(View.GONE);
			}
			BookOrder.PetTuina petTuina = order.getPetTuina();
			// A null booking time adds no time row. One row per massage item follows, and the
			// total below is computed from the same list.
			if (petTuina.bookTime != null) {
				serverListLl.addView(ViewUtils.createOrderInfoView(layoutInflater, serverListLl, "预约时间", petTuina.bookTime, true));
			}
			List<PetAnTuina> petAnTuinas = petTuina.petAnTuinas;
			for (int i = 0; i < petAnTuinas.size(); i++) {
				PetAnTuina petAnTuina = petAnTuinas.get(i);
				View v = ViewUtils.createPetTuiItem(layoutInflater, serverListLl, petAnTuina);
				serverListLl.addView(v);
			}
			
			priceLine.setVisibility(View.VISIBLE);
			priceLl.setVisibility(View.VISIBLE);
			
			priceToalTv.setText("￥"+ComputeNumUtils.getPetTuinaTotalPrice(petAnTuinas));
			break;
		default:
			// The other types: the business once one is assigned, and a booked form's time and
			// choices, each under its label.
			if (!TextUtils.isEmpty(order.getAssignBusinessName())) {
				demandInfoBusinessName.setText(order.getAssignBusinessName());
			} else {
				orderBusinessNameRl.setVisibility(View.GONE);
			}
			// An absent or empty form adds no rows. A form that fails to parse is only logged and
			// adds none either.
			if (!TextUtils.isEmpty(order.getBookForm())) {
				try {
					JSONObject form = new JSONObject(order.getBookForm());
					// Rows follow the order of FORM_LABELS, not the key order in the JSON. Keys
					// missing from the form are skipped, and two keys can produce rows with the
					// same label, for example "serverType" and "type".
					for (String[] field : FORM_LABELS) {
						if (form.has(field[0])) {
							serverListLl.addView(ViewUtils.createOrderInfoView(layoutInflater, serverListLl, field[1], form.getString(field[0]), true));
						}
					}
				} catch (JSONException e) {
					LogUtils.LOGD(TAG, "bookForm " + e);
				}
			}
			break;
		}
	}

	/** The book form keys of the types without their own case, with their labels, in the order shown. */
	private static final String[][] FORM_LABELS = { { "bookTime", "预约时间" }, { "serverType", "服务类型" }, { "type", "服务类型" },
			{ "jixing", "机型" }, { "pishu", "匹数" }, { "yiji_type", "类型" }, { "yiji_jixing", "机型" }, { "pinpai", "品牌" },
			{ "weixiu_pipai", "品牌" }, { "weixiu_type", "类型" }, { "desc", "详情" }, { "weixiu_desc", "详情" } };

	/**
	 * An empty or "offline" pay type shows the offline label. Any other value shows the online
	 * label.
	 */
	private void setOrderInfo() {
		orderCardTv.setText(order.getOrderCard());
		orderSendTimeTv.setText(order.getSendTimeStr());
		
		if (TextUtils.isEmpty(order.getPayType()) || order.getPayType().equals("offline")) {
			orderPayMethodTv.setText("线下支付");
		}else {
			orderPayMethodTv.setText("在线支付");
		}
		orderNameTv.setText(order.getContactsPerson());
		orderAddressTv.setText(order.getAddress());
		orderPhoneTv.setText(order.getContactsPhone());
	}
	
private void showPhoneDialog() {
		
		// The dialog is built once. The business phone row is refreshed from the order each time
		// it is shown, and businessPhoneListener checks the order again on click.
		if (phoneDialog == null) {
			phoneDialog = DialogUtils.createBottomDialog(context, phoneDialog);
			
			phoneDialog.setContentView(R.layout.dialog_phone);
			
			TextView businessPhoneTv = (TextView) phoneDialog.findViewById(R.id.tv1);
			TextView kkPhoneTv = (TextView) phoneDialog.findViewById(R.id.tv2);
			TextView cancelTv = (TextView) phoneDialog.findViewById(R.id.tv3);
			
			kkPhoneTv.setText("客服电话："+"400-000-0000");
			
			businessPhoneTv.setOnClickListener(businessPhoneListener);
			kkPhoneTv.setOnClickListener(kkPhoneListener);
			
			cancelTv.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					phoneDialog.dismiss();
				}
			});
			
		}
		// Looked up again because the variable in the block above exists only on the first call.
		TextView businessPhoneTv = (TextView) phoneDialog.findViewById(R.id.tv1);
		if (order != null && !StringUtils.isNull(order.getAssignBusinessPhone())) {
			businessPhoneTv.setText("商家电话："+order.getAssignBusinessPhone());
			businessPhoneTv.setVisibility(View.VISIBLE);
		}else {
			businessPhoneTv.setVisibility(View.GONE);
		}
		phoneDialog.show();
	}
	
	/**
	 * ACTION_DIAL only opens the dialer with the number filled in and does not place the call. The
	 * dialog is dismissed whether or not a number was present.
	 */
	private OnClickListener businessPhoneListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (order == null || StringUtils.isNull(order.getAssignBusinessPhone())) {
				ToastUtils.showToast(context, "抱歉，该商家暂时没有留联系方式！", Toast.LENGTH_SHORT);
			}else {
				String phoneNum = order.getAssignBusinessPhone();
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				String data = "tel:" + phoneNum;
				Uri uri = Uri.parse(data);
				intent.setData(uri);
				context.startActivity(intent);
			}
			phoneDialog.dismiss();
		}
	};
	/**
	 * Opens the dialer on the fixed hotline number, then dismisses the dialog.
	 */
	private OnClickListener kkPhoneListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel://400-000-0000"));
			startActivity(intent);
			phoneDialog.dismiss();
		}
	};

	
	/**
	 * 取消订单dialog
	 */
	@SuppressLint("InflateParams")
	private void cancleOrderDialog() {
		// Built only when alertDialog is null, from btn2's handler in the SUBMIT header.
		// Confirming dismisses the dialog before startCloseOrder runs its network check and
		// worker.
		alertDialog = new Dialog(context, R.style.dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_warn_ll, null);
		LinearLayout warnYesLl = (LinearLayout) v.findViewById(R.id.dialog_warn_yes_ll);
		LinearLayout warnNoLl = (LinearLayout) v.findViewById(R.id.dialog_warn_no_ll);
		TextView textView = (TextView) v.findViewById(R.id.dialog_warn_text);
		textView.setText("确认取消订单？");
		alertDialog.setContentView(v);
		warnYesLl.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						alertDialog.dismiss();
						startCloseOrder();
					}
				});
		warnNoLl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				alertDialog.dismiss();
			}
		});
	}
	
	/**
	 * 提示完成订单
	 */
	@SuppressLint("InflateParams")
	private void showFinishOrderDialog() {
		// Built once. The label comes from finishActionText(), so it depends on the order type at
		// the first build.
		if (finishDialog == null) {
			finishDialog = new Dialog(context, R.style.dialog);
			View v = LayoutInflater.from(context).inflate(R.layout.dialog_warn_ll, null);
			LinearLayout warnYesLl = (LinearLayout) v.findViewById(R.id.dialog_warn_yes_ll);
			LinearLayout warnNoLl = (LinearLayout) v.findViewById(R.id.dialog_warn_no_ll);
			TextView dialog_warn_text = (TextView) v.findViewById(R.id.dialog_warn_text);
			dialog_warn_text.setText("确认“"+finishActionText()+"”？");
			finishDialog.setContentView(v);
			warnYesLl.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							// Dismissed first, so the loading view started by
							// startFinishOrderRunnable is not covered by the dialog.
							finishDialog.dismiss();
							startFinishOrderRunnable();
						}
					});
			warnNoLl.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finishDialog.dismiss();
				}
			});
		}
		finishDialog.show();
	}
	
	/**
	 * The result is set before super.onBackPressed finishes the activity, which is when it is
	 * delivered. The caller receives code 1001 with "result" either empty or "success".
	 */
	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("result", backResult);
		intent.putExtras(bundle);
		setResult(1001, intent);
		super.onBackPressed();
	}
	
	/**
	 * Type id 5 marks water delivery. Every text helper below picks one of two strings from this
	 * test, and it needs order to be non-null.
	 */
	private boolean isShui(){
		return  order.getTypeId() == 5;
	}
	
	
	private String finishActionText() {
		return  isShui() ? "确认收货" : "完成服务";
	}

	private String submittedTitle() {
		return isShui() ? "订单提交，等待站点接单" : "订单提交，等待商家接单" ;
	}

	private String submittedText() {
		return isShui() ?"订单已经成功下单，请耐心等待站点接单。" :"订单已经成功下单，请耐心等待商家接单。";
	}

	private String acceptedTitle() {
		return isShui() ? "站点已经接单，正在配送中" : "商家已经接单，正在服务中";
	}
	private String acceptedText() {
		return isShui()? "站点正在配送中，如果长时间还未收到，可以催单哦。" : "商家正在服务中，如果长时间还未与您联系，可以催单哦。";
	}
	private String commentPrompt() {
		return isShui() ? "站点服务如何？赶快来评价一下吧" : "商家服务如何？赶快来评价一下吧";
	}
	private String acceptedStepLabel() {
		return isShui() ? "接单配送" : "接单服务";
	}

	/**
	 * Only result code 10101 is handled, and the request code is ignored. The header switches to
	 * the thank-you layout without re-querying, so order keeps its previous comment flag until the
	 * next query.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == 10101) {
			operateSendTimeTv.setVisibility(View.GONE);
			operateStateTv.setText(finishActionText());
			operateStateContentTv.setText("感谢您使用半径圈，欢迎再次下单。");
			operateContentLl.setBackgroundColor(Color.WHITE);
			
			btn1.setVisibility(View.GONE);
			btn2.setVisibility(View.VISIBLE);
			
			btn2.setText("建议意见");
			
			btn2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, FeedBackActivity.class);
					startActivity(intent);;
				}
			});
		}
		
	}

	/**
	 * Any push received while registered triggers a full re-query. The data string is not
	 * inspected.
	 */
	@Override
	public void getNotification(String data) {
		startQueryDemandInfoThread();
	}
}
