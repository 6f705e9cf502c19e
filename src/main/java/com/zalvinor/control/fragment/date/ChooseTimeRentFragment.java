/*
 * Shows a grid of 30 consecutive days starting today and lets the user pick one. onCreateView
 * builds the list with creteList and binds it to TimeAdapter, which keeps at most one item
 * selected. getSelectedTimeStr returns that day as yyyy/MM/dd. Day items reuse
 * ChooseTimeFragment.TimeSelected, and the type id and date arguments are only logged in onCreate.
 */
package com.zalvinor.control.fragment.date;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.radius_circle.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChooseTimeRentFragment extends Fragment {
    /**
     * Uses ChooseTimeFragment's class name, so log lines from both fragments share one tag.
     */
    private static final String TAG = LogUtils.makeLogTag(ChooseTimeFragment.class.getSimpleName());

    private GridView gridView;

    private int typeid;//类型id
    private String date;//选择的日期

    private List<ChooseTimeFragment.TimeSelected> timeSelecteds;

    public static ChooseTimeRentFragment newInstance(String date, int typeId) {
        ChooseTimeRentFragment fragment = new ChooseTimeRentFragment();
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    public ChooseTimeRentFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeid = getArguments().getInt("typeId", -1);
        date = getArguments().getString("date");

        LogUtils.LOGD(TAG, "typeid " + typeid + " date " + date);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_choose_time, container, false);

        gridView = (GridView) view.findViewById(R.id.gridView);

        timeSelecteds = creteList();

        gridView.setAdapter(new TimeAdapter(timeSelecteds));
        return view;
    }

    /**
     * Starts from the current clock time and steps forward 24 hours per item, filling 30 items.
     * Today gets the today prefix and is disabled, tomorrow gets the tomorrow prefix, and later
     * days show the weekday name and month/day.
     */
    private List<ChooseTimeFragment.TimeSelected> creteList() {
        List<ChooseTimeFragment.TimeSelected> list = new ArrayList<>();
        Date date = new Date();

        // The Chinese locale gives a Chinese weekday name for EEEE. The leading newline in the
        // next pattern puts the date on a second line under the prefix.
        SimpleDateFormat dateFm = new SimpleDateFormat("EEEE\nMM月dd日", Locale.CHINA);

        SimpleDateFormat dateFm1 = new SimpleDateFormat("\nMM月dd日", Locale.CHINA);

        SimpleDateFormat dateFm2 = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        for (int i = 0; i < 30; i++) {
            ChooseTimeFragment.TimeSelected myDate = new ChooseTimeFragment.TimeSelected();
            if (i == 0) {
                myDate.str = "今天" + dateFm1.format(date);
                myDate.isVisiable = false;
            } else if (i == 1) {
                myDate.str = "明天" + dateFm1.format(date);
                myDate.isVisiable = true;
            } else {
                myDate.str = dateFm.format(date);
                myDate.isVisiable = true;
            }
            // str2 holds the plain yyyy/MM/dd value that getSelectedTimeStr returns.
            myDate.str2 = dateFm2.format(date);
            list.add(myDate);

            date = new Date(date.getTime() + 24 * 60 * 60 * 1000l);
        }
        for (ChooseTimeFragment.TimeSelected myDate : list) {
            LogUtils.LOGD(TAG, myDate.str);
        }

        return list;
    }

    /**
     * Returns null when no day is selected.
     */
    public String getSelectedTimeStr() {
        for (ChooseTimeFragment.TimeSelected timeSelected : timeSelecteds) {
            if (timeSelected.isSelected) {
                return timeSelected.str2;
            }
        }
        return null;
    }

    /**
     * Same selection logic as ChooseTimeFragment's adapter, but with no listener call on refresh
     * and no text color change.
     */
    public class TimeAdapter extends BaseAdapter {
        private List<ChooseTimeFragment.TimeSelected> timeSelecteds;
        private LayoutInflater inflater;

        public TimeAdapter(List<ChooseTimeFragment.TimeSelected> timeSelecteds) {
            this.timeSelecteds = timeSelecteds;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return timeSelecteds == null ? 0 : timeSelecteds.size();
        }

        @Override
        public ChooseTimeFragment.TimeSelected getItem(int position) {
            return timeSelecteds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_choose_time, parent, false);
            }
            final LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
            TextView textView = (TextView) convertView.findViewById(R.id.textview);
            textView.setText(getItem(position).str);

            ll.setTag(position);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer po = (Integer) v.getTag();
                    // Only today is disabled here, so tapping it shows the toast.
                    if (getItem(po).isVisiable) {
                        // Clears all flags before setting one, which keeps a single selection.
                        clear();
                        getItem(po).isSelected = true;
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), "您所选择的时间不在服务时间范围内。", Toast.LENGTH_SHORT);
                    }
                }
            });

            // Sets the background only; the text color is not changed here.
            if (getItem(position).isVisiable == false) {
                ll.setBackgroundResource(R.drawable.shape_choose_time_invi_bg);
            } else {
                if (getItem(position).isSelected) {
                    ll.setBackgroundResource(R.drawable.shape_choose_time_selecte);
                } else {
                    ll.setBackgroundResource(R.drawable.shape_choose_time_bg);
                }
            }
            return convertView;
        }

        private void clear() {
            for (ChooseTimeFragment.TimeSelected t : timeSelecteds) {
                t.isSelected = false;
            }
        }
    }

}
