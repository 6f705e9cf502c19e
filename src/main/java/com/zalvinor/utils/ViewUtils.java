/*
 * Builds the row views for order detail screens: a goods row from an OrderOption, a service row
 * from a PetAnTuina, a label/value row with an optional divider, and a row with two pictures.
 * Every inflate passes attachToRoot false, so callers must add the returned view to the parent
 * themselves. Pictures are fetched by downloadPicture on a background task and shown on the UI
 * thread. Tapping a loaded picture opens BrowseLargerActivity with a separate URL.
 */
package com.zalvinor.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;
import java.math.BigDecimal;

import com.zalvinor.control.activity.order.BrowseLargerActivity;
import com.zalvinor.pojo.order.PetAnTuina;
import com.zalvinor.pojo.pay.OrderOption;
import com.radius_circle.R;

public class ViewUtils {

  public static View createWaterView(LayoutInflater mInflater, ViewGroup mLl, OrderOption orderOption) {
    View view = mInflater.inflate(R.layout.adapter_water_goods_item2, mLl, false);
    TextView textView1 = (TextView) view.findViewById(R.id.textView1);
    TextView textView2 = (TextView) view.findViewById(R.id.textView2);
    TextView textView4 = (TextView) view.findViewById(R.id.textView4);
    TextView textView3 = (TextView) view.findViewById(R.id.textView3);
    TextView textView5 = (TextView) view.findViewById(R.id.textView5);
    // The description must hold at least three hyphen-separated parts; with fewer, indexing the
    // split array throws.
    String desc = orderOption.getOptionDesc();
    textView1.setText(desc.split("-")[0]);
    textView4.setText(desc.split("-")[1]);
    textView5.setText(desc.split("-")[2]);
    textView2.setText("X" + String.valueOf(orderOption.getSingleNum()));
    // The amount is unit price times quantity using BigDecimal. With price 2.5 and count 3, this
    // shows "X3" and the currency sign followed by 7.5.
    textView3.setText("\uffe5" + BigDecimal.valueOf(orderOption.getSinglePrice().doubleValue())
        .multiply(BigDecimal.valueOf(orderOption.getSingleNum())).toPlainString());
    return view;
  }

  /**
   * Reuses the goods row layout but shows only the name, count and a product converted with
   * String.valueOf, and hides the two extra text fields.
   */
  public static View createPetTuiItem(LayoutInflater mInflater, ViewGroup mLl, PetAnTuina petAnTuina) {
    View view = mInflater.inflate(R.layout.adapter_water_goods_item2, mLl, false);
    TextView textView1 = (TextView) view.findViewById(R.id.textView1);
    TextView textView2 = (TextView) view.findViewById(R.id.textView2);
    TextView textView3 = (TextView) view.findViewById(R.id.textView3);
    TextView textView4 = (TextView) view.findViewById(R.id.textView4);
    TextView textView5 = (TextView) view.findViewById(R.id.textView5);
    textView1.setText(petAnTuina.serverName);
    textView2.setText("X" + String.valueOf(petAnTuina.num));
    textView3.setText("\uffe5" + String.valueOf(petAnTuina.price * petAnTuina.num));
    textView4.setVisibility(View.GONE);
    textView5.setVisibility(View.GONE);
    return view;
  }

  public static View createOrderInfoView(LayoutInflater mInflater, ViewGroup tv_ll, String tv1_, String tv2_,
                                         boolean isAddLine) {
    View view = mInflater.inflate(R.layout.item_order_info, tv_ll, false);
    TextView tv1 = (TextView) view.findViewById(R.id.tv1);
    TextView tv2 = (TextView) view.findViewById(R.id.tv2);
    View rl_line = view.findViewById(R.id.tv_rl_line);
    tv1.setText(tv1_);
    tv2.setText(tv2_);
    // The divider is shown only for rows that request it.
    if (isAddLine) {
      rl_line.setVisibility(View.VISIBLE);
    } else {
      rl_line.setVisibility(View.GONE);
    }
    return view;
  }

