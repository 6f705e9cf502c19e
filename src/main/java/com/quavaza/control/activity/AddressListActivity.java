/*
 * Hosts the address list fragment and a title bar whose add button opens AddressAddActivity. After
 * an add returns RESULT_ADDRESS, the list reloads from cache. Deletions are reported to this
 * activity through setAddressChanged and returned to the caller on back as result 999 with the
 * removed ID.
 */
package com.quavaza.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavaza.control.fragment.AddressAddFragment;
import com.quavaza.control.fragment.AddressListFragment;
import com.radius_circle.R;

/**
 * 收货地址列表，列表在 AddressListFragment 中；删除过地址时返回 999 和被删除的地址ID
 */
public class AddressListActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQUEST_ADDRESS_ADD = 1;
	/**
	 * Result code the caller must check in onActivityResult; the removed ID comes in the
	 * remove_address_id extra.
	 */
	private static final int RESULT_ADDRESS_REMOVED = 999;

	/**
	 * @param preActivity pre_activity_main / pre_activity_order
	 * @param addressId 当前使用的地址ID，-1 为缓存中的默认地址
	 * @param isShowSelected 是否标记当前使用的地址
	 * @param isEnterprise 企业账号不能新增地址
	 */
	public static Intent createIntent(Context context, String preActivity, int addressId,
			boolean isShowSelected, boolean isEnterprise) {
		// These extra keys must match the ones onCreate reads; a missing address_id there defaults
		// to -1.
		Intent intent = new Intent(context, AddressListActivity.class);
		intent.putExtra("pre_activity", preActivity);
		intent.putExtra("address_id", addressId);
		intent.putExtra("is_show_selected", isShowSelected);
		intent.putExtra("is_enterprise", isEnterprise);
		return intent;
	}

	private AddressListFragment addressListFragment;
	/**
	 * Stays false unless setAddressChanged is called, so a plain back returns no result of this
	 * activity's own.
	 */
	private boolean isAddressChanged = false;
	private int removeAddressId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		Intent intent = getIntent();
		String preActivity = intent.getStringExtra("pre_activity");
		// A missing extra becomes an empty string, so the title check and the fragment always get
		// a non-null value; any value other than pre_activity_main gives the "选择收货地址" title.
		if (preActivity == null) {
			preActivity = "";
		}
		((TextView) findViewById(R.id.public_title_tv)).setText(
				"pre_activity_main".equals(preActivity) ? "地址管理" : "选择收货地址");
		findViewById(R.id.public_title_left).setOnClickListener(this);
		// The add button stays hidden and gets no listener for enterprise accounts, so
		// REQUEST_ADDRESS_ADD is never started from them.
		if (!intent.getBooleanExtra("is_enterprise", false)) {
			LinearLayout rightLl = (LinearLayout) findViewById(R.id.public_title_right_ll);
			((TextView) findViewById(R.id.public_title_right_tv)).setText("新增");
			rightLl.setVisibility(View.VISIBLE);
			rightLl.setOnClickListener(this);
		}
		// -1 is passed when no address_id was given, and false when is_show_selected is missing.
		addressListFragment = new AddressListFragment(preActivity, intent.getIntExtra("address_id", -1),
				intent.getBooleanExtra("is_show_selected", false));
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.address_list_content, addressListFragment).commit();
	}

	/** 记录列表中删除的地址 */
	public void setAddressChanged(boolean isChanged, int memberAddressId) {
		// Each call overwrites the previous ID, so after two deletions only the last removed ID is
		// returned.
		isAddressChanged = isChanged;
		removeAddressId = memberAddressId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_title_left:
			onBackPressed();
			break;
		case R.id.public_title_right_ll:
			startActivityForResult(AddressAddActivity.createAdressAddIntent(this), REQUEST_ADDRESS_ADD);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful add from this screen triggers the reload; other results leave the list
		// unchanged.
		if (requestCode == REQUEST_ADDRESS_ADD && resultCode == AddressAddFragment.RESULT_ADDRESS) {
			addressListFragment.reLoadAddressListFromCache();
		}
	}

	@Override
	public void onBackPressed() {
		// The result must be set before super.onBackPressed finishes the activity. Leaving by any
		// path other than back sends no removal result.
		if (isAddressChanged) {
			Intent intent = new Intent();
			intent.putExtra("remove_address_id", removeAddressId);
			setResult(RESULT_ADDRESS_REMOVED, intent);
		}
		super.onBackPressed();
	}
}
