/*
 * Binds MainActivity for ButterKnife. inject finds the required public_title_left view, which
 * throws if that view is missing, and routes its debounced clicks to controlDrawerLayout. reset
 * has nothing to unbind.
 */
package com.quavaza.control.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.radius_circle.R;

public class MainActivity$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MainActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.public_title_left, "method 'controlDrawerLayout'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.controlDrawerLayout();
        }
      });
  }

  public static void reset(MainActivity target) {
  }
}
