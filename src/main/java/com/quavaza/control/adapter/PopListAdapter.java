/*
 * Adapts a list of TimeRule.ServerTime slots to rows with one text view each, highlighting rows
 * whose isPress is true. The caller keeps and changes the same list in place, then calls
 * notifyDataSetChanged or resetPress to redraw.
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
 * 某一天的配送时间段列表，选中的一行高亮；列表由调用者原地更新
 */
public class PopListAdapter extends BaseAdapter {

	/**
	 * The caller's list itself, so clearing and refilling it in place, then notifying, shows
	 * another day's slots without a new adapter.
	 */
	private List<TimeRule.ServerTime> serverTimes;
	private LayoutInflater layoutInflater;

	public PopListAdapter(Context context, List<TimeRule.ServerTime> serverTimes) {
		this.serverTimes = serverTimes;
		layoutInflater = LayoutInflater.from(context);
	}

	/** 只标记选中的时间段 */
	public void resetPress(int position) {
		// Sets isPress for every slot: resetPress(0) marks only the first slot. A position outside
		// the list clears them all.
		for (int i = 0; i < serverTimes.size(); i++) {
			serverTimes.get(i).isPress = i == position;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return serverTimes.size();
	}

	@Override
	public TimeRule.ServerTime getItem(int position) {
		return serverTimes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused without inflating; text and selected state are set again for
		// every row.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_pop_list, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.pop_list_item_tv);
		textView.setText(getItem(position).timeDesc);
		// Every row gets its selected state set, so a recycled row never keeps the highlight of
		// the slot it showed before.
		textView.setSelected(getItem(position).isPress);
		return convertView;
	}
}
