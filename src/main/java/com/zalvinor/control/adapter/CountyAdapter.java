/*
 * Adapter that shows counties one text row per county, drawing counties with isServe 1 in a
 * lighter colour, and using the same row layout as BlockAdapter. The list is held by reference, so
 * it must not be null and changes need notifyDataSetChanged.
 */
package com.zalvinor.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvinor.pojo.house.County;
import com.radius_circle.R;

import java.util.List;

/**
 * 选择区县
 */
public class CountyAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private List<County> counties;

	public CountyAdapter(Context context, List<County> counties) {
		layoutInflater = LayoutInflater.from(context);
		this.counties = counties;
	}

	@Override
	public int getCount() {
		return counties.size();
	}

	@Override
	public County getItem(int position) {
		return counties.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, not county ids; read the county through getItem.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row may carry another county's colour, which is why the colour is reset on
		// every bind.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_choose_address, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.adapter_order_text_tv);
		textView.setText(counties.get(position).getCountyName());
		// 未开放的显示为灰色
		textView.setTextColor(counties.get(position).getIsServe() == 1 ? 0xFF999999 : 0xFF333333);
		return convertView;
	}
}
