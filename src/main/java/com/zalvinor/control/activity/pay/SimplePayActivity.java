/*
 * Loads the charge options for one service type, lets the user set a count per option, and keeps a
 * running total. In budget mode the submit button opens the booking screen for the same type.
 * Otherwise it sends the chosen items as an offline payment that finishes the order. Type 6 is
 * counted by each option's answers, flattened into answers, and every other type by the options
 * themselves; the Counter interface lets one row builder serve both.
 */
package com.zalvinor.control.activity.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.activity.send.BookOrderActivity;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.pojo.pay.OptionAnswer;
import com.zalvinor.pojo.pay.OrderOption;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.service.pay.OrderOptionService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.ComputeNumUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 普通支付 / 费用预估：按类型查询收费选项，选择数量后计算费用。
 * 预估模式（isBudget = "budget"）进入预约界面；支付模式以线下支付完成订单，返回 3002。
 */
public class SimplePayActivity extends BaseActivity {
	private static final String TAG = LogUtils.makeLogTag(SimplePayActivity.class.getSimpleName());

	/** 计数行读写的数量 */
	protected interface Counter {
		/**
		 * get and set must reach the same stored count, since each row re-reads it after every
		 * change.
		 */
		int get();

		void set(int num);
	}

	protected Context context;
	protected Order order;
	protected String isBudget;
	protected int typeId;
	protected String typeName;
	protected int parentTypeId;
	protected String parentTypeName;
	/** 收费选项；开锁（类型 6）按选项的备选答案计费 */
	protected List<OrderOption> options;
	/**
	 * Answers flattened from every option for type 6; showOptions rebuilds the list, and getTotal
	 * and getInventory read it.
	 */
	private List<OptionAnswer> answers = new ArrayList<OptionAnswer>();

	protected LinearLayout optionLl;
	private TextView emptyTv;
	private TextView totalTv;
	private LoadingProgressBar progressBar;

