/*
 * Shows the user's coupons and, when opened from an order, lets the user pick one to return to the
 * caller. Extras read in getIntentValue decide the mode; a worker thread fetches the list through
 * TicketService, and queryTicketsHandler then filters it on the main thread and hands it to
 * TicketAdapter. In the picking mode, coupons the order can use come first and the rest follow. A
 * tap marks one coupon as currentModule, and the title's right button returns it with result code
 * 5, going through a confirmation dialog first when its ticket value is 8.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavaza.control.adapter.TicketAdapter;
import com.quavaza.pojo.TicketModule;
import com.quavaza.pojo.order.OrderItem;
import com.quavaza.server.ticket.TicketService;
import com.zalvinor.utils.LogUtils;
import com.quavaza.view.LoadStateView;
import com.google.gson.Gson;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券的界面
 */
public class TicketActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = LogUtils.makeLogTag(TicketActivity.class
			.getSimpleName());

	/**
	 * Passing show_all as false switches the screen into picking mode, and value must then be a
	 * JSON array of OrderItem, which the filter matches against.
	 */
	public static Intent createIntent(Context context, boolean show_all,
			String value) {
		Intent intent = new Intent(context, TicketActivity.class);
		intent.putExtra("show_all", show_all);
		intent.putExtra("order_items_json", value);
		return intent;
	}

	/** 当前的上下文 */
	private Context mContext;
	/** 优惠券的所有列表 */
	private List<TicketModule> ticketModules = new ArrayList<TicketModule>();
	/**
	 * Coupons that fail the product type match in picking mode; they are appended after the usable
	 * ones so they appear at the end of the list.
	 */
	private List<TicketModule> uselessModules = new ArrayList<TicketModule>();
	private TicketAdapter ticketAdapter;
	/**
	 * Written by the worker thread and read by queryTicketsHandler once the message arrives; a
	 * null value here is what signals a failed query.
	 */
	private List<TicketModule> tmpTicketModules = null;
	private LoadStateView loadStateView;
	private boolean all;
	private OrderItem[] orderItems;
	private TicketService ticketService;
	private LinearLayout leftLl;
	private ListView ticketList;
	private LinearLayout titleRightLl;
	private TextView titleTv;
	/**
	 * Stays null until a usable row is tapped, and the title's right button behaves differently in
	 * that case.
	 */
	private TicketModule currentModule = null;
	private Dialog warningDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket);
		mContext = this;
		getIntentValue();
		findView();
		bindListener();
		ticketService = new TicketService(this);
		startQueryTicketsThread();
	}

	public void getIntentValue() {
		// A missing extra defaults to true, so the order items are only parsed when the caller
		// explicitly asks for picking mode.
		all = getIntent().getBooleanExtra("show_all", true);
		if (!all) {
			Gson gson = new Gson();
			orderItems = gson.fromJson(getIntent().getStringExtra(
					"order_items_json"), OrderItem[].class);
			if (orderItems != null) {
				for (int index = 0; index < orderItems.length; index++) {
					LogUtils.LOGD(TAG, "orderItem" + index + " ProductName:"
							+ orderItems[index].getProductName()
							+ " ProductTypeId:"
							+ orderItems[index].getProductTypeId());
				}
			}
		}
	}

	public void findView() {
		titleTv = (TextView) findViewById(R.id.ticket_title_tv);
		titleTv.setText("优惠券");
		leftLl = (LinearLayout) findViewById(R.id.ticket_title_left);
		ticketList = (ListView) findViewById(R.id.ticket_list);
		titleRightLl = (LinearLayout) findViewById(R.id.ticket_title_right_ll);
		if (!all) {
			titleRightLl.setVisibility(View.VISIBLE);
		}
		loadStateView = (LoadStateView) findViewById(R.id.loadStateView);
	}

	public void bindListener() {
		leftLl.setOnClickListener(this);
		// Row taps are only handled in picking mode; in show-all mode the list is read-only.
		if (!all) {
			ticketList.setOnItemClickListener(ticket_list_item_listener);
		}
		titleRightLl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ticket_title_left:
			onBackPressed();
			break;
		case R.id.ticket_title_right_ll:
			// Finishing without calling setResult hands the caller the default cancelled result
			// and no coupon.
			if (currentModule == null) {
				finish();
			} else {
				// A coupon with ticket value 8 must be confirmed in the warning dialog before it
				// is returned; every other value is returned straight away.
				if (currentModule.getTicketValue() == 8) {
					showWarningDialog();
				} else {
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("ticket_module", currentModule);
					intent.putExtras(mBundle);
					setResult(5, intent);
					finish();
				}
			}
			break;
		default:
			break;
		}
	}

	private void showWarningDialog() {
		// The dialog and its listeners are built on the first call only, and later calls just show
		// it again.
		if (warningDialog == null) {
			warningDialog = new Dialog(this, R.style.dialog);
			warningDialog.setContentView(R.layout.dialog_ticket_warning);
			warningDialog.setCanceledOnTouchOutside(false);
			Button cancelBtn = (Button) warningDialog
					.findViewById(R.id.ticket_cancel_tv);
			Button okBtn = (Button) warningDialog
					.findViewById(R.id.ticket_ok_tv);
			cancelBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					warningDialog.dismiss();
				}
			});
			okBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					warningDialog.dismiss();
					Intent intent = new Intent();
					Bundle mBundle = new Bundle();
					mBundle.putSerializable("ticket_module", currentModule);
					// This extra is only added on the confirmed path, so the caller can tell a
					// value-8 coupon that went through the dialog.
					mBundle.putBoolean("is_8", true);
					intent.putExtras(mBundle);
					setResult(5, intent);
					finish();
				}
			});
		}
		warningDialog.show();
	}

	private AdapterView.OnItemClickListener ticket_list_item_listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Rows whose showUse flag is false are ignored, so only coupons that passed the filter
			// can become currentModule. Clearing every choosen flag first keeps at most one row
			// marked.
			if (ticketModules.get(position).isShowUse()) {
				/** 将所有优惠券全部取消 */
				for (TicketModule ticketModule : ticketModules) {
					ticketModule.setChoosen(false);
				}
				/** 改变选中的 */
				ticketModules.get(position).setChoosen(true);
				/** 设置当前的优惠券 */
				currentModule = ticketModules.get(position);
				ticketAdapter.notifyDataSetChanged();
			}
		}
	};

	/** 开始查询该用户所有优惠券列表信息 */
	public void startQueryTicketsThread() {
		loadStateView.startLoad();
		// The service call runs off the main thread, and its outcome comes back only through
		// queryTicketsHandler.
		Thread queryTicketsThread = new Thread(new QueryTicketsRunnable());
		queryTicketsThread.start();
	}

	/** 查询优惠券线程类 */
	class QueryTicketsRunnable implements Runnable {

		@Override
		public void run() {
			Message message = Message.obtain();
			Bundle bundle = new Bundle();
			tmpTicketModules = ticketService.queryTicketList();
			if (tmpTicketModules != null) {
				LogUtils.LOGD(TAG, "success");
				bundle.putString("result", "success");
			} else {
				bundle.putString("result", "error");
			}
			message.setData(bundle);
			queryTicketsHandler.sendMessage(message);
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler queryTicketsHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The loading state is cleared on every outcome, but on "error" the list is left empty
			// and nothing else changes.
			loadStateView.stopLoad();
			String result = msg.getData().getString("result");
			if (result.equals("success")) {
				// In picking mode, only coupons whose status is 0 and whose type is 0 or 1 are
				// kept; all others are dropped. Type 0 coupons are always usable. Type 1 coupons
				// are checked against the order items.
				if (!all) {
					for (TicketModule ticketModule : tmpTicketModules) {
						if (ticketModule.getType() == 0
								&& ticketModule.getStatus() == 0) {// 无品类限制
							ticketModule.setShowUse(true);
							ticketModules.add(ticketModule);
						} else if (ticketModule.getType() == 1
								&& ticketModule.getStatus() == 0
								&& orderItems != null) {// 有品类限制
							// This loop finds which list a type 1 coupon belongs in. Example: the
							// order items have type ids [3, 7]. A coupon with type id 7 misses at
							// index 0 and matches at index 1, so it becomes usable. A coupon with
							// type id 5 still has no match when the last index is reached, so it
							// becomes unusable. An empty order array runs the loop zero times and
							// adds the coupon to neither list.
							for (int index = 0; index < orderItems.length; index++) {
								if (orderItems[index].getProductTypeId() == ticketModule
										.getProductTypeId()) {
									ticketModule.setShowUse(true);
									ticketModules.add(ticketModule);
									break;
								} else if (index == orderItems.length - 1
										&& orderItems[index]
												.getProductTypeId() != ticketModule
												.getProductTypeId()) {
									ticketModule.setShowUse(false);
									uselessModules.add(ticketModule);
								}
							}
						}
					}
					// The first row of each group gets the head flag, so the adapter can draw a
					// section header above the usable group and above the unusable group.
					if (ticketModules.size() > 0) {
						ticketModules.get(0).setShowHead(true);
					}
					if (uselessModules.size() > 0) {
						uselessModules.get(0).setShowHead(true);
					}
					// Appending after the flags are set puts the whole unusable group, with its
					// own head, below the usable one in the same list.
					ticketModules.addAll(uselessModules);
				} else {
					ticketModules.addAll(tmpTicketModules);
				}
				setOrUpdateAdapter();
			}
		}
	};

	public void setOrUpdateAdapter() {
		// The adapter keeps the ticketModules list itself, so after the first call a change only
		// needs a refresh.
		if (ticketAdapter == null) {
			ticketAdapter = new TicketAdapter(mContext, ticketModules, all);
			ticketList.setAdapter(ticketAdapter);
		} else {
			ticketAdapter.notifyDataSetChanged();
		}
	}

	public List<TicketModule> getData() {
		List<TicketModule> ticketModules = new ArrayList<TicketModule>();
		TicketModule ticketModule = new TicketModule();
		ticketModule.setId(1);
		ticketModule.setStatus(0);
		ticketModule.setType(0);
		ticketModule.setTicketValue(2);
		ticketModules.add(ticketModule);
		TicketModule ticketModule1 = new TicketModule();
		ticketModule1.setId(2);
		ticketModule1.setStatus(0);
		ticketModule1.setType(1);
		ticketModule1.setTicketValue(2);
		ticketModules.add(ticketModule1);
		TicketModule ticketModule2 = new TicketModule();
		ticketModule2.setId(3);
		ticketModule2.setStatus(0);
		ticketModule2.setType(2);
		ticketModule2.setTicketValue(2);
		ticketModules.add(ticketModule2);

		TicketModule ticketModule3 = new TicketModule();
		ticketModule3.setId(4);
		ticketModule3.setStatus(3);
		ticketModule3.setType(1);
		ticketModule3.setTicketValue(3);
		ticketModules.add(ticketModule3);
		TicketModule ticketModule4 = new TicketModule();
		ticketModule4.setId(5);
		ticketModule4.setStatus(0);
		ticketModule4.setType(0);
		ticketModule4.setTicketValue(3);
		ticketModules.add(ticketModule4);
		TicketModule ticketModule5 = new TicketModule();
		ticketModule5.setId(6);
		ticketModule5.setStatus(0);
		ticketModule5.setType(1);
		ticketModule5.setTicketValue(5);
		ticketModules.add(ticketModule5);
		TicketModule ticketModule6 = new TicketModule();
		ticketModule6.setId(7);
		ticketModule6.setStatus(0);
		ticketModule6.setType(2);
		ticketModule6.setTicketValue(5);
		ticketModules.add(ticketModule6);
		return ticketModules;
	}
}
