/*
 * Builds the side drawer's menu rows from fixed icon, label and intro arrays. getData picks one of
 * two sets. The seven-entry set, which adds 地址管理, is used when ActivityUtils.isLogin() is true and
 * the member's login type is PERSONAL; otherwise the six-entry set is used. getView draws each row
 * and decides its separator lines by comparing the label text. changeData rebuilds the set and
 * redraws, so it must be called after the login state changes.
 */
package com.quavaza.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavaza.config.MemberConfig;
import com.quavaza.pojo.MemberCache;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerAdapter extends BaseAdapter
{
    private static final String TAG = LogUtils.makeLogTag(DrawerAdapter.class.getSimpleName());

    private List<DrawerItem> items = new ArrayList<DrawerItem>();
    private LayoutInflater layoutInflater;

    public DrawerAdapter(Context context){
        layoutInflater = LayoutInflater.from(context);
        getData(context);
    }

    public void getData(Context context){
        items.clear();
        // && short-circuits, so MEMBER_INFO is only read once isLogin has passed.
        if(ActivityUtils.isLogin() && MemberConfig.MEMBER_INFO.getLoginPeople().equals(MemberCache.LoginPeople.PERSONAL)){
            items.addAll(getItemData2(context));
        }else{
            // In either branch, items ends up holding exactly the chosen set's entries: six here,
            // seven in the other branch.
            items.addAll(items = getItemData(context));
        }
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public DrawerItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The set is fixed and rebuilt whole, so the position serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.adapter_drawer, parent, false);
            viewHolder = ViewHolder.create(convertView);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final DrawerItem item = getItem(position);

        viewHolder.iconIv.setBackgroundResource(item.iconId);
        viewHolder.textTv.setText(item.text);
        viewHolder.introTv.setText(item.intro);
        // Separator lines are keyed to the label text. Renaming 我的订单, 意见反馈 or 设置 in the arrays
        // also needs these checks changed. Both lines get their visibility set on every call
        // because rows are recycled.
        if(item.text.equals("我的订单") || item.text.equals("意见反馈")){
            viewHolder.topLine.setVisibility(View.VISIBLE);
        }else{
            viewHolder.topLine.setVisibility(View.GONE);
        }

        if(item.text.equals("设置")){
            viewHolder.bottomLine.setVisibility(View.VISIBLE);
        }else {
            viewHolder.bottomLine.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder{
        public final View topLine;
        public final ImageView iconIv;
        public final TextView textTv;
        public final TextView introTv;
        public final View bottomLine;

        private ViewHolder(View topLine, ImageView iconIv, TextView textTv, TextView introTv, View bottomLine) {
            this.topLine = topLine;
            this.iconIv = iconIv;
            this.textTv = textTv;
            this.introTv = introTv;
            this.bottomLine = bottomLine;
        }

        public static ViewHolder create(View rootView) {
            View topLine = rootView.findViewById(R.id.top_line);
            ImageView iconIv = (ImageView) rootView.findViewById(R.id.icon_iv);
            TextView textTv = (TextView) rootView.findViewById(R.id.text_tv);
            TextView introTv = (TextView) rootView.findViewById(R.id.intro_tv);
            View bottomLine = rootView.findViewById(R.id.bottom_line);
            return new ViewHolder(topLine, iconIv, textTv, introTv, bottomLine);
        }
    }

    /**
     * One menu row: a drawable resource id, a label, and a subtitle that is an empty string for
     * most rows.
     */
    public static class DrawerItem{
        public int iconId;
        public String text;
        public String intro;

        @Override
        public String toString() {
            return "Item [\n" +
                    "iconId=" + iconId +"\n" +
                    "text=" + text +"\n" +
                    "intro=" + intro +"\n" +
                    "]";
        }
    }

    /**
     * The three arrays are parallel by index and the loop runs to icon.length, so text and intro
     * need at least as many entries as icon.
     */
    private List<DrawerItem> getItemData(Context context){
        List<DrawerItem> items = new ArrayList<DrawerItem>();
        //左侧列表的图标
        int[] icon = {R.drawable.user_icon_order,  R.drawable.user_icon_wallet, R.drawable.user_icon_tied,
                R.drawable.user_icon_opinion, R.drawable.user_icon_customer, R.drawable.user_icon_setup};
        String[] text = {"我的订单", "我的钱包", "邀请绑定", "意见反馈", "客服电话","设置" };
        String[] intro = {"", "余额、充值、优惠券", "", "", "",""};
        for(int i = 0;i< icon.length ; i++){
            DrawerItem item = new DrawerItem();
            item.iconId = icon[i];
            item.text = text[i];
            item.intro = intro[i];
            items.add(item);
        }
        return items;
    }

    private List<DrawerItem> getItemData2(Context context){
        List<DrawerItem> items = new ArrayList<DrawerItem>();
        // Same layout as getItemData but with 地址管理 inserted at index 1, which moves the wallet
        // intro to index 2 as well.
        int[] icon = {R.drawable.user_icon_order,  R.drawable.user_icon_address,R.drawable.user_icon_wallet, R.drawable.user_icon_tied,
                R.drawable.user_icon_opinion, R.drawable.user_icon_customer, R.drawable.user_icon_setup };
        String[] text = {"我的订单","地址管理", "我的钱包", "邀请绑定", "意见反馈", "客服电话","设置"};
        String[] intro = {"", "","余额、充值、优惠券", "", "", "",""};
        for(int i = 0;i< icon.length ; i++){
            DrawerItem item = new DrawerItem();
            item.iconId = icon[i];
            item.text = text[i];
            item.intro = intro[i];
            items.add(item);
        }
        return items;
    }

    /**
     * Rebuilds from the current login state, then asks the list to redraw.
     */
    public void changeData(Context context){
        getData(context);
        notifyDataSetChanged();
    }
}