	/**
	 * Protected so a subclass can swap the layout; it must still contain every view id that
	 * onCreate looks up.
	 */
	protected int getLayoutId() {
		return R.layout.activity_simple_pay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		context = this;
		order = (Order) getIntent().getSerializableExtra("order");
		isBudget = getIntent().getStringExtra("isBudget");
		// 支付模式只带 order，类型取自订单
		typeId = getIntent().getIntExtra("typeId", order != null && order.getTypeId() != null ? order.getTypeId() : -1);
		// hasExtra decides, so a typeName extra that is present but null stays null instead of
		// falling back to the order.
		typeName = getIntent().hasExtra("typeName") ? getIntent().getStringExtra("typeName") : order != null ? order.getTypeName() : null;
		parentTypeId = getIntent().getIntExtra("parentTypeId", order != null && order.getParentTypeId() != null ? order.getParentTypeId() : -1);
		parentTypeName = getIntent().hasExtra("parentTypeName") ? getIntent().getStringExtra("parentTypeName") : order != null ? order.getParentTypeName() : null;

		optionLl = (LinearLayout) findViewById(R.id.pay_option_ll);
		emptyTv = (TextView) findViewById(R.id.pay_empty_tv);
		totalTv = (TextView) findViewById(R.id.zs_total_tv);
		Button submitBtn = (Button) findViewById(R.id.zs_submit_btn);
		boolean budget = "budget".equals(isBudget);
		((TextView) findViewById(R.id.public_title_tv)).setText(budget ? "费用预估" : typeName);
		submitBtn.setText(budget ? "立即预约" : "确认支付");
		findViewById(R.id.public_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
		// Paints the empty label and an initial total before the options arrive.
		refreshTotal();
		queryOptions();
	}

	private void queryOptions() {
		// Type id 14 skips the network check and queries even offline; any other type stops here
		// with a toast.
		if (!ActivityUtils.checkNetWork(context) && typeId != 14) {
			ToastUtils.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
			return;
		}
		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// options is written on this worker thread; the handler reads it only after
				// message 0.
				options = new OrderOptionService(context).queryOrderOption(typeId);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	/**
	 * 显示计数行
	 */
	protected void showOptions() {
		// Clearing rows and answers first keeps a repeated call from duplicating them.
		optionLl.removeAllViews();
		answers.clear();
		if (options != null) {
			for (final OrderOption option : options) {
				if (typeId == 6) {
					if (option.getAnswerList() == null) {
						continue;
					}
					for (final OptionAnswer answer : option.getAnswerList()) {
						// Answer counts restart at 0 on every call; option counts keep whatever
						// value they already had.
						answer.setSingleNum(0);
						answers.add(answer);
						addRow(-1, answer.getAnswerContent(), "￥" + price(answer.getSinglePrice()), new Counter() {
							public int get() {
								return answer.getSingleNum();
							}

							public void set(int num) {
								answer.setSingleNum(num);
							}
						});
					}
				} else {
					addRow(-1, option.getOptionDesc(), "￥" + price(option.getSinglePrice()), new Counter() {
						public int get() {
							return option.getSingleNum();
						}

						public void set(int num) {
							option.setSingleNum(num);
						}
					});
				}
			}
		}
		refreshTotal();
	}

	/**
	 * position goes straight to addView, where -1 appends the row.
	 */
	protected View addRow(int position, String desc, String price, final Counter counter) {
		View row = LayoutInflater.from(context).inflate(R.layout.adapter_pay_option_item, optionLl, false);
		((TextView) row.findViewById(R.id.pay_item_desc_tv)).setText(desc);
		((TextView) row.findViewById(R.id.pay_item_price_tv)).setText(price);
		final TextView numTv = (TextView) row.findViewById(R.id.pay_item_num_tv);
		numTv.setText(String.valueOf(counter.get()));
		row.findViewById(R.id.pay_item_minus_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Counts never go below 0; plus has no upper limit.
				if (counter.get() <= 0) {
					ToastUtils.showToast(context, "已经是最小值了", Toast.LENGTH_SHORT);
				} else {
					counter.set(counter.get() - 1);
					numTv.setText(String.valueOf(counter.get()));
					refreshTotal();
				}
			}
		});
		row.findViewById(R.id.pay_item_plus_tv).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				counter.set(counter.get() + 1);
				numTv.setText(String.valueOf(counter.get()));
				refreshTotal();
			}
		});
		optionLl.addView(row, position);
		return row;
	}

	protected static double price(Double price) {
		return price == null ? 0 : price;
	}

	protected void refreshTotal() {
		// The empty label shows exactly when no rows were added, for example with null options or
		// no answers for type 6.
		emptyTv.setVisibility(optionLl.getChildCount() == 0 ? View.VISIBLE : View.GONE);
		totalTv.setText("产生费用：￥" + getTotal());
	}

	protected double getTotal() {
		if (typeId != 6) {
			// Every type except 6 delegates to ComputeNumUtils.getWaterTotalPrice with the option
			// list.
			return ComputeNumUtils.getWaterTotalPrice(options);
		}
		double total = 0;
		for (OptionAnswer answer : answers) {
			// Null prices count as 0; answers at 2 × 50 and 1 × 30 give 130.0.
			total += answer.getSingleNum() * price(answer.getSinglePrice());
		}
		return total;
	}

	/**
	 * 服务清单：数量大于 0 的项目（类型 6 为备选答案，其余为选项）
	 */
	protected List<Object> getInventory() {
		// Only entries with a count above 0 go in, as the same objects, so Gson serializes their
		// current counts.
		List<Object> list = new ArrayList<Object>();
		if (typeId == 6) {
			for (OptionAnswer answer : answers) {
				if (answer.getSingleNum() > 0) {
					list.add(answer);
				}
			}
		} else if (options != null) {
			for (OrderOption option : options) {
				if (option.getSingleNum() > 0) {
					list.add(option);
				}
			}
		}
		return list;
	}

	private void submit() {
		if ("budget".equals(isBudget)) {
			// Budget mode goes straight to booking without checking counts or network, and leaves
			// this screen open.
			startActivity(BookOrderActivity.createIntent(context, typeId, typeName, parentTypeId, parentTypeName));
			return;
		}
		List<Object> inventory = getInventory();
		if (inventory.isEmpty()) {
			ToastUtils.showToast(context, "您还没有选择服务项目哦！", Toast.LENGTH_SHORT);
			return;
		}
		if (!ActivityUtils.checkNetWork(context)) {
			ToastUtils.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
			return;
		}
		JsonObject json = new JsonObject();
		json.add("list", new Gson().toJsonTree(inventory));
		final String serviceInventory = json.toString();
		// Captured on the main thread before the worker starts, so it matches the inventory just
		// built.
		final double total = getTotal();
		showProgress();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 线下支付：服务完成后当面付款
				boolean result = new OrderAddService(context).finishOrder(order.getId(), "offline", total, serviceInventory, order.getAssignBusinessId());
				LogUtils.LOGD(TAG, "finishOrder " + result);
				// what 1 marks a submit result, telling it apart from the options load.
				handler.sendMessage(handler.obtainMessage(1, result));
			}
		}).start();
	}

	private void showProgress() {
		if (progressBar == null) {
			progressBar = new LoadingProgressBar(context);
		}
		progressBar.show();
		progressBar.setCancelable(false);
	}

	@Override
	protected void onDestroy() {
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message ends a request started with showProgress, so the dialog is dismissed
			// first.
			progressBar.dismiss();
			if (msg.what == 0) {
				showOptions();
			} else if (Boolean.TRUE.equals(msg.obj)) {
				ToastUtils.showToast(context, "支付成功", Toast.LENGTH_SHORT);
				Intent intent = new Intent();
				intent.putExtra("result", "success");
				setResult(3002, intent);
				// Same 3002 result code and extra as the online payment screen.
				finish();
			} else {
				// On failure the screen stays open for another try.
				ToastUtils.showToast(context, "提交失败，请重试", Toast.LENGTH_SHORT);
			}
		}
	};
}
