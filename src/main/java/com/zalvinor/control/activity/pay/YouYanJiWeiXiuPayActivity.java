/*
 * Lets the user build a list of repair lines and shows their running cost. Each line is picked
 * through three cascading choices (category, project, part grade) from a fixed JSON catalogue,
 * then leads on to payment or, in budget mode, to booking. Each row inflated into
 * select_addview_rl is paired with a WeiXiuItem at the same position in itemList, offset by one
 * because the container's first child is a header. The row label's tag carries that item index.
 * One shared Dialog holds three lists: a row click shows one list and tags it with the row, and
 * that list's item listener writes the choice back into the item. The choice and removal handlers
 * rebalance labor among part-replacement items (category 0), keeping it on the highest-priced one,
 * and changeToatlPrice then redraws every row and the total.
 */
package com.zalvinor.control.activity.pay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.control.activity.send.BookOrderActivity;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.pojo.pay.WeiXiuItem;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;
import com.zalvinor.view.MeasuredListView;
import com.radius_circle.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 油烟机在线支付
 */
@SuppressLint("InflateParams")
public class YouYanJiWeiXiuPayActivity extends BaseActivity {
	private static final String TAG = LogUtils.makeLogTag(YouYanJiWeiXiuPayActivity.class.getSimpleName());
	private Context context; // 上下文
	private Dialog dialog; // 选择弹出dialog
	/**
	 * Rebuilt on each row click with the JSON array for the list being opened; the open list reads
	 * its entries through it.
	 */
	private ServiceTypeAdapter dialogAdapter; // 选择Adapter
	/**
	 * Kept parallel to the rows in select_addview_rl, so item i belongs to child i+1; every row
	 * added or removed must add or remove the last item too, or lookups by tag index go out of
	 * step.
	 */
	private List<WeiXiuItem> itemList;
	private Order order;  //订单
	/**
	 * Only the exact value "budget" switches the screen into estimate mode; any other value, or
	 * none, gives the repair and payment flow.
	 */
	private String isBudget = null; // 消费预估
	/**
	 * The four type fields below default to -1 or null when the extras are absent and are only
	 * forwarded to the booking screen.
	 */
	private int mParentTypeId;// 父类型id
	private String mParentTypeName;// 父类型名称
	private int mTypeId;// 类型id
	private String mTypeName;// 类型名称
	
	/**
	 * All three lists live in the one dialog, and each opener makes only its own list visible.
	 */
	private MeasuredListView simple_type_show1; // 服务内容dialog选择框
	private MeasuredListView simple_type_show2; // 服务项目dialog选择框
	private MeasuredListView simple_type_show3; // 零件费用dialog选择框
	
	private LinearLayout left_ll; // 左侧布局
	private TextView title; // 标题
	private LinearLayout select_addview_rl;// 选择布局
	private Button simple_select_addview; // 选择增加
	private Button simple_select_cancleview; // 选择减少
	private TextView simple_totle_price; // 产生费用
	private Button youyanji_pay_next_bt; // 下一步支付
	
