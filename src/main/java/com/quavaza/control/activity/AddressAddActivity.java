/*
 * Hosts the address form in add or update mode, chosen by whether the intent carries an address.
 * The title-bar save button calls the fragment's save, so this activity keeps no form state of its
 * own.
 */
package com.quavaza.control.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavaza.control.fragment.AddressAddFragment;
import com.quavaza.pojo.member.MemberAddress;
import com.radius_circle.R;

/**
 * 新增或修改收货地址，表单在 AddressAddFragment 中，结果由 fragment 直接返回给调用者
 */
public class AddressAddActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * The same key is used to write the extra in createAdressModifyIntent and to read it in
	 * onCreate, so both sides must keep it unchanged.
	 */
	private static final String KEY_ADDRESS = "memberAddress";

	public static Intent createAdressAddIntent(Context context) {
		return new Intent(context, AddressAddActivity.class);
	}

	/**
	 * The address travels as a Serializable extra. Passing null gives the same result as
	 * createAdressAddIntent.
	 */
	public static Intent createAdressModifyIntent(Context context, MemberAddress memberAddress) {
		Intent intent = new Intent(context, AddressAddActivity.class);
		intent.putExtra(KEY_ADDRESS, memberAddress);
		return intent;
	}

	private AddressAddFragment addressAddFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_add);
		// A missing extra returns null, which picks add mode and the add title. A non-null address
		// picks update mode.
		MemberAddress address = (MemberAddress) getIntent().getSerializableExtra(KEY_ADDRESS);
		((TextView) findViewById(R.id.public_title_tv)).setText(address == null ? "新增收货地址" : "修改收货地址");
		LinearLayout leftLl = (LinearLayout) findViewById(R.id.public_title_left);
		LinearLayout rightLl = (LinearLayout) findViewById(R.id.public_title_right_ll);
		((TextView) findViewById(R.id.public_title_right_tv)).setText("保存");
		rightLl.setVisibility(View.VISIBLE);
		leftLl.setOnClickListener(this);
		rightLl.setOnClickListener(this);
		// 模式和地址不在 fragment 的参数里，重建时也重新放入
		addressAddFragment = new AddressAddFragment(address == null ? AddressAddFragment.AddressMethod.ADD
				: AddressAddFragment.AddressMethod.UPDATE, address);
		// replace rather than add, so a fresh fragment built in this onCreate replaces any
		// fragment the manager already holds in this container.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.address_add_content, addressAddFragment).commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.public_title_left:
			onBackPressed();
			break;
		case R.id.public_title_right_ll:
			// Validation and storing are done by the fragment; this activity only forwards the
			// tap.
			addressAddFragment.save();
			break;
		default:
			break;
		}
	}
}
