/*
 * Binds a list of TicketModule coupons to list rows, styling each row from the coupon's status,
 * type, selection and usability flags. getView inflates the row layout only when it has no
 * recycled view, and caches that row's child views in a TicketBuffer stored as the view tag. It
 * then rewrites every styled view for the current position. When the adapter is built with all
 * false, coupons not flagged for use are greyed out after the status styling, so that override
 * wins. Section headers are drawn inside the rows whose coupon sets the head flag, not as separate
 * list items.
 */
package com.quavaza.control.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavaza.pojo.TicketModule;
import com.zalvinor.utils.LogUtils;
import com.radius_circle.R;

import java.util.List;

public class TicketAdapter extends BaseAdapter {

	private static final String TAG = LogUtils.makeLogTag(TicketAdapter.class.getSimpleName());

	private Context context;
	private LayoutInflater layoutInflater;
	private List<TicketModule> ticketList;
	/**
	 * When false, rows whose coupon is not usable get the greyed background and date colours
	 * whatever their status. When true, only the status decides.
	 */
	private boolean all;

	public TicketAdapter(Context context, List<TicketModule> ticketList, boolean all) {
		this.context = context;
		layoutInflater = LayoutInflater.from(context);
		this.ticketList = ticketList;
		this.all = all;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing; getItem and
		// getView still read the list directly.
		return ticketList == null ? 0 : ticketList.size();
	}

	@Override
	public TicketModule getItem(int position) {
		return ticketList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so an id follows the slot in the list, not the coupon.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TicketBuffer ticketBuffer;

		// A new row is inflated with attachToRoot false so the list view can add it itself. Its
		// child lookups are done once and kept in the tag, and a recycled row reuses them.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.adapter_ticket_list, parent, false);
			ticketBuffer = new TicketBuffer(convertView);
			convertView.setTag(ticketBuffer);
		} else {
			ticketBuffer = (TicketBuffer) convertView.getTag();
		}

		// Status 0 gets the normal background and usable colours with both stamps hidden. Statuses
		// 1 and 2 both show the used stamp, and 3 shows the out-of-date stamp, each on the greyed
		// background with useless colours. Each case sets both stamps and both colours, so a
		// recycled row carries none of them over.
		switch (ticketList.get(position).getStatus()) {
			case 0:
				ticketBuffer.ticket_list_item_rl.setBackgroundResource(R.drawable.user_ticket_normal);
				ticketBuffer.out_of_date_iv.setVisibility(View.GONE);
				ticketBuffer.has_been_used_iv.setVisibility(View.GONE);
				ticketBuffer.ticket_valid_date.setTextColor(context.getResources().getColor(R.color.ticket_can_use));
				ticketBuffer.adapter_valid_date_tv.setTextColor(context.getResources().getColor(R.color.ticket_can_use));
				break;
			case 1:
				ticketBuffer.ticket_list_item_rl.setBackgroundResource(R.drawable.user_ticket_unormal);
				ticketBuffer.out_of_date_iv.setVisibility(View.GONE);
				ticketBuffer.has_been_used_iv.setVisibility(View.VISIBLE);
				ticketBuffer.ticket_valid_date.setTextColor(context.getResources().getColor(R.color.ticket_useless));
				ticketBuffer.adapter_valid_date_tv.setTextColor(context.getResources().getColor(R.color.ticket_useless));
				break;
			case 2:
				ticketBuffer.ticket_list_item_rl.setBackgroundResource(R.drawable.user_ticket_unormal);
				ticketBuffer.out_of_date_iv.setVisibility(View.GONE);
				ticketBuffer.has_been_used_iv.setVisibility(View.VISIBLE);
				ticketBuffer.ticket_valid_date.setTextColor(context.getResources().getColor(R.color.ticket_useless));
				ticketBuffer.adapter_valid_date_tv.setTextColor(context.getResources().getColor(R.color.ticket_useless));
				break;
			case 3:
				ticketBuffer.ticket_list_item_rl.setBackgroundResource(R.drawable.user_ticket_unormal);
				ticketBuffer.out_of_date_iv.setVisibility(View.VISIBLE);
				ticketBuffer.has_been_used_iv.setVisibility(View.GONE);
				ticketBuffer.ticket_valid_date.setTextColor(context.getResources().getColor(R.color.ticket_useless));
				ticketBuffer.adapter_valid_date_tv.setTextColor(context.getResources().getColor(R.color.ticket_useless));
				break;
		}

