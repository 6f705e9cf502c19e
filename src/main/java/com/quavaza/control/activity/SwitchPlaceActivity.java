/*
 * Lets the user pick a building as the new current place and returns it to the caller as a
 * PoiBuilding in the result intent. When opened without a city, it starts a Baidu location
 * request. Each fix is rounded, stored in fields and in the shared ThreePartyConfig.location, and
 * then a Handler message starts a reverse geocode; the returned POI list fills the nearby list,
 * and the first POI is shown in a header row. When opened through createIntentFromCity, locating
 * is skipped and the nearby area is hidden. Typing runs a keyword search in cityName, which comes
 * from the intent or from the fix, and the results replace the nearby area. A chosen item from
 * either list or the header goes through clickJump, which sets the result and finishes.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.pojo.address.PoiBuilding;
import com.quavaza.service.BuildingService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.quavaza.view.CustomListView;
import com.quavaza.view.LoadStateView;
import com.zalvinor.view.MultiSwipeRefreshLayout;
import com.radius_circle.R;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 切换当前建筑物位置
 */
public class SwitchPlaceActivity extends BaseActivity implements
		OnGetPoiSearchResultListener {
	private static final String TAG = LogUtils.makeLogTag(SwitchPlaceActivity.class
			.getSimpleName());
	public static final int REQUEST_CODE = 0x300;
	/**
	 * setResult in clickJump uses this value, not RESULT_OK, so a caller must compare the returned
	 * result code against it.
	 */
	public static final int RESULT_CODE = 0x301;

	private Context context;

	private LinearLayout switchPlaceLeftLl;
	private AutoCompleteTextView search_content_et;
	private RelativeLayout query_result_rl;
	private ImageView search_delete_iv;

	private LoadStateView loadStateView;

	private View location_view;
	private RelativeLayout restart_location_rl;
	private LinearLayout location_building_rl;
	private TextView location_building_name;
	private MultiSwipeRefreshLayout search_nearby_srl;
	private CustomListView search_nearby_lv;

	private RelativeLayout search_result_rl;
	private MultiSwipeRefreshLayout search_result_srl;
	private CustomListView search_result_lv;

	/**
	 * -1 means unknown. onCreate reads it from the intent with -1 as the default, and the location
	 * thread looks it up only while it is still -1.
	 */
	private int cityId = -1;
	/**
	 * Stays null until the intent or the first location fix sets it; while it is null, typed
	 * searches show an error instead of querying.
	 */
	private String cityName = null;

	/**
	 * A value of 0.0 doubles as "not located": the text watcher and queryNearbyBuilding treat any
	 * coordinate not above zero as a failed fix. The location worker thread writes these fields.
	 */
	private Double location_lat = 0.0, location_lng = 0.0;
	private LocationClient locationClient;

	private String buildingName = "";
	/**
	 * The head of the last successful reverse-geocode POI list. It stays null until the first
	 * success, so tapping the header before then does nothing.
	 */
	private PoiInfo firstPOIBuilding = null;

	private List<PoiInfo> nearByPoiList = null;
	/**
	 * Replaced by a new empty list on each text change; onGetPoiResult fills whichever list is
	 * current when the result arrives.
	 */
	private List<PoiInfo> searchPoiList = null;

	private PoiSearch mPoiSearch = null;
	private GeoCoder mSearch;
	private BuildingService buildingService;

	/**
	 * True when started from createIntentFromCity, in which case onCreate makes no location
	 * request.
	 */
	private boolean isChooseCity = false;

	private static final int REVERSE_GEO_CODE = 1;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REVERSE_GEO_CODE:
				getPOIByReverseGeoCode();
				break;
			}
		}
	};

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, SwitchPlaceActivity.class);
		return intent;
	}

	/**
	 * The name is used for keyword searches and the id is copied into the returned PoiBuilding;
	 * choose_city makes onCreate skip the location lookup.
	 */
	public static Intent createIntentFromCity(Context context, String cityName,
			int cityid) {
		Intent intent = new Intent(context, SwitchPlaceActivity.class);
		intent.putExtra("choose_city", true);
		intent.putExtra("city_name", cityName);
		intent.putExtra("city_id", cityid);

		LogUtils.LOGD(TAG, "传入SwitchPlaceActivity中cityId:" + cityid);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_switch_place);

		// 初始化地图搜索服务
		SDKInitializer.initialize(getApplicationContext());
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		// Keyword search results arrive in this activity's onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// The geocoder's result listener is attached later, in getPOIByReverseGeoCode, on each
		// call.
		mSearch = GeoCoder.newInstance();

		buildingService = new BuildingService(context);

		// Extras override the defaults only when present; without them cityName stays null and
		// cityId stays -1 until a fix fills them.
		isChooseCity = getIntent().getBooleanExtra("choose_city", false);
		if (getIntent().getStringExtra("city_name") != null) {
			cityName = getIntent().getStringExtra("city_name");
		}
		cityId = getIntent().getIntExtra("city_id", -1);

		registerView();
		// With a preset city the nearby panel is hidden and no fix is taken, so only keyword
		// search can produce a selection.
		if (!isChooseCity) {
			initializePage();
		} else {
			query_result_rl.setVisibility(View.GONE);
		}
		bindListener();
	}

	/**
	 * 注册View
	 */
	private void registerView() {
		switchPlaceLeftLl = (LinearLayout) findViewById(R.id.switch_place_left);
		search_content_et = (AutoCompleteTextView) findViewById(R.id.search_content_et);
		query_result_rl = (RelativeLayout) findViewById(R.id.query_result_rl);
		search_delete_iv = (ImageView) findViewById(R.id.search_delete_iv);

		// Inflated without a parent and added as a non-selectable header of the nearby list, so
		// every position in that list is shifted by one.
		location_view = LayoutInflater.from(context).inflate(
				R.layout.activity_switch_location_place, null);
		restart_location_rl = (RelativeLayout) location_view
				.findViewById(R.id.restart_location_rl);
		location_building_rl = (LinearLayout) location_view
				.findViewById(R.id.location_building_rl);
		location_building_name = (TextView) location_view
				.findViewById(R.id.location_building_name);

		search_nearby_srl = (MultiSwipeRefreshLayout) findViewById(R.id.search_nearby_srl);
		// Pull-to-refresh is switched off here; setSwipeableChildren is called only later, when an
		// adapter is attached.
		search_nearby_srl.setEnabled(false);
		search_nearby_srl.setColorSchemeResources(R.color.swipe_color_1,
				R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);
		search_nearby_lv = (CustomListView) findViewById(R.id.search_nearby_lv);
		search_nearby_lv.addHeaderView(location_view, null, false);

		search_result_rl = (RelativeLayout) findViewById(R.id.search_result_rl);
		search_result_srl = (MultiSwipeRefreshLayout) findViewById(R.id.search_result_srl);
		search_result_srl.setEnabled(false);
		search_result_srl.setColorSchemeResources(R.color.swipe_color_1,
				R.color.swipe_color_2, R.color.swipe_color_3,
				R.color.swipe_color_4);
		search_result_lv = (CustomListView) findViewById(R.id.search_result_lv);

		loadStateView = (LoadStateView) findViewById(R.id.loadStateView);
	}

	/**
	 * 初始化页面
	 */
	private void initializePage() {
		// The loading state stays up until the reverse-geocode callback stops it.
		loadStateView.startLoad();
		openGetLocation();
	}

	/**
	 * 绑定控件
	 */
	private void bindListener() {
		switchPlaceLeftLl.setOnClickListener(switch_place_left_listener);
		location_building_rl.setOnClickListener(location_building_listener);
		restart_location_rl.setOnClickListener(restart_location_listener);
		search_delete_iv.setOnClickListener(search_delete_listener);
		search_content_et.addTextChangedListener(search_content_listener);
		search_nearby_lv.setOnItemClickListener(search_nearby_listener);
		search_result_lv.setOnItemClickListener(search_result_listener);
	}

	/**
	 * 百度定位获取地址
	 */
	private void openGetLocation() {
		// Each call stops the earlier client and creates a new one with its own listener. The
		// restart button calls this again.
		if (locationClient != null) {
			locationClient.stop();
		}
		locationClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption(); // 存放配置
		option.setCoorType("bd09ll"); // 定位方式
		option.setScanSpan(999); // 设置发起定位请求的间隔，如果大于1000，就是周期定位
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 定位模式
		option.setIsNeedAddress(true); // 需要地址信息
		locationClient.setLocOption(option);
		// A new LocationListener is registered on each new client, so a restart does not reuse the
		// old listener.
		locationClient.registerLocationListener(new LocationListener());

		if (locationClient != null) {
			if (!locationClient.isStarted()) {
				locationClient.start();
			}
			// The fix is delivered asynchronously to LocationListener.onReceiveLocation.
			locationClient.requestLocation();

			LogUtils.LOGD(TAG, "开始定位");
		} else {
			Toast.makeText(context, "定位失败，请检查是否打开网络或GPS功能",
					Toast.LENGTH_SHORT).show();

			LogUtils.LOGD(TAG, "无法开启定位");
		}
	}

	/**
	 * 利用经纬度进行建筑物搜索
	 */
	public void getPOIByReverseGeoCode() {
		// The listener is replaced on every call. Geocoding uses location_lat and location_lng, so
		// they must already hold the rounded fix when this runs.
		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				// Success requires a non-null result with NO_ERROR and at least one POI; an empty
				// POI list is handled like an error and shows the no-result message.
				if ((result != null)
						&& (result.error == SearchResult.ERRORNO.NO_ERROR)
						&& result.getPoiList() != null
						&& result.getPoiList().size() >= 1) {

					LogUtils.LOGD(TAG,"ReverseGeoCodeResult SUCCESS");

					// The nearby item handler later indexes this list by list position minus one
					// for the header.
					nearByPoiList = result.getPoiList();
					loadStateView.stopLoad();
					achieveNearbyFunction();

					// 点击跳转建筑物
					firstPOIBuilding = nearByPoiList.get(0);
					location_building_name
							.setText(firstPOIBuilding.name);
				} else {
					LogUtils.LOGD(TAG,"ReverseGeoCodeResult ERROR || result.getPoiList()==null");

					loadStateView.stopLoad();
					loadStateView.showNoResult("数据查询失败！");
				}
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

		});

		// 通过经纬度查询地址信息
		LatLng ptCenter = new LatLng(location_lat, location_lng);
		// 反Geo搜索
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
	}

	/**
	 * 点击返回按钮
	 */
	private OnClickListener switch_place_left_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	/**
	 * 点击定位的建筑物
	 */
	private OnClickListener location_building_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Ignores taps until a reverse geocode has succeeded.
			if (firstPOIBuilding != null) {
				clickJump(firstPOIBuilding);
			}
		}
	};

	/**
	 * 重新获取位置
	 */
	private OnClickListener restart_location_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the loading state again before the new request; the reverse-geocode callback
			// clears it.
			loadStateView.startLoad();
			openGetLocation();
		}
	};

	/**
	 * 点击删除动作
	 */
	private OnClickListener search_delete_listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clearing the text fires the TextWatcher with empty text, which switches back to the
			// nearby panel.
			search_content_et.setText("");
			search_content_et.setHint("请输入要切换的地址");
		}
	};

	/**
	 * 输入搜索内容
	 */
	private TextWatcher search_content_listener = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

			searchPoiList = new ArrayList<PoiInfo>();
			buildingName = s.toString();

			LogUtils.LOGD(TAG, "buildingName......" + buildingName);

			// When StringUtils.isNull rejects the text, the nearby panel comes back; otherwise a
			// city search starts, and its result arrives asynchronously in onGetPoiResult, which
			// shows the result panel.
			if (!StringUtils.isNull(buildingName)) {

				LogUtils.LOGD(TAG, "city......" + cityName);

				if (cityName != null) {
					LogUtils.LOGD(TAG,"开始建议检索："+ buildingName);
					// pageNum(0) requests only the first page of results; no further pages are
					// fetched.
					mPoiSearch.searchInCity((new PoiCitySearchOption())
							.city(cityName).keyword(buildingName).pageNum(0));
				} else {
					loadStateView.showNoResult("您的位置信息获取失败！");
				}
			} else {
				query_result_rl.setVisibility(View.VISIBLE);
				search_result_rl.setVisibility(View.GONE);

				if (searchAdapter != null && searchPoiList != null
						&& searchPoiList.size() > 0) {
					searchPoiList.removeAll(searchPoiList);
					searchAdapter.notifyDataSetChanged();
				}

				// On returning to the nearby panel, a missing fix (either coordinate not above
				// zero) is reported again.
				if (!(location_lat != null && location_lat > 0.0
						&& location_lng != null && location_lng > 0.0)) {
					loadStateView.showNoResult("您的位置信息获取失败！");
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

	/**
	 * 点击附近的建筑物
	 */
	private OnItemClickListener search_nearby_listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 列表首项为定位头部视图
			PoiInfo building = nearByPoiList.get(position - 1);
			clickJump(building);
		}
	};

	/**
	 * 点击搜索的建筑物
	 */
	private OnItemClickListener search_result_listener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Guards taps while the adapter is empty, where getItem would return null. The search
			// list has no header, so the position maps straight to the adapter item.
			if (searchAdapter == null
					|| searchAdapter.getCount() < 1) {
				return;
			}
			PoiInfo building = searchAdapter.getItem(position);
			clickJump(building);
		}
	};

	/**
	 * 显示附近建筑信息
	 */
	private NearByBuildingAdapter nearbyAdapter = null;

	/**
	 * Shows only the POI name. getCount returns 0 for a null or empty list, and getItem and
	 * getItemId fall back to null and 0 in that case.
	 */
	private class NearByBuildingAdapter extends BaseAdapter {
		private List<PoiInfo> poiList;

		public NearByBuildingAdapter(List<PoiInfo> poiList) {
			this.poiList = poiList;
		}

		@Override
		public int getCount() {
			return (poiList != null && poiList.size() > 0) ? poiList.size() : 0;
		}

		@Override
		public PoiInfo getItem(int position) {
			return (poiList != null && poiList.size() > 0) ? poiList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return (poiList != null && poiList.size() > 0) ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BuildingBuffer buildingBuffer;
			// Rows are recycled: a holder with the looked-up TextView is stored as the view tag,
			// so findViewById runs once per inflated row.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_switch_nearby_place, null);
				buildingBuffer = new BuildingBuffer(convertView);
				convertView.setTag(buildingBuffer);
			} else {
				buildingBuffer = (BuildingBuffer) convertView.getTag();
			}

			buildingBuffer.adapter_building_name
					.setText(poiList.get(position).name);

			return convertView;
		}

		private class BuildingBuffer {
			private TextView adapter_building_name;

			public BuildingBuffer(View convertView) {
				adapter_building_name = (TextView) convertView
						.findViewById(R.id.adapter_building_name);
			}
		}
	}

	/**
	 * 显示搜索建筑信息
	 */
	private SearchBuildingAdapter searchAdapter = null;

	/**
	 * Works like the nearby adapter over a different row layout, but also fills the address.
	 */
	private class SearchBuildingAdapter extends BaseAdapter {
		private List<PoiInfo> poiList;

		public SearchBuildingAdapter(List<PoiInfo> poiList) {
			this.poiList = poiList;
		}

		@Override
		public int getCount() {
			return (poiList != null && poiList.size() > 0) ? poiList.size() : 0;
		}

		@Override
		public PoiInfo getItem(int position) {
			return (poiList != null && poiList.size() > 0) ? poiList
					.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return (poiList != null && poiList.size() > 0) ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BuildingBuffer buildingBuffer;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.adapter_switch_search_place, null);
				buildingBuffer = new BuildingBuffer(convertView);
				convertView.setTag(buildingBuffer);
			} else {
				buildingBuffer = (BuildingBuffer) convertView.getTag();
			}

			buildingBuffer.adapter_building_name
					.setText(poiList.get(position).name);
			buildingBuffer.adapter_building_address
					.setText(poiList.get(position).address);
			// No distance value is computed on this screen, so the field is hidden on every row.
			buildingBuffer.adapter_building_distance.setVisibility(View.GONE);

			return convertView;
		}

		private class BuildingBuffer {
			private TextView adapter_building_name, adapter_building_address,
					adapter_building_distance;

			public BuildingBuffer(View convertView) {
				adapter_building_name = (TextView) convertView
						.findViewById(R.id.adapter_search_building_name);
				adapter_building_address = (TextView) convertView
						.findViewById(R.id.adapter_search_building_address);
				adapter_building_distance = (TextView) convertView
						.findViewById(R.id.adapter_building_distance);
			}
		}
	}

	/**
	 * 监听位置信息
	 */
	private class LocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				LogUtils.LOGD(TAG, "定位失败");

				loadStateView.showLocateError();
			} else {
				new Thread(new GetLocationInfoRunnable(location)).start();
			}

		}
	}

	/**
	 * 获取定位信息
	 */
	private class GetLocationInfoRunnable implements Runnable {
		private BDLocation location;

		public GetLocationInfoRunnable(BDLocation location) {
			this.location = location;
		}

		@Override
		public void run() {
			// Coordinates are rounded half-up to six decimals before being stored and used for
			// geocoding; for example, 39.91512361 becomes 39.915124.
			BigDecimal decimal_lat = new BigDecimal(location.getLatitude());
			BigDecimal decimal_lng = new BigDecimal(location.getLongitude());
			location_lat = decimal_lat.setScale(6, BigDecimal.ROUND_HALF_UP)
					.doubleValue();
			location_lng = decimal_lng.setScale(6, BigDecimal.ROUND_HALF_UP)
					.doubleValue();

			// A city name from the intent takes precedence; the fix's city only fills a missing
			// name.
			if (cityName == null) {
				cityName = location.getCity();
			}

			// 最后获取定位城市id
			if (cityId == -1) {
				// Looked up from city and province only when the intent gave no id. This runs on
				// the worker thread, not the UI thread.
				cityId = buildingService.queryCityIdByLocation(
						location.getCity(), location.getProvince());
			}

			// 设置定位信息
			ThreePartyConfig.location.setCityName(location.getCity());
			ThreePartyConfig.location.setProvince(location.getProvince());
			ThreePartyConfig.location.setLat(location_lat);
			ThreePartyConfig.location.setLng(location_lng);

			LogUtils.LOGD(TAG, "当前定位："+ ThreePartyConfig.location.toString());

			// Hands off to the main-thread Handler, which starts the reverse geocode.
			mHandler.obtainMessage(REVERSE_GEO_CODE).sendToTarget();
		}

	}

	/**
	 * 返回选中的建筑物并关闭页面
	 */
	private void clickJump(PoiInfo poiInfo) {
		// Packs the city and the chosen POI's name, address and coordinates into a PoiBuilding
		// under the extra poi_building. cityId may still be -1 if neither the intent nor the
		// lookup set it.
		Intent intent = new Intent();
		PoiBuilding poiBuilding = new PoiBuilding();
		poiBuilding.setCityId(cityId);
		poiBuilding.setCityName(cityName);
		poiBuilding.setBuildingName(poiInfo.name);
		poiBuilding.setBuildingAddress(poiInfo.address);
		poiBuilding.setLat(poiInfo.location.latitude);
		poiBuilding.setLng(poiInfo.location.longitude);

		intent.putExtra("poi_building", poiBuilding);

		LogUtils.LOGD(TAG, "点击的建筑物是："+ poiBuilding.toString());

		setResult(RESULT_CODE, intent);

		finish();
	}

	/**
	 * 查询附近建筑物
	 */
	private void queryNearbyBuilding() {
		// Unlike the Handler path, this runs the geocode request from a worker thread.
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				getPOIByReverseGeoCode();
			}
		};
		// Needs network first and then a positive fix; otherwise it shows the no-network or
		// locate-error state and issues no request.
		if (ActivityUtils.checkNetWork(context)) {
			if (!(location_lat != null && location_lat > 0
					&& location_lng != null && location_lng > 0)) {// 未定位
				loadStateView.showLocateError();
			} else {
				// Avoids restarting the loading state when it is already running.
				if (!loadStateView.isStart()) {
					loadStateView.startLoad();
				}
				new Thread(runnable).start();
			}
		} else {
			loadStateView.showNoIntent();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Only shows a toast; detail results never change either list.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(SwitchPlaceActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					SwitchPlaceActivity.this,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onGetPoiResult(PoiResult result) {

		// A null result and RESULT_NOT_FOUND both toast "not found", and AMBIGUOUS_KEYWORD toasts
		// the same text. Any other error code is ignored without feedback.
		if (result != null
				&& result.error != SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			if (result.error == SearchResult.ERRORNO.NO_ERROR) {
				// Copies every POI of this result page into the current search list, replacing its
				// contents.
				searchPoiList.clear();
				searchPoiList.addAll(result.getAllPoi());
				// Each success builds a new adapter and switches from the nearby panel to the
				// result panel.
				achieveSearchFunction();
			} else if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
				String strInfo = "未找到结果";
				Toast.makeText(SwitchPlaceActivity.this, strInfo,
						Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(SwitchPlaceActivity.this, "未找到结果",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 实现周边检索功能
	 */
	private void achieveNearbyFunction() {
		// Each geocode success creates a fresh adapter over the new list rather than updating the
		// old one.
		search_nearby_srl.setSwipeableChildren(R.id.search_nearby_lv);
		nearbyAdapter = new NearByBuildingAdapter(nearByPoiList);
		search_nearby_lv.setAdapter(nearbyAdapter);
	}

	/**
	 * 实现文本搜索功能
	 */
	private void achieveSearchFunction() {
		query_result_rl.setVisibility(View.GONE);
		search_result_rl.setVisibility(View.VISIBLE);

		search_result_srl.setSwipeableChildren(R.id.search_result_lv);
		searchAdapter = new SearchBuildingAdapter(searchPoiList);
		search_result_lv.setAdapter(searchAdapter);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Tears down keyword search, location and the geocoder.
		mPoiSearch.destroy();
		if (locationClient != null) {
			locationClient.stop();
		}
		// Queued REVERSE_GEO_CODE messages are dropped before the geocoder is destroyed, so a
		// pending one is not handled after teardown.
		mHandler.removeCallbacksAndMessages(null);
		mSearch.destroy();
		super.onDestroy();
	}
}
