/*
 * Adapter that shows plain strings, such as price ranges or types, one per row with the
 * adapter_order_text layout; each row's text is the string itself. The list is held by reference,
 * so it must not be null and changes need notifyDataSetChanged.
 */
package com.zalvinor.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.radius_circle.R;

import java.util.List;

/**
 * 文字选项列表（如价格区间、类型）
 */
public class TypeAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private List<String> strings;

	public TypeAdapter(Context context, List<String> strings) {
		layoutInflater = LayoutInflater.from(context);
		this.strings = strings;
	}

	@Override
	public int getCount() {
		return strings.size();
	}

	@Override
	public String getItem(int position) {
		return strings.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_order_text, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.adapter_order_text_tv);
		textView.setText(strings.get(position));
		return convertView;
	}
}
