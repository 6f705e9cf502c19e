/*
 * Feeds a grid of order types and draws each cell as a SquareButton whose icon and background
 * selector are picked from the type's id. getCount treats a null list as empty, so getItem is
 * reached only for positions inside a non-null list. getView inflates a cell only when none is
 * recycled and then rebinds it fully, so a reused cell never keeps the previous type's icon or
 * background.
 */
package com.zalvinor.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zalvinor.pojo.order.OrderType;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.view.SquareButton;
import com.radius_circle.R;

import java.util.List;

public class OrderTypeGridAdapter extends BaseAdapter {
    private static final String TAG = LogUtils.makeLogTag(OrderTypeGridAdapter.class.getSimpleName());
    private Context context;
    private List<OrderType> orderTypes;

    public OrderTypeGridAdapter(Context context, List<OrderType> orderTypes) {
        this.context = context;
        this.orderTypes = orderTypes;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid never calls getItem on it.
        return orderTypes == null ? 0 : orderTypes.size();
    }

    @Override
    public OrderType getItem(int position) {
        return orderTypes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the position, not the type's id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Every position, position 0 included, is bound on each call, so a recycled view
        // always shows the item at its new position.
        if (convertView == null) {
            // Inflating against the parent without attaching gives the cell the parent's layout
            // params; the adapter returns the view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.circle_item_2, parent, false);
        }
        SquareButton squareButton = (SquareButton) convertView.findViewById(R.id.square);
        // Fixed at 3 for every cell and passed as init's last argument.
        int sb = 3;
        int typeId = getItem(position).getId();
        // Both default to ic_launcher, so an id with no case below, such as 1, 7 or 20, gets the
        // launcher drawable for both icon and background.
        int imageResId = R.drawable.ic_launcher;
        int id = R.drawable.ic_launcher;
        // Some ids share an icon and differ only in selector: 2 and 4, 9 and 13, 10 and 15, 16 and
        // 17. A new type needs its own case here, or it falls through to the defaults.
        switch (typeId) {
            case 2:
                imageResId = R.drawable.sub_type_banjia;
                id = R.drawable.selector_clear;
                break;
            case 4:
                imageResId = R.drawable.sub_type_banjia;
                id = R.drawable.selector_sub_type_banjia;
                break;
            case 5:
                imageResId = R.drawable.sub_type_shui;
                id = R.drawable.selector_sub_type_shui;
                break;
            case 6:
                imageResId = R.drawable.sub_type_suo;
                id = R.drawable.selector_sub_type_suo;
                break;
            case 8:
                imageResId = R.drawable.sub_type_richangbaojie;
                id = R.drawable.selector_sub_type_richangbaojie;
                break;
            case 9:
                imageResId = R.drawable.sub_type_kongtiao;
                id = R.drawable.selector_sub_type_kongtiao;
                break;
            case 10:
                imageResId = R.drawable.sub_type_youyan;
                id = R.drawable.selector_sub_type_youyan;
                break;
            case 12:
                imageResId = R.drawable.sub_type_xiyiji;
                id = R.drawable.selector_sub_type_xiyiji;
                break;
            case 13:
                imageResId = R.drawable.sub_type_kongtiao;
                id = R.drawable.selector_sub_type_kongtiaoweixiu;
                break;
            case 14:
                imageResId = R.drawable.sub_type_guandao;
                id = R.drawable.selector_sub_type_guandao;
                break;
            case 15:
                imageResId = R.drawable.sub_type_youyan;
                id = R.drawable.selector_sub_type_youyanji_weixiu;
                break;
            case 16:
                imageResId = R.drawable.sub_type_bingxiang;
                id = R.drawable.selector_sub_type_bingxiang_clear;
                break;
            case 17:
                imageResId = R.drawable.sub_type_bingxiang;
                id = R.drawable.selector_sub_type_bingxiang_weixiu;
                break;
            case 18:
                imageResId = R.drawable.icon_tuina;
                id = R.drawable.selector_sub_type_tuina;
                break;
            case 19:
                imageResId = R.drawable.icon_pet;
                id = R.drawable.selector_sub_type_pet;
                break;
            default:
                break;
        }
        // The icon is passed into init, and the background selector is set after it. init adds
        // an item, so the one a recycled view showed is removed first.
        squareButton.removeAllViews();
        squareButton.init(getItem(position), imageResId, 30, 30, 10, sb);
        squareButton.setBackgroundResource(id);

        return convertView;
    }
}
