/*
 * Adapter that shows communities one text row per block, drawing rows for blocks with isServe 1 in
 * a lighter colour. The list is kept by reference, so the caller must call notifyDataSetChanged
 * after changing it and must not pass null.
 */
package com.zalvinor.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvinor.pojo.house.Block;
import com.radius_circle.R;

import java.util.List;

/**
 * 选择社区
 */
public class BlockAdapter extends BaseAdapter {

	private LayoutInflater layoutInflater;

	private List<Block> blocks;

	public BlockAdapter(Context context, List<Block> blocks) {
		layoutInflater = LayoutInflater.from(context);
		this.blocks = blocks;
	}

	@Override
	public int getCount() {
		return blocks.size();
	}

	@Override
	public Block getItem(int position) {
		return blocks.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused, so both the text and the colour are set on every call; without
		// the colour step a reused row would keep its previous item's shade.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_choose_address, parent, false);
		}
		TextView textView = (TextView) convertView.findViewById(R.id.adapter_order_text_tv);
		textView.setText(blocks.get(position).getBlockName());
		// 未开放的显示为灰色
		textView.setTextColor(blocks.get(position).getIsServe() == 1 ? 0xFF999999 : 0xFF333333);
		return convertView;
	}
}
