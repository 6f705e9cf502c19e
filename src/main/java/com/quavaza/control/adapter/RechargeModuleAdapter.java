/*
 * Shows charge packages with a quantity stepper that stops at one and a selector that allows at
 * most one selected package, which can also be deselected. Like the other recharge list, it edits
 * the caller's ChargePackage objects in place and calls notifyDataSetChanged after each change, so
 * rows rebind from that state. The constructor selects the first package and sets its quantity to
 * one. Rows show name, description, picture and quantity but no amount. Picture URLs are built
 * from a prefix read once through ActivityUtils.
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

public class RechargeModuleAdapter extends BaseAdapter {

    private Context context;
    private String preUrl;
    private List<ChargePackage> chargeModules;
    private LayoutInflater layoutInflater;
    private DecimalFormat format = new DecimalFormat("0.00");

    /**
     * The list is kept by reference and initList changes its first element, so the caller's data
     * is changed by construction.
     */
    public RechargeModuleAdapter(Context context, List<ChargePackage> chargeModules) {
        this.context = context;
        this.chargeModules = chargeModules;
        layoutInflater = LayoutInflater.from(context);
        preUrl = ActivityUtils.getPreImageUrl(context);
        initList();
    }

    // The first package starts selected with a quantity of one
    private void initList() {
        // Only the first package is forced to one. Other packages keep whatever quantity they
        // arrive with, and the decrement guard stops them at one or below.
        if (chargeModules != null && chargeModules.size() > 0) {
            chargeModules.get(0).setNum(1);
            chargeModules.get(0).setSelected(true);
        }
    }

    @Override
    public int getCount() {
        // Needs a non-null list, although initList tolerates null.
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

        // Row recycling: inflate and look up the children once, store the holder as the tag, and
        // reuse it for recycled rows.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_recharge_module_list, parent, false);
            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ChargePackage chargeModule = getItem(position);
        // A load starts on every bind, so a recycled row shows the picture of its current package.
        Glide.with(context)
                .load(preUrl + chargeModule.getPackagePicture())
                .into(viewHolder.chargeIv);
        viewHolder.rechargeTitleIv.setText(chargeModule.getPackageName());
        viewHolder.rechargeContentIv.setText(chargeModule.getPackageDesc());
        final double price = chargeModule.getPayPrice();
        final int num = chargeModule.getNum();

        // The minus button gets its own background when the quantity is exactly one, the value at
        // which it stops decrementing; any other quantity gets the normal background.
        if (num == 1) {
            viewHolder.rechargeDosnIv.setBackgroundResource(R.drawable.price_down_press);
        } else {
            viewHolder.rechargeDosnIv.setBackgroundResource(R.drawable.price_down_normal);
        }
        viewHolder.rechargeNumTv.setText(String.valueOf(num));
        // These listeners capture num from this bind. That works because each notifyDataSetChanged
        // rebinds the row with fresh listeners holding the new value.
        viewHolder.rechargeAddIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit: each click adds one.
                chargeModule.setNum(num + 1);
                notifyDataSetChanged();
            }
        });
        viewHolder.rechargeDosnIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quantity never drops below one
                if (num > 1) {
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
                // Clicking the selected package clears it and leaves none selected. Clicking
                // another one clears all packages first, so the selection never holds more than
                // one.
                if (chargeModule.isSelected()) {
                    chargeModule.setSelected(false);
                } else {
                    for (int i = 0; i < chargeModules.size(); i++) {
                        chargeModules.get(i).setSelected(false);
                    }
                    chargeModule.setSelected(true);
                }
                // Runs in both branches so the icons of every row are redrawn, including the row
                // that lost its selection.
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public final ImageView selecteIv;
        public final ImageView chargeIv;
        public final TextView rechargeTitleIv;
        public final TextView rechargeContentIv;
        public final ImageView rechargeAddIv;
        public final TextView rechargeNumTv;
        public final ImageView rechargeDosnIv;

        private ViewHolder(ImageView selecteIv, ImageView chargeIv, TextView rechargeTitleIv, TextView rechargeContentIv, ImageView rechargeAddIv, TextView rechargeNumTv, ImageView rechargeDosnIv) {
            this.selecteIv = selecteIv;
            this.chargeIv = chargeIv;
            this.rechargeTitleIv = rechargeTitleIv;
            this.rechargeContentIv = rechargeContentIv;
            this.rechargeAddIv = rechargeAddIv;
            this.rechargeNumTv = rechargeNumTv;
            this.rechargeDosnIv = rechargeDosnIv;
        }

        /**
         * Looks up ids in adapter_recharge_module_list; unlike the other recharge row it has no
         * price views.
         */
        public static ViewHolder create(View rootView) {
            ImageView selecteIv = (ImageView) rootView.findViewById(R.id.charge_selected_iv);
            ImageView chargeIv = (ImageView) rootView.findViewById(R.id.charge_iv);
            TextView rechargeTitleIv = (TextView) rootView.findViewById(R.id.recharge_title_iv);
            TextView rechargeContentIv = (TextView) rootView.findViewById(R.id.recharge_content_iv);
            ImageView rechargeAddIv = (ImageView) rootView.findViewById(R.id.recharge_add_iv);
            TextView rechargeNumTv = (TextView) rootView.findViewById(R.id.recharge_num_tv);
            ImageView rechargeDosnIv = (ImageView) rootView.findViewById(R.id.recharge_down_iv);
            return new ViewHolder(selecteIv, chargeIv, rechargeTitleIv, rechargeContentIv, rechargeAddIv, rechargeNumTv, rechargeDosnIv);
        }
    }
}
