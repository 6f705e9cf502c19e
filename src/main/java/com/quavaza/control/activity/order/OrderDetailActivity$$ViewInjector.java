/*
 * Binds the order detail screen's views to the fields of OrderDetailActivity and connects its
 * clickable views to that activity's methods. inject looks up each view id through the ButterKnife
 * finder, casts the view to the field's type and stores it on the target. For the finish, back and
 * two action-button views it also installs a debounced click listener that calls finishOrder,
 * back, btn1 or btn2 on the target. reset clears the same fields back to null, so the pair must be
 * used in the order inject, then reset.
 */
package com.quavaza.control.activity.order;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.zalvinor.view.MultiSwipeRefreshLayout;
import com.radius_circle.R;

/**
 * Holds only static helpers; ButterKnife.inject in the activity's onCreate reaches inject, so
 * every field is set before onCreate touches any view.
 */
public class OrderDetailActivity$$ViewInjector {
  /**
   * The activity's window content is searched through finder, so the layout must already be set.
   * Each findRequiredView fails with the quoted description when the id is missing, which stops
   * injection at that view and leaves later fields null.
   */
  public static void inject(ButterKnife.Finder finder, final OrderDetailActivity target, Object source) {
    View view;
    // One reused local carries each found view to its cast; a layout view of the wrong class fails
    // at the cast, not at the lookup.
    view = finder.findRequiredView(source, R.id.btn_tv_2, "field 'btnTv2'");
    target.btnTv2 = (TextView) view;
    view = finder.findRequiredView(source, R.id.goods_real_price_ticket_tv, "field 'goods_real_price_ticket_tv'");
    target.goods_real_price_ticket_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_tv_1, "field 'btnTv1'");
    target.btnTv1 = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_tv, "field 'timeTv'");
    target.timeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.state_tv, "field 'stateTv'");
    target.stateTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.public_title_tv, "field 'titleTv'");
    target.titleTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.goods_ticket_tv, "field 'goods_ticket_tv'");
    target.goods_ticket_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.finish_order_ll, "field 'finishOrderLl'");
    target.finishOrderLl = (LinearLayout) view;
    // Two swipe layouts are bound: this one wraps the empty-state view, and the one bound further
    // down wraps the order content.
    view = finder.findRequiredView(source, R.id.order_detail_empty_srl, "field 'orderDetailEmptySrl'");
    target.orderDetailEmptySrl = (MultiSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.goods_num_tv, "field 'goodsNumTv'");
    target.goodsNumTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_contact_name_tv, "field 'orderContactNameTv'");
    target.orderContactNameTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_contact_phone_tv, "field 'orderContactPhoneTv'");
    target.orderContactPhoneTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.goods_num_ticket_tv, "field 'goods_num_ticket_tv'");
    target.goods_num_ticket_tv = (TextView) view;
    // This lookup binds a field and also a click handler, so the description names both.
    view = finder.findRequiredView(source, R.id.finish_order_btn, "field 'finishOrderBtn' and method 'finishOrder'");
    target.finishOrderBtn = (Button) view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap on the finish button
    // reaches finishOrder once rather than starting two requests.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          // target is final so the anonymous listener can reach it after inject returns.
          target.finishOrder();
        }
      });
    // Same as the lookup-and-cast pairs above, written as one statement.
    target.emptyMessageTv = (TextView) finder.findRequiredView(source, R.id.empty_message_tv, "field 'emptyMessageTv'");
    view = finder.findRequiredView(source, R.id.order_pay_way_tv, "field 'orderPayWayTv'");
    target.orderPayWayTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.goods_total_price_tv, "field 'goodsTotalPriceTv'");
    target.goodsTotalPriceTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_iv_1, "field 'btnIv1'");
    target.btnIv1 = (ImageView) view;
    view = finder.findRequiredView(source, R.id.public_title_right_ll, "field 'titleRightLl'");
    target.titleRightLl = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.goods_total_price_ticket_tv, "field 'goods_total_price_ticket_tv'");
    target.goods_total_price_ticket_tv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_detail_srl, "field 'orderDetailSrl'");
    target.orderDetailSrl = (MultiSwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.order_address_tv, "field 'orderAddressTv'");
    target.orderAddressTv = (TextView) view;
    // empty_ll is stored without a cast because the field is a plain View, so any view class in
    // the layout is accepted.
    view = finder.findRequiredView(source, R.id.empty_ll, "field 'emptyLl'");
    target.emptyLl = view;
    target.btnIv2 = (ImageView) finder.findRequiredView(source, R.id.btn_iv_2, "field 'btnIv2'");
    view = finder.findRequiredView(source, R.id.order_card_tv, "field 'orderCardTv'");
    target.orderCardTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.order_contact_time_tv, "field 'orderContactTimeTv'");
    target.orderContactTimeTv = (TextView) view;
    view = finder.findRequiredView(source, R.id.scrollview, "field 'scrollView'");
    target.scrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.goods_price_ticket_ll, "field 'goods_price_ticket_ll'");
    target.goods_price_ticket_ll = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.goods_price_rl, "field 'goods_price_rl'");
    target.goods_price_rl = (RelativeLayout) view;
    // The title bar's left area is bound both to titleLeftLl and to back, which leaves the screen.
    view = finder.findRequiredView(source, R.id.public_title_left, "field 'titleLeftLl' and method 'back'");
    target.titleLeftLl = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    target.orderSendTimeTv = (TextView) finder.findRequiredView(source, R.id.order_send_time_tv, "field 'orderSendTimeTv'");
    view = finder.findRequiredView(source, R.id.goods_ll, "field 'goodsLl'");
    target.goodsLl = (LinearLayout) view;
    // The two bottom action areas carry the clicks, not their inner text and icon views; btn1 and
    // btn2 decide the action from the loaded order's status.
    view = finder.findRequiredView(source, R.id.btn_ll_1, "field 'btnLl1' and method 'btn1'");
    target.btnLl1 = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.btn1();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_ll_2, "field 'btnLl2' and method 'btn2'");
    target.btnLl2 = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.btn2();
        }
      });
  }

  /**
   * Only clears the field references; the click listeners stay attached to the views themselves.
   */
  public static void reset(OrderDetailActivity target) {
    target.btnTv2 = null;
    target.goods_real_price_ticket_tv = null;
    target.btnTv1 = null;
    target.timeTv = null;
    target.stateTv = null;
    target.titleTv = null;
    target.goods_ticket_tv = null;
    target.finishOrderLl = null;
    target.orderDetailEmptySrl = null;
    target.goodsNumTv = null;
    target.orderContactNameTv = null;
    target.orderContactPhoneTv = null;
    target.goods_num_ticket_tv = null;
    target.finishOrderBtn = null;
    target.emptyMessageTv = null;
    target.orderPayWayTv = null;
    target.goodsTotalPriceTv = null;
    target.btnIv1 = null;
    target.titleRightLl = null;
    target.goods_total_price_ticket_tv = null;
    target.orderDetailSrl = null;
    target.orderAddressTv = null;
    target.emptyLl = null;
    target.btnIv2 = null;
    target.orderCardTv = null;
    target.orderContactTimeTv = null;
    target.scrollView = null;
    target.goods_price_ticket_ll = null;
    target.goods_price_rl = null;
    target.titleLeftLl = null;
    target.orderSendTimeTv = null;
    target.goodsLl = null;
    target.btnLl1 = null;
    target.btnLl2 = null;
  }
}
