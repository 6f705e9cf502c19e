/*
 * Collects a water-delivery booking on one screen and submits it as a "book" order. Tapping a row
 * opens a picker activity, and its reply comes back through onActivityResult keyed by a request
 * code; the merchant row instead opens a list dialog. Each reply fills one of priceList, bookTime,
 * address or business. Nearby merchants load on a worker thread that hands back to the main thread
 * through the handler with message 0. The submit button checks the four selections, then login,
 * then network, before sending the order on another worker thread that reports back through
 * message 1.
 */
package com.zalvinor.control.activity.send;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.control.activity.address.AddAddressActivity;
import com.zalvinor.control.activity.address.AddressListActivity;
import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.activity.main.LoginActivity;
import com.zalvinor.control.activity.order.OrderFailActivity;
import com.zalvinor.control.activity.order.OrderSuccessActivity;
import com.zalvinor.pojo.business.Business;
import com.zalvinor.pojo.member.Address;
import com.zalvinor.pojo.order.BookOrder;
import com.zalvinor.pojo.pay.OrderOption;
import com.zalvinor.service.business.BusinessQueryService;
import com.zalvinor.service.order.OrderAddService;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.AddressUtils;
import com.zalvinor.utils.ComputeNumUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.google.gson.Gson;
import com.radius_circle.R;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 送水下单：品牌规格、送达时间、收货地址、送水商家，以 book 订单发出
 */
