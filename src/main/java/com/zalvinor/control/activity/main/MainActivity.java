/*
 * Hosts the main tabs in one activity. onCreate builds a row of equal-width tab labels from a
 * string array, and selectPage hides the current fragment and shows or adds the chosen one under
 * the tag "tab" plus its index. The tag lets the FragmentManager find the same fragments after
 * recreation, when onCreate restores currentPage and onStart re-applies the title and calls
 * fragmentSelected on pages that implement it. initTitle lets a page put its own action on the
 * title bar.
 */
package com.zalvinor.control.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvinor.config.VersionConfig;
import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.fragment.main.IndexFragment;
import com.zalvinor.control.fragment.main.MineFragment;
import com.zalvinor.control.fragment.main.OrderListFragment;
import com.zalvinor.control.fragment.main.RentFragment;
import com.zalvinor.control.fragment.main.ServerFragment;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.UpdateUtil;
import com.radius_circle.R;

/**
 * 主界面：五个标签页（首页、订单、服务、租房、我的），共用一个标题栏。
 * 标签页只创建一次，切换时显示/隐藏。
 */
public class MainActivity extends BaseActivity {
	private static final String TAG = LogUtils.makeLogTag(MainActivity.class.getSimpleName());

	/** 标签页切换到可见时回调 */
	public interface FragmentSelected {
		void fragmentSelected();
	}

	private TextView titleTv;
	private View titleRight;
	private TextView titleRightTv;
	private LinearLayout tabLl;
	private String[] titles;
	/**
	 * -1 means no page yet, so the first selectPage call is not dropped as a repeat and has
	 * nothing to hide.
	 */
	private int currentPage = -1;
	private boolean restored;
	private UpdateUtil updateUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_tabs);
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		titleRight = findViewById(R.id.public_title_right2);
		titleRightTv = (TextView) findViewById(R.id.public_right_tv);
		tabLl = (LinearLayout) findViewById(R.id.main_tab_ll);
		titles = getResources().getStringArray(R.array.zs_main_titles);
		String[] tabs = getResources().getStringArray(R.array.zs_main_tabs);
		// One label per entry of the tabs array. selectPage bounds its index by the titles array,
		// so the two arrays must have the same length.
		for (int i = 0; i < tabs.length; i++) {
			TextView tab = new TextView(this);
			tab.setText(tabs[i]);
			tab.setTextSize(15);
			tab.setGravity(Gravity.CENTER);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectPage(index);
				}
			});
			// Zero width with weight 1 gives every tab the same share of the row.
			tabLl.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
		}
		if (savedInstanceState == null) {
			// A caller can open a given tab with the currentPage extra; without it, the first tab
			// is shown.
			selectPage(getIntent().getIntExtra("currentPage", 0));
		} else {
			// 页面由 FragmentManager 恢复，视图建好后在 onStart 里回调当前页
			currentPage = savedInstanceState.getInt("currentPage", 0);
			paintTabs();
			restored = true;
		}
		// 从启动页进入时检查更新
		if ("LoadAppActivity".equals(getIntent().getStringExtra("activityName"))) {
			update();
		}
	}

	private Fragment newFragment(int index) {
		switch (index) {
		case 1:
			return new OrderListFragment();
		case 2:
			return new ServerFragment();
		case 3:
			return new RentFragment();
		case 4:
			return new MineFragment();
		default:
			// Index 0 and any unlisted index fall back to IndexFragment.
			return new IndexFragment();
		}
	}

	/**
	 * 切换标签页：已创建的页面只显示并回调 fragmentSelected，未创建的页面新建并添加
	 */
	private void selectPage(int index) {
		// Out-of-range and repeated selections return early, so tapping the current tab does
		// nothing.
		if (index < 0 || index >= titles.length || index == currentPage) {
			return;
		}
		LogUtils.LOGD(TAG, "selectPage " + index);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (currentPage >= 0) {
			Fragment old = fm.findFragmentByTag("tab" + currentPage);
			if (old != null) {
				transaction.hide(old);
			}
		}
		currentPage = index;
		Fragment fragment = fm.findFragmentByTag("tab" + index);
		boolean isNew = fragment == null;
		if (isNew) {
			fragment = newFragment(index);
			transaction.add(R.id.main_content_fl, fragment, "tab" + index);
		} else {
			transaction.show(fragment);
		}
		// commit schedules the transaction to run later, so fragmentSelected below is called
		// before the show is applied.
		transaction.commit();
		paintTabs();
		// Resets the title bar with no right-hand action; a page that wants its logout button must
		// call initTitle again with a listener.
		initTitle(null);
		// 新建的页面在 onCreateView 里自己初始化
		if (!isNew && fragment instanceof FragmentSelected) {
			((FragmentSelected) fragment).fragmentSelected();
		}
	}

	private void paintTabs() {
		for (int i = 0; i < tabLl.getChildCount(); i++) {
			((TextView) tabLl.getChildAt(i)).setTextColor(getResources().getColor(
					i == currentPage ? R.color.public_activity_title_bg : R.color.zs_hint));
		}
	}

	/**
	 * 设置标题栏；右侧按钮只在传入监听（我的页面的注销）且已登录时显示
	 */
	public void initTitle(View.OnClickListener rightListener) {
		// Uses currentPage as an index, so it must only run after a valid page has been chosen.
		titleTv.setText(titles[currentPage]);
		if (rightListener != null && ActivityUtils.isLogin()) {
			titleRightTv.setText("注销");
			titleRight.setOnClickListener(rightListener);
			titleRight.setVisibility(View.VISIBLE);
		} else {
			titleRight.setOnClickListener(null);
			titleRight.setVisibility(View.GONE);
		}
	}

	/**
	 * 检查更新
	 */
	private void update() {
		// 0 means no update; any other type shows UpdateUtil's dialog with that type.
		if (VersionConfig.UPDATE_TYPE.intValue() != 0) {
			updateUtil = new UpdateUtil(MainActivity.this);
			updateUtil.showDialog(VersionConfig.UPDATE_TYPE);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (restored) {
			restored = false;
			initTitle(null);
			Fragment fragment = getSupportFragmentManager().findFragmentByTag("tab" + currentPage);
			if (fragment instanceof FragmentSelected) {
				((FragmentSelected) fragment).fragmentSelected();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("currentPage", currentPage);
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		if (updateUtil != null) {
			// unbind runs only when update() created the helper.
			updateUtil.unbind();
		}
		super.onDestroy();
	}
}
