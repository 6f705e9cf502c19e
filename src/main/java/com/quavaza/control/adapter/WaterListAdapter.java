/*
 * Shows WaterModule products as a two-column grid of cards with picture, name, spec, price and a
 * plus/minus quantity control that also keeps a shopping cart database in step. getView reuses
 * rows through a ViewHolder kept in the view tag. It sets each card's margins from its position so
 * the gaps between and around cards match, then loads the picture with Glide from a prefix URL
 * plus the product's path. It also rebinds the click listeners to the current item. Each click
 * changes the count on the WaterModule itself, writes or deletes the matching ShopCar entry, built
 * by ShopCarDataMapper, through ShopCarDBHelper, and then tells the WaterListInterface which
 * action happened.
 */
package com.quavaza.control.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavaza.control.database.ShopCar;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.control.database.mapper.ShopCarDataMapper;
import com.quavaza.pojo.WaterModule;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.util.List;

public class WaterListAdapter extends BaseAdapter {

	private static final String TAG = LogUtils.makeLogTag(WaterListAdapter.class.getSimpleName());

	/**
	 * Two-decimal pattern for prices, so 12.5 is shown as 12.50.
	 */
	private DecimalFormat format = new DecimalFormat("0.00");
	private Context context;
	private List<WaterModule> waterModules;
	private LayoutInflater layoutInflater;
	private ShopCarDBHelper shopCarDBHelper;
	private ShopCarDataMapper shopCarDataMapper;
	/**
	 * Card gap in pixels, converted from 11dp. halfDivide uses integer division, so a 33px gap
	 * gives 16px.
	 */
	private int divide;
	private int halfDivide;

	/**
	 * Base URL read once at construction and put in front of each product picture path.
	 */
	private String prefixImageUrl;
	private WaterListInterface waterListInterface;

	public WaterListAdapter(@NonNull Context context, @NonNull List<WaterModule> waterModules, WaterListInterface waterListInterface) {
		this.context = context;
		this.waterModules = waterModules;
		layoutInflater = LayoutInflater.from(context);
		shopCarDBHelper = ShopCarDBHelper.getInstance(context);
		shopCarDataMapper = new ShopCarDataMapper();
		divide = ActivityUtils.dip2px(context, 11.0F);
		halfDivide = divide / 2;

		prefixImageUrl = ActivityUtils.getPreImageUrl(context);

		this.waterListInterface = waterListInterface;
	}

	@Override
	public int getCount() {
		return waterModules.size();
	}