  /**
   * iv1 and iv2 are the pictures downloaded into the row. iv1b and iv2b are used only as the "url"
   * extra when the matching image is tapped.
   */
  public static View createOrderInfoViewImage(final Context context, LayoutInflater mInflater, ViewGroup tv_ll,
                                              String iv1, final String iv1b, String iv2, final String iv2b) {
    View view = mInflater.inflate(R.layout.item_order_info_image, tv_ll, false);
    LinearLayout kaisuo_picture_ll = (LinearLayout) view.findViewById(R.id.kaisuo_picture_ll);
    LinearLayout kaisuo_menban_ll = (LinearLayout) view.findViewById(R.id.kaisuo_menban_ll);
    ImageView kaisuo_menban_iv = (ImageView) view.findViewById(R.id.kaisuo_menban_iv);
    LinearLayout kaisuo_mensuo_ll = (LinearLayout) view.findViewById(R.id.kaisuo_mensuo_ll);
    ImageView kaisuo_mensuo_iv = (ImageView) view.findViewById(R.id.kaisuo_mensuo_iv);
    if (!StringUtils.isNull(iv1)) {//图片1:门板图
      downloadPicture(context, kaisuo_picture_ll, kaisuo_menban_ll, kaisuo_mensuo_ll, kaisuo_menban_iv,
                      kaisuo_mensuo_iv, iv1, "men");
      kaisuo_menban_iv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Bundle bundle = new Bundle();
          Intent intent = new Intent(context, BrowseLargerActivity.class);
          bundle.putString("url", iv1b);
          intent.putExtras(bundle);
          context.startActivity(intent);
        }
      });
    } else {
      // INVISIBLE keeps the empty slot's space so the second picture stays in place.
      kaisuo_menban_ll.setVisibility(View.INVISIBLE);
    }

    if (!StringUtils.isNull(iv2)) {//图片2:门锁图
      // This download runs independently of the first, so either picture may appear first.
      downloadPicture(context, kaisuo_picture_ll, kaisuo_menban_ll, kaisuo_mensuo_ll, kaisuo_menban_iv,
                      kaisuo_mensuo_iv, iv2, "suo");
      kaisuo_mensuo_iv.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          Bundle bundle = new Bundle();
          Intent intent = new Intent(context, BrowseLargerActivity.class);
          bundle.putString("url", iv2b);
          intent.putExtras(bundle);
          context.startActivity(intent);
        }
      });
    } else {
      kaisuo_mensuo_ll.setVisibility(View.INVISIBLE);
    }
    return view;
  }


  /**
   * type "men" fills the first slot and "suo" the second. Any other value hides the whole picture
   * area, whether the load succeeded or not.
   */
  public static void downloadPicture(final Context context, final LinearLayout kaisuo_picture_ll,
                                     final LinearLayout kaisuo_menban_ll, final LinearLayout kaisuo_mensuo_ll,
                                     final ImageView kaisuo_menban_iv, final ImageView kaisuo_mensuo_iv,
                                     final String uri, final String type) {
    new AsyncTask<Void, Void, Bitmap>() {
      @Override
      protected Bitmap doInBackground(Void... params) {
        InputStream in = DownloadBitmap.getInputStream(context, uri);
        try {
          Bitmap bitmap = BitmapFactory.decodeStream(in);
          return bitmap;
        } finally {
          // Closes the stream even if decoding throws.
          FileUtils.closeQuietly(in);
        }
      }

      @Override
      protected void onPostExecute(Bitmap result) {
        if (result != null) {
          // The shared picture area is revealed by whichever picture arrives first.
          kaisuo_picture_ll.setVisibility(View.VISIBLE);
          if ("men".equals(type)) {
            kaisuo_menban_ll.setVisibility(View.VISIBLE);
            kaisuo_menban_iv.setImageBitmap(result);
          } else if ("suo".equals(type)) {
            kaisuo_mensuo_ll.setVisibility(View.VISIBLE);
            kaisuo_mensuo_iv.setImageBitmap(result);
          } else {
            kaisuo_picture_ll.setVisibility(View.GONE);
          }

        } else {
          // A failed download or decode hides only its own slot and leaves the area that the other
          // picture may have shown.
          if ("men".equals(type)) {
            kaisuo_menban_ll.setVisibility(View.INVISIBLE);
          } else if ("suo".equals(type)) {
            kaisuo_mensuo_ll.setVisibility(View.INVISIBLE);
          } else {
            kaisuo_picture_ll.setVisibility(View.GONE);
          }
        }
        super.onPostExecute(result);
      }
    }.execute();
  }

}
