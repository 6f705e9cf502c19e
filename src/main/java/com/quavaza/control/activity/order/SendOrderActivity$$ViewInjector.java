/*
 * Binds the order-confirmation screen's views to the fields of a SendOrderActivity and connects
 * five of them to its click handlers. inject looks up each view by resource id in source through
 * the ButterKnife Finder, casts it to the field's declared type and stores it. reset later sets
 * the same fifteen fields back to null. inject has to run after the activity's layout is set,
 * because every lookup is required.
 */
package com.quavaza.control.activity.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.radius_circle.R;

public class SendOrderActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails with an error naming the quoted field (and method) when the
   * id is absent from source. A layout missing any of these ids stops injection at that point, and
   * the fields assigned before it stay set.
   */
  public static void inject(ButterKnife.Finder finder, final SendOrderActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.send_delivery_time, "field 'send_delivery_time'");
    // The cast matches the declared type of the target field, so a layout element of another class
    // throws ClassCastException here; the same holds for every cast below.
    target.send_delivery_time = (TextView) view;
    view = finder.findRequiredView(source, R.id.bg_iv, "field 'bgIv'");
    target.bgIv = (ImageView) view;
    view = finder.findRequiredView(source, R.id.send_start_order, "field 'send_start_order' and method 'goPayActivity'");
    target.send_start_order = (Button) view;
    // The listener is debounced: a second tap delivered before it re-enables itself is ignored, so
    // a quick double tap on the order button makes a single goPayActivity call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goPayActivity();
        }
      });
    view = finder.findRequiredView(source, R.id.public_title_left, "field 'public_title_left' and method 'goBack'");
    target.public_title_left = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goBack();
        }
      });
    view = finder.findRequiredView(source, R.id.send_confirm_phone, "field 'send_confirm_phone'");
    target.send_confirm_phone = (TextView) view;
    view = finder.findRequiredView(source, R.id.send_product_price, "field 'send_product_price'");
    target.send_product_price = (TextView) view;
    view = finder.findRequiredView(source, R.id.send_confirm_address, "field 'send_confirm_address'");
    target.send_confirm_address = (TextView) view;
    view = finder.findRequiredView(source, R.id.i_konw_btn, "field 'iKonwBtn' and method 'iKonw'");
    target.iKonwBtn = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.iKonw();
        }
      });
    view = finder.findRequiredView(source, R.id.send_product_num, "field 'send_product_num'");
    target.send_product_num = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_title_tv, "field 'public_title_tv'");
    target.public_title_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.send_product_ll, "field 'send_product_ll'");
    target.send_product_ll = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.send_confirm_detail, "field 'send_confirm_detail'");
    target.send_confirm_detail = (TextView) view;
    view = finder.findRequiredView(source, R.id.send_delivery_rl, "field 'send_delivery_rl' and method 'chooseTime'");
    target.send_delivery_rl = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.chooseTime();
        }
      });
    view = finder.findRequiredView(source, R.id.ya_tong_view, "field 'yaTongView' and method 'yaTong'");
    // yaTongView is stored as a plain View with no cast, so any element type works for this id.
    // Setting a click listener also makes the view clickable, so it takes the taps that land on
    // it.
    target.yaTongView = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.yaTong();
        }
      });
    view = finder.findRequiredView(source, R.id.send_total_price, "field 'send_total_price'");
    target.send_total_price = (TextView) view;
  }

  /**
   * Clears every field that inject assigned, without touching the click listeners already set on
   * the views themselves.
   */
  public static void reset(SendOrderActivity target) {
    target.send_delivery_time = null;
    target.bgIv = null;
    target.send_start_order = null;
    target.public_title_left = null;
    target.send_confirm_phone = null;
    target.send_product_price = null;
    target.send_confirm_address = null;
    target.iKonwBtn = null;
    target.send_product_num = null;
    target.public_title_tv = null;
    target.send_product_ll = null;
    target.send_confirm_detail = null;
    target.send_delivery_rl = null;
    target.yaTongView = null;
    target.send_total_price = null;
  }
}
