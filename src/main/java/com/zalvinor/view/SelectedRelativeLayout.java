/*
 * A RelativeLayout that is its own touch listener and toggles a room-count code in a
 * caller-supplied set each time a touch ends inside it. setData must run before the first
 * completed touch, because onTouch reads the tag and the set. Each such touch also flips the
 * pressed state, so the layout shows whether it is selected.
 */
package com.zalvinor.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvinor.utils.LogUtils;

import java.util.Set;

public class SelectedRelativeLayout extends RelativeLayout implements
		OnTouchListener {
	
	private static final String TAG=LogUtils.makeLogTag(SelectedRelativeLayout.class
			.getSimpleName());

	private Set<String> sets;
	private String tag;

	public SelectedRelativeLayout(Context context) {
		super(context);
		init();
	}

	public SelectedRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public SelectedRelativeLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnTouchListener(this);
	}

	public void setData(Set<String> sets, String tag) {
		this.sets = sets;
		this.tag = tag;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogUtils.LOGD(TAG, "点击事件");
		// Consuming DOWN is what lets this listener receive the matching UP.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float x = event.getX();
			float y = event.getY();
			// Bounds are strict: a release at x = 0 or x = getWidth() does not count.
			if (x > 0 && x < v.getWidth() && y > 0 && y < v.getHeight()) {
				if (v.isPressed())
					v.setPressed(false);
				else
					v.setPressed(true);

				// The tagged child's text is matched against four labels (one, two, three,
				// four-or-more rooms), which map to "1" to "4"; any other text leaves the set
				// unchanged.
				String room = ((TextView) v.findViewWithTag(tag)).getText()
						.toString();
				if(room.equals("一室")){
					addResult("1");
				}else if(room.equals("二室")){
					addResult("2");
				}else if(room.equals("三室")){
					addResult("3");
				}else if(room.equals("四室以上")){
					addResult("4");
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * A second tap on the same layout removes the code again, so the set holds exactly the
	 * currently selected codes.
	 */
	private void addResult(String str) {
		if (sets.contains(str))
			sets.remove(str);
		else
			sets.add(str);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

}
