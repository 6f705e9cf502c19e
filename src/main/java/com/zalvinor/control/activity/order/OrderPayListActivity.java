/*
 * Shows the price breakdown of an order passed in as a Serializable "order" extra. initializePage
 * reads the order's service inventory as JSON, takes its "list" string and parses it with Gson
 * into one list chosen by type id: OptionAnswer for 6, WeiXiuItem for 15, OrderOption for 4 and
 * every other id. Type 4 also fills a header panel from the first option, which is removed from
 * the list before the rows are shown. CreatPayListAdapter branches on the same typeId field to
 * pick the list and fill each row with a description, quantity and price, while the order's pay
 * price is shown as the total.
 */
package com.zalvinor.control.activity.order;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.pojo.order.Order;
import com.zalvinor.pojo.pay.OptionAnswer;
import com.zalvinor.pojo.pay.OrderOption;
import com.zalvinor.pojo.pay.WeiXiuItem;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.view.MeasuredListView;
import com.google.gson.Gson;
import com.radius_circle.R;
import com.umeng.socialize.utils.Log;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderPayListActivity extends BaseActivity {

	private LinearLayout left_ll;
	private TextView title;
	private ScrollView order_pay_sl;
	private TextView order_pay_totle_price;
	private MeasuredListView order_pay_price_lv;
	private Context mContext;
	private LinearLayout order_pay_banjia_info;
	private TextView order_pay_chexing;
	private TextView order_pay_startprice;
	private TextView order_pay_juli;
	private List<OptionAnswer> selectAnswer = new ArrayList<OptionAnswer>();// 查询问答题、价格、数量集合
	/**
	 * Used for type 4 and for every id other than 6 and 15.
	 */
	private List<OrderOption> selectOption = new ArrayList<OrderOption>();// 查询问答题、价格、数量集合
	/**
	 * Copied from the order in initializePage; the adapter's branches read it, and it stays 0 when
	 * the intent has no extras.
	 */
	private int typeId;
	private Order order;
	/**
	 * Pattern "0" prints no decimals with half-even rounding, so 12.5 shows as "12" and 13.5 as
	 * "14".
	 */
	private DecimalFormat format = new DecimalFormat("0");
	private List<WeiXiuItem> itemList = new ArrayList<WeiXiuItem>(); //维修保养价格明细

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_order_pay_list);
		mContext = this;
		registerView();
		initializePage();
		bindListener();
	}

	private void registerView() {
		left_ll = (LinearLayout) findViewById(R.id.public_title_left);
		title = (TextView) findViewById(R.id.public_title_tv);

		order_pay_totle_price = (TextView) findViewById(R.id.order_pay_totle_price);
		order_pay_sl = (ScrollView) findViewById(R.id.order_pay_sl);

		order_pay_price_lv = (MeasuredListView) findViewById(R.id.order_pay_price_lv);
		order_pay_banjia_info = (LinearLayout) findViewById(R.id.order_pay_banjia_info);
		order_pay_chexing = (TextView) findViewById(R.id.order_pay_chexing);
		order_pay_startprice = (TextView) findViewById(R.id.order_pay_startprice);
		order_pay_juli = (TextView) findViewById(R.id.order_pay_juli);

	}

	private void initializePage() {
		title.setText("支付详情");
		// Hidden by default; only the type 4 branch makes it visible.
		order_pay_banjia_info.setVisibility(View.GONE);

		if (getIntent() != null && getIntent().getExtras() != null) {

			order = (Order) getIntent().getExtras().getSerializable("order");
			typeId = order.getTypeId();
			order_pay_totle_price.setText("服务金额：￥"+format.format(order.getPayPrice()));

			if (order != null && order.getTypeId() == 6) {
				try {
					JSONObject JAnswer = new JSONObject(order.getServiceInventory());
					// When the inventory is not valid JSON or has no "list", the JSONException is
					// caught and the list keeps its empty initial value, so no rows are shown.
					String modelAnswer = JAnswer.getString("list");
					selectAnswer = parseOptionAnswers(modelAnswer);

				} catch (JSONException e) {

					e.printStackTrace();
				}

			} else if (order != null && order.getTypeId() == 4) {
                order_pay_banjia_info.setVisibility(View.VISIBLE);
                try {
                    JSONObject JAnswer = new JSONObject(order.getServiceInventory());
                    String modelAnswer = JAnswer.getString("list");
                    selectOption = parseOrderOptions(modelAnswer);

                } catch (JSONException e) {

                    e.printStackTrace();
                }

                if (selectOption != null && selectOption.size() > 0) {
                    // The first option supplies the header; removing it means rows start at the
                    // second entry, so a list of 3 options gives the header plus 2 rows.
                    OrderOption zOption = selectOption.get(0);

                    selectOption.remove(0);

                    order_pay_chexing.setText(zOption.getCarModels());
                    order_pay_startprice.setText("￥" + zOption.getStartPrice());
                    // Example: pulsNum 5 and plusPrice 3.0 put 5 and 3 into the distance text.
                    order_pay_juli.setText(zOption.getPulsNum() + "公里/每公里附加"
                            + format.format(zOption.getPlusPrice()) + "元");
                }
            } else if (order != null && order.getTypeId() == 15) {
                try {
                    JSONObject JAnswer = new JSONObject(order.getServiceInventory());
                    String modelAnswer = JAnswer.getString("list");
                    itemList = parseWeiXiuItems(modelAnswer);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            } else if (order != null) {
                try {
                    JSONObject JAnswer = new JSONObject(order.getServiceInventory());
                    String modelAnswer = JAnswer.getString("list");
                    selectOption = parseOrderOptions(modelAnswer);

                } catch (JSONException e) {

                    e.printStackTrace();
                }
            }
            else {
                Log.v("OrderPayListActivity" ,"页面传值order is null");
			}

			// Set after parsing so getCount sees the final list for this typeId.
			order_pay_price_lv.setAdapter(new CreatPayListAdapter());

			// post defers the scroll to a later message on the main thread's queue, after onCreate
			// has returned and the adapter is in place.
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					order_pay_sl.fullScroll(ScrollView.FOCUS_UP);
				}
			});

		}
		else {
			Log.v("OrderPayListActivity" ,"页面传值getExtras() is null");
		}
	}

	private class CreatPayListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Uses the same type split as initializePage; a null list, returned by a parse of a
			// blank "list", counts as 0 rows.
			if (typeId == 6) {
				if(selectAnswer != null && selectAnswer.size()>0) {
					return selectAnswer.size();
				}else{
					return 0;
				}
			}
			else if(typeId == 15) {
				if( itemList != null && itemList.size() > 0) {
					return itemList.size();
				} else{
					return 0;
				}
			}
			else {
				if(selectOption != null && selectOption.size() > 0) {
					return selectOption.size();
				} else {
					return 0;
				}
			}
		}

		@Override
		public Object getItem(int position) {
			Object object = null;
			if (typeId == 6) {
				if(selectAnswer != null && selectAnswer.size() > 0) {
					object = selectAnswer.get(position);
				}
			}
			else if(typeId == 15) {
				object = (itemList != null && itemList.size() > 0) ? itemList.get(position) : 0;
			}
			else {
				if(selectOption != null && selectOption.size() > 0) {
					object = selectOption.get(position);
				}
			}
			return object;
		}

		@Override
		public long getItemId(int position) {
			long itemId = 0;
			if (typeId == 6) {
				if(selectAnswer != null && selectAnswer.size() > 0) {
					itemId = position ;
				}
			}
			else if(typeId == 15) {
				itemId = (itemList != null && itemList.size() > 0) ? position : 0;
			}
			else {
				if(selectOption != null && selectOption.size() > 0) {
					itemId = position;
				}
			}
			return itemId;
		}

		/**
		 * Holder kept in the row's tag so a recycled row reuses its three TextViews without new
		 * findViewById calls.
		 */
		class CreatPayListBuffer {
			private TextView online_pay_present, online_pay_number,
					online_pay_price;

			public CreatPayListBuffer(View view) {
				online_pay_present = (TextView) view
						.findViewById(R.id.online_pay_present);
				online_pay_number = (TextView) view
						.findViewById(R.id.online_pay_number);
				online_pay_price = (TextView) view
						.findViewById(R.id.online_pay_price);
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			CreatPayListBuffer buffer;
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.adapter_online_pay_item, null);
				buffer = new CreatPayListBuffer(convertView);
				convertView.setTag(buffer);

			} else {
				buffer = (CreatPayListBuffer) convertView.getTag();
			}

			if (typeId == 6) {
				buffer.online_pay_present.setText(selectAnswer.get(position)
						.getAnswerContent());
				buffer.online_pay_number.setText("x"
						+ selectAnswer.get(position).getSingleNum());
				buffer.online_pay_price.setText("￥"
						+ format.format(selectAnswer.get(position).getSinglePrice()));
			}
			else if(typeId == 15) {
				// Builds "weixiuTypeName:xiangmuTypeName(lingjianTypeName)", leaving out each part
				// that StringUtils.isNull flags; names A, B, C give "A:B(C)", and without A it is
				// "B(C)".
				StringBuffer buf = new StringBuffer();
				if(!StringUtils.isNull(itemList.get(position).getWeixiuTypeName())) {
					buf.append(itemList.get(position).getWeixiuTypeName());
					buf.append(":");
				}
				if(!StringUtils.isNull(itemList.get(position).getXiangmuTypeName())) {
					buf.append(itemList.get(position).getXiangmuTypeName());
				}

				if(!StringUtils.isNull(itemList.get(position).getLingjianTypeName())) {
					buf.append("("+itemList.get(position).getLingjianTypeName()+")");
				}
				buffer.online_pay_present.setText(buf.toString());
				// Type 15 rows always show a quantity of 1.
				buffer.online_pay_number.setText("x1");
				Double totalPrice = 0.0;
				// Row price is lingjianfei plus rengongfei, each added only when non-null and
				// above 0: 80.0 with null gives "￥80", and 80.0 with -5.0 also gives "￥80".
				if(itemList.get(position).getLingjianfei() != null && itemList.get(position).getLingjianfei() > 0) {
					totalPrice += itemList.get(position).getLingjianfei();
				}

				if(itemList.get(position).getRengongfei() != null && itemList.get(position).getRengongfei() > 0) {
					totalPrice += itemList.get(position).getRengongfei();
				}
				buffer.online_pay_price.setText("￥"+format.format(totalPrice));
			}
			else {
				buffer.online_pay_present.setText(selectOption.get(position)
						.getOptionDesc());
				buffer.online_pay_number.setText("x"
						+ selectOption.get(position).getSingleNum());
				buffer.online_pay_price.setText("￥"
						+ format.format(selectOption.get(position).getSinglePrice()));
			}

			return convertView;
		}

	}

	/**
	 * Returns null when StringUtils.isNull flags the input, otherwise a new list holding the Gson
	 * array elements in their order.
	 */
	public List<OptionAnswer> parseOptionAnswers(String resultsetdata) {
		List<OptionAnswer> list = null;
		if (!StringUtils.isNull(resultsetdata)) {
			list = new ArrayList<OptionAnswer>();
			Gson gson = new Gson();
			OptionAnswer[] mData = gson.fromJson(resultsetdata,
					OptionAnswer[].class);
			for (int i = 0; i < mData.length; i++) {
				list.add(mData[i]);
			}

		}

		return list;
	}

	/**
	 * Same conversion as parseOptionAnswers, for OrderOption rows.
	 */
	public List<OrderOption> parseOrderOptions(String resultsetdata) {
		List<OrderOption> list = null;
		if (!StringUtils.isNull(resultsetdata)) {
			list = new ArrayList<OrderOption>();
			Gson gson = new Gson();
			OrderOption[] mData = gson.fromJson(resultsetdata,
					OrderOption[].class);
			for (int i = 0; i < mData.length; i++) {
				list.add(mData[i]);
			}

		}

		return list;
	}

    /**
     * Same conversion as parseOptionAnswers, for WeiXiuItem repair rows.
     */
    public List<WeiXiuItem> parseWeiXiuItems(String resultsetdata) {
        List<WeiXiuItem> list = null;
        if (!StringUtils.isNull(resultsetdata)) {
            list = new ArrayList<WeiXiuItem>();
            Gson gson = new Gson();
            WeiXiuItem[] mData = gson.fromJson(resultsetdata,
                    WeiXiuItem[].class);
            for (int i = 0; i < mData.length; i++) {
                list.add(mData[i]);
            }

        }

        return list;
    }

	private void bindListener() {
		// The title bar's left area acts as the back key.
		left_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
}
