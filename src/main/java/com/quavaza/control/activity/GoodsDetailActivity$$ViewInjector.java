/*
 * Binds the views of GoodsDetailActivity's layout to its fields and connects their click handlers.
 * inject looks up each id with the finder and source, casts the view to the field's type and
 * assigns it to target. For the close, minus, cart, plus and buy views it also installs a click
 * listener that calls the matching method on target. reset later sets the same fourteen fields
 * back to null.
 */
package com.quavaza.control.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.radius_circle.R;

public class GoodsDetailActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout without one of these ids stops injection there.
   * The quoted text names the field and method, and it appears in the error for that missing view.
   */
  public static void inject(ButterKnife.Finder finder, final GoodsDetailActivity target, Object source) {
    // Reused for each view that needs both a field assignment and a listener, so the listener goes
    // on the same instance stored in the field.
    View view;
    view = finder.findRequiredView(source, R.id.close_btn, "field 'closeBtn' and method 'closeActivity'");
    target.closeBtn = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.closeActivity();
        }
      });
    target.dotLl = (LinearLayout) finder.findRequiredView(source, R.id.dot_ll, "field 'dotLl'");
    target.introLl = (LinearLayout) finder.findRequiredView(source, R.id.intro_ll, "field 'introLl'");
    target.cyanTv = (TextView) finder.findRequiredView(source, R.id.cyan_tv, "field 'cyanTv'");
    // The minus button gets its listener here; the activity decides whether the count can drop.
    view = finder.findRequiredView(source, R.id.down_btn, "field 'downBtn' and method 'down'");
    target.downBtn = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.down();
        }
      });
    target.numTv = (TextView) finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
    // Cart button: addToShopcar saves the chosen quantity and then leaves the screen.
    view = finder.findRequiredView(source, R.id.shopcar_btn, "field 'shopcarBtn' and method 'addToShopcar'");
    target.shopcarBtn = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.addToShopcar();
        }
      });
    target.shopCarNumTv = (TextView) finder.findRequiredView(source, R.id.shop_car_num_tv, "field 'shopCarNumTv'");
    target.priceTv = (TextView) finder.findRequiredView(source, R.id.price_tv, "field 'priceTv'");
    target.nameTv = (TextView) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    // Plus button: add raises the quantity shown in numTv.
    view = finder.findRequiredView(source, R.id.add_btn, "field 'addBtn' and method 'add'");
    target.addBtn = (Button) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.add();
        }
      });
    target.pictureViewPager = (ViewPager) finder.findRequiredView(source, R.id.picture_viewPager, "field 'pictureViewPager'");
    target.formatTv = (TextView) finder.findRequiredView(source, R.id.format_tv, "field 'formatTv'");
    // The buy target is a RelativeLayout row, not a Button, so it is cast to that type, though the
    // listener works the same way.
    view = finder.findRequiredView(source, R.id.buy_btn_rl, "field 'buyRl' and method 'buy'");
    target.buyRl = (RelativeLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.buy();
        }
      });
  }

  /**
   * Clears the fields so the activity no longer references these views. The listeners set in
   * inject stay on the views and still hold target.
   */
  public static void reset(GoodsDetailActivity target) {
    target.closeBtn = null;
    target.dotLl = null;
    target.introLl = null;
    target.cyanTv = null;
    target.downBtn = null;
    target.numTv = null;
    target.shopcarBtn = null;
    target.shopCarNumTv = null;
    target.priceTv = null;
    target.nameTv = null;
    target.addBtn = null;
    target.pictureViewPager = null;
    target.formatTv = null;
    target.buyRl = null;
  }
}
