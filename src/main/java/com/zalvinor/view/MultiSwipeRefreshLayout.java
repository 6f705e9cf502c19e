/*
 * Lets pull-to-refresh decide from several registered children instead of a single content view.
 */
package com.zalvinor.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新布局：内容可以是几个子视图中任一个，只有显示中的可滚动子视图已到顶时才能下拉
 */
public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {

	private View[] swipeableChildren;

	public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Call this after the children exist, since the ids are resolved only once here; an id that is
	 * not found stays null and is skipped later.
	 */
	public void setSwipeableChildren(int... ids) {
		swipeableChildren = new View[ids.length];
		for (int i = 0; i < ids.length; i++) {
			swipeableChildren[i] = findViewById(ids[i]);
		}
	}

	@Override
	public boolean canChildScrollUp() {
		// With no registered children, the default single-child check applies.
		if (swipeableChildren == null || swipeableChildren.length == 0) {
			return super.canChildScrollUp();
		}
		for (View view : swipeableChildren) {
			// Any shown child already at its top allows the pull; if no child is shown, or every
			// shown one can still scroll up, returning true blocks it.
			if (view != null && view.isShown() && !view.canScrollVertically(-1)) {
				return false;
			}
		}
		return true;
	}
}
