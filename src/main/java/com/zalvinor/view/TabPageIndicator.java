/*
 * Horizontal strip of text tabs that mirrors a ViewPager's pages. It registers itself as the
 * pager's page listener, rebuilds one tab per page in notifyDataSetChanged, and keeps the selected
 * tab's colour and scroll position in step through setCurrentItem. A tab tap moves the pager,
 * whose onPageSelected callback then updates the tabs, and every page event is passed on to one
 * optional outside listener. setViewPager must come before the other calls, since they use
 * viewPager directly.
 */
package com.zalvinor.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 页签条：每页一个页签（标题取 getPageTitle），点页签切换页面，翻页时选中并滚到对应页签
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private static final int SELECTED_COLOR = 0xFFFF8800;
	private static final int NORMAL_COLOR = 0xFF666666;

	private final LinearLayout tabLayout;
	private ViewPager viewPager;
	private OnPageChangeListener listener;
	private int selectedIndex;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabLayout = new LinearLayout(context);
		// One LinearLayout holds all the tabs; its WRAP_CONTENT width lets it grow past the view,
		// so the strip scrolls.
		addView(tabLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Passing the same pager again does nothing, which avoids a second listener registration.
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			// Detaches from the old pager so it no longer drives this strip.
			viewPager.removeOnPageChangeListener(this);
		}
		viewPager = view;
		view.addOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		// The pager must already have an adapter.
		PagerAdapter adapter = viewPager.getAdapter();
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < adapter.getCount(); i++) {
			// Copied to a final local so each click listener keeps its own page index.
			final int index = i;
			TextView tab = new TextView(getContext());
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding / 2, padding, padding / 2);
			tab.setText(adapter.getPageTitle(i));
			// An icon is added on the left only when the adapter supplies a non-zero resource id.
			if (adapter instanceof IconPagerAdapter && ((IconPagerAdapter) adapter).getIconResId(i) != 0) {
				tab.setCompoundDrawablesWithIntrinsicBounds(((IconPagerAdapter) adapter).getIconResId(i), 0, 0, 0);
			}
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(index);
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Clamps the pager's page to the new range: page 5 with 3 pages selects 2, and with no
		// pages it selects 0, which has no tab to scroll to.
		setCurrentItem(Math.min(viewPager.getCurrentItem(), Math.max(0, adapter.getCount() - 1)));
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		// Recorded so onPageSelected can skip the callback caused by the pager move below.
		selectedIndex = item;
		viewPager.setCurrentItem(item);
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			tab.setSelected(i == item);
			tab.setTextColor(i == item ? SELECTED_COLOR : NORMAL_COLOR);
		}
		final View selected = tabLayout.getChildAt(item);
		if (selected != null) {
			// Posted so it runs after layout, when the tab's left edge and width are known.
			post(new Runnable() {
				@Override
				public void run() {
					// Centres the tab: a tab at left 300 and width 100 in a 400-wide strip scrolls
					// to 300 - 150 = 150.
					smoothScrollTo(selected.getLeft() - (getWidth() - selected.getWidth()) / 2, 0);
				}
			});
		}
	}

	@Override
	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// A page that setCurrentItem has already applied is not applied twice.
		if (position != selectedIndex) {
			setCurrentItem(position);
		}
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
