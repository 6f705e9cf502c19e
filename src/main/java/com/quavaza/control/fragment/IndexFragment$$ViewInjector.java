/*
 * Binds four views of a layout into an IndexFragment's fields by resource id, and hooks click
 * listeners on the cart and one-key views to the fragment's goShopCar and goSendOrder methods.
 * inject must run before the fragment reads those fields, and reset clears them again.
 */
package com.quavaza.control.fragment;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.radius_circle.R;

public class IndexFragment$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, final com.quavaza.control.fragment.IndexFragment target, Object source)
    {
        View view;
        // findRequiredView fails when the id is absent from the source view, and the description
        // string names the field and method in that error.
        view = finder.findRequiredView(source, R.id.textView, "field 'firstTextView'");
        target.firstTextView = (TextView) view;
        view = finder.findRequiredView(source, R.id.shop_car_rl, "field 'shopCarRl' and method 'goShopCar'");
        target.shopCarRl = (RelativeLayout) view;
        // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, so a
        // fast double tap calls goShopCar once.
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            View view
                    )
                    {
                        target.goShopCar();
                    }
                });
        view = finder.findRequiredView(source, R.id.one_key_buy_rl, "field 'oneKeyBuyRl' and method 'goSendOrder'");
        target.oneKeyBuyRl = (RelativeLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener()
                {
                    @Override
                    public void doClick(
                            View view
                    )
                    {
                        target.goSendOrder();
                    }
                });
        view = finder.findRequiredView(source, R.id.shop_car_num_tv, "field 'numTv'");
        target.numTv = (TextView) view;
    }

    public static void reset(com.quavaza.control.fragment.IndexFragment target)
    {
        // After this, any fragment code that reads these four fields, including posted handlers
        // and running animations, gets null.
        target.firstTextView = null;
        target.shopCarRl = null;
        target.oneKeyBuyRl = null;
        target.numTv = null;
    }
}
