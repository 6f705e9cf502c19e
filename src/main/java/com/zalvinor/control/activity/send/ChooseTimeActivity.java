/*
 * Lets the user pick an appointment time from day pages and hands the chosen time string back to
 * the calling screen. onCreate reads "typeId" and "title" from the intent and builds the day list
 * before any view is wired, because the pager adapter reads that list for its page count, titles
 * and fragment dates. The adapter creates one time-picking fragment per day, or a single rent
 * fragment when typeId is 2, and records each one in fragmentMap by page position. The confirm
 * button, or a slot click arriving through click(), reads the selection from the current page's
 * fragment and finishes with it in the "date" extra.
 */
package com.zalvinor.control.activity.send;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.fragment.date.ChooseTimeFragment;
import com.zalvinor.control.fragment.date.ChooseTimeRentFragment;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.TabPageIndicator;
import com.radius_circle.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 预约时间
 * 
 * 
 */
public class ChooseTimeActivity extends BaseActivity implements ChooseTimeFragment.OnSlotClickListener {

	private static final String TAG =LogUtils.makeLogTag(ChooseTimeActivity.class.getSimpleName());

	private View titleLeft;
	private TextView titleTv;

	private TabPageIndicator indicator;
	private ViewPager pager;

	private Button btn;

	private int typeId;
	private String titleString;

