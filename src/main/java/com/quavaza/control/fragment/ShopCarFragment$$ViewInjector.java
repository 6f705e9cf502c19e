/*
 * Binds the cart fragment's views by layout id into its package-visible fields, and routes clicks
 * on four of those views to the fragment's handler methods. inject must run on the inflated layout
 * before any bound field is read. reset sets the same fourteen fields back to null.
 */
package com.quavaza.control.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.radius_circle.R;

public class ShopCarFragment$$ViewInjector  {
  /**
   * source is the root that the finder searches, here the view the fragment has just inflated.
   * findRequiredView throws when an id is absent, so a layout missing any of these ids fails right
   * here instead of leaving a null field to fail later.
   */
  public static void inject(ButterKnife.Finder finder, final com.quavaza.control.fragment.ShopCarFragment target, Object source) {
          View view;  
          // The quoted text only labels the error raised when the view is missing; it has no
          // effect on binding.
          view = finder.findRequiredView(source, R.id.phone_tv, "field 'phoneTv'");
          target.phoneTv = (TextView) view;
  
          view = finder.findRequiredView(source, R.id.shopcar_price_tv, "field 'priceTv'");
          target.priceTv = (TextView) view;
  
          view = finder.findRequiredView(source, R.id.empty_shopcar, "field 'emptyView'");
          // Cast to a plain View, since the fragment only toggles this view's visibility.
          target.emptyView = (View) view;
  
          view = finder.findRequiredView(source, R.id.location_building_name_tv, "field 'locationBuildingNameTv'");
          target.locationBuildingNameTv = (TextView) view;
  
          view = finder.findRequiredView(source, R.id.shopcar_listview, "field 'shopcarListView'");
          target.shopcarListView = (ListView) view;
  
          view = finder.findRequiredView(source, R.id.has_address_ll, "field 'hasAddressLl' and method 'changeAddress'");
          target.hasAddressLl = (LinearLayout) view;
          // DebouncingOnClickListener ignores further clicks until it re-enables itself on the
          // main thread, so a quick double tap runs changeAddress once.
          view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
              @Override public void doClick(
                android.view.View p0
              ) {
                
                // The clicked view is not passed on; the fragment's handler takes no parameters.
                target.changeAddress();
              }
            });
  
          view = finder.findRequiredView(source, R.id.detail_tv, "field 'detailTv'");
          target.detailTv = (TextView) view;
  
          view = finder.findRequiredView(source, R.id.no_has_address_ll, "field 'noHasAddressLl' and method 'getAddress'");
          target.noHasAddressLl = (LinearLayout) view;
          view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
              @Override public void doClick(
                android.view.View p0
              ) {
                
                target.getAddress();
              }
            });
  
          view = finder.findRequiredView(source, R.id.shopcar_btn, "field 'shopcarBtn' and method 'goShopCar'");
          target.shopcarBtn = (Button) view;
          // Checkout button; goShopCar picks the login, address-entry or order screen.
          view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
              @Override public void doClick(
                android.view.View p0
              ) {
                
                target.goShopCar();
              }
            });
  
          // The id and field names differ: empty_shopcar_btn fills indexBtn and its clicks call
          // goIndex.
          view = finder.findRequiredView(source, R.id.empty_shopcar_btn, "field 'indexBtn' and method 'goIndex'");
          target.indexBtn = (Button) view;
          view.setOnClickListener(
            new butterknife.internal.DebouncingOnClickListener() {
              @Override public void doClick(
                android.view.View p0
              ) {
                
                target.goIndex();
              }
            });
  
          view = finder.findRequiredView(source, R.id.shopcar_price_rl, "field 'bottomView'");
          target.bottomView = (View) view;
  
          view = finder.findRequiredView(source, R.id.address_tv, "field 'addressTv'");
          target.addressTv = (TextView) view;
  
          view = finder.findRequiredView(source, R.id.modify_address_ll, "field 'modifyAddressLl'");
          target.modifyAddressLl = (LinearLayout) view;
  
          view = finder.findRequiredView(source, R.id.location_address_tv, "field 'locationAddressTv'");
          target.locationAddressTv = (TextView) view;
      }

  /**
   * Drops every reference that inject set; click listeners already attached to the views stay in
   * place.
   */
  public static void reset(com.quavaza.control.fragment.ShopCarFragment target) {
          target.phoneTv = null;
          target.priceTv = null;
          target.emptyView = null;
          target.locationBuildingNameTv = null;
          target.shopcarListView = null;
          target.hasAddressLl = null;
          target.detailTv = null;
          target.noHasAddressLl = null;
          target.shopcarBtn = null;
          target.indexBtn = null;
          target.bottomView = null;
          target.addressTv = null;
          target.modifyAddressLl = null;
          target.locationAddressTv = null;
      }
}
