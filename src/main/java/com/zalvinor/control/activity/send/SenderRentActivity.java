/*
 * Hosts a RentFragment built from the parent and child type ids and names passed in the launching
 * Intent. onCreate reads the extras first because the fragment's constructor needs them. It then
 * swaps the fragment into fragment_container and finally sets the title text and a back handler on
 * the title bar's left area.
 */
package com.zalvinor.control.activity.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.fragment.send.RentFragment;
import com.zalvinor.utils.LogUtils;
import com.radius_circle.R;

public class SenderRentActivity extends BaseActivity{
	
	private View titleLeft;
	private TextView titleTv;
	
	private String parentTypeName;
	private int parentTypeId;
	private String typeName;
	private int typeId;
	
	private static final String TAG=LogUtils.makeLogTag(SenderRentActivity.class.getSimpleName());
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bianmin_rent);
		
		getIntentValue();
		
		RentFragment rentFragment = new RentFragment(parentTypeId, parentTypeName, typeId, typeName);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.fragment_container, rentFragment);
		transaction.commit();
		
		initTitle();
	}
	
	private void getIntentValue(){
		// Missing int extras read as -1 and missing string extras as null; both are passed on to
		// the fragment unchanged.
		parentTypeId = getIntent().getIntExtra("parentTypeId", -1);
		parentTypeName = getIntent().getStringExtra("parentTypeName");
		typeId = getIntent().getIntExtra("typeId", -1);
		typeName = getIntent().getStringExtra("typeName");
		
		LogUtils.LOGD(TAG, "parentTypeId "+parentTypeId+"   parentTypeName "+parentTypeName+"   typeId "+typeId+"   typeName "+typeName);
	}
	
	private void initTitle() {
		// Views are looked up here rather than in a separate step, which works because
		// setContentView has already run.
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		titleTv.setText("填写租房意向");
		titleLeft = (LinearLayout) findViewById(R.id.public_title_left);
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SenderRentActivity.this.onBackPressed();
			}
		});
	}


	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
	}

}
