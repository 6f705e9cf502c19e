/*
 * Adapts a list of TimeRule days to rows with one text view each, highlighting rows whose isPress
 * is true. resetPress changes the flags on the caller's list objects and redraws.
 */
package com.quavaza.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quavaza.pojo.TimeRule;
import com.radius_circle.R;

import java.util.List;

/**
 * 配送日期列表，选中的一行高亮
 */
public class DayAdapter extends BaseAdapter {

	private List<TimeRule> timeRules;
	private LayoutInflater layoutInflater;

	/**
	 * Keeps the caller's list, not a copy, so changes the caller makes are shown on the next
	 * notifyDataSetChanged.
	 */
	public DayAdapter(Context context, List<TimeRule> timeRules) {
		this.timeRules = timeRules;
		layoutInflater = LayoutInflater.from(context);
	}

	/** 只标记选中的那一天 */
	public void resetPress(int position) {
		// Sets isPress for every row: resetPress(2) on 4 days leaves only index 2 true. A position
		// outside the list clears them all.
		for (int i = 0; i < timeRules.size(); i++) {
			timeRules.get(i).isPress = i == position;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return timeRules.size();
	}

	@Override
	public TimeRule getItem(int position) {
		return timeRules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused without inflating; each row's text and state are set again
		// every time.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_pop_list, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.pop_list_item_tv);
		textView.setText(getItem(position).day);
		// The selected state drives the text view's state-based drawables or colors, so every row
		// has to be set, not just the pressed one.
		textView.setSelected(getItem(position).isPress);
		return convertView;
	}
}