	@Override
	public WaterModule getItem(int position) {
		return waterModules.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Uses the product's own id, so an id stays tied to a product rather than to its position.
		return getItem(position).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_water, parent, false);
			viewHolder = ViewHolder.create(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final WaterModule waterModule = getItem(position);
		// Two-column grid: outer edges get the full divider, inner edges half of it
		RelativeLayout.LayoutParams relativeLayout = (RelativeLayout.LayoutParams) viewHolder.relativeLayout.getLayoutParams();
		// Even positions form the left column, with the full gap on the outer left and half on the
		// inner right. Two neighbouring inner halves then add up to one full gap.
		if (position % 2 == 0) {
			relativeLayout.leftMargin = divide;
			relativeLayout.rightMargin = halfDivide;
		} else {
			relativeLayout.leftMargin = halfDivide;
			relativeLayout.rightMargin = divide;
		}

		// Only the first row, positions 0 and 1, gets a full top margin. Every later row gets
		// half, which meets the half bottom margin of the row above to make one full gap.
		if (position == 0 || position == 1) {
			relativeLayout.topMargin = divide;
		} else {
			relativeLayout.topMargin = halfDivide;
		}

		// The positions of the last row get the full bottom margin. With an odd count, such as 5
		// items, only position 4 is in the last row and gets it.
		if (position >= ((getCount() - 1) / 2) * 2) {
			// With 6 items the bound is (5 / 2) * 2 = 4, so positions 4 and 5 get the full bottom
			// margin.
			relativeLayout.bottomMargin = divide;
		} else {
			relativeLayout.bottomMargin = halfDivide;
		}

		// The picture URL is the stored prefix and the product's path joined as plain strings.
		Glide.with(context).load(prefixImageUrl + waterModule.getProductPicture()).into(viewHolder.waterIv);
		viewHolder.waterTitleTv.setText(waterModule.getProductName());
		viewHolder.waterGuigeTv.setText("规格:" + waterModule.getProductFormat());
		viewHolder.waterPriceTv.setText(format.format(waterModule.getProductPrice()));

		// The minus button and count show only while the item has a positive quantity. Both are
		// set on every bind because rows are recycled.
		if (waterModule.getNum() > 0) {
			viewHolder.water_buy_down_ll.setVisibility(View.VISIBLE);
			viewHolder.water_buy_num_tv.setVisibility(View.VISIBLE);
			viewHolder.water_buy_num_tv.setText(String.valueOf(waterModule.getNum()));
		} else {
			viewHolder.water_buy_down_ll.setVisibility(View.GONE);
			viewHolder.water_buy_num_tv.setVisibility(View.GONE);
		}

		// Final copy so the listeners can reach this row's views. Listeners are replaced on each
		// bind, so a recycled row's buttons act on the item now shown, captured as waterModule.
		final ViewHolder holder = viewHolder;
		viewHolder.water_buy_add_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count lives on the WaterModule in the list, so it outlasts the row being
				// recycled and the next getView shows it.
				waterModule.setNum(waterModule.getNum() + 1);
				holder.water_buy_num_tv.setText(String.valueOf(waterModule.getNum()));
				//同时将购物车中该条目数量数量添加
				ShopCar shopCar = shopCarDataMapper.transform(waterModule);
				// The cart entry is built from the model after the increment.
				shopCarDBHelper.addShopCar(shopCar);
				waterListInterface.onWaterListClicklistener("add", v);
				// Needed after the first add, when the count goes from 0 to 1 and these views were
				// hidden.
				holder.water_buy_down_ll.setVisibility(View.VISIBLE);
				holder.water_buy_num_tv.setVisibility(View.VISIBLE);
			}
		});
		viewHolder.water_buy_down_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks at zero do nothing, so the count never goes below zero and no callback
				// fires.
				if (waterModule.getNum() > 0) {
					waterModule.setNum(waterModule.getNum() - 1);
					// Reaching zero deletes the cart entry and hides the minus control and count.
					// A positive count writes the entry again through addShopCar, as the add path
					// does.
					if (waterModule.getNum() <= 0) {
						ShopCarDBHelper.getInstance(context).deleteShopCarByEntity(shopCarDataMapper.transform(waterModule));
						holder.water_buy_down_ll.setVisibility(View.GONE);
						holder.water_buy_num_tv.setVisibility(View.GONE);
					} else {
						ShopCar shopCar = shopCarDataMapper.transform(waterModule);
						shopCarDBHelper.addShopCar(shopCar);
					}
					holder.water_buy_num_tv.setText(String.valueOf(waterModule.getNum()));
					// Fires only when the count actually dropped.
					waterListInterface.onWaterListClicklistener("down", v);
				}
			}
		});

		return convertView;
	}

	/**
	 * Receives "add" or "down", plus the clicked button view, after each quantity change.
	 */
	public interface WaterListInterface {
		void onWaterListClicklistener(String str, View view);
	}

	/**
	 * Fields are final and filled once by create from the row's view tree.
	 */
	private static class ViewHolder {

		public final RelativeLayout relativeLayout;
		public final ImageView waterIv;
		public final TextView waterTitleTv;
		public final TextView waterGuigeTv;
		public final View waterLine;
		public final TextView waterPriceTv;
		private final LinearLayout water_buy_down_ll;
		private final TextView water_buy_num_tv;
		private final LinearLayout water_buy_add_ll;

		private ViewHolder(RelativeLayout relativeLayout, ImageView waterIv, TextView waterTitleTv,
		                   TextView waterGuigeTv, View waterLine, TextView waterPriceTv, LinearLayout water_buy_down_ll,
		                   TextView water_buy_num_tv, LinearLayout water_buy_add_ll) {
			this.relativeLayout = relativeLayout;
			this.waterIv = waterIv;
			this.waterTitleTv = waterTitleTv;
			this.waterGuigeTv = waterGuigeTv;
			this.waterLine = waterLine;
			this.waterPriceTv = waterPriceTv;
			this.water_buy_down_ll = water_buy_down_ll;
			this.water_buy_num_tv = water_buy_num_tv;
			this.water_buy_add_ll = water_buy_add_ll;
		}

		public static ViewHolder create(View rootView) {
			ImageView waterIv = (ImageView) rootView.findViewById(R.id.water_iv);
			TextView waterTitleTv = (TextView) rootView.findViewById(R.id.water_title_tv);
			TextView waterGuigeTv = (TextView) rootView.findViewById(R.id.water_guige_tv);
			View waterLine = rootView.findViewById(R.id.water_line);
			TextView waterPriceTv = (TextView) rootView.findViewById(R.id.water_price_tv);
			RelativeLayout relativeLayout = (RelativeLayout) rootView.findViewById(R.id.water_rl);
			LinearLayout water_buy_down_ll = (LinearLayout) rootView.findViewById(R.id.water_buy_down_ll);
			TextView water_buy_num_tv = (TextView) rootView.findViewById(R.id.water_buy_num_tv);
			LinearLayout water_buy_add_ll = (LinearLayout) rootView.findViewById(R.id.water_buy_add_ll);
			return new ViewHolder(relativeLayout,
			                      waterIv,
			                      waterTitleTv,
			                      waterGuigeTv,
			                      waterLine,
			                      waterPriceTv,
			                      water_buy_down_ll,
			                      water_buy_num_tv,
			                      water_buy_add_ll);
		}
	}
}
