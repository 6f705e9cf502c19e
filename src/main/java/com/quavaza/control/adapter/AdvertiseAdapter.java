/*
 * Supplies a ViewPager with one AdvertiseFragment per AdvertiseModule, taken by position from the
 * list given to the constructor.
 */
package com.quavaza.control.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.quavaza.control.fragment.AdvertiseFragment;
import com.quavaza.pojo.AdvertiseModule;
import com.zalvinor.utils.LogUtils;

import java.util.List;

public class AdvertiseAdapter extends FragmentPagerAdapter
{
    private static final String TAG = LogUtils.makeLogTag(AdvertiseAdapter.class.getSimpleName());

    private List<AdvertiseModule> advertiseModules;
    private Context context;

    public AdvertiseAdapter(FragmentManager fm, List<AdvertiseModule> advertiseModules, Context context) {
        super(fm);
        this.advertiseModules = advertiseModules;
        this.context = context;
        // The size is read here, so the list must be non-null when the adapter is built.
        LogUtils.LOGD(TAG, "AdvertiseAdapter size ："+advertiseModules.size());
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter asks for a position only when its FragmentManager holds no fragment
        // for it yet, so creating a new fragment per call is expected.
        AdvertiseFragment advertiseFragment = new AdvertiseFragment(context, advertiseModules.get(position));
        return advertiseFragment;
    }

    @Override
    public int getCount() {
        return advertiseModules == null ? 0 : advertiseModules.size();
    }


}
