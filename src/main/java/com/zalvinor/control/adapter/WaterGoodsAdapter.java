/*
 * Shows one row per OrderOption with name, spec, price and a quantity stepper, and changes
 * quantities in place on the list it was given. Each change goes through notifyDataSetChanged,
 * which redraws the rows and then calls back through WaterI so the owner can recompute from that
 * same list.
 */
package com.zalvinor.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.pojo.pay.OrderOption;
import com.zalvinor.utils.ToastUtils;
import com.radius_circle.R;

import java.util.List;

/**
 * 水商品适配器
 */
public class WaterGoodsAdapter extends BaseAdapter {

	private List<OrderOption> priceList;
	private Context mContext;
	private WaterI waterI;

	public WaterGoodsAdapter(Context mContext, List<OrderOption> priceList,
			WaterI waterI) {
		this.mContext = mContext;
		this.waterI = waterI;
		this.priceList = priceList;
	}

	@Override
	public int getCount() {
		return priceList.size();
	}

	@Override
	public OrderOption getItem(int position) {
		return priceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// The redraw is requested first and the owner is notified after; each plus or minus click
		// triggers both.
		super.notifyDataSetChanged();
		waterI.notifyDataSetChangedWater();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.adapter_water_goods_item, parent, false);
		}

		TextView textView1 = (TextView) convertView
				.findViewById(R.id.textView1);// 商品名
		TextView textView3 = (TextView) convertView
				.findViewById(R.id.textView3);// 规格
		TextView textView4 = (TextView) convertView
				.findViewById(R.id.textView4);// 价格
		final ImageView imageView1 = (ImageView) convertView
				.findViewById(R.id.imageView1);// -号
		final TextView textView2 = (TextView) convertView
				.findViewById(R.id.textView2);// 显示数量
		final ImageView imageView2 = (ImageView) convertView
				.findViewById(R.id.imageView2);// +号
		// The description must have at least three hyphen-separated parts. Example: "A-500ml-12"
		// puts "A" in the name, "500ml" in the spec and "12" in the price.
		String desc = priceList.get(position).getOptionDesc();
		textView1.setText(desc.split("-")[0]);
		textView3.setText(desc.split("-")[1]);
		textView4.setText(desc.split("-")[2]);
		textView2.setText(String.valueOf(priceList.get(position).getSingleNum()));
		
		final OrderOption option = getItem(position);
		// At zero or below the minus and the count are hidden; the plus is always shown.
		if (option.getSingleNum() <= 0) {
			imageView1.setVisibility(View.GONE);
			textView2.setVisibility(View.GONE);
		} else {
			imageView1.setVisibility(View.VISIBLE);
			textView2.setVisibility(View.VISIBLE);
		}

		// Listeners are set again on each bind and capture this position's option, so a recycled
		// row's buttons change its current item.
		imageView1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int num = option.getSingleNum();
				// The quantity never goes below zero; at zero a toast is shown instead.
				if (num <= 0) {
					ToastUtils.showToast(mContext, "已经是最小值了", Toast.LENGTH_SHORT);
				} else {
					option.setSingleNum(num - 1);
					notifyDataSetChanged();
				}
			}
		});

		imageView2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// There is no upper limit on the quantity.
				option.setSingleNum(option.getSingleNum() + 1);
				notifyDataSetChanged();
			}
		});


		return convertView;
	}

}
