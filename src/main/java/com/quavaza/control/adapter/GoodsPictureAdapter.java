/*
 * Supplies a ViewPager with one PictureFragment per picture path. Each fragment inflates the
 * advertise layout and uses Glide to load its picture from the image prefix joined to its path.
 */
package com.quavaza.control.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

import java.util.List;

public class GoodsPictureAdapter extends FragmentPagerAdapter
{
    private static final String TAG = LogUtils.makeLogTag(AdvertiseAdapter.class.getSimpleName());

    private List<String> urls;
    private Context context;

    public GoodsPictureAdapter(FragmentManager fm, List<String> urls, Context context) {
        super(fm);
        this.urls = urls;
        this.context = context;
        // The size is read here and getCount has no null check, so urls must be non-null.
        LogUtils.LOGD(TAG, "图片数量 ："+urls.size());
    }

    @Override
    public Fragment getItem(int position) {
        PictureFragment advertise = new PictureFragment(context, urls.get(position));
        return advertise;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    /**
     * A pager page showing a single picture.
     */
    public static class PictureFragment extends Fragment {

        private String url;
        private String prefImageUrl;

        private ImageView imageView;

        /**
         * Used when the system re-creates the fragment. onCreateView then fills url and the prefix
         * from the arguments.
         */
        public PictureFragment() {
            prefImageUrl = ActivityUtils.getPreImageUrl(getActivity());
        }

        /**
         * The prefix is read at construction, or when the view is made for a fragment the system
         * re-created, and each image loads from prefImageUrl + url, so url is relative to that prefix.
         */
        public PictureFragment(Context context, String url){
            this.prefImageUrl = ActivityUtils.getPreImageUrl(context);
            this.url = url;
            // Kept in the arguments, which the system hands back to a fragment it re-creates.
            Bundle args = new Bundle();
            args.putString("url", url);
            setArguments(args);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Only a fragment whose url is still null reads the arguments back. A fragment built
            // by the two-argument constructor keeps the values it was given.
            if (url == null && getArguments() != null) {
                url = getArguments().getString("url");
                prefImageUrl = ActivityUtils.getPreImageUrl(getActivity());
            }
            View v = inflater.inflate(R.layout.adapter_advertise, container, false);
            imageView = (ImageView) v.findViewById(R.id.advertise_iv);
            // Runs after imageView is found, because the load targets that view.
            loadImageUrl();
            return v;
        }

        private void loadImageUrl() {
            // Glide.with(getActivity()) ties the request to that activity's lifecycle. The
            // fragment is attached while onCreateView runs, so getActivity is available here.
            Glide.with(getActivity()).load(prefImageUrl + url).into(imageView);
        }
    }
}
