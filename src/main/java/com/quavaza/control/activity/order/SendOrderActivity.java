/*
 * Shows an order confirmation screen with the delivery address, the products to buy and their
 * totals, and a delivery-time picker, then builds the order parameters and opens OrderPayActivity.
 * onCreate reads the address and buy method from the intent, loads cart rows into productList,
 * inflates one row per product, sums the totals and starts a background query for time rules. The
 * rules land in timeRules, and queryTimeRuleHandler then runs on the main thread; until rules
 * exist, chooseTime will not open the picker. The picker dialog and its two popups share
 * serverTimes, which holds the slots of the chosen day, and the OK button turns the chosen labels
 * into bookTime and bookDay. goPayActivity validates all of this through spliceSendOrderParameters
 * and passes the map, total price, buy method and bookDay on.
 */
package com.quavaza.control.activity.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.config.MemberConfig;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.activity.BaseActivity;
import com.quavaza.control.adapter.DayAdapter;
import com.quavaza.control.adapter.PopListAdapter;
import com.quavaza.control.database.ShopCar;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.control.database.mapper.ShopCarDataMapper;
import com.quavaza.pojo.TimeRule;
import com.quavaza.pojo.WaterModule;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.pojo.order.OrderItem;
import com.quavaza.service.OrderInfoService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SendOrderActivity extends BaseActivity {

	private static final String TAG=LogUtils.makeLogTag(SendOrderActivity.class.getSimpleName());

	@InjectView(R.id.send_delivery_time)
	TextView send_delivery_time;
	@InjectView(R.id.bg_iv)
	ImageView bgIv;
	@InjectView(R.id.send_start_order)
	Button send_start_order;
	@InjectView(R.id.public_title_left)
	LinearLayout public_title_left;
	@InjectView(R.id.send_confirm_phone)
	TextView send_confirm_phone;
	@InjectView(R.id.send_product_price)
	TextView send_product_price;
	@InjectView(R.id.send_confirm_address)
	TextView send_confirm_address;
	@InjectView(R.id.i_konw_btn)
	Button iKonwBtn;
	@InjectView(R.id.send_product_num)
	TextView send_product_num;
	@InjectView(R.id.public_title_tv)
	TextView public_title_tv;
	@InjectView(R.id.send_product_ll)
	LinearLayout send_product_ll;
	@InjectView(R.id.send_confirm_detail)
	TextView send_confirm_detail;
	@InjectView(R.id.send_delivery_rl)
	RelativeLayout send_delivery_rl;
	@InjectView(R.id.ya_tong_view)
	View yaTongView;
	@InjectView(R.id.send_total_price)
	TextView send_total_price;

	private Context context;
	private static final String KEY_MEMBER_ADDRESS = "memberAddress";
	private static final String KEY_BUY_METHOD = "buyMethod";
	private MemberAddress memberAddress;
	private List<OrderItem> orderItemList;
	private OrderInfoService orderAddService;
	private ShopCarDataMapper shopCarDataMapper;
	private List<WaterModule> productList;
	private List<TimeRule> timeRules;

	/**
	 * Time slots of the day currently chosen in the picker. showTimeDialog and the day popup
	 * refill this list in place, and it is handed to PopListAdapter once, when the time popup is
	 * first built.
	 */
	private List<TimeRule.ServerTime> serverTimes = new ArrayList<TimeRule.ServerTime>();

	/**
	 * Formats prices with exactly two decimals: 17 becomes 17.00 and 3.456 becomes 3.46.
	 */
	private DecimalFormat format = new DecimalFormat("0.00");
	/**
	 * Date-only pattern shared by getCurrentTime, getTomorrowTime and getTheDayAfterTomorrow when
	 * building bookTime and bookDay.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	private int totalGoodsCount = 0;
	/**
	 * calculatePriceNumber recomputes this from productList, and it is passed to OrderPayActivity
	 * as the amount.
	 */
	private Double totalPrice = 0.0;

	/**
	 * Stays true until the time-rule query finishes or is skipped for lack of network. chooseTime
	 * uses it to tell a pending query from a failed one.
	 */
	private boolean isBooking = true;
	//dialog
	private Dialog dialog;
	private TextView dialogDayTv;
	private TextView dialogTimeTv;

	private PopupWindow timePop;
	private DayAdapter dayAdapter;
	private PopListAdapter popListAdapter;
	//选中天的弹出框
	private PopupWindow pop;

	//购买方式  选中为 1，一键购物为 2
	private int buyMethod = 1;

	/**
	 * 下单参数
	 */
	private Map<String, String> sendMap = null;
	/**
	 * Set by the dialog's OK button to either the immediate-delivery label alone, or a yyyy-MM-dd
	 * date, three spaces and the slot text. spliceSendOrderParameters rejects the order while
	 * StringUtils.isNull reports it empty.
	 */
	private String bookTime;
	/**
	 * Date part alone, in yyyy-MM-dd form, passed to OrderPayActivity. It stays null until the OK
	 * button is pressed.
	 */
	private String bookDay;

	/**
	 * @description 创建意图，传值过来
	 * @param context 上下文
	 * @param memberAddress 用户地址
	 * @param buyMethod 购买方式
	 * @return 意图
	 */
	public static Intent createIntent(Context context,MemberAddress memberAddress, int buyMethod){
		// putSerializable requires MemberAddress to be Serializable. getIntentValue reads both
		// keys back and defaults the buy method to 1.
		Intent intent = new Intent(context, SendOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable(KEY_MEMBER_ADDRESS,memberAddress);
		bundle.putInt(KEY_BUY_METHOD, buyMethod);
		intent.putExtras(bundle);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// ButterKnife.inject must follow setContentView so its lookups find the layout.
		// getIntentValue must run before queryShopCar because buyMethod decides which cart rows
		// are loaded, and shopCarDataMapper must exist before queryShopCar uses it.
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_send_order);
		ButterKnife.inject(this);
		public_title_tv.setText("确认订单");
		if (ActivityUtils.isLogin()){
			shopCarDataMapper = new ShopCarDataMapper();
			getIntentValue();
			initYaTong();
			queryShopCar();
			queryTime();
		}else {
			// Without a login the activity closes at once and shows a toast, and the fields set in
			// the other branch stay uninitialised.
			finish();
			ToastUtils.showToast(context, getResources().getString(R.string.login_please), Toast.LENGTH_SHORT); 
		}
	}
	/**
	 * @description 获取传入的地址和购买方式
	 */
	private void getIntentValue() {
		// Missing extras leave memberAddress null and buyMethod at 1. The address labels are
		// filled only when a non-null address is present.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			if (bundle.containsKey(KEY_MEMBER_ADDRESS)) {
				memberAddress = (MemberAddress) bundle.getSerializable(KEY_MEMBER_ADDRESS);
				if (null != memberAddress) {
					send_confirm_phone.setText(memberAddress.getContactsPhone());
					send_confirm_address.setText("收货人："+memberAddress.getContactsPerson());
					send_confirm_detail.setText("送至："+memberAddress.getBuildingName()+memberAddress.getAddressDesc());
				}
			}
			buyMethod = bundle.getInt(KEY_BUY_METHOD, 1);
		}

	}

	/**
	 * @description 初始化压痛提示
	 */
	private void initYaTong() {
		// The overlay appears while the stored count is below 3. Each press of the button in iKonw
		// adds one, so the overlay keeps appearing until that button has been pressed three times
		// in total.
		if (readSharedPreferenceData()<3){
			// Sets the background image height to 1.04 times the window width, truncated to int;
			// for example, a 1080-pixel width gives 1123.
			bgIv.getLayoutParams().height = (int) (ActivityUtils.getWindowWidth(context) * 1.04);
			yaTongView.setVisibility(View.VISIBLE);
		}else {
			yaTongView.setVisibility(View.GONE);
		}
	}

	/**
	 * 读入SharedPreference里面的数据
	 */
	public int readSharedPreferenceData() {
		SharedPreferences mySharedPreferences = getSharedPreferences("yatong",
				MODE_PRIVATE);
		// Reads from the private preferences file yatong and defaults to 0 when nothing has been
		// written.
		int count = mySharedPreferences.getInt("count", 0);
		LogUtils.LOGD(TAG, "count : " + count);
		return count;
	}


	/**
	 * @description 查询购物车
	 */
	private void queryShopCar() {
		List<ShopCar> shopCars = null;

		// Only buy methods 1 and 2 load rows. Any other value leaves shopCars null, so productList
		// stays null and no rows or totals are shown.
		if (buyMethod == 1) {
			shopCars = ShopCarDBHelper.getInstance(context).querySelectedShopCar();
		}else if (buyMethod == 2){
			shopCars = ShopCarDBHelper.getInstance(context).queryOneKeyShopCar();
		}

		if (shopCars != null && buyMethod == 1) {
			productList = shopCarDataMapper.transform(shopCars);
		} else if (shopCars != null && buyMethod == 2) {
			productList = shopCarDataMapper.transform(shopCars);
			for (int i = 0; i < productList.size(); i++) {
				WaterModule water = productList.get(i);
				// For buy method 2, each product id is divided by 10000 with integer division, so
				// 1230045 becomes 123. The changed objects stay in productList and later reach
				// transformOrderItem.
				long id = water.getId()/10000;
				water.setId(id);
			}
		}

		// With no products, no rows are added and calculatePriceNumber is not called, so the price
		// and count labels keep their layout text.
		if (productList != null && productList.size() > 0) {
			String baseUrl = FileUtils.getConfigProperty(context, "imageDomain");

			LayoutInflater inflater = LayoutInflater.from(context);
			for (int i = 0; i < productList.size(); i++) {
				// Each row is inflated with send_product_ll as its parent for layout parameters
				// but is not attached (false). It is added explicitly once its fields are set.
				View contentView = inflater.inflate(R.layout.adapter_send_order_product,
						send_product_ll,false);
				OrderProductBuffer orderProductBuffer = new OrderProductBuffer(contentView);
				// The image URL is the imageDomain config property followed by the product's
				// picture path, and Glide loads it asynchronously.
				Glide.with(context).load(baseUrl+productList.get(i).getProductPicture()).into(orderProductBuffer.product_image_iv);
				orderProductBuffer.send_product_title.setText(productList.get(i).getProductName());
				orderProductBuffer.send_product_format.setText(productList.get(i).getProductFormat());
				orderProductBuffer.send_product_price.setText("￥"+format.format(productList.get(i).getProductPrice()));
				// The quantity label is × and the count, followed directly by the product's price
				// description; num 2 gives ×2 and then that text.
				orderProductBuffer.send_product_num.setText("×"+productList.get(i).getNum()+productList.get(i).getProductDescPrice());

				send_product_ll.addView(contentView);
			}

			// 设置总价数量
			calculatePriceNumber();
		}
	}

	/**
	 * @description 设置总价数量
	 */
	private void calculatePriceNumber() {
		// Both totals restart at zero so repeated calls do not accumulate. Rows of 2 at 3.50 and 1
		// at 10.00 give a count of 3 and a price of 17.00.
		totalPrice = 0.0;
		totalGoodsCount = 0;
		if (productList != null && productList.size() > 0) {
			for (int i = 0; i < productList.size(); i++) {
				totalGoodsCount = totalGoodsCount + productList.get(i).getNum();
				totalPrice = totalPrice + productList.get(i).getNum()
						* productList.get(i).getProductPrice();
			}
		}

		// The same formatted total goes into both the product subtotal label and the total label.
		send_product_price.setText(format.format(totalPrice));
		send_product_num.setText("共计："+ totalGoodsCount + "件");
		send_total_price.setText(format.format(totalPrice));
	}

	@OnClick(R.id.public_title_left)
	public void goBack(){
		// Delegates to onBackPressed, so any back handling defined in BaseActivity applies.
		onBackPressed();
	}

	/**
	 * @description 选择时间
	 */
	@OnClick(R.id.send_delivery_rl)
	public void chooseTime(){
		// When there are no rules yet, a true isBooking means the query is still running;
		// otherwise it failed or was skipped, and a different toast says which.
		if (timeRules == null || timeRules.size() == 0){
			if (isBooking) {
				ToastUtils.showToast(context, "正在查询时间，稍后重试", Toast.LENGTH_SHORT);
			}else {
				ToastUtils.showToast(context, "时间请求失败！", Toast.LENGTH_SHORT);
			}
		}else {
			showTimeDialog();
		}
	}

	/**
	 * @description 选择时间dialog
	 */
	@SuppressLint("InflateParams")
	public void showTimeDialog(){
		// The dialog and its listeners are built only on the first call, and later calls reshow
		// the same dialog. The defaults below are applied once, and the last selection stays in
		// the labels.
		if (dialog == null) {
			dialog = new Dialog(context, R.style.dialog);
			View v = LayoutInflater.from(context).inflate(R.layout.dialog_delivery_time, null);

            dialogDayTv = ((TextView) v.findViewById(R.id.choose_time_date));
            dialogTimeTv = ((TextView)v.findViewById(R.id.choose_time_clock));
			//弹出对话框时 将 日期和时间选择设为默认第一选项
			if (timeRules != null && timeRules.size() > 0) {
				serverTimes.clear();
				if (timeRules.get(0).tpList != null) {
					serverTimes.addAll(timeRules.get(0).tpList);
				}
				testShowTime();
				dialogDayTv.setText(timeRules.get(0).day);
				if (timeRules.get(0).tpList!=null && timeRules.get(0).tpList.size() > 0) {
					// The first slot of the first day may arrive as immediately. It is replaced
					// inside timeRules by the immediate-delivery label, which the OK button
					// compares against.
					if (timeRules.get(0).tpList.get(0).timeDesc.equals("immediately")){
						timeRules.get(0).tpList.get(0).timeDesc="立即配送";
					}
					dialogTimeTv.setText(timeRules.get(0).tpList.get(0).timeDesc);
				}
			}
			dialog.setContentView(v);

			//点击 取消 dialog消失
			v.findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			//确定 将时间选择结果显示出去 dialog 消失
			v.findViewById(R.id.ok_btn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String day =String.valueOf( dialogDayTv.getText().toString());
					String time = String.valueOf(dialogTimeTv.getText().toString());
					// Day labels are matched by text: today uses today's date, tomorrow adds one
					// day, and any other label counts as two days ahead. With today and the
					// immediate-delivery slot, bookTime is that label alone while bookDay is still
					// today's date.
					if (day.equals("今天")){
						if (time.equals("立即配送")){
							bookTime = time;
						}else {
							bookTime = getCurrentTime()+"   "+time;
						}
						bookDay = getCurrentTime();
					}else if (day.equals("明天")){
						bookTime = getTomorrowTime()+"   "+time;
						bookDay = getTomorrowTime();
					}else {
						bookTime = getTheDayAfterTomorrow()+"   "+time;
						bookDay = getTheDayAfterTomorrow();
					}
					LogUtils.LOGD(TAG,"bookTime:"+bookTime);
					send_delivery_time.setText(bookTime);
					dialog.dismiss();
				}
			});

			//点击 选择天 弹出 展示所有日期
			RelativeLayout chooseDate = (RelativeLayout) v.findViewById(R.id.choose_date_rl);
			chooseDate.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.LOGD(TAG, "点击 选择天");
					showDayPopup(v);
				}
			});

			//点击 选择时间  弹出对应天的所有时间
			RelativeLayout chooseTime = (RelativeLayout)v.findViewById(R.id.choose_time_rl);
			chooseTime.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					LogUtils.LOGD(TAG, "点击 选择时间");
					showPopupWin(v);
				}
			});

			dialog.setCanceledOnTouchOutside(true);
		}
		dialog.show();
	}

	/**
	 * 弹出天的选择对话框
	 */
	@SuppressLint("InflateParams")
	public void showDayPopup(View v) {
		// Built once, with DayAdapter given timeRules as it stands then. That is after a
		// successful query, since chooseTime opens the dialog only when rules exist.
		if (pop == null) {
			View contentView = LayoutInflater.from(context).inflate(
					R.layout.pop_window, null);
			ListView listView = (ListView) contentView
					.findViewById(R.id.times_list);
			dayAdapter = new DayAdapter(context ,timeRules );
			listView.setAdapter(dayAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// resetPress marks the tapped day in the adapter, and the day label is then
					// taken from that adapter item.
					dayAdapter.resetPress(position);
					TimeRule timeRule = dayAdapter.getItem(position);
					dialogDayTv.setText(timeRule.day);
					pop.dismiss();
					// serverTimes is refilled from the same position in timeRules. The time label
					// then shows the first slot flagged isPress, or the first slot if none is
					// flagged; an empty day leaves the previous time text in place.
					serverTimes.clear();
					if (timeRules.get(position).tpList != null) {
						serverTimes.addAll(timeRules.get(position).tpList);
					}
					testShowTime();
					if (serverTimes.size() > 0) {
						String tiemDesc = serverTimes.get(0).timeDesc;
						for (int i = 0; i < serverTimes.size(); i++) {
							LogUtils.LOGD(TAG, "timeDesc : "+serverTimes.get(i).timeDesc);
							if (serverTimes.get(i).isPress) {
								tiemDesc=serverTimes.get(i).timeDesc;
								break;
							}
						}
						dialogTimeTv.setText(tiemDesc);

					}
				}

			});
			pop = new PopupWindow(contentView,
					getResources().getDimensionPixelSize(R.dimen.pop_window_width),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			pop.setBackgroundDrawable(new ColorDrawable());
			pop.setTouchable(true);
			pop.setTouchInterceptor(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false passes every touch on to the popup's own handling.
					return false;
				}
			});
		}

		// The offsets are read from dimension resources as pixel sizes.
		pop.showAsDropDown(v, getResources().getDimensionPixelSize(R.dimen.pop_window_x_offset),
				getResources().getDimensionPixelSize(R.dimen.pop_window_y_offset));
	}


	/**
	 * Only logs serverTimes and leaves the picker state unchanged.
	 */
	private void testShowTime(){
		if (serverTimes.isEmpty()) {
			LogUtils.LOGD(TAG, "serverTime empty");
		}else {
			for (TimeRule.ServerTime i:serverTimes) {
				LogUtils.LOGD(TAG,"serverTime : "+ i);
			}
		}

	}

	/**
	 * @description 弹出时间的选择对话框
	 */
	@SuppressLint("InflateParams")
	public void showPopupWin(View v) {
		testShowTime();
		// The first call builds the popup over serverTimes. Later calls only call
		// notifyDataSetChanged, because the day popup refills serverTimes in place between
		// openings.
		if (timePop == null) {

			View contentView = LayoutInflater.from(context).inflate(
					R.layout.pop_window, null);
			ListView listView = (ListView) contentView
					.findViewById(R.id.times_list);
			popListAdapter = new PopListAdapter(context ,serverTimes );
			listView.setAdapter(popListAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// Marks the tapped slot in the adapter and copies its text to the time label.
					// bookTime changes only when the dialog's OK button is pressed.
					popListAdapter.resetPress(position);
					TimeRule.ServerTime counterTime = popListAdapter.getItem(position);
					dialogTimeTv.setText(counterTime.timeDesc);
					timePop.dismiss();
				}

			});
			timePop = new PopupWindow(contentView,
					getResources().getDimensionPixelSize(R.dimen.pop_window_width),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			timePop.setBackgroundDrawable(new ColorDrawable());
			timePop.setTouchable(true);
			timePop.setTouchInterceptor(new View.OnTouchListener() {
				@SuppressLint("ClickableViewAccessibility")
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

		}else {
			popListAdapter.notifyDataSetChanged();
		}

		timePop.showAsDropDown(v, getResources().getDimensionPixelSize(R.dimen.pop_window_x_offset),
				getResources().getDimensionPixelSize(R.dimen.pop_window_y_offset));
	}


	@OnClick(R.id.i_konw_btn)
	public void iKonw(){
		// Hides the overlay and stores one more acknowledgement. Once the count reaches 3,
		// initYaTong hides the overlay on entry.
		yaTongView.setVisibility(View.GONE);
		writeSharedPreferenceData(readSharedPreferenceData()+1);
	}

	@OnClick(R.id.ya_tong_view)
	public void yaTong(){
	}

	/**
	 * 写入SharedPreference文件里面
	 */
	public void writeSharedPreferenceData(int count) {
		SharedPreferences mySharedPreferences = getSharedPreferences("yatong", MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putInt("count", count);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * @description 前往支付  将下单参数传过去
	 */
	@OnClick(R.id.send_start_order)
	public void goPayActivity() {
		// A null or empty map means validation failed and has already shown its toast, so nothing
		// is opened.
		sendMap = spliceSendOrderParameters();
		if (sendMap != null && sendMap.size() > 0){
			Intent payIntent = OrderPayActivity.createIntent(context,sendMap,
					 totalPrice.doubleValue(),buyMethod, bookDay);
			startActivity(payIntent);
		}
	}

	/**
	 * @description 获取app版本名
	 * @return app版本名
	 */
	private String getVersionName() {
		// If the package lookup throws, the PackageInfo created before the try is returned as it
		// is, so the result is its default versionName, which is null.
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = new PackageInfo();
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return pi.versionName;
	}

	/**
	 * @description  拼接下单参数
	 * @return 下单参数map
	 */
	private Map<String, String> spliceSendOrderParameters(){
		Map<String, String> map;
		map = new HashMap<String,String>();
		// Order items are converted from productList before any check, so for buy method 2 they
		// carry the ids already divided by 10000.
		orderItemList = shopCarDataMapper.transformOrderItem(productList);
		map.put("orderFrom","android_app");
		map.put("orderFromVersion",getVersionName());
		// Checks run in a fixed order: login, then an address with a positive id, then a booking
		// time, then at least one order item. The first failure sets the map to null and shows one
		// toast, so only one problem is reported per press.
		if (ActivityUtils.isLogin()) {
			map.put("memberId",String.valueOf(MemberConfig.MEMBER_INFO.getId()));
			map.put("pushId", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);

			if (memberAddress != null
					&& memberAddress.getId()!= null
					&& memberAddress.getId() > 0){

				map.put("memberAddressId",String.valueOf(memberAddress.getId()));
				map.put("pushBusinessId",String.valueOf(ThreePartyConfig.mainBusiness.getId()));
				if (!StringUtils.isNull(bookTime)) {
					map.put("bookTime", bookTime);
					if (orderItemList != null && orderItemList.size() > 0) {
						// The items travel as a single JSON string field; every other entry is a
						// plain string.
						String orderItemListJson = new Gson().toJson(orderItemList);
						map.put("orderItemListJson",orderItemListJson);
					} else {
						map = null;
						ToastUtils.showToast(context, "您还没有选择产品哦！", Toast.LENGTH_SHORT);
					}
				} else {
					// A missing booking time also shakes the delivery-time label 15 pixels left
					// and back with an overshoot. Each pass takes 100 ms and repeats 3 times in
					// reverse mode, about 400 ms in all.
					map = null;

					// 设置动画
					TranslateAnimation shakeAnimation = new TranslateAnimation(0, -15,0, 0);
					shakeAnimation.setInterpolator(new OvershootInterpolator());
					shakeAnimation.setDuration(100);
					shakeAnimation.setRepeatCount(3);
					shakeAnimation.setRepeatMode(Animation.REVERSE);
					// view开始播放动画
					send_delivery_time.startAnimation(shakeAnimation);

					ToastUtils.showToast(context, "您还没有选择预约时间哦！", Toast.LENGTH_SHORT);
				}

			} else {
				map = null;
				ToastUtils.showToast(context, "您还没有选择地址哦！", Toast.LENGTH_SHORT);
			}

		} else {
			map = null;
			ToastUtils.showToast(context, "您还没有登录哦！", Toast.LENGTH_SHORT);
		}
		return map;
	}

	/**
	 * A Handler created without an explicit Looper binds to the creating thread, which is the main
	 * thread while the activity is constructed, so handleMessage can update views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler queryTimeRuleHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			// String.valueOf turns a missing result into the text null, which takes the error
			// branch.
			String result = String.valueOf(msg.getData().getString("result"));
			if ("success".equals(result)){
				// Applies the same immediately-to-label rewrite as showTimeDialog, so the label is
				// in place whichever of the two runs first.
				if (timeRules != null && timeRules.size() > 0
						&& timeRules.get(0).tpList != null
						&& timeRules.get(0).tpList.size()>0
						&& timeRules.get(0).tpList.get(0).timeDesc.equals("immediately")){
					timeRules.get(0).tpList.get(0).timeDesc="立即配送";
				}
			}else {
				// On failure the delivery-time label shows the choose prompt. isBooking is already
				// false, so chooseTime reports the failure.
				send_delivery_time.setText("请选择");
			}
		}
	};

	/**
	 * @description 查询时间规则
	 */
	private void queryTime(){

		// The service is created once and reused if queryTime runs again.
		if (orderAddService == null) {
			orderAddService = new OrderInfoService(context);
		}

		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				Bundle bundle = new Bundle();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.CHINA);
				// Runs the blocking query with the current time in yyyy-MM-dd HH:mm:ss form and
				// assigns timeRules on this worker thread.
				timeRules =	orderAddService.queryBookRuleNew(sdf.format(new Date()));
				if (timeRules != null && timeRules.size() > 0) {
					bundle.putString("result", "success");
				} else {
					bundle.putString("result", "error");
				}
				// isBooking is cleared before the message is sent, so when the handler runs,
				// chooseTime no longer shows the still-loading toast.
				isBooking = false;
				message.setData(bundle);
				queryTimeRuleHandler.sendMessage(message);
			}
		};

		// When ActivityUtils.checkNetWork reports no network, the query is skipped and isBooking
		// is cleared at once, so chooseTime reports failure instead of waiting.
		if (ActivityUtils.checkNetWork(context)) {
			new Thread(runnable).start();
		} else {
			ToastUtils.makeText(context, "网络链接失败！");
			isBooking = false;
		}
	}

	/**
	 * Today's date as yyyy-MM-dd, in the default time zone that SimpleDateFormat uses.
	 */
	public String getCurrentTime(){
		Date currentTime = new Date();
		String datestring = sdf.format(currentTime);
		return datestring;
	}

	public String getTomorrowTime(){
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Calendar.DATE arithmetic rolls over month and year ends, so the last day of a month plus
		// one gives the first day of the next month.
		calendar.add(Calendar.DATE, 1);
		date=calendar.getTime();
		LogUtils.LOGD(TAG, sdf.format(date));
		return sdf.format(date);
	}

	public String getTheDayAfterTomorrow(){
		Date date = new Date();
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(date);
		// Works like getTomorrowTime but two days ahead; it is used for any day label other than
		// today or tomorrow.
		calendar.add(Calendar.DATE, 2);
		date=calendar.getTime();
		LogUtils.LOGD(TAG, sdf.format(date));
		return sdf.format(date);
	}

	/**
	 * Holds the views of one inflated product row so queryShopCar can fill them. One instance is
	 * made per row and not kept after the row is added.
	 */
	private class OrderProductBuffer{
		private ImageView product_image_iv;
		private TextView send_product_title;
		private TextView send_product_format;
		private TextView send_product_price;
		private TextView send_product_num;

		public OrderProductBuffer(View view){
			product_image_iv = (ImageView)view.findViewById(R.id.product_image_iv);
			send_product_num = (TextView) view.findViewById(R.id.send_product_num);
			send_product_title = (TextView) view.findViewById(R.id.send_product_title);
			send_product_format = (TextView) view.findViewById(R.id.send_product_format);
			send_product_price = (TextView) view.findViewById(R.id.send_product_price);

		}

	}
}