public class WaterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Request codes tell onActivityResult which picker is replying, so each must stay distinct.
	 */
	private static final int REQUEST_GOODS = 1;
	private static final int REQUEST_TIME = 2;
	private static final int REQUEST_ADDRESS = 3;

	private Context context;
	private TextView goodsTv;
	private TextView timeTv;
	private TextView addressTv;
	private TextView businessTv;
	private TextView totalTv;
	private LoadingProgressBar progressBar;

	/**
	 * Category ids and names come from the launching intent and are copied unchanged into every
	 * order; a missing id becomes -1.
	 */
	private int typeId;
	private String typeName;
	private int parentTypeId;
	private String parentTypeName;

	/**
	 * Chosen brand and size options with their quantities; null until the goods picker replies,
	 * and sendOrder refuses to submit while it is null or empty.
	 */
	private List<OrderOption> priceList;
	/**
	 * The "date" string returned by ChooseTimeActivity, shown as is and sent inside bookForm.
	 */
	private String bookTime;
	private Address address;
	/**
	 * Written by the query thread and read on the main thread once message 0 arrives; business
	 * holds the one picked by the user or by the default.
	 */
	private List<Business> businesses;
	private Business business;

	/**
	 * Reuses BookOrderActivity's intent factory and only swaps the target class; onCreate reads
	 * the extras under the keys typeId, typeName, parentTypeId and parentTypeName.
	 */
	public static Intent createIntent(Context context, int typeId, String typeName, int parentTypeId, String parentTypeName) {
		return BookOrderActivity.createIntent(context, typeId, typeName, parentTypeId, parentTypeName).setClass(context, WaterActivity.class);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_water);
		context = this;
		typeId = getIntent().getIntExtra("typeId", -1);
		typeName = getIntent().getStringExtra("typeName");
		parentTypeId = getIntent().getIntExtra("parentTypeId", -1);
		parentTypeName = getIntent().getStringExtra("parentTypeName");

		((TextView) findViewById(R.id.public_title_tv)).setText(typeName);
		goodsTv = (TextView) findViewById(R.id.water_goods_tv);
		timeTv = (TextView) findViewById(R.id.water_time_tv);
		addressTv = (TextView) findViewById(R.id.water_address_tv);
		businessTv = (TextView) findViewById(R.id.water_business_tv);
		totalTv = (TextView) findViewById(R.id.zs_total_tv);
		Button sendBtn = (Button) findViewById(R.id.zs_submit_btn);
		sendBtn.setText(R.string.zs_send);
		findViewById(R.id.public_title_left).setOnClickListener(this);
		findViewById(R.id.water_goods_rl).setOnClickListener(this);
		findViewById(R.id.water_time_rl).setOnClickListener(this);
		findViewById(R.id.water_address_rl).setOnClickListener(this);
		findViewById(R.id.water_business_rl).setOnClickListener(this);
		sendBtn.setOnClickListener(this);

		// Fills the screen before any picker runs. With a null priceList, showGoods gives an empty
		// spec line. setAddress receives whatever saved address AddressUtils returns, and the
		// merchant query starts in the background.
		showGoods();
		setAddress(AddressUtils.queryMostTimesAddress(context));
		queryBusiness();
	}

	@Override
	public void onClick(View v) {
		// Only the six views registered in onCreate reach here, so the default branch is the
		// submit button.
		switch (v.getId()) {
		case R.id.public_title_left:
			onBackPressed();
			break;
		case R.id.water_goods_rl:
			// The current selection goes along so the picker can start from it.
			startActivityForResult(WaterGoodsActivity.createIntent(context, typeId, typeName, parentTypeId, parentTypeName, priceList), REQUEST_GOODS);
			break;
		case R.id.water_time_rl:
			Intent timeIntent = new Intent(context, ChooseTimeActivity.class);
			timeIntent.putExtra("typeId", typeId);
			timeIntent.putExtra("title", "选择送达时间");
			startActivityForResult(timeIntent, REQUEST_TIME);
			break;
		case R.id.water_address_rl:
			// 没有地址时直接进入添加界面，否则进入地址列表选择
			if (AddressUtils.queryAddressCount(context) == 0) {
				startActivityForResult(new Intent(context, AddAddressActivity.class), REQUEST_ADDRESS);
			} else {
				Intent intent = new Intent(context, AddressListActivity.class);
				intent.putExtra("isChoiceAddress", true);
				startActivityForResult(intent, REQUEST_ADDRESS);
			}
			break;
		case R.id.water_business_rl:
			chooseBusiness();
			break;
		default:
			sendOrder();
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked: any reply carrying extras is applied, and a back-out without
		// data leaves the current choices untouched.
		if (data == null || data.getExtras() == null) {
			return;
		}
		if (requestCode == REQUEST_GOODS) {
			priceList = (List<OrderOption>) data.getExtras().getSerializable("priceList");
			showGoods();
		} else if (requestCode == REQUEST_TIME) {
			bookTime = data.getStringExtra("date");
			timeTv.setText(bookTime);
		} else if (requestCode == REQUEST_ADDRESS) {
			// -1 means the address screen returned no id, so the current address is kept.
			int id = data.getIntExtra("id", -1);
			if (id != -1) {
				setAddress(AddressUtils.queryAddressById(context, id));
			}
		}
	}

	/**
	 * Keeps the spec line and the total in step; call it after every change to priceList.
	 */
	private void showGoods() {
		goodsTv.setText(getGuige());
		totalTv.setText("合计：￥" + ComputeNumUtils.getWaterTotalPrice(priceList));
	}

	/**
	 * 规格串，例如 "农夫山泉 18.9L×2，怡宝 18.9L×1"
	 */
	private String getGuige() {
		// Each optionDesc must hold at least one "-": the part before it is shown as the brand and
		// the next part as the size, and a value without a dash throws
		// ArrayIndexOutOfBoundsException. Example: "BrandA-18.9L" with singleNum 2 gives "BrandA
		// 18.9L×2". Entries are joined with a full-width comma, and a null list gives an empty
		// string.
		StringBuilder sb = new StringBuilder();
		if (priceList != null) {
			for (OrderOption option : priceList) {
				String[] desc = option.getOptionDesc().split("-");
				if (sb.length() > 0) {
					sb.append("，");
				}
				sb.append(desc[0]).append(" ").append(desc[1]).append("×").append(option.getSingleNum());
			}
		}
		return sb.toString();
	}

	private void setAddress(Address address) {
		// The field, not the text view, is what sendOrder checks, so a null address blanks the
		// text and also blocks submission.
		this.address = address;
		addressTv.setText(address == null ? "" : address.getName() + " " + address.getPhone() + "\n" + address.getFullAddress());
	}

	private void queryBusiness() {
		// 没有定位时不查询，由后台分配商家
		if (MemberConfig.PHONE_LAT == null || MemberConfig.PHONE_LNG == null || !ActivityUtils.checkNetWork(context)) {
			return;
		}
		// The network call runs off the main thread; only the handler touches views with the
		// result.
		new Thread(new Runnable() {
			@Override
			public void run() {
				businesses = new BusinessQueryService(context).queryWaterBusiness(MemberConfig.PHONE_LAT, MemberConfig.PHONE_LNG);
				handler.sendEmptyMessage(0);
			}
		}).start();
	}

	private void chooseBusiness() {
		if (businesses == null || businesses.isEmpty()) {
			ToastUtils.showToast(context, "附近暂无送水商家", Toast.LENGTH_SHORT);
			return;
		}
		// Titles are built in list order, so the dialog's which index maps straight back into
		// businesses.
		String[] items = new String[businesses.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = businesses.get(i).getBusinessTitle();
		}
		new AlertDialog.Builder(context).setTitle("选择送水商家").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				business = businesses.get(which);
				businessTv.setText(business.getBusinessTitle());
			}
		}).show();
	}

	private void sendOrder() {
		// Checks run in this order and stop at the first failure, so the user is told about one
		// missing item at a time.
		if (priceList == null || priceList.isEmpty()) {
			ToastUtils.showToast(context, "请选择品牌规格", Toast.LENGTH_SHORT);
		} else if (bookTime == null) {
			ToastUtils.showToast(context, "请选择送达时间", Toast.LENGTH_SHORT);
		} else if (address == null) {
			ToastUtils.showToast(context, "请选择地址", Toast.LENGTH_SHORT);
		} else if (business == null) {
			ToastUtils.showToast(context, "请选择送水商家", Toast.LENGTH_SHORT);
		} else if (!ActivityUtils.isLogin()) {
			ToastUtils.showToast(context, "您还没有登录，请登录。", Toast.LENGTH_SHORT);
			startActivity(new Intent(context, LoginActivity.class));
		} else if (!ActivityUtils.checkNetWork(context)) {
			ToastUtils.showToast(context, "网络连接错误", Toast.LENGTH_SHORT);
		} else {
			// Flat form fields for the server; the water-specific details travel as one JSON
			// string under bookForm.
			final Map<String, String> map = new HashMap<String, String>();
			map.put("parentTypeId", String.valueOf(parentTypeId));
			map.put("parentTypeName", parentTypeName);
			map.put("typeId", String.valueOf(typeId));
			map.put("typeName", typeName);
			map.put("phoneType", "android");
			map.put("orderSubmitSource", "android");
			map.put("phoneUuid", MemberConfig.PHONE_UUID);
			map.put("geTuiClientId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
			map.put("lat", String.valueOf(MemberConfig.PHONE_LAT));
			map.put("lng", String.valueOf(MemberConfig.PHONE_LNG));
			map.put("memberId", String.valueOf(MemberConfig.MEMBER_INFO.getId()));
			map.put("memberLoginPhone", MemberConfig.MEMBER_INFO.getPhone());
			map.put("province", address.getProvince());
			map.put("city", address.getCity());
			map.put("district", address.getDistrict());
			map.put("street", address.getStreet());
			map.put("address", address.getFullAddress());
			map.put("contactsPerson", address.getName());
			map.put("contactsPhone", address.getPhone());
			map.put("orderContentType", "book");
			// guige is rebuilt from priceList here, so the text matches the options sent beside
			// it.
			BookOrder.ShuiServer shuiServer = new BookOrder.ShuiServer();
			shuiServer.bookTime = bookTime;
			shuiServer.business = business;
			shuiServer.address = address;
			shuiServer.guige = getGuige();
			shuiServer.orderOptions = priceList;
			map.put("bookForm", new Gson().toJson(shuiServer));
			// One progress dialog is created lazily and reused across submissions. It cannot be
			// cancelled, so the user waits for the thread's reply.
			if (progressBar == null) {
				progressBar = new LoadingProgressBar(context);
			}
			progressBar.show();
			progressBar.setCancelable(false);
			new Thread(new Runnable() {
				@Override
				public void run() {
					boolean result = new OrderAddService(context).sendOrderBianAtOnce(map);
					Message msg = handler.obtainMessage(1);
					Bundle bundle = new Bundle();
					// The result is encoded as 0 for success and 1 for failure. On failure the
					// whole request map is attached for the failure screen; HashMap is
					// Serializable, so the cast holds.
					bundle.putInt("result", result ? 0 : 1);
					if (!result) {
						bundle.putSerializable("map", (Serializable) map);
					}
					msg.setData(bundle);
					handler.sendMessage(msg);
				}
			}).start();
		}
	}

	@Override
	protected void onDestroy() {
		// Dismisses a dialog that is still showing, so its window is not left attached to a
		// destroyed activity.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// 默认选最近的商家
				if (businesses != null && !businesses.isEmpty() && business == null) {
					// Fills in only when the user has not chosen yet, so a late reply never
					// overrides a manual pick.
					business = businesses.get(0);
					businessTv.setText(business.getBusinessTitle());
				}
				return;
			}
			// Reached only after sendOrder, which creates and shows progressBar before starting
			// its thread.
			progressBar.dismiss();
			Bundle bundle = msg.getData();
			if (bundle.getInt("result") == 0) {
				// On success the used address is handed to AddressUtils.updateAddress before the
				// success screen opens.
				AddressUtils.updateAddress(context, address);
				startActivity(new Intent(context, OrderSuccessActivity.class));
			} else {
				// The bundle already holds result and map. Address is not Serializable, so its id
				// and userTimes are added as plain values, together with the order type.
				bundle.putInt("userTimes", address.getUserTimes());
				bundle.putInt("addressID", address.getId());
				bundle.putString("orderType", "BOOK");
				Intent intent = new Intent(context, OrderFailActivity.class);
				intent.putExtra("bundle", bundle);
				startActivity(intent);
			}
		}
	};
}
