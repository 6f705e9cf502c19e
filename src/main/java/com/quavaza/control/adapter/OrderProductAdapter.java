/*
 * Binds the products of an order being filled in to list rows, showing picture, name, format, unit
 * price and quantity. The image domain is read once from the config property imageDomain. Each
 * product's picture path is appended to it before Glide loads the image.
 */
package com.quavaza.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaza.pojo.WaterModule;
import com.zalvinor.utils.FileUtils;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

import java.util.List;

/**
 * 订单填写界面  listview的适配器
 */
public class OrderProductAdapter extends BaseAdapter{

    private List<WaterModule> productList;

    private LayoutInflater layoutInflater;

    private Context context;
    /**
     * Prefix for picture paths, replaced by the config value in the constructor.
     */
    private String baseUrl = "";

    public OrderProductAdapter(Context context, List<WaterModule> productList) {
        this.baseUrl = FileUtils.getConfigProperty(context, "imageDomain");
        this.productList = productList;
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list shows as an empty list.
        return productList == null ? 0 : productList.size();
    }

    @Override
    public Object getItem(int position) {
        return productList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows are identified only by position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        OrderProductBuffer productBuffer;
        if(convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_send_order_product, parent, false);
            productBuffer = new OrderProductBuffer(convertView);
            convertView.setTag(productBuffer);
        }else{
            productBuffer = (OrderProductBuffer) convertView.getTag();
        }
        // baseUrl and the picture path are concatenated with no separator, so one of them must
        // supply the slash.
        Glide.with(context).load(baseUrl + productList.get(position).getProductPicture()).into(productBuffer.product_image_iv);
        productBuffer.send_product_title.setText(productList.get(position).getProductName());
        productBuffer.send_product_format.setText(productList.get(position).getProductFormat());
        // Concatenating with "" gives setText the price's string form.
        productBuffer.send_product_price.setText(productList.get(position).getProductPrice() +"");  // 单价
        // The count is followed directly by the getProductDescPrice text with no space. For
        // example, 2 and "x" show as "2x".
        productBuffer.send_product_num.setText(String.valueOf(productList.get(position).getNum()) + productList.get(position).getProductDescPrice()); //数量

        return convertView;
    }

    /**
     * Holds a row's child views, found once per inflated row and kept in its tag.
     */
    private class OrderProductBuffer{
        private ImageView product_image_iv;
        private TextView send_product_title, send_product_format, send_product_price, send_product_num;

        public OrderProductBuffer(View view) {
            product_image_iv = (ImageView) view.findViewById(R.id.product_image_iv);
            send_product_num = (TextView) view.findViewById(R.id.send_product_num);
            send_product_title = (TextView) view.findViewById(R.id.send_product_title);
            send_product_format = (TextView) view.findViewById(R.id.send_product_format);
            send_product_price = (TextView) view.findViewById(R.id.send_product_price);
        }
    }
}
