/*
 * Lists cities from a resource array. A tap looks up the city ID on a worker thread and posts it
 * to queryCityHandler. A valid ID opens SwitchPlaceActivity for that city. When that screen
 * returns its result with data, this activity passes the same data on as result 102 and finishes.
 */
package com.quavaza.control.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavaza.service.BuildingService;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.LoadingProgressBar;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 定位失败时手动选择城市，再在该城市中选择建筑物，返回 102 和 poi_building
 */
public class ChooseCityActivity extends BaseActivity {
	/**
	 * Code the caller compares with resultCode; the data intent is the one SwitchPlaceActivity
	 * returned, forwarded unchanged.
	 */
	public static final int RESULT_CODE = 102;

	public static Intent createIntent(Context context) {
		return new Intent(context, ChooseCityActivity.class);
	}

	/**
	 * Holds this activity so the handler and the worker thread can use it as a Context.
	 */
	private Context context;
	private LoadingProgressBar progressBar;
	private BuildingService buildingService;
	/** 城市名 */
	private List<String> cityNames = new ArrayList<String>();
	/** 城市所在省份 */
	private List<String> provinceNames = new ArrayList<String>();
	private String cityName;

	/**
	 * Runs on the main thread, so dismissing the dialog and starting the next screen are allowed
	 * here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler queryCityHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressBar.dismiss();
			// -1 covers both a service result of -1 and a missing key, and both show the
			// not-served toast.
			int cityId = msg.getData().getInt("city_id", -1);
			if (cityId == -1) {
				ToastUtils.showToast(context, "该城市暂未开通服务", Toast.LENGTH_SHORT);
			} else {
				// cityName was set when the row was tapped, before the worker started, so it
				// matches the ID being used.
				startActivityForResult(SwitchPlaceActivity.createIntentFromCity(context, cityName, cityId),
						SwitchPlaceActivity.REQUEST_CODE);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_choose_city);
		((TextView) findViewById(R.id.public_title_tv)).setText("选择城市");
		findViewById(R.id.public_title_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// 每项为 “城市,省份”
		for (String city : getResources().getStringArray(R.array.q_city_list)) {
			// Each entry must contain a comma; an entry without one makes parts[1] throw in
			// onCreate. cityNames and provinceNames stay index-aligned with the list rows.
			String[] parts = city.split(",");
			cityNames.add(parts[0]);
			provinceNames.add(parts[1]);
		}
		ListView cityList = (ListView) findViewById(R.id.choose_city_list);
		cityList.setAdapter(new ArrayAdapter<String>(this, R.layout.adapter_choose_city, R.id.choose_city_name_tv,
				cityNames));
		cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				queryCityId(position);
			}
		});
	}

	/** 向服务器查询城市ID */
	private void queryCityId(final int position) {
		// Returns before any state changes, so an offline tap leaves cityName and the dialog
		// untouched.
		if (!ActivityUtils.checkNetWork(context)) {
			ToastUtils.makeText(context, "网络链接失败！");
			return;
		}
		cityName = cityNames.get(position);
		// The dialog and the service are created on first use and reused for later taps.
		if (progressBar == null) {
			progressBar = new LoadingProgressBar(context);
		}
		progressBar.show();
		// Not cancelable, so the user cannot tap another row while a lookup is running.
		progressBar.setCancelable(false);
		if (buildingService == null) {
			buildingService = new BuildingService(context);
		}
		// The lookup runs on its own thread and only the handler touches views; position is final
		// so the thread reads the same row that was tapped.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				Bundle bundle = new Bundle();
				bundle.putInt("city_id", buildingService.queryCityIdByLocation(cityNames.get(position),
						provinceNames.get(position)));
				message.setData(bundle);
				queryCityHandler.sendMessage(message);
			}
		}).start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data, or with other codes, are ignored and the user stays on the city
		// list.
		if (requestCode == SwitchPlaceActivity.REQUEST_CODE && resultCode == SwitchPlaceActivity.RESULT_CODE
				&& data != null) {
			setResult(RESULT_CODE, data);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// closed first.
		if (progressBar != null && progressBar.isShowing()) {
			progressBar.dismiss();
		}
		super.onDestroy();
	}
}
