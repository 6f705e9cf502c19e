/*
 * Shows shopping-cart entries with quantity buttons, a delete button and a selection toggle, and
 * keeps a local cart store in step with each change. Each edit changes the WaterModule in the
 * caller's list and maps it through ShopCarDataMapper to a ShopCar with buy method 1. It then
 * writes that through ShopCarDBHelper: addShopCar for quantity changes, updateShopCar for
 * selection and deleteShopCarByEntity for removal. Removal goes through one confirmation dialog
 * shared by all rows; showDialog stores the target module in a field that the dialog's OK handler
 * reads later. The overridden notifyDataSetChanged also calls an optional host callback, so the
 * owner hears of every cart change.
 */
package com.quavaza.control.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaza.control.database.ShopCar;
import com.quavaza.control.database.helper.ShopCarDBHelper;
import com.quavaza.control.database.mapper.ShopCarDataMapper;
import com.quavaza.pojo.WaterModule;
import com.quavaza.utils.ActivityUtils;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Implements OnClickListener only to handle the two buttons of the delete dialog.
 */
public class ShopcarAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<WaterModule> waterModules;
    /**
     * Created on first use and reused for every later deletion.
     */
    private Dialog deleteDialog;
    private ShopCarNotifyDataSetChanged setChanged;
    private DecimalFormat format = new DecimalFormat("0.00");
    private String imageUrl;
    /**
     * The module awaiting deletion. showDialog sets it and the OK handler reads it, so it always
     * refers to the last row that opened the dialog.
     */
    private WaterModule waterModule;
    private LayoutInflater layoutInflater;
    private ShopCarDataMapper shopCarDataMapper;

    /**
     * The list is kept by reference, so deleteModule removes entries from the caller's own list.
     */
    public ShopcarAdapter(@NonNull Context context, @NonNull List<WaterModule> waterModules, ShopCarNotifyDataSetChanged setChanged) {
        this.context = context;
        this.waterModules = waterModules;
        this.setChanged = setChanged;
        layoutInflater = LayoutInflater.from(context);
        shopCarDataMapper = new ShopCarDataMapper();
        imageUrl = ActivityUtils.getPreImageUrl(context);
    }

    // Remembers the module to delete and asks for confirmation
    private void showDialog(WaterModule waterModule) {
        this.waterModule = waterModule;
        // The dialog and its button listeners are built only once; later calls just update the
        // target module and show it again.
        if (deleteDialog == null) {
            deleteDialog = new Dialog(context, R.style.dialog);
            deleteDialog.setContentView(R.layout.dialog_delete_2);
            deleteDialog.setCanceledOnTouchOutside(true);
            View cancelTv = deleteDialog.findViewById(R.id.cancel_tv);
            View okTv = deleteDialog.findViewById(R.id.ok_tv);
            cancelTv.setOnClickListener(this);
            okTv.setOnClickListener(this);
        }
        deleteDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_tv:
                deleteDialog.dismiss();
                break;
            case R.id.ok_tv:
                // The store entity is rebuilt from the module with the same buy method the rows
                // write, and it is deleted from the store before the entry leaves the list.
                ShopCar shopCar = shopCarDataMapper.transform(waterModule);
                shopCar.setBuyMethod(1);
                ShopCarDBHelper.getInstance(context).deleteShopCarByEntity(shopCar);
                deleteModule(waterModule);
                deleteDialog.dismiss();
                notifyDataSetChanged();
                break;
        }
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
        // The row id comes straight from the module's id.
        return getItem(position).getId();
    }

    // Iterates backwards so removals don't shift the remaining indices
    private void deleteModule(WaterModule waterModule) {
        for (int i = waterModules.size() - 1; i >= 0; i--) {
            WaterModule w = waterModules.get(i);
            // Matches on getId(), so every entry with the target's id is dropped, not only the
            // object that was clicked.
            if (w.getId() == waterModule.getId()) {
                waterModules.remove(w);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (setChanged != null)
            setChanged.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;

        // Row recycling: inflate and look up the children once, then reuse the tagged holder.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_shopcar_list, parent, false);
            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final ViewHolder holder = viewHolder;
        final WaterModule waterModule = getItem(position);
        Glide.with(context)
                .load(imageUrl + waterModule.getProductPicture())
                .into(viewHolder.shopcarIv);
        viewHolder.shopcarTitleTv.setText(waterModule.getProductName());
        viewHolder.shopcarGuigeTv.setText(waterModule.getProductFormat());
        viewHolder.shopcarNumTv.setText(String.valueOf(waterModule.getNum()));
        // Unit price with two decimals, e.g. 3.5 shows as ￥3.50.
        viewHolder.shopcarPriceTv.setText("￥" + format.format(waterModule.getProductPrice()));
        viewHolder.shopcarDownTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = waterModule.getNum();
                // A quantity of zero or below makes the minus button do nothing.
                if (num > 0) {
                    // Decreasing the last unit asks to remove the item instead
                    if (num == 1) {
                        showDialog(waterModule);
                    } else {
                        waterModule.setNum(num - 1);
                        ShopCar shopCar = shopCarDataMapper.transform(waterModule);
                        shopCar.setBuyMethod(1);
                        // Saves the new quantity. For example, 3 becomes 2: the module is set to
                        // 2, the mapped ShopCar goes to addShopCar, and the row text changes to 2
                        // right away.
                        ShopCarDBHelper.getInstance(context).addShopCar(shopCar);
                        holder.shopcarNumTv.setText(String.valueOf(num - 1));
                        notifyDataSetChanged();
                    }
                }
            }
        });
        viewHolder.shopcarAddTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit: each click adds one, saves through addShopCar and
                // updates the row text.
                int num = waterModule.getNum();
                waterModule.setNum(num + 1);
                ShopCar shopCar = shopCarDataMapper.transform(waterModule);
                shopCar.setBuyMethod(1);
                ShopCarDBHelper.getInstance(context).addShopCar(shopCar);
                holder.shopcarNumTv.setText(String.valueOf(num + 1));
                notifyDataSetChanged();
            }
        });
        // Opens the same confirmation dialog, whatever the current quantity.
        viewHolder.shopcarDeleteIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(waterModule);
            }
        });
        if (waterModule.isSelected()) {
            viewHolder.selectIv.setBackgroundResource(R.drawable.order_affirm_icon_payment_p);
        } else {
            viewHolder.selectIv.setBackgroundResource(R.drawable.order_affirm_icon_payment_n);
        }
        viewHolder.selectIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the module's selected flag.
                if (waterModule.isSelected()) {
                    waterModule.setSelected(false);
                } else {
                    waterModule.setSelected(true);
                }
                ShopCar shopCar = shopCarDataMapper.transform(waterModule);
                shopCar.setBuyMethod(1);
                // Selection changes use updateShopCar, while quantity changes use addShopCar.
                ShopCarDBHelper.getInstance(context).updateShopCar(shopCar);
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    private static class ViewHolder {
        public final ImageView shopcarIv;
        public final TextView shopcarTitleTv;
        public final TextView shopcarGuigeTv;
        public final TextView shopcarDownTv;
        public final TextView shopcarNumTv;
        public final TextView shopcarAddTv;
        public final TextView shopcarPriceTv;
        public final ImageView shopcarDeleteIv;
        public final ImageView selectIv;

        private ViewHolder(ImageView shopcarIv, TextView shopcarTitleTv, TextView shopcarGuigeTv, TextView shopcarDownTv, TextView shopcarNumTv, TextView shopcarAddTv, TextView shopcarPriceTv, ImageView shopcarDeleteIv, ImageView selectIv) {
            this.shopcarIv = shopcarIv;
            this.shopcarTitleTv = shopcarTitleTv;
            this.shopcarGuigeTv = shopcarGuigeTv;
            this.shopcarDownTv = shopcarDownTv;
            this.shopcarNumTv = shopcarNumTv;
            this.shopcarAddTv = shopcarAddTv;
            this.shopcarPriceTv = shopcarPriceTv;
            this.shopcarDeleteIv = shopcarDeleteIv;
            this.selectIv = selectIv;
        }

        /**
         * Looks up ids in adapter_shopcar_list; the minus and plus controls are TextViews, not
         * images.
         */
        public static ViewHolder create(View rootView) {
            ImageView shopcarIv = (ImageView) rootView.findViewById(R.id.shopcar_iv);
            TextView shopcarTitleTv = (TextView) rootView.findViewById(R.id.shopcar_title_tv);
            TextView shopcarGuigeTv = (TextView) rootView.findViewById(R.id.shopcar_guige_tv);
            TextView shopcarDownTv = (TextView) rootView.findViewById(R.id.shopcar_down_tv);
            TextView shopcarNumTv = (TextView) rootView.findViewById(R.id.shopcar_num_tv);
            TextView shopcarAddTv = (TextView) rootView.findViewById(R.id.shopcar_add_tv);
            TextView shopcarPriceTv = (TextView) rootView.findViewById(R.id.shopcar_price_tv);
            ImageView shopcarDeleteIv = (ImageView) rootView.findViewById(R.id.shopcar_delete_iv);
            ImageView selectIv = (ImageView) rootView.findViewById(R.id.select_iv);
            return new ViewHolder(shopcarIv, shopcarTitleTv, shopcarGuigeTv, shopcarDownTv, shopcarNumTv, shopcarAddTv, shopcarPriceTv, shopcarDeleteIv, selectIv);
        }
    }

    /**
     * Called after each adapter refresh. It may be null, in which case only the list view
     * refreshes.
     */
    public interface ShopCarNotifyDataSetChanged {
        void notifyDataSetChanged();
    }
}