	/**
	 * Formats each day's Date into the string passed to the page fragments; the dates come from
	 * new Date(), so the current time of day is carried along.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy/MM/dd HH:mm", Locale.CHINA);
	/**
	 * One entry per selectable day, replaced in onCreate by creteList() before the adapter is
	 * created.
	 */
	private List<ChooseTimeFragment.MyDate> list = new ArrayList<ChooseTimeFragment.MyDate>();
	/**
	 * Maps pager position to the fragment shown there, so the confirm handler can reach the
	 * current page's fragment.
	 */
	private SparseArray<Fragment> fragmentMap = new SparseArray<Fragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_choose_time);
		// Defaults to -1 when the extra is absent; only the value 2 changes behaviour: 30 days
		// instead of 7, one page, hidden tab strip and the rent fragment type.
		typeId = getIntent().getIntExtra("typeId", -1);
		titleString = getIntent().getStringExtra("title");
		LogUtils.LOGD(TAG, "typeId " + typeId);

		// Must run before findViews(), because setting the adapter there makes it read list
		// through getCount().
		list = creteList();

		findViews();
		bindListener();
		initTile();
	}

	private void findViews() {
		titleLeft = (LinearLayout) findViewById(R.id.public_title_left);
		titleTv = (TextView) findViewById(R.id.public_title_tv);

		ViewPagerAdapter adapter = new ViewPagerAdapter(
				getSupportFragmentManager());
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(adapter);
		// With typeId 2 the adapter reports one page, so the tab strip is hidden; it is still
		// bound to the pager below.
		if(typeId == 2){
			indicator.setVisibility(View.GONE);
		}
		indicator.setViewPager(pager);

		btn = (Button) findViewById(R.id.btn);
		
		btn.setOnClickListener(btnClickListener);
	}

	private void bindListener() {
		titleLeft.setOnClickListener(titleLeftClickListener);
	}

	private void initTile() {
		// Falls back to the default title when the extra is null or empty.
		if (TextUtils.isEmpty(titleString)) {
			titleTv.setText("选择预约时间");
		} else {
			titleTv.setText(titleString);
		}
	}

	private View.OnClickListener titleLeftClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onBackPressed();
		}
	};

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int index = pager.getCurrentItem();
			Fragment fragment = fragmentMap.get(index);
			String dateStr = "";
			// The cast must match the fragment type getItem() chose for the same typeId.
			if(typeId == 2){
				ChooseTimeRentFragment f = (ChooseTimeRentFragment)fragment;
				dateStr = f.getSelectedTimeStr();
			} else { 
				ChooseTimeFragment f = (ChooseTimeFragment)fragment;
				dateStr = f.getSelectedTimeStr();
			}
			// No selection yields an empty string: a toast is shown and the screen stays open.
			if (TextUtils.isEmpty(dateStr)) {
				ToastUtils.showToast(ChooseTimeActivity.this, "请选择预约时间",
						Toast.LENGTH_SHORT);
			} else {
				LogUtils.LOGD(TAG, "确认点击事件  :" + dateStr);
				Intent intent = new Intent();
				intent.putExtra("date", dateStr);
				// The result code is RESULT_CANCELED, so the caller has to look for the "date"
				// extra rather than RESULT_OK.
				setResult(RESULT_CANCELED, intent);
				finish();
			}
		}
	};

	/**
	 * Builds count day entries starting now, one day apart; index 0 is labelled "今天", index 1
	 * "明天", and later ones get the weekday name, then a newline, then month and day.
	 */
	private List<ChooseTimeFragment.MyDate> creteList() {
		List<ChooseTimeFragment.MyDate> list = new ArrayList<ChooseTimeFragment.MyDate>();
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat("EEEE\nMM月dd日",
				Locale.CHINA);
		SimpleDateFormat oneDateFormat = new SimpleDateFormat("\nMM月dd日",
				Locale.CHINA);
		// 7 days by default, 30 when typeId is 2.
		int count = 7;
		if (typeId == 2) {
			count = 30;
		}
		for (int i = 0; i < count; i++) {
			ChooseTimeFragment.MyDate myDate = new ChooseTimeFragment.MyDate();
			if (i == 0) {
				myDate.formateDate = "今天" + oneDateFormat.format(date);
			} else if (i == 1) {
				myDate.formateDate = "明天" + oneDateFormat.format(date);
			} else {
				myDate.formateDate = dateFm.format(date);
			}
			myDate.date = date;
			list.add(myDate);
			// Steps a fixed 86,400,000 ms, which fits in an int, so each entry keeps the current
			// time of day.
			date = new Date(date.getTime() + 24 * 60 * 60 * 1000);
		}

		for (ChooseTimeFragment.MyDate m : list) {
			LogUtils.LOGD(TAG, m.formateDate);
		}

		return list;
	}

	class ViewPagerAdapter extends FragmentPagerAdapter {

		public ViewPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getCount() never exceeds list.size(), and list holds 7 or 30 entries, so the modulus
			// leaves the position unchanged and never divides by zero; the single rent page uses
			// today's entry.
			String date = dateFormat.format(list.get(position % list.size()).date);
			Fragment fragment;
			if (typeId == 2) {
				fragment = ChooseTimeRentFragment.newInstance(date, typeId);
			} else {
				fragment = ChooseTimeFragment.newInstance(date, typeId);
				((ChooseTimeFragment) fragment).setOnSlotClickListener(ChooseTimeActivity.this);
			}
			// The confirm button looks fragments up by pager position; instantiateItem also fills
			// fragmentMap and sets the listener for fragments restored without passing through here.
			fragmentMap.put(position, fragment);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass either returns a fragment the FragmentManager already holds for this
			// position or calls getItem().
			Object item = super.instantiateItem(container, position);
			if (item instanceof ChooseTimeFragment) {
				((ChooseTimeFragment) item).setOnSlotClickListener(ChooseTimeActivity.this);
			}
			fragmentMap.put(position, (Fragment) item);
			return item;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return list.get(position % list.size()).formateDate;
		}

		@Override
		public int getCount() {
			// Rent mode shows a single page; otherwise there is one page per day entry.
			return typeId == 2 ? 1 : list.size();
		}
	}

	/**
	 * Slot-click callback from ChooseTimeFragment: it runs the confirm logic at once with a null
	 * view, which works because that handler never reads its argument.
	 */
	@Override
	public void click() {
		btnClickListener.onClick(null);
	}
}
