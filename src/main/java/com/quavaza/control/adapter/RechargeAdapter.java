/*
 * Shows a list of charge packages in which each row has a quantity stepper, a line total and a
 * single-choice selector. The adapter works directly on the caller's list of ChargePackage
 * objects. The constructor marks the first package as selected with quantity one. Every click
 * writes a quantity or selection back into those objects and then calls notifyDataSetChanged, so
 * the rows rebind from the updated state and any code holding the same list sees the current
 * quantities and choice. Images load through Glide from a URL prefix read once from ActivityUtils,
 * joined to each package's picture path.
 */
package com.quavaza.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaza.pojo.ChargePackage;
import com.quavaza.utils.ActivityUtils;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.util.List;

public class RechargeAdapter extends BaseAdapter {

    private Context context;
    private String preUrl;
    private List<ChargePackage> chargeModules;
    private LayoutInflater layoutInflater;
    /**
     * The "0" pattern prints amounts with no fraction digits and rounds half-even, so 12.5 shows
     * as 12 and 13.5 as 14.
     */
    private DecimalFormat format = new DecimalFormat("0");

    /**
     * The list is kept by reference, not copied, and initList changes its first element, so
     * building the adapter changes the caller's data.
     */
    public RechargeAdapter(Context context, List<ChargePackage> chargeModules) {
        this.context = context;
        this.chargeModules = chargeModules;
        layoutInflater = LayoutInflater.from(context);
        preUrl = ActivityUtils.getPreImageUrl(context);
        initList();
    }

    // The first package starts selected with a quantity of one
    private void initList() {
        if (chargeModules != null && chargeModules.size() > 0) {
            chargeModules.get(0).setNum(1);
            chargeModules.get(0).setSelected(true);
        }
    }

    @Override
    public int getCount() {
        // Needs a non-null list; initList skips a null list, but this call does not.
        return chargeModules.size();
    }

    @Override
    public ChargePackage getItem(int position) {
        return chargeModules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).getId().intValue();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Row recycling: a new row is inflated and its child views are looked up once and stored
        // as the tag, and a recycled row reuses that holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_recharge_list, parent, false);
            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ChargePackage chargeModule = getItem(position);
        // A load starts on every bind, so a recycled row gets the image of the package it now
        // shows.
        Glide.with(context)
                .load(preUrl + chargeModule.getPackagePicture())
                .into(viewHolder.chargeIv);
        viewHolder.rechargeTitleIv.setText(chargeModule.getPackageName());
        viewHolder.rechargeContentIv.setText(chargeModule.getPackageDesc());
        viewHolder.priceTv.setText("￥" + format.format(chargeModule.getPayPrice()));
        final double price = chargeModule.getPayPrice();
        final int num = chargeModule.getNum();

        // With quantity zero, the count and the minus button are hidden and only the plus button
        // stays, so one add click brings them back.
        if (num == 0) {
            viewHolder.rechargeNumTv.setVisibility(View.GONE);
            viewHolder.rechargeDosnIv.setVisibility(View.GONE);
        } else {
            viewHolder.rechargeNumTv.setVisibility(View.VISIBLE);
            viewHolder.rechargeDosnIv.setVisibility(View.VISIBLE);
        }
        // Line total is quantity times unit price, e.g. 25.0 × 3 = 75.0 shown as ￥75; a quantity
        // of zero shows ￥0.
        viewHolder.rechargePriceTv.setText("￥" + format.format(num * price));
        viewHolder.rechargeNumTv.setText(String.valueOf(num));
        // The listeners capture num from this bind. They stay correct because notifyDataSetChanged
        // rebinds the row and installs new listeners holding the updated value before the next
        // click.
        viewHolder.rechargeAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chargeModule.setNum(num + 1);
                notifyDataSetChanged();
            }
        });
        viewHolder.rechargeDosnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The minus button stops at zero: from 1 it goes to 0, and the next bind hides it.
                if (num != 0) {
                    chargeModule.setNum(num - 1);
                    notifyDataSetChanged();
                }
            }
        });
        if (chargeModule.isSelected()) {
            viewHolder.selecteIv.setBackgroundResource(R.drawable.order_affirm_icon_payment_p);
        } else {
            viewHolder.selecteIv.setBackgroundResource(R.drawable.order_affirm_icon_payment_n);
        }
        viewHolder.selecteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection: clicking an already selected package does nothing
                if (!chargeModule.isSelected()) {
                    // Every package is cleared before this one is marked, so at most one stays
                    // selected.
                    for (int i = 0; i < chargeModules.size(); i++) {
                        chargeModules.get(i).setSelected(false);
                    }
                    chargeModule.setSelected(true);
                    notifyDataSetChanged();
                }
            }
        });
        return convertView;
    }

    /**
     * Holds a row's child views so getView avoids repeated findViewById calls on recycled rows.
     */
    private static class ViewHolder {
        public final ImageView selecteIv;
        public final ImageView chargeIv;
        public final TextView rechargeTitleIv;
        public final TextView rechargeContentIv;
        public final TextView priceTv;
        public final TextView rechargePriceTv;
        public final ImageView rechargeAddIv;
        public final TextView rechargeNumTv;
        public final ImageView rechargeDosnIv;

        private ViewHolder(ImageView selecteIv, ImageView chargeIv, TextView rechargeTitleIv, TextView rechargeContentIv, TextView priceTv, TextView rechargePriceTv, ImageView rechargeAddIv, TextView rechargeNumTv, ImageView rechargeDosnIv) {
            this.selecteIv = selecteIv;
            this.chargeIv = chargeIv;
            this.rechargeTitleIv = rechargeTitleIv;
            this.rechargeContentIv = rechargeContentIv;
            this.priceTv = priceTv;
            this.rechargePriceTv = rechargePriceTv;
            this.rechargeAddIv = rechargeAddIv;
            this.rechargeNumTv = rechargeNumTv;
            this.rechargeDosnIv = rechargeDosnIv;
        }

        /**
         * Looks up the children by their ids in adapter_recharge_list; an id missing from that
         * layout would leave a null field that getView then dereferences.
         */
        public static ViewHolder create(View rootView) {
            ImageView selecteIv = (ImageView) rootView.findViewById(R.id.charge_selected_iv);
            ImageView chargeIv = (ImageView) rootView.findViewById(R.id.charge_iv);
            TextView rechargeTitleIv = (TextView) rootView.findViewById(R.id.recharge_title_iv);
            TextView rechargeContentIv = (TextView) rootView.findViewById(R.id.recharge_content_iv);
            TextView priceTv = (TextView) rootView.findViewById(R.id.price_tv);
            TextView rechargePriceTv = (TextView) rootView.findViewById(R.id.recharge_price_tv);
            ImageView rechargeAddIv = (ImageView) rootView.findViewById(R.id.recharge_add_iv);
            TextView rechargeNumTv = (TextView) rootView.findViewById(R.id.recharge_num_tv);
            ImageView rechargeDosnIv = (ImageView) rootView.findViewById(R.id.recharge_down_iv);
            return new ViewHolder(selecteIv, chargeIv, rechargeTitleIv, rechargeContentIv, priceTv, rechargePriceTv, rechargeAddIv, rechargeNumTv, rechargeDosnIv);
        }
    }
}
