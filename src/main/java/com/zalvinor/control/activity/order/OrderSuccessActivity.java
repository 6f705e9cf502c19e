/*
 * Confirmation screen shown after an order is sent, with one click listener that serves the back
 * arrow and two buttons. Both buttons call ActivityManager's deleteAllActivity and then start
 * MainActivity; the list button also passes "currentPage" 1.
 */
package com.zalvinor.control.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.utils.ActivityManager;
import com.radius_circle.R;

public class OrderSuccessActivity extends BaseActivity implements View.OnClickListener {
	private LinearLayout publicTitleLeft;
	private TextView publicTitleTv;
	private Button demandSuccessHomeBtn;
	private Button demandSuccessCheckList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_demand_success);
		findViews();
	}

	private void findViews() {
		publicTitleLeft = (LinearLayout) findViewById(R.id.public_title_left);
		publicTitleTv = (TextView) findViewById(R.id.public_title_tv);
		publicTitleTv.setText("发送成功");
		demandSuccessHomeBtn = (Button) findViewById(R.id.demand_success_home_btn);
		demandSuccessCheckList = (Button) findViewById(R.id.demand_success_check_list);

		publicTitleLeft.setOnClickListener(this);
		demandSuccessHomeBtn.setOnClickListener(this);
		demandSuccessCheckList.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Views are compared by identity because this one listener is registered on all three.
		if (v == demandSuccessHomeBtn) {
			ActivityManager.getInstance().deleteAllActivity();
            Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		} else if (v == demandSuccessCheckList) {
			ActivityManager.getInstance().deleteAllActivity();
            Intent intent = new Intent(this, MainActivity.class);
            // This extra is the only difference from the home button's intent.
            intent.putExtra("currentPage",1);
            startActivity(intent);
		} else if (v == publicTitleLeft) {
			onBackPressed();
		}
	}
}