	//服务内容串
	private String jsonData;
	// 服务内容的json对象
	private JSONArray dataArray1 = null;
	// 服务内容项目的json对象
	private JSONArray dataArray2 = null;
	// 零件费用的json对象
	private JSONArray dataArray3 = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youyanjiweixiu_pay);
		context = this;
		itemList = new ArrayList<WeiXiuItem>();
		// All setup runs only when extras are present; without them the layout is shown but no
		// views are looked up and no listeners bound. The order matters: registerView creates the
		// dialog lists that bindListenner attaches to, initData parses the catalogue before any
		// list can open, and addView adds the first row.
		if (getIntent() != null && getIntent().getExtras() != null) {
			order = (Order) getIntent().getExtras().getSerializable("order");
			isBudget = getIntent().getExtras().getString("isBudget");
			mParentTypeId = getIntent().getIntExtra("parentTypeId", -1);
			mParentTypeName = getIntent().getStringExtra("parentTypeName");
			mTypeId = getIntent().getIntExtra("typeId", -1);
			mTypeName = getIntent().getStringExtra("typeName");
			
			registerView();
			initData();
			bindListenner();
			addView();
		}
	}
	
	/**
	 * 注册控件
	 */
	private void registerView(){
		// 标题栏
		left_ll = (LinearLayout) findViewById(R.id.public_title_left);
		title = (TextView) findViewById(R.id.public_title_tv);
		// 选择布局
		select_addview_rl = (LinearLayout) findViewById(R.id.select_addview_rl);
		simple_select_addview = (Button)findViewById(R.id.simple_select_addview);
		simple_select_cancleview = (Button)findViewById(R.id.simple_select_cancleview);
		simple_totle_price = (TextView)findViewById(R.id.simple_totle_price);
		youyanji_pay_next_bt = (Button)findViewById(R.id.youyanji_pay_next_bt);
		// Both branches show the next button; only the title and, in budget mode, the button text
		// differ.
		if("budget".equals(isBudget)){
			title.setText("费用预估");
			youyanji_pay_next_bt.setText("立即预约");
			youyanji_pay_next_bt.setVisibility(View.VISIBLE);
		}else{
			title.setText("油烟机维修");
			youyanji_pay_next_bt.setVisibility(View.VISIBLE);
		}
		
		// 选择框
		if (dialog == null) {
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_youyanjiweixiu_pay_select,null);
			dialog = new Dialog(context, R.style.dialog);
			dialog.setContentView(view);
			dialog.setCanceledOnTouchOutside(true);
			// 选择框对话框
			simple_type_show1 = (MeasuredListView) view.findViewById(R.id.simple_type_show1);
			simple_type_show2 = (MeasuredListView) view.findViewById(R.id.simple_type_show2);
			simple_type_show3 = (MeasuredListView) view.findViewById(R.id.simple_type_show3);
		}
	}

	/**
	 * 绑定监听器
	 */
	private void bindListenner() {
		left_ll.setOnClickListener(left_listener);
		simple_select_addview.setOnClickListener(simple_select_addview_onclick_lis);
		simple_select_cancleview.setOnClickListener(simple_select_cancleview_onclick_lis);
		youyanji_pay_next_bt.setOnClickListener(youyanji_pay_next_listener);
		// 选择框对话框
		simple_type_show1.setOnItemClickListener(show1_onitem_click_lis);
		simple_type_show2.setOnItemClickListener(show2_onitem_click_lis);
		simple_type_show3.setOnItemClickListener(show3_onitem_click_lis);
	}

	/**
	 * The title bar's left area acts like the system back key.
	 */
	private OnClickListener left_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			YouYanJiWeiXiuPayActivity.this.onBackPressed();
		}
	};
	
	//选择增加
	private OnClickListener simple_select_addview_onclick_lis = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			addView();
		}
	};
	
	//选择减少
	private OnClickListener simple_select_cancleview_onclick_lis = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			removeView();
		}
	};
	
	/**
	 * 下一步确认支付
	 */
	private OnClickListener youyanji_pay_next_listener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// In budget mode the chosen items are not sent; only the type ids and names received
			// in onCreate are forwarded to the booking screen.
			if ("budget".equals(isBudget)) {
				// 费用预估时，跳转至预约界面
				Intent intent = new Intent(YouYanJiWeiXiuPayActivity.this,BookOrderActivity.class);
				intent.putExtra("parentTypeId", mParentTypeId);
				intent.putExtra("parentTypeName", mParentTypeName);
				intent.putExtra("typeId", mTypeId);
				intent.putExtra("typeName", mTypeName);
				LogUtils.LOGD(TAG, "parentTypeId " + mParentTypeId + "   parentTypeName " + mParentTypeName + "   typeId " + mTypeId + "   typeName " + mTypeName);
				startActivity(intent);
			} else {
				//已添加服务项目时，进入在线支付界面
				if(itemList != null && itemList.size() > 0){
					Intent intent = new Intent(context, OnlinePayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("order", order);
					// The cast relies on itemList being the ArrayList created in onCreate, which
					// is Serializable.
					bundle.putSerializable("payList", (Serializable)itemList);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					ToastUtils.showToast(context, "您还没有选择服务项目哦！", Toast.LENGTH_SHORT);
				}
			}
		}
	};
	
	/**
	 * 添加项目的view
	 */
	private void addView() {
		LinearLayout addview = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.youyanjiweixiu_pay_select, null);
		TextView type_select_service_num = (TextView) addview.findViewById(R.id.type_select_service_num);
		// Counted before the new row is added, so with only the header present childCount is 1:
		// the row is labelled 维修项目1 and tagged 0, its index in itemList. A third row would see 3
		// and get tag 2.
		int childCount = select_addview_rl.getChildCount();
		type_select_service_num.setText("维修项目" + childCount); // 添加项目个数
		type_select_service_num.setTag(childCount - 1); // 添加序号
		RelativeLayout type_select_service_rl = (RelativeLayout) addview.findViewById(R.id.type_select_service_rl); // 服务内容
		// The three listeners are shared by all rows; they find their row through v.getParent()
		// and its item through the label's tag.
		type_select_service_rl.setOnClickListener(type_select_service_rl_onclick_lis);
		RelativeLayout type_select_xiangmu_rl = (RelativeLayout) addview.findViewById(R.id.type_select_xiangmu_rl); // 服务项目
		type_select_xiangmu_rl.setOnClickListener(type_select_xiangmu_rl_onclick_lis);
		RelativeLayout type_select_lingjianfei_rl = (RelativeLayout) addview.findViewById(R.id.type_select_lingjianfei_rl); // 零件费
		type_select_lingjianfei_rl.setOnClickListener(type_select_lingjianfei_rl_onclick_lis);
		select_addview_rl.addView(addview);
		// Keeps itemList in step with the rows; a fresh item has no category, so changeToatlPrice
		// skips it until one is picked.
		itemList.add(new WeiXiuItem());
	}
	
	/**
	 * 移除项目的view
	 */
	private void removeView(){
		int childCount = select_addview_rl.getChildCount();
		// Greater than 2 means the header plus at least two rows, so the last remaining row is
		// never removed.
		if(childCount > 2){
			// 默认存在头view
			LinearLayout llView = (LinearLayout) select_addview_rl.getChildAt(childCount - 1);
			select_addview_rl.removeView(llView);
			// Only the last row and last item go, which keeps every remaining row's tag equal to
			// its item index.
			itemList.remove(itemList.size() - 1);
			// If the removed item was the one carrying the shared labor fee, restoreRenGong gives
			// labor back to another category-0 item before the total is redrawn.
			restoreRenGong();
			changeToatlPrice();
		}
	}
	
	/**
	 * 零件更换的项目都没有人工费时，恢复其中最高的人工费
	 */
	private void restoreRenGong() {
		// Only category-0 items with a project chosen are considered. If any of them already has
		// labor above zero, the method returns without change; otherwise the one whose project has
		// the highest serverPrice regains its labor. Ties keep the earliest item because the
		// comparison is strict: two items at 60 give labor 60 to the lower index. With no
		// qualifying item, maxRenGongIndex stays -1 and nothing is set.
		Double maxRenGong = 0.00;
		int maxRenGongIndex = -1;
		for (int i = 0; i < itemList.size(); i++) {
			WeiXiuItem item = itemList.get(i);
			if (item.getWeixiuType() == null || item.getWeixiuType() != 0 || item.getXiangmuType() == null) {
				continue;
			}
			if (item.getRengongfei() > 0) {
				return;
			}
			try {
				// Prices come from category 0 of the catalogue, since only those items reach this
				// line; org.json's getDouble converts the quoted "60" to 60.0.
				double price = dataArray1.getJSONObject(0).getJSONArray("children").getJSONObject(item.getXiangmuType()).getDouble("serverPrice");
				if (price > maxRenGong) {
					maxRenGong = price;
					maxRenGongIndex = i;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (maxRenGongIndex >= 0) {
			itemList.get(maxRenGongIndex).setRengongfei(maxRenGong);
		}
	}
	
	/**
	 * 重新计算费用
	 * 
	 */
	private void changeToatlPrice() {
		Double totalPrice = 0.00;
		for (int i = 0; i < itemList.size(); i++) {
			// Child 0 is the header, so item i maps to child i+1.
			LinearLayout llView = (LinearLayout) select_addview_rl.getChildAt(i + 1);
			TextView type_select_service_tv = (TextView) llView.findViewById(R.id.type_select_service_tv); // 服务内容
			TextView type_select_xiangmu_tv = (TextView) llView.findViewById(R.id.type_select_xiangmu_tv); // 服务项目
			RelativeLayout type_select_rengongfei_rl = (RelativeLayout) llView.findViewById(R.id.type_select_rengongfei_rl); // 人工费
			TextView type_select_rengongfei_tv = (TextView) llView.findViewById(R.id.type_select_rengongfei_tv); // 人工费
			View view_xian_3 = llView.findViewById(R.id.view_3); // 人工费后面的线
			RelativeLayout type_select_lingjianfei_rl = (RelativeLayout) llView.findViewById(R.id.type_select_lingjianfei_rl); // 零件费
			TextView type_select_lingjianfei_tv = (TextView) llView.findViewById(R.id.type_select_lingjianfei_tv); // 零件费
			View view_xian_4 = llView.findViewById(R.id.view_4); // 零件费后面的线
			// Rows whose item has no category keep their current text and add nothing to the
			// total.
			if (itemList.get(i).getWeixiuType() != null) {
				if (!StringUtils.isNull(itemList.get(i).getWeixiuTypeName())) {
					type_select_service_tv.setText(itemList.get(i).getWeixiuTypeName());
				}
				if (!StringUtils.isNull(itemList.get(i).getXiangmuTypeName())) {
					type_select_xiangmu_tv.setText(itemList.get(i).getXiangmuTypeName());
				}
				// Labor is hidden only once a project is chosen and its labor was zeroed by
				// rebalancing; before a project is chosen it shows, at 0.0 after a category reset.
				if (itemList.get(i).getXiangmuType() != null && itemList.get(i).getRengongfei() <= 0) {
					type_select_rengongfei_rl.setVisibility(View.GONE);
					view_xian_3.setVisibility(View.GONE);
				} else {
					type_select_rengongfei_rl.setVisibility(View.VISIBLE);
					view_xian_3.setVisibility(View.VISIBLE);
					type_select_rengongfei_tv.setText("￥" + itemList.get(i).getRengongfei());
				}
				// Category 1 projects have no part grades in the catalogue, so their parts row is
				// hidden; lingjianfei was set to 0.0 when the category was chosen.
				if (itemList.get(i).getWeixiuType() == 1) {
					type_select_lingjianfei_rl.setVisibility(View.GONE);
					view_xian_4.setVisibility(View.GONE);
				} else {
					type_select_lingjianfei_rl.setVisibility(View.VISIBLE);
					view_xian_4.setVisibility(View.VISIBLE);
					type_select_lingjianfei_tv.setText("￥" + itemList.get(i).getLingjianfei());
				}
				// Example: category-0 rows with labor 60 plus part 35 and labor 0 plus part 30 sum
				// to 125.0, shown as 产生费用：￥125.0 since the Double is appended through its
				// toString.
				totalPrice = totalPrice + itemList.get(i).getLingjianfei() + itemList.get(i).getRengongfei();
			}
		}
		simple_totle_price.setText("产生费用：￥" + totalPrice);
	}
	
	/**
	 * 服务内容时候选择框
	 */
	private OnClickListener type_select_service_rl_onclick_lis = new OnClickListener() {

		@Override
		public void onClick(View v) {
			simple_type_show2.setVisibility(View.GONE);
			simple_type_show3.setVisibility(View.GONE);
			dialogAdapter = new ServiceTypeAdapter(dataArray1);
			// The list is tagged with the clicked row so show1_onitem_click_lis can find which
			// item to update; the other two openers tag their lists the same way.
			simple_type_show1.setTag(v.getParent());
			simple_type_show1.setAdapter(dialogAdapter);
			simple_type_show1.setVisibility(View.VISIBLE);
			if (!dialog.isShowing()) {
				dialog.show();
			}
		}
	};
	
	/**
	 * 服务项目内容选择框
	 */
	private OnClickListener type_select_xiangmu_rl_onclick_lis = new OnClickListener() {

		@Override
		public void onClick(View v) {
			simple_type_show1.setVisibility(View.GONE);
			simple_type_show3.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout) v.getParent();
			TextView type_select_service_num = (TextView) ll.findViewById(R.id.type_select_service_num);
			Integer index = Integer.parseInt(String.valueOf(type_select_service_num.getTag()));
			// Projects depend on the category, so this list opens only after a category is chosen,
			// and its entries are that category's children array.
			if (itemList.get(index).getWeixiuType() != null) {
				try {
					JSONObject obj = dataArray1.getJSONObject(itemList.get(index).getWeixiuType());
					dataArray2 = obj.getJSONArray("children");
				} catch (JSONException e) {
					e.printStackTrace();
				}

				dialogAdapter = new ServiceTypeAdapter(dataArray2);
				simple_type_show2.setTag(v.getParent());
				simple_type_show2.setAdapter(dialogAdapter);
				simple_type_show2.setVisibility(View.VISIBLE);
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				ToastUtils.showToast(context, "请选择服务类型", Toast.LENGTH_SHORT);
			}
		}
	};
	
	/**
	 * 零件费选择框
	 */
	private OnClickListener type_select_lingjianfei_rl_onclick_lis = new OnClickListener() {

		@Override
		public void onClick(View v) {
			simple_type_show1.setVisibility(View.GONE);
			simple_type_show2.setVisibility(View.GONE);
			LinearLayout ll = (LinearLayout) v.getParent();
			TextView type_select_service_num = (TextView) ll.findViewById(R.id.type_select_service_num);
			Integer index = Integer.parseInt(String.valueOf(type_select_service_num.getTag()));
			// Part grades need a project and come from that project's lingjianPrice array.
			// Category 1 projects have no such array, and once the category is set
			// changeToatlPrice hides this row for them.
			if (itemList.get(index).getXiangmuType() != null) {
				Integer chooseIndex1 = itemList.get(index).getWeixiuType();
				Integer chooseIndex2 = itemList.get(index).getXiangmuType();
				try {
					JSONArray dataArray2 = dataArray1.getJSONObject(chooseIndex1).getJSONArray("children");
					JSONObject obj2 = dataArray2.getJSONObject(chooseIndex2);
					dataArray3 = obj2.getJSONArray("lingjianPrice");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialogAdapter = new ServiceTypeAdapter(dataArray3);
				simple_type_show3.setTag(v.getParent());
				simple_type_show3.setAdapter(dialogAdapter);
				simple_type_show3.setVisibility(View.VISIBLE);
				if (!dialog.isShowing()) {
					dialog.show();
				}
			} else {
				ToastUtils.showToast(context, "请选择服务项目", Toast.LENGTH_SHORT);
			}
		}
	};
	
	/**
	 * 服务内容选择后的监听器
	 */
	private OnItemClickListener show1_onitem_click_lis = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LinearLayout ll = (LinearLayout) parent.getTag();
			TextView type_select_service_num = (TextView) ll.findViewById(R.id.type_select_service_num);
			Integer index = Integer.parseInt(String.valueOf(type_select_service_num.getTag()));
			// Picking the current category again changes nothing; the row is still redrawn and the
			// dialog closed.
			if (itemList.get(index).getWeixiuType() == null
					|| (itemList.get(index).getWeixiuType() != null && itemList.get(index).getWeixiuType() != position)) {
				itemList.get(index).setWeixiuType(position);
				try {
					itemList.get(index).setWeixiuTypeName(dataArray1.getJSONObject(position).getString("answerContent"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 重新设置Price
				itemList.get(index).setXiangmuType(null);
				itemList.get(index).setXiangmuTypeName(null);
				itemList.get(index).setLingjianType(null);
				itemList.get(index).setLingjianTypeName(null);
				itemList.get(index).setRengongfei(0.00);
				itemList.get(index).setLingjianfei(0.00);
				// 选择故障维修时，零件更换的项目只保留最高的人工费
				if(position == 1){
					Double maxRenGong = 0.00;
					// Starts at 0, so if no category-0 item has labor above zero, item 0 is the
					// one the second loop skips; zeroing the rest changes nothing then, since none
					// is above zero.
					int maxRenGongIndex = 0;
					for(int i = 0; i < itemList.size(); i++){
						if(itemList.get(i).getWeixiuType() != null && itemList.get(i).getWeixiuType() == 0 
								&& itemList.get(i).getRengongfei() > maxRenGong){
							maxRenGong = itemList.get(i).getRengongfei();
							maxRenGongIndex = i;
						}
					}
					for(int i = 0; i < itemList.size(); i++){
						if(itemList.get(i).getWeixiuType() != null && itemList.get(i).getWeixiuType()== 0 && i != maxRenGongIndex){
							itemList.get(i).setRengongfei(0.00);
						}
					}
					restoreRenGong();
				}
				
			}
			changeToatlPrice();
			dialog.dismiss();
		}
	};
	
	/**
	 * 服务项目选择后的监听器
	 */
	private OnItemClickListener show2_onitem_click_lis = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			LinearLayout ll = (LinearLayout) parent.getTag();
			TextView type_select_service_num = (TextView) ll.findViewById(R.id.type_select_service_num);
			Integer index = Integer.parseInt(String.valueOf(type_select_service_num.getTag()));
			// Only a different project resets the row: labor becomes the project's serverPrice and
			// the part choice and fee are cleared.
			if (itemList.get(index).getXiangmuType() == null
					|| (itemList.get(index).getXiangmuType() != null && itemList.get(index).getXiangmuType() != position)) {
				itemList.get(index).setXiangmuType(position);
				try {
					JSONArray ja = dataArray1.getJSONObject(itemList.get(index).getWeixiuType()).getJSONArray("children");
					itemList.get(index).setXiangmuTypeName(ja.getJSONObject(position).getString("answerContent"));
					itemList.get(index).setLingjianType(null);
					itemList.get(index).setLingjianTypeName(null);
					itemList.get(index).setRengongfei(dataArray1.getJSONObject(itemList.get(index).getWeixiuType()).getJSONArray("children").getJSONObject(position).getDouble("serverPrice"));
					itemList.get(index).setLingjianfei(0.00);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// 服务内容为零件更换时，零件更换的项目只保留最高的人工费
				if(itemList.get(index).getWeixiuType() == 0){
					Double maxRenGong = 0.00;
					int maxRenGongIndex = 0;
					for(int i = 0; i < itemList.size(); i++){
						if(itemList.get(i).getWeixiuType() != null && itemList.get(i).getWeixiuType() == 0 
								&& itemList.get(i).getRengongfei() > maxRenGong){
							maxRenGong = itemList.get(i).getRengongfei();
							maxRenGongIndex = i;
						}
					}
					for(int i = 0; i < itemList.size(); i++){
						if(itemList.get(i).getWeixiuType() != null && itemList.get(i).getWeixiuType() == 0 && i != maxRenGongIndex){
							itemList.get(i).setRengongfei(0.00);
						}
					}	
				}
			}
			changeToatlPrice();
			dialog.dismiss();
		}
	};
	
	/**
	 * 零件费用选择后的监听器
	 */
	private OnItemClickListener show3_onitem_click_lis = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			LinearLayout ll = (LinearLayout) parent.getTag();
			TextView type_select_service_num = (TextView) ll.findViewById(R.id.type_select_service_num);
			Integer index = Integer.parseInt(String.valueOf(type_select_service_num.getTag()));
			// Unlike the other two listeners there is no change check, so picking the same grade
			// just rewrites it, and labor is left untouched. Example: for a project whose
			// lingjianPrice lists 150, 200 and 300, position 2 sets lingjianfei to 300.0.
			itemList.get(index).setLingjianType(position);
			try {
				itemList.get(index).setLingjianTypeName(dataArray1.getJSONObject(itemList.get(index).getWeixiuType()).getJSONArray("children")
								.getJSONObject(itemList.get(index).getXiangmuType()).getJSONArray("lingjianPrice").getJSONObject(position).getString("answerContent"));
				itemList.get(index).setLingjianfei((dataArray1.getJSONObject(itemList.get(index).getWeixiuType()).getJSONArray("children")
								.getJSONObject(itemList.get(index).getXiangmuType()).getJSONArray("lingjianPrice").getJSONObject(position).getDouble("serverPrice")));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			changeToatlPrice();
			dialog.dismiss();
		}
	};
	
	/**
	 * 初始化服务内容数据
	 */
	private void initData(){
		//服务内容串
		jsonData = "[{\"answerContent\":\"零件更换\",\"children\":[{\"answerContent\":\"更换灯管\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（35元）\",\"serverPrice\":\"35\"}]},{\"answerContent\":\"更换按键\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（30元）\",\"serverPrice\":\"30\"}]},{\"answerContent\":\"更换电源线\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（25元）\",\"serverPrice\":\"25\"}]},{\"answerContent\":\"更换电机电容\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（30元）\",\"serverPrice\":\"30\"}]},{\"answerContent\":\"更换变压器\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（80元）\",\"serverPrice\":\"80\"}]},{\"answerContent\":\"更换止回阀\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（40元）\",\"serverPrice\":\"40\"}]},{\"answerContent\":\"更换涡轮\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（150元）\",\"serverPrice\":\"150\"},{\"answerContent\":\"B级零件（200元）\",\"serverPrice\":\"200\"},{\"answerContent\":\"C级零件（300元）\",\"serverPrice\":\"300\"}]},{\"answerContent\":\"更换电脑板\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（150元）\",\"serverPrice\":\"150\"},{\"answerContent\":\"B级零件（200元）\",\"serverPrice\":\"200\"},{\"answerContent\":\"C级零件（300元）\",\"serverPrice\":\"300\"}]},{\"answerContent\":\"更换电源板\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（60元）\",\"serverPrice\":\"60\"}]},{\"answerContent\":\"更换传感器\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（65元）\",\"serverPrice\":\"65\"}]},{\"answerContent\":\"更换镇流器\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（70元）\",\"serverPrice\":\"70\"}]},{\"answerContent\":\"更换玻璃棉\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（20元）\",\"serverPrice\":\"20\"}]},{\"answerContent\":\"更换内箱体\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（30元）\",\"serverPrice\":\"30\"}]},{\"answerContent\":\"更换清洗水泵\",\"serverPrice\":\"60\",\"lingjianPrice\":[{\"answerContent\":\"A级零件（25元）\",\"serverPrice\":\"25\"}]}]},{\"answerContent\":\"故障维修\",\"children\":[{\"answerContent\":\"调整紧固风轮螺丝\",\"serverPrice\":\"60\"},{\"answerContent\":\"调整挡风板正常开合\",\"serverPrice\":\"60\"},{\"answerContent\":\"拆机处理漏油\",\"serverPrice\":\"60\"},{\"answerContent\":\"更换自动门组件\",\"serverPrice\":\"60\"},{\"answerContent\":\"拆机处理电线短路\",\"serverPrice\":\"60\"},{\"answerContent\":\"拆机重装调整高度\",\"serverPrice\":\"60\"},{\"answerContent\":\"单拆\",\"serverPrice\":\"60\"},{\"answerContent\":\"移机拆装\",\"serverPrice\":\"60\"}]}]";
		//初始化服务内容的json
		try {
			// The top array holds categories, each with children projects that carry answerContent
			// and a quoted serverPrice; only category 0's projects have a lingjianPrice array of
			// part grades. The openers and listeners index this array by the positions stored in
			// WeiXiuItem, so reordering entries changes what stored indexes mean. If parsing
			// failed, dataArray1 would stay null.
			dataArray1 = new JSONArray(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 选择框适配器
	 */
	private class ServiceTypeAdapter extends BaseAdapter {

		/**
		 * Holds whichever catalogue level the dialog is showing; a null or empty array yields an
		 * empty list.
		 */
		private JSONArray dataArray = null;

		public ServiceTypeAdapter(JSONArray dataArray) {
			this.dataArray = dataArray;
		}

		@Override
		public int getCount() {
			return dataArray != null && dataArray.length() > 0 ? dataArray.length(): 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns the JSONObject at position, or null when the array is null or empty.
			JSONObject object = null;
			if (dataArray != null && dataArray.length() > 0) {
				try {
					object = dataArray.getJSONObject(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			return dataArray != null && dataArray.length() > 0 ? position : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ServiceTypeBuffer typeBuffer = null;
			// Row views are recycled: the holder made for a new view is stored in its tag and
			// fetched again when that view is reused.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.adapter_choose_address, null);
				typeBuffer = new ServiceTypeBuffer(convertView);
				convertView.setTag(typeBuffer);
			} else {
				typeBuffer = (ServiceTypeBuffer) convertView.getTag();
			}
			try {
				typeBuffer.adapter_order_text_tv.setText(dataArray.getJSONObject(position).getString("answerContent"));
				// The price is stored as the text view's tag only for entries that have
				// serverPrice; category entries have none.
				if (dataArray.getJSONObject(position).has("serverPrice")) {
					typeBuffer.adapter_order_text_tv.setTag(dataArray.getJSONObject(position).getDouble("serverPrice"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return convertView;
		}

		/**
		 * Caches one list row's text view so getView does not look it up on every call.
		 */
		class ServiceTypeBuffer {
			private TextView adapter_order_text_tv;

			public ServiceTypeBuffer(View view) {
				adapter_order_text_tv = (TextView) view.findViewById(R.id.adapter_order_text_tv);
			}
		}
	}
}
