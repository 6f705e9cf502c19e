package com.zalvinor.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalvinor.pojo.pay.OrderOption;
import com.radius_circle.R;

import java.util.List;

/**
 * Shows OrderOption descriptions as single text rows and holds one option set by the caller.
 * getView caches each row's TextView in a Viewholder tag, so recycled rows skip the lookup.
 * currentOrderOption is only stored and returned; row drawing never reads it.
 */
public class TypePriceAdapter extends BaseAdapter {

    private LayoutInflater layoutInflater;
    private List<OrderOption> typePrices;
    private OrderOption currentOrderOption;

    public TypePriceAdapter(Context context, List<OrderOption> strings) {
        layoutInflater = LayoutInflater.from(context);
        typePrices = strings;
    }

    @Override
    public int getCount() {
        // The list must be non-null; its size is read directly.
        return typePrices.size();
    }

    @Override
    public OrderOption getItem(int position) {
        return typePrices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public OrderOption getCurrentOrderOption() {
        return currentOrderOption;
    }

    public void setCurrentOrderOption(OrderOption currentOrderOption) {
        this.currentOrderOption = currentOrderOption;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Viewholder viewholder;
        if (convertView == null) {
            viewholder = new Viewholder();
            convertView = layoutInflater.inflate(R.layout.adapter_order_text, parent, false);
            viewholder.textView = (TextView) convertView.findViewById(R.id.adapter_order_text_tv);
            // The tag lets the else branch reuse the cached TextView on recycled rows.
            convertView.setTag(viewholder);
        } else {
            viewholder = (Viewholder) convertView.getTag();
        }
        // Only the text is rebound, so a recycled row shows the description of its new position.
        viewholder.textView.setText(typePrices.get(position).getOptionDesc());
        return convertView;
    }

    private class Viewholder {
        private TextView textView;
    }
}
