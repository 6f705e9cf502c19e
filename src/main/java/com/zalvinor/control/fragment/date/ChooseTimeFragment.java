/*
 * Builds a grid of half-hour time slots for one chosen day and lets the user pick one of them.
 * onCreate reads the type id and date from the arguments, and intiVariable sets the shared static
 * service window, lead time and night window for that type. onCreateView then calls newT to make
 * the slot list and hands it to TimeAdapter. Taps in the grid change the isSelected flags on that
 * list, which getSelectedTimeStr later reads back as a date and time string. Each refresh after a
 * tap is reported through OnSlotClickListener.
 */
package com.zalvinor.control.fragment.date;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A simple {@link Fragment} subclass.
 */
public class ChooseTimeFragment extends Fragment {


    private static final String TAG = LogUtils.makeLogTag(ChooseTimeFragment.class.getSimpleName());

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);

    private GridView gridView;

    /**
     * Night window, from invalidStartStr today until invalidEndStr today. These five window fields
     * are static, so every instance shares them and the last intiVariable call wins.
     */
    private static String invalidStartStr = "22:00";
    private static String invalidEndStr = "08:00";

    /**
     * Service window for the chosen day. The strings are spliced as literal text into a
     * SimpleDateFormat pattern, so they must contain only digits and a colon.
     */
    private static String startTimeStr = "08:00";
    private static String endTimeStr = "17:00";
    /**
     * Minimum number of hours between the reference time and the first enabled slot.
     */
    private static int leadHours = 4;

    private int typeid;//类型id
    private String date;//选择的日期，格式为yyyy/MM/dd HH:mm

    /**
     * Slot list built by newT. It stays null if the date fails to parse, and the adapter then
     * reports zero items.
     */
    private List<TimeSelected> timeSelecteds;

    private OnSlotClickListener onSlotClickListener;

    /**
     * Gets no data; the current choice is read with getSelectedTimeStr.
     */
    public  interface  OnSlotClickListener{
        public  void click();
    }

    public void setOnSlotClickListener(OnSlotClickListener onSlotClickListener) {
        this.onSlotClickListener = onSlotClickListener;
    }

    /**
     * The date must match yyyy/MM/dd HH:mm for onCreateView to parse it. Only its day part affects
     * the slots, and getSelectedTimeStr reuses the text before its first space.
     */
    public static ChooseTimeFragment newInstance(String date, int typeId) {
        ChooseTimeFragment fragment = new ChooseTimeFragment();
        Bundle args = new Bundle();
        args.putInt("typeId", typeId);
        args.putString("date", date);
        fragment.setArguments(args);
        return fragment;
    }

    public ChooseTimeFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when no type id was passed, which matches no branch in intiVariable.
        typeid = getArguments().getInt("typeId", -1);
        date = getArguments().getString("date");

        LogUtils.LOGD(TAG, "typeid " + typeid + " date " + date);

        // Must run before onCreateView, since newT reads the static window fields it sets.
        intiVariable();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_time, container, false);
        try {
            // A ParseException leaves timeSelecteds unchanged, so the grid can come up empty.
            timeSelecteds = newT(dateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(new TimeAdapter(timeSelecteds));
        return view;
    }

    public void intiVariable() {
        // Type ids with no branch here, including 2 and -1, leave the static fields as they were:
        // either the defaults or whatever an earlier instance set.
        if (typeid == 2) {
            // type 2 keeps the current time settings
        } else if (typeid == 8 || typeid == 9 || typeid == 10 || typeid == 16) {
            startTimeStr = "08:00";
            endTimeStr = "17:00";
            leadHours = 4;
            invalidStartStr = "22:00";
            invalidEndStr = "08:00";
        } else if (typeid == 4) {
            startTimeStr = "08:00";
            endTimeStr = "21:00";
            leadHours = 4;
            invalidStartStr = "22:00";
            invalidEndStr = "08:00";
        } else if (typeid == 6) {
            startTimeStr = "08:00";
            // SimpleDateFormat is lenient by default, so 24:00 parses as midnight at the end of
            // the chosen day, and the last slot then shows 00:00.
            endTimeStr = "24:00";
            leadHours = 2;
            invalidStartStr = "22:00";
            invalidEndStr = "08:00";
        } else if (typeid == 5 || typeid == 12 || typeid == 13 || typeid == 14
                || typeid == 15 || typeid == 17) {
            startTimeStr = "08:00";
            endTimeStr = "18:00";
            leadHours = 2;
            invalidStartStr = "22:00";
            invalidEndStr = "08:00";
        } else if (typeid == 18) {
            startTimeStr = "08:00";
            endTimeStr = "20:00";
            leadHours = 2;
            invalidStartStr = "22:00";
            invalidEndStr = "08:00";
        } else if (typeid == 19) {
            startTimeStr = "08:00";
            endTimeStr = "18:00";
            leadHours = 2;
            invalidStartStr = "22:00";
            invalidEndStr = "08:00";
        }
    }

    /**
     * Generates slots every 30 minutes from startTimeStr to endTimeStr inclusive on the given day.
     * For example, 08:00 to 17:00 gives 19 slots.
     */
    private List<TimeSelected> newT(Date date) {

        // The time strings are literal text in these patterns, so formatting yields the chosen day
        // with that fixed time, and getDate parses it back to a Date.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy/MM/dd " + startTimeStr, Locale.CHINA);
        SimpleDateFormat dateFmt1 = new SimpleDateFormat("yyyy/MM/dd " + endTimeStr, Locale.CHINA);
        Date startDate = getDate(dateFmt, date);
        Date endDate = getDate(dateFmt1, date);
        Date nowDate = new Date();

        // The night window bounds are taken on today's date, not on the chosen date.
        Date invalidStartDate = getInvalidDate(new SimpleDateFormat("yyyy/MM/dd " + invalidStartStr, Locale.CHINA));

        Date invalidEndDate = getInvalidDate(new SimpleDateFormat("yyyy/MM/dd " + invalidEndStr, Locale.CHINA));

        // Before 08:00 today, the reference moves to 08:00. For example, at 06:30 with 4 lead
        // hours the first enabled slot today is 12:00.
        if (nowDate.before(invalidEndDate)) {
            nowDate = invalidEndDate;
        }

        // After 22:00, a booking for tomorrow measures the lead time from tomorrow's opening time,
        // so 08:00 plus 4 hours enables slots from 12:00. For other days the current time stays as
        // the reference.
        if (nowDate.after(invalidStartDate)) {
            if (isSecondDate(date)) {
                nowDate = new Date(startDate.getTime());
            }
        }

        long nowTimelong = nowDate.getTime();

        List<TimeSelected> list = new ArrayList<>();
        SimpleDateFormat dateFm = new SimpleDateFormat("HH:mm", Locale.CHINA);
        SimpleDateFormat dateFm2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        while (startDate.getTime() <= endDate.getTime()) {
            String dateStr = dateFm.format(startDate);
            String fullTime = dateFm2.format(startDate);

            TimeSelected t = new TimeSelected();
            t.str = dateStr;
            t.str2 = fullTime;

            // A slot is selectable only if it is at least leadHours hours after the
            // reference time. With 4 hours and a reference of 10:10, the bound is 14:10, so 14:30
            // is the first enabled slot.
            if (startDate.getTime() >= (nowTimelong + (leadHours * 60 * 60 * 1000))) {
                t.isVisiable = true;
            } else {
                t.isVisiable = false;
            }
            list.add(t);
            // Advance by 30 minutes (1,800,000 ms).
            startDate = new Date(startDate.getTime() + 1800000l);
        }
        for (TimeSelected myDate : list) {
            LogUtils.LOGD(TAG, myDate.str + "--" + myDate.isVisiable);
        }

        return list;
    }

    /**
     * Compares calendar days by formatting both dates as yyyy/MM/dd and parsing them back to
     * midnight. It then checks that the given day is exactly 24 hours after today, and returns
     * false on a parse failure.
     */
    private static boolean isSecondDate(Date date) {
        SimpleDateFormat dateFm = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
        Date now = new Date();
        try {

            String s = dateFm.format(now);

            Date today = dateFm.parse(s);

            Date secondDate = dateFm.parse(dateFm.format(date));

            if (today.getTime() == (secondDate.getTime() - 24 * 60 * 60 * 1000l)) {
                //明天

                return true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * Returns the given day at the fixed time written into dateFmt's pattern, or null if the
     * result cannot be parsed.
     */
    public static Date getDate(SimpleDateFormat dateFmt, Date date) {
        String dateStr = dateFmt.format(date);
        //格式化起始时间，然后转换成Date对象，用于做比较
        SimpleDateFormat dateFmt2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        Date d2 = null;
        try {
            d2 = dateFmt2.parse(dateStr);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return d2;
    }

    /**
     * Same as getDate, but always uses the current day.
     */
    public static Date getInvalidDate(SimpleDateFormat dateFmt) {
        Date date = new Date();
        String dateStr = dateFmt.format(date);
        //格式化起始时间，然后转换成Date对象，用于做比较
        SimpleDateFormat dateFmt2 = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.CHINA);
        Date d2 = null;
        try {
            d2 = dateFmt2.parse(dateStr);
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return d2;
    }

    /**
     * Renders TimeSelected items and keeps at most one of them selected.
     */
    public class TimeAdapter extends BaseAdapter {
        private List<TimeSelected> timeSelecteds;
        private LayoutInflater inflater;

        public TimeAdapter(List<TimeSelected> timeSelecteds) {
            this.timeSelecteds = timeSelecteds;
            inflater = LayoutInflater.from(getActivity());
        }

        @Override
        public int getCount() {
            return timeSelecteds == null ? 0 : timeSelecteds.size();
        }

        @Override
        public TimeSelected getItem(int position) {
            return timeSelecteds.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Every refresh, including the one after a tap, calls onSlotClickListener, so
         * setOnSlotClickListener must be called before the first selection.
         */
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            onSlotClickListener.click();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.adapter_choose_time, parent, false);
            }
            final LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
            final TextView textView = (TextView) convertView.findViewById(R.id.textview);
            textView.setText(getItem(position).str);

            // The position is stored as a tag each time the view is bound, so the click handler of
            // a recycled view reads the current position.
            ll.setTag(position);
            ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Integer po = (Integer) v.getTag();
                    // Disabled slots cannot be selected; a toast is shown instead.
                    if (getItem(po).isVisiable) {
                        // Clearing every flag first keeps the selection to a single item.
                        clear();
                        getItem(po).isSelected = true;
                        notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast(getActivity(), "您所选择的时间不在服务时间范围内。", Toast.LENGTH_SHORT);
                    }
                }
            });

            // Disabled slots get the greyed background whatever their isSelected flag; enabled
            // slots show either the selected or the normal background.
            if (getItem(position).isVisiable == false) {
                ll.setBackgroundResource(R.drawable.shape_choose_time_invi_bg);
            } else {
                if (getItem(position).isSelected) {
                    ll.setBackgroundResource(R.drawable.shape_choose_time_selecte);
                } else {
                    ll.setBackgroundResource(R.drawable.shape_choose_time_bg);
                }
            }

            // Grey text for disabled slots, black for enabled ones.
            if (getItem(position).isVisiable == false) {
                textView.setTextColor(Color.parseColor("#ffcccccc"));
            } else {
                textView.setTextColor(Color.parseColor("#ff000000"));
            }
            return convertView;
        }

        private void clear() {
            for (TimeSelected t : timeSelecteds) {
                t.isSelected = false;
            }
        }
    }

    public static class MyDate {
        public Date date;
        public String formateDate;
    }

    /**
     * Shared by both fragments. str is the label shown in the grid, str2 is the full value, and
     * isVisiable marks a selectable item.
     */
    public static class TimeSelected {
        public boolean isSelected;//是否被选中
        public boolean isVisiable;//是否可访问
        public String str;//显示文字
        public String str2;//完整时间
    }

    /**
     * Returns the day part of the date argument, a space, and the selected label such as 14:30.
     * With an empty date it returns just the label, and with no selection it returns null.
     */
    public String getSelectedTimeStr() {
        for (TimeSelected timeSelected : timeSelecteds) {
            if (timeSelected.isSelected) {
                if (!TextUtils.isEmpty(date)) {
                    return date.split(" ")[0] + " " + timeSelected.str;
                }
                return timeSelected.str;
            }
        }
        return null;
    }
}