		// Type 0 shows the fixed general label text; type 1 shows the coupon's own name.
		switch (ticketList.get(position).getType()) {
			case 0:
				ticketBuffer.adapter_ticket_type_tv.setText("通用券");
				break;
			case 1:
				ticketBuffer.adapter_ticket_type_tv.setText(ticketList.get(position).getName());
				break;
		}
		ticketBuffer.ticket_value.setText(String.valueOf(ticketList.get(position).getTicketValue()));
		ticketBuffer.ticket_valid_date.setText(ticketList.get(position).getInvalidDateStr());

		// The check mark needs both the chosen and the usable flag, so a chosen coupon that cannot
		// be used shows none.
		if (ticketList.get(position).isChoosen() && ticketList.get(position).isShowUse()) {
			ticketBuffer.ticket_selected_iv.setVisibility(View.VISIBLE);
		} else {
			ticketBuffer.ticket_selected_iv.setVisibility(View.GONE);
		}

		// A head row also shows the divider bar above its content, labelled with the usable or
		// not-usable text picked by isShowUse.
		if (ticketList.get(position).isShowHead()) {
			ticketBuffer.ticket_line_rl.setVisibility(View.VISIBLE);
			if (ticketList.get(position).isShowUse()) {
				ticketBuffer.ticket_line_v.setText("可使用优惠券");
			} else {
				ticketBuffer.ticket_line_v.setText("不可使用优惠券");
			}
		} else {
			ticketBuffer.ticket_line_rl.setVisibility(View.GONE);
		}
		// Runs after the status switch, so it overrides the normal look a status 0 row just got;
		// the stamps stay as the switch set them.
		if (!ticketList.get(position).isShowUse() && !all) {
			ticketBuffer.ticket_list_item_rl.setBackgroundResource(R.drawable.user_ticket_unormal);
			ticketBuffer.ticket_valid_date.setTextColor(context.getResources().getColor(R.color.ticket_useless));
			ticketBuffer.adapter_valid_date_tv.setTextColor(context.getResources().getColor(R.color.ticket_useless));
		}

		return convertView;
	}

	/**
	 * Holds the row's child views, found once in the constructor so that getView does not search
	 * the view tree on each bind.
	 */
	private class TicketBuffer {

		private RelativeLayout ticket_list_item_rl;
		private RelativeLayout ticket_line_rl;
		private TextView ticket_line_v;
		private TextView ticket_value;
		private TextView adapter_ticket_type_tv;
		private TextView ticket_valid_date;
		private TextView adapter_valid_date_tv;
		private ImageView out_of_date_iv;
		private ImageView has_been_used_iv;

		private ImageView ticket_selected_iv;

		public TicketBuffer(View view) {
			ticket_list_item_rl = (RelativeLayout) view.findViewById(R.id.ticket_list_item_rl);
			ticket_line_rl = (RelativeLayout) view.findViewById(R.id.ticket_line_rl);
			ticket_line_v = (TextView) view.findViewById(R.id.ticket_line_v);
			ticket_value = (TextView) view.findViewById(R.id.ticket_value_tv);
			adapter_ticket_type_tv = (TextView) view.findViewById(R.id.adapter_ticket_type_tv);
			ticket_valid_date = (TextView) view.findViewById(R.id.ticket_valid_date_tv);
			adapter_valid_date_tv = (TextView) view.findViewById(R.id.adapter_valid_date_tv);
			out_of_date_iv = (ImageView) view.findViewById(R.id.out_of_date_iv);
			has_been_used_iv = (ImageView) view.findViewById(R.id.has_been_used_iv);
			ticket_selected_iv = (ImageView) view.findViewById(R.id.ticket_selected_iv);
		}
	}
}
