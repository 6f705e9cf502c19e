/*
 * Binds ShopCarActivity's title views by id and forwards debounced taps on the left title area to
 * back; reset clears both fields. Each lookup is required, so a missing view makes inject fail
 * with the quoted field description.
 */
package com.quavaza.control.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.radius_circle.R;

public class ShopCarActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.quavaza.control.activity.ShopCarActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_title_left, "field 'titleLeft' and method 'back'");
    target.titleLeft = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    // The title text view gets no listener.
    view = finder.findRequiredView(source, R.id.public_title_tv, "field 'titleTv'");
    target.titleTv = (android.widget.TextView) view;
  }

  public static void reset(com.quavaza.control.activity.ShopCarActivity target) {
    target.titleLeft = null;
    target.titleTv = null;
  }
}
