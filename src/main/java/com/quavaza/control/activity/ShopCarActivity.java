/*
 * Hosts ShopCarFragment under a cart title, but only when a current business with an id is
 * configured; otherwise it shows a toast and closes. The fragment reports edits through
 * dataChange. Leaving by back sets a result for the caller when edits happened, and lets the
 * fragment run returnAddress first.
 */
package com.quavaza.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.quavaza.config.ThreePartyConfig;
import com.quavaza.control.fragment.IndexFragment;
import com.quavaza.control.fragment.ShopCarFragment;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.radius_circle.R;

public class ShopCarActivity extends BaseActivity implements ShopCarFragment.DataChangeListener {
	private final static String TAG = LogUtils.makeLogTag(ShopCarActivity.class
			.getSimpleName());

	public static Intent createIntent(Context context) {
		Intent intent = new Intent(context, ShopCarActivity.class);
		return intent;
	}

	@InjectView(R.id.public_title_tv)
	TextView titleTv;
	@InjectView(R.id.public_title_left)
	LinearLayout titleLeft;

	/**
	 * Set once the fragment reports any cart change, and never cleared while this activity lives.
	 */
	private boolean isDataChange;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shopcar);
		ButterKnife.inject(this);

		titleTv.setText("购物车");

		// Both the business and its id must be present. Otherwise no fragment is added, and the
		// activity finishes right after the toast.
		if (ThreePartyConfig.mainBusiness != null
				&& ThreePartyConfig.mainBusiness.getId() != null) {
			// 默认替换显示的fragment
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction transaction = fm.beginTransaction();
			ShopCarFragment shopCarFragment = new ShopCarFragment();
			transaction.replace(R.id.content_frame, shopCarFragment);
			transaction.commit();
		} else {
			ToastUtils.showToast(ShopCarActivity.this, "商家异常", Toast.LENGTH_SHORT);
			this.finish();
		}

	}

	@Override
	public void dataChange() {
		isDataChange = true;
		LogUtils.LOGD(TAG, "购物车数据变化了");
	}

	@OnClick(R.id.public_title_left)
	public void back() {
		// Shares the same path as the hardware back, including the result and returnAddress steps.
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		if (isDataChange) {
			// This result tells the caller the cart changed; with no change the result stays as the
			// default.
			setResult(IndexFragment.RESULT_CODE);
		}

		// The fragment is found by its container id, so this is null when onCreate finished early
		// without adding it.
		ShopCarFragment shopCarFragment = (ShopCarFragment) getSupportFragmentManager()
				.findFragmentById(R.id.content_frame);
		if (shopCarFragment != null) {
			shopCarFragment.returnAddress();
		}
		super.onBackPressed();
	}

	/**
	 * 按返回键的时候调用购物车页面的returnAddress
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ShopCarFragment shopCarFragment = (ShopCarFragment) getSupportFragmentManager()
					.findFragmentById(R.id.content_frame);
			if (shopCarFragment != null) {
				shopCarFragment.returnAddress();
			}
			break;
		}
		// Defers to the default key handling after notifying the fragment, so the back key still
		// leads to the normal back flow.
		return super.onKeyDown(keyCode, event);
	}
}
