/*
 * Lets the user pick counts for six fixed service rows and returns the picked rows to the caller.
 * Each row's plus and minus image buttons get their own UpClickListener and DownClickListener.
 * These change the row's count text and the shared totalPrice field by the row's unit price, then
 * show the total in totalPriceTv. Unit prices are parsed from each row's price text once, when
 * bindListener builds the listeners, so that text must already hold a number by then. The confirm
 * button rereads every row into PetAnTuina objects, keeps those with a count above zero and
 * returns them as the activity result.
 */
package com.zalvinor.control.activity.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.pojo.order.PetAnTuina;
import com.radius_circle.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class TuinaActivity extends BaseActivity{
	
	private LinearLayout titleLeft;
	private TextView titleTv;
	
	/**
	 * Each of the six rows has a name label, a unit price label, a plus button, a count label and
	 * a minus button; bindListener wires the rows and okClickListener reads them back.
	 */
	private TextView tuiNaServiceNameItem1;
	private TextView tuiNaServiceTotalPriceItem1;
	private ImageView tuiNaServiceItem1JiaIv;
	private TextView tuiNaServiceItem1Tv;
	private ImageView tuiNaServiceItem1JianIv;
	
	private TextView tuiNaServiceNameItem2;
	private TextView tuiNaServiceTotalPriceItem2;
	private ImageView tuiNaServiceItem2JiaIv;
	private TextView tuiNaServiceItem2Tv;
	private ImageView tuiNaServiceItem2JianIv;
	
	private TextView tuiNaServiceNameItem3;
	private TextView tuiNaServiceTotalPriceItem3;
	private ImageView tuiNaServiceItem3JiaIv;
	private TextView tuiNaServiceItem3Tv;
	private ImageView tuiNaServiceItem3JianIv;
	
	private TextView tuiNaServiceNameItem4;
	private TextView tuiNaServiceTotalPriceItem4;
	private ImageView tuiNaServiceItem4JiaIv;
	private TextView tuiNaServiceItem4Tv;
	private ImageView tuiNaServiceItem4JianIv;
	
	private TextView tuiNaServiceNameItem5;
	private TextView tuiNaServiceTotalPriceItem5;
	private ImageView tuiNaServiceItem5JiaIv;
	private TextView tuiNaServiceItem5Tv;
	private ImageView tuiNaServiceItem5JianIv;
	
	private TextView tuiNaServiceNameItem6;
	private TextView tuiNaServiceTotalPriceItem6;
	private ImageView tuiNaServiceItem6JiaIv;
	private TextView tuiNaServiceItem6Tv;
	private ImageView tuiNaServiceItem6JianIv;
	
	/**
	 * Shows totalPrice again after every plus or minus tap.
	 */
	private TextView totalPriceTv;
	
	private Button tuiNaServiceOkBtn;
	
	/**
	 * Formats the total with one decimal place, so a total of 60 shows as 60.0.
	 */
	private DecimalFormat format = new DecimalFormat("0.0");
	
	/**总价格*/
	private double totalPrice;
	
	/**
	 * The activity takes no extras; the picked services come back through setResult with code 22
	 * in okClickListener.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, TuinaActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tuina_service);
		
		// findViews must run before bindListener, which attaches listeners to the views it fills
		// in and reads their price text.
		findViews();
		initTile();
		bindListener();
	}
	
	private void findViews(){
		
		titleLeft = (LinearLayout) findViewById(R.id.public_title_left);
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		
		tuiNaServiceNameItem1 = (TextView) findViewById(R.id.tuina_service_name_item1);
		tuiNaServiceTotalPriceItem1 = (TextView) findViewById(R.id.tuina_service_total_price_item1);
		tuiNaServiceItem1JiaIv = (ImageView) findViewById(R.id.tuina_service_item1_jia_iv);
		tuiNaServiceItem1Tv = (TextView) findViewById(R.id.tuina_service_item1_tv);
		tuiNaServiceItem1JianIv = (ImageView) findViewById(R.id.tuina_service_item1_jian_iv);
		
		tuiNaServiceNameItem2 = (TextView) findViewById(R.id.tuina_service_name_item2);
		tuiNaServiceTotalPriceItem2 = (TextView) findViewById(R.id.tuina_service_total_price_item2);
		tuiNaServiceItem2JiaIv = (ImageView) findViewById(R.id.tuina_service_item2_jia_iv);
		tuiNaServiceItem2Tv = (TextView) findViewById(R.id.tuina_service_item2_tv);
		tuiNaServiceItem2JianIv = (ImageView) findViewById(R.id.tuina_service_item2_jian_iv);
		
		tuiNaServiceNameItem3 = (TextView) findViewById(R.id.tuina_service_name_item3);
		tuiNaServiceTotalPriceItem3 = (TextView) findViewById(R.id.tuina_service_total_price_item3);
		tuiNaServiceItem3JiaIv = (ImageView) findViewById(R.id.tuina_service_item3_jia_iv);
		tuiNaServiceItem3Tv = (TextView) findViewById(R.id.tuina_service_item3_tv);
		tuiNaServiceItem3JianIv = (ImageView) findViewById(R.id.tuina_service_item3_jian_iv);
		
		tuiNaServiceNameItem4 = (TextView) findViewById(R.id.tuina_service_name_item4);
		tuiNaServiceTotalPriceItem4 = (TextView) findViewById(R.id.tuina_service_total_price_item4);
		tuiNaServiceItem4JiaIv = (ImageView) findViewById(R.id.tuina_service_item4_jia_iv);
		tuiNaServiceItem4Tv = (TextView) findViewById(R.id.tuina_service_item4_tv);
		tuiNaServiceItem4JianIv = (ImageView) findViewById(R.id.tuina_service_item4_jian_iv);
		
		tuiNaServiceNameItem5 = (TextView) findViewById(R.id.tuina_service_name_item5);
		tuiNaServiceTotalPriceItem5 = (TextView) findViewById(R.id.tuina_service_total_price_item5);
		tuiNaServiceItem5JiaIv = (ImageView) findViewById(R.id.tuina_service_item5_jia_iv);
		tuiNaServiceItem5Tv = (TextView) findViewById(R.id.tuina_service_item5_tv);
		tuiNaServiceItem5JianIv = (ImageView) findViewById(R.id.tuina_service_item5_jian_iv);
		
		tuiNaServiceNameItem6 = (TextView) findViewById(R.id.tuina_service_name_item6);
		tuiNaServiceTotalPriceItem6 = (TextView) findViewById(R.id.tuina_service_total_price_item6);
		tuiNaServiceItem6JiaIv = (ImageView) findViewById(R.id.tuina_service_item6_jia_iv);
		tuiNaServiceItem6Tv = (TextView) findViewById(R.id.tuina_service_item6_tv);
		tuiNaServiceItem6JianIv = (ImageView) findViewById(R.id.tuina_service_item6_jian_iv);
		
		totalPriceTv = (TextView) findViewById(R.id.tuina_servic_price_tv);
		
		tuiNaServiceOkBtn = (Button) findViewById(R.id.tuina_service_ok_btn);
	}
	
	/**
	 * Sets the fixed title text shown in the header.
	 */
	private void initTile() {
		titleTv.setText("推拿服务项");
	}
	
	private void bindListener() {
		// The header's left area acts as a back button.
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		tuiNaServiceOkBtn.setOnClickListener(okClickListener);
		// Each plus/minus pair shares the row's count and price labels, so both listeners read and
		// write the same count text.
		tuiNaServiceItem1JiaIv.setOnClickListener(new UpClickListener(tuiNaServiceItem1Tv,tuiNaServiceTotalPriceItem1));
		tuiNaServiceItem1JianIv.setOnClickListener(new DownClickListener(tuiNaServiceItem1Tv,tuiNaServiceTotalPriceItem1));
		
		tuiNaServiceItem2JiaIv.setOnClickListener(new UpClickListener(tuiNaServiceItem2Tv,tuiNaServiceTotalPriceItem2));
		tuiNaServiceItem2JianIv.setOnClickListener(new DownClickListener(tuiNaServiceItem2Tv,tuiNaServiceTotalPriceItem2));
		
		tuiNaServiceItem3JiaIv.setOnClickListener(new UpClickListener(tuiNaServiceItem3Tv,tuiNaServiceTotalPriceItem3));
		tuiNaServiceItem3JianIv.setOnClickListener(new DownClickListener(tuiNaServiceItem3Tv,tuiNaServiceTotalPriceItem3));
		// Only item 3 gets tags. A non-null tag switches that item's listeners to the paired steps
		// below, 0 to 2 and back, at its unit price.
		tuiNaServiceItem3JiaIv.setTag("1");
		tuiNaServiceItem3JianIv.setTag("2");
		
		tuiNaServiceItem4JiaIv.setOnClickListener(new UpClickListener(tuiNaServiceItem4Tv,tuiNaServiceTotalPriceItem4));
		tuiNaServiceItem4JianIv.setOnClickListener(new DownClickListener(tuiNaServiceItem4Tv,tuiNaServiceTotalPriceItem4));
		
		tuiNaServiceItem5JiaIv.setOnClickListener(new UpClickListener(tuiNaServiceItem5Tv,tuiNaServiceTotalPriceItem5));
		tuiNaServiceItem5JianIv.setOnClickListener(new DownClickListener(tuiNaServiceItem5Tv,tuiNaServiceTotalPriceItem5));
		
		tuiNaServiceItem6JiaIv.setOnClickListener(new UpClickListener(tuiNaServiceItem6Tv,tuiNaServiceTotalPriceItem6));
		tuiNaServiceItem6JianIv.setOnClickListener(new DownClickListener(tuiNaServiceItem6Tv,tuiNaServiceTotalPriceItem6));
	}
	
	/**
	 * Raises a row's count by one and adds the unit price to totalPrice. singlePrice is captured
	 * once in the constructor, so a later change to the price label does not affect taps; priceTv
	 * is kept but not read again here.
	 */
	private class UpClickListener implements View.OnClickListener{
		private TextView numTv;
		private TextView priceTv;
		private double singlePrice;
		public UpClickListener(TextView numTv,TextView priceTv) {
			this.numTv = numTv;
			this.priceTv = priceTv;
			singlePrice = getSinglePrice(priceTv);
		}
		@Override
		public void onClick(View v) {
			// A count label that does not parse as an integer counts as 0 here.
			int num = getNum(numTv);
			// A tagged button at 0 jumps the count straight to 2 and raises the total by two unit
			// prices, so the total stays count × price.
			if (v.getTag()!=null && num==0) {
				num = 2;
				// With a unit price of 30.0, a tap at count 0 adds 30.0 here and another 30.0
				// below, giving count 2 and a total of 60.0.
				TuinaActivity.this.totalPrice = TuinaActivity.this.totalPrice + singlePrice;
			}else{
				// Untagged buttons, and a tagged one at any count other than 0, step by one: count
				// 1 becomes 2 and the total grows by one unit price.
				num++;
			}
			numTv.setText(String.valueOf(num));
			TuinaActivity.this.totalPrice = TuinaActivity.this.totalPrice + singlePrice;
			TuinaActivity.this.totalPriceTv.setText(TuinaActivity.this.format.format(totalPrice));
		}
	}
	
	/**
	 * Mirror of UpClickListener for the minus button. It lowers a row's count and takes unit
	 * prices off totalPrice, with the unit price also fixed at construction.
	 */
	private class DownClickListener implements View.OnClickListener{
		private TextView numTv;
		private TextView priceTv;
		private double singlePrice;
		public DownClickListener(TextView numTv,TextView priceTv) {
			this.numTv = numTv;
			this.priceTv = priceTv;
			singlePrice = getSinglePrice(priceTv);
		}
		@Override
		public void onClick(View v) {
			int num = getNum(numTv);
			// A tap at count 0 leaves both the count and the total unchanged.
			if (num>0) {
				// A tagged button at 2 drops the count to 0 and takes two unit prices off the total.
				if (v.getTag()!=null && num==2) {
					num = 0;
					// With a unit price of 30.0, a tap at count 2 takes 30.0 off here and another
					// 30.0 below, so the count drops to 0 and the total drops by 60.0.
					TuinaActivity.this.totalPrice = TuinaActivity.this.totalPrice - singlePrice;
				}else{
					// Any other positive count steps down by one, with one unit price removed.
					num--;
				}
				numTv.setText(String.valueOf(num));
				TuinaActivity.this.totalPrice = TuinaActivity.this.totalPrice - singlePrice;
				TuinaActivity.this.totalPriceTv.setText(TuinaActivity.this.format.format(TuinaActivity.this.totalPrice));
			}
		}
	}
	
	/**
	 * Turns all six rows into PetAnTuina objects from what is on screen at tap time, reading
	 * prices afresh rather than from the listeners' stored values. It then returns the rows with a
	 * positive count.
	 */
	private View.OnClickListener okClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			PetAnTuina petAnTuina1 = new PetAnTuina();
			setName(tuiNaServiceNameItem1,petAnTuina1);
			setNum(tuiNaServiceItem1Tv,petAnTuina1);
			setSinglePrice(tuiNaServiceItem1Tv,tuiNaServiceTotalPriceItem1,petAnTuina1);
			
			PetAnTuina petAnTuina2 = new PetAnTuina();
			setName(tuiNaServiceNameItem2,petAnTuina2);
			setNum(tuiNaServiceItem2Tv,petAnTuina2);
			setSinglePrice(tuiNaServiceItem2Tv,tuiNaServiceTotalPriceItem2,petAnTuina2);
			
			PetAnTuina petAnTuina3 = new PetAnTuina();
			setName(tuiNaServiceNameItem3,petAnTuina3);
			setNum(tuiNaServiceItem3Tv,petAnTuina3);
			setSinglePrice(tuiNaServiceItem3Tv,tuiNaServiceTotalPriceItem3,petAnTuina3);
			
			PetAnTuina petAnTuina4 = new PetAnTuina();
			setName(tuiNaServiceNameItem4,petAnTuina4);
			setNum(tuiNaServiceItem4Tv,petAnTuina4);
			setSinglePrice(tuiNaServiceItem4Tv,tuiNaServiceTotalPriceItem4,petAnTuina4);
			
			PetAnTuina petAnTuina5 = new PetAnTuina();
			setName(tuiNaServiceNameItem5,petAnTuina5);
			setNum(tuiNaServiceItem5Tv,petAnTuina5);
			setSinglePrice(tuiNaServiceItem5Tv,tuiNaServiceTotalPriceItem5,petAnTuina5);
			
			PetAnTuina petAnTuina6 = new PetAnTuina();
			setName(tuiNaServiceNameItem6,petAnTuina6);
			setNum(tuiNaServiceItem6Tv,petAnTuina6);
			setSinglePrice(tuiNaServiceItem6Tv,tuiNaServiceTotalPriceItem6,petAnTuina6);
			
			// Rows keep their on-screen order. If no row has a positive count, the list is still
			// sent, just empty.
			List<PetAnTuina> petAnTuinas = new ArrayList<PetAnTuina>();
			addToList(petAnTuinas,petAnTuina1);
			addToList(petAnTuinas,petAnTuina2);
			addToList(petAnTuinas,petAnTuina3);
			addToList(petAnTuinas,petAnTuina4);
			addToList(petAnTuinas,petAnTuina5);
			addToList(petAnTuinas,petAnTuina6);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The list goes into the result Bundle under the key petAnTuinas as a Serializable
			// extra.
			bundle.putSerializable("petAnTuinas",(Serializable)petAnTuinas);
			intent.putExtras(bundle);
			// Code 22 is set rather than RESULT_OK (-1), so a caller must check for 22.
			TuinaActivity.this.setResult(22, intent);
			TuinaActivity.this.finish();
		}
	};
	
	/**
	 * Rows with a count of 0 are left out, including rows whose count text failed to parse.
	 */
	private void addToList(List<PetAnTuina> petAnTuinas, PetAnTuina petAnTuina) {
		if (petAnTuina.num>0) {
			petAnTuinas.add(petAnTuina);
		}
	}
	
	private void setName(TextView nameTv,PetAnTuina petAnTuina) {
		petAnTuina.serverName = getName(nameTv);
	}
	
	private void setNum(TextView numTv,PetAnTuina petAnTuina) {
		petAnTuina.num = getNum(numTv);
	}
	
	/**
	 * Reads the unit price from the row's price label, falling back to 0.0 when it does not parse.
	 */
	private void setSinglePrice(TextView numTv,TextView priceTv,PetAnTuina petAnTuina) {
		petAnTuina.price = getSinglePrice(priceTv);
	}
	
	/**
	 * Name text is taken as shown, with no trimming.
	 */
	private String getName(TextView nameTv){
		return nameTv.getText().toString();
	}
	
	/**
	 * Parses the count label; any exception, such as text that is not a whole number, yields 0
	 * instead of failing the tap.
	 */
	private int getNum(TextView numTv){
		int num = 0;
		try {
			num = Integer.parseInt(numTv.getText().toString());
		} catch (Exception e) {
		}
		return num;
	}
	
	/**
	 * Parses a price label the same way getNum parses a count, yielding 0.0 when the text is not a
	 * number, so a bad label makes that row add nothing to the total.
	 */
	private double getSinglePrice(TextView priceTv){
		double price = 0.0;
		try {
			price = Double.parseDouble(priceTv.getText().toString());
		} catch (Exception e) {
		}
		return price;
	}
	
	
}
