/*
 * Shows five fixed pet-service rows, each with a name, a count and a price taken from the layout,
 * and lets the user raise or lower counts with per-row image buttons while a running total is
 * kept. findViews() must run before bindListener(), because each listener captures its row's views
 * and reads the row's price when it is constructed. All ten count listeners share the totalPrice
 * field. On confirm, each row is read back into a PetAnTuina, rows with a zero count are dropped,
 * and the list is returned as the serializable extra "petAnTuinas" with result code 22.
 */
package com.zalvinor.control.activity.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.pojo.order.PetAnTuina;
import com.radius_circle.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 宠物服务项目
 * 
 * 
 */
public class PetActivity extends BaseActivity {

	private View titleLeft;
	private TextView titleTv;

	/**
	 * Each group of seven fields holds one row's views; the listeners and the confirm handler read
	 * only the count TextView and the price TextView.
	 */
	private LinearLayout petServiceItem1Ll;
	private TextView petServiceNameItem1;
	private TextView petServiceTypeItem1;
	private TextView petServiceTotalPriceItem1;
	private ImageView petServiceItem1JiaIv;
	private TextView petServiceItem1Tv;
	private ImageView petServiceItem1JianIv;

	private LinearLayout petServiceItem2Ll;
	private TextView petServiceNameItem2;
	private TextView petServiceTypeItem2;
	private TextView petServiceTotalPriceItem2;
	private ImageView petServiceItem2JiaIv;
	private TextView petServiceItem2Tv;
	private ImageView petServiceItem2JianIv;

	private LinearLayout petServiceItem3Ll;
	private TextView petServiceNameItem3;
	private TextView petServiceTypeItem3;
	private TextView petServiceTotalPriceItem3;
	private ImageView petServiceItem3JiaIv;
	private TextView petServiceItem3Tv;
	private ImageView petServiceItem3JianIv;

	private LinearLayout petServiceItem4Ll;
	private TextView petServiceNameItem4;
	private TextView petServiceTypeItem4;
	private TextView petServiceTotalPriceItem4;
	private ImageView petServiceItem4JiaIv;
	private TextView petServiceItem4Tv;
	private ImageView petServiceItem4JianIv;

	private LinearLayout petServiceItem5Ll;
	private TextView petServiceNameItem5;
	private TextView petServiceTypeItem5;
	private TextView petServiceTotalPriceItem5;
	private ImageView petServiceItem5JiaIv;
	private TextView petServiceItem5Tv;
	private ImageView petServiceItem5JianIv;

	private RelativeLayout petServiceBottomRl;
	/**
	 * Shows totalPrice, formatted with one decimal place.
	 */
	private TextView totalPriceTv;
	private Button petServiceOkBtn;

	@SuppressWarnings("unused")
	private TextView petServiceDescTitleTv;

	/**
	 * Starts at 0 and changes only through the count listeners, one unit price per click; it is
	 * never recomputed from the row counts.
	 */
	private double totalPrice;

	/**
	 * One decimal place, e.g. 3 shows as "3.0" and 42.5 as "42.5".
	 */
	private DecimalFormat format = new DecimalFormat("0.0");

	/**
	 * Passes no extras; the rows and prices all come from the layout.
	 */
	public static Intent createIntent(Context context) {
		Intent intent = new Intent();
		intent.setClass(context, PetActivity.class);
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_choose_service);
		// findViews() comes first because bindListener() uses the fields it fills.
		findViews();
		initTile();
		bindListener();
	}

	private void findViews() {
		titleLeft = (LinearLayout) findViewById(R.id.public_title_left);
		titleTv = (TextView) findViewById(R.id.public_title_tv);

		petServiceItem1Ll = (LinearLayout) findViewById(R.id.pet_service_item1_ll);
		petServiceNameItem1 = (TextView) findViewById(R.id.pet_service_name_item1);
		petServiceTypeItem1 = (TextView) findViewById(R.id.pet_service_type_item1);
		petServiceTotalPriceItem1 = (TextView) findViewById(R.id.pet_service_total_price_item1);
		petServiceItem1JiaIv = (ImageView) findViewById(R.id.pet_service_item1_jia_iv);
		petServiceItem1Tv = (TextView) findViewById(R.id.pet_service_item1_tv);
		petServiceItem1JianIv = (ImageView) findViewById(R.id.pet_service_item1_jian_iv);

		petServiceItem2Ll = (LinearLayout) findViewById(R.id.pet_service_item2_ll);
		petServiceNameItem2 = (TextView) findViewById(R.id.pet_service_name_item2);
		petServiceTypeItem2 = (TextView) findViewById(R.id.pet_service_type_item2);
		petServiceTotalPriceItem2 = (TextView) findViewById(R.id.pet_service_total_price_item2);
		petServiceItem2JiaIv = (ImageView) findViewById(R.id.pet_service_item2_jia_iv);
		petServiceItem2Tv = (TextView) findViewById(R.id.pet_service_item2_tv);
		petServiceItem2JianIv = (ImageView) findViewById(R.id.pet_service_item2_jian_iv);

		petServiceItem3Ll = (LinearLayout) findViewById(R.id.pet_service_item3_ll);
		petServiceNameItem3 = (TextView) findViewById(R.id.pet_service_name_item3);
		petServiceTypeItem3 = (TextView) findViewById(R.id.pet_service_type_item3);
		petServiceTotalPriceItem3 = (TextView) findViewById(R.id.pet_service_total_price_item3);
		petServiceItem3JiaIv = (ImageView) findViewById(R.id.pet_service_item3_jia_iv);
		petServiceItem3Tv = (TextView) findViewById(R.id.pet_service_item3_tv);
		petServiceItem3JianIv = (ImageView) findViewById(R.id.pet_service_item3_jian_iv);

		petServiceItem4Ll = (LinearLayout) findViewById(R.id.pet_service_item4_ll);
		petServiceNameItem4 = (TextView) findViewById(R.id.pet_service_name_item4);
		petServiceTypeItem4 = (TextView) findViewById(R.id.pet_service_type_item4);
		petServiceTotalPriceItem4 = (TextView) findViewById(R.id.pet_service_total_price_item4);
		petServiceItem4JiaIv = (ImageView) findViewById(R.id.pet_service_item4_jia_iv);
		petServiceItem4Tv = (TextView) findViewById(R.id.pet_service_item4_tv);
		petServiceItem4JianIv = (ImageView) findViewById(R.id.pet_service_item4_jian_iv);

		petServiceItem5Ll = (LinearLayout) findViewById(R.id.pet_service_item5_ll);
		petServiceNameItem5 = (TextView) findViewById(R.id.pet_service_name_item5);
		petServiceTypeItem5 = (TextView) findViewById(R.id.pet_service_type_item5);
		petServiceTotalPriceItem5 = (TextView) findViewById(R.id.pet_service_total_price_item5);
		petServiceItem5JiaIv = (ImageView) findViewById(R.id.pet_service_item5_jia_iv);
		petServiceItem5Tv = (TextView) findViewById(R.id.pet_service_item5_tv);
		petServiceItem5JianIv = (ImageView) findViewById(R.id.pet_service_item5_jian_iv);

		petServiceBottomRl = (RelativeLayout) findViewById(R.id.pet_service_bottom_rl);
		totalPriceTv = (TextView) findViewById(R.id.pet_servic_price_tv);
		petServiceOkBtn = (Button) findViewById(R.id.pet_service_ok_btn);
	}

	private void initTile() {
		titleTv.setText("宠物服务项目");
	}

	private void bindListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		petServiceOkBtn.setOnClickListener(okClickListener);

		// Each row's plus and minus listeners share that row's count and price views, so both keep
		// the same count text in step.
		petServiceItem1JiaIv.setOnClickListener(new UpClickListener(
				petServiceItem1Tv, petServiceTotalPriceItem1));
		petServiceItem1JianIv.setOnClickListener(new DownClickListener(
				petServiceItem1Tv, petServiceTotalPriceItem1));
		petServiceItem2JiaIv.setOnClickListener(new UpClickListener(
				petServiceItem2Tv, petServiceTotalPriceItem2));
		petServiceItem2JianIv.setOnClickListener(new DownClickListener(
				petServiceItem2Tv, petServiceTotalPriceItem2));
		petServiceItem3JiaIv.setOnClickListener(new UpClickListener(
				petServiceItem3Tv, petServiceTotalPriceItem3));
		petServiceItem3JianIv.setOnClickListener(new DownClickListener(
				petServiceItem3Tv, petServiceTotalPriceItem3));
		petServiceItem4JiaIv.setOnClickListener(new UpClickListener(
				petServiceItem4Tv, petServiceTotalPriceItem4));
		petServiceItem4JianIv.setOnClickListener(new DownClickListener(
				petServiceItem4Tv, petServiceTotalPriceItem4));
		petServiceItem5JiaIv.setOnClickListener(new UpClickListener(
				petServiceItem5Tv, petServiceTotalPriceItem5));
		petServiceItem5JianIv.setOnClickListener(new DownClickListener(
				petServiceItem5Tv, petServiceTotalPriceItem5));
	}
	
	private View.OnClickListener okClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Collects only rows with a count above zero; if every count is zero an empty list is
			// still returned.
			List<PetAnTuina> petAnTuinas = new ArrayList<PetAnTuina>();
			
			// Each record takes the row's name text, its parsed count and its parsed price, with 0
			// for text that does not parse.
			PetAnTuina i = new PetAnTuina();
			setName(petServiceNameItem1, i);
			setNum(petServiceItem1Tv, i);
			setSinglePrice(petServiceItem1Tv, petServiceTotalPriceItem1, i);
			
			PetAnTuina i2 = new PetAnTuina();
			setName(petServiceNameItem2, i2);
			setNum(petServiceItem2Tv, i2);
			setSinglePrice(petServiceItem2Tv, petServiceTotalPriceItem2, i2);
			
			PetAnTuina i3 = new PetAnTuina();
			setName(petServiceNameItem3, i3);
			setNum(petServiceItem3Tv, i3);
			setSinglePrice(petServiceItem3Tv, petServiceTotalPriceItem3, i3);
			
			PetAnTuina i4 = new PetAnTuina();
			setName(petServiceNameItem4, i4);
			setNum(petServiceItem4Tv, i4);
			setSinglePrice(petServiceItem4Tv, petServiceTotalPriceItem4, i4);
			
			PetAnTuina i5 = new PetAnTuina();
			setName(petServiceNameItem5, i5);
			setNum(petServiceItem5Tv, i5);
			setSinglePrice(petServiceItem5Tv, petServiceTotalPriceItem5, i5);
			
			addToList(petAnTuinas, i);
			addToList(petAnTuinas, i2);
			addToList(petAnTuinas, i3);
			addToList(petAnTuinas, i4);
			addToList(petAnTuinas, i5);
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// The cast succeeds because ArrayList implements Serializable.
			bundle.putSerializable("petAnTuinas", (Serializable)petAnTuinas);
			intent.putExtras(bundle);
			// Result code 22 is the value the caller has to match in order to read "petAnTuinas".
			setResult(22, intent);
			finish();
		}
	};
	
	private void addToList(List<PetAnTuina> petAnTuinas , PetAnTuina petAnTuina){
		if(petAnTuina.num > 0){
			petAnTuinas.add(petAnTuina);
		}
	}
	
	private void setName(TextView nameTv,PetAnTuina petAnTuina){
		petAnTuina.serverName = getName(nameTv);
	}
	
	private void setNum(TextView numTv ,PetAnTuina petAnTuina){
		petAnTuina.num = getNum(numTv);
	}
	
	private void setSinglePrice(TextView numTv , TextView priceTv,PetAnTuina petAnTuina){
		petAnTuina.price = getSinglePrice(priceTv);
	}
	
	private String getName(TextView nameTv){
		return nameTv.getText().toString();
	}
	
	/**
	 * Returns 0 when the text is empty or not an integer, e.g. "3" gives 3 and "" gives 0, so such
	 * a row counts as not chosen.
	 */
	private int getNum(TextView numTv){
		int num = 0;
		try{
			num = Integer.parseInt(numTv.getText().toString());
		}catch(Exception e){}
		return num;
	}
	
	/**
	 * Returns 0 when the text does not parse as a double, so such a row adds nothing to the total.
	 */
	private double getSinglePrice(TextView priceTv){
		double price = 0;
		try{
			price = Double.parseDouble(priceTv.getText().toString());
		}catch(Exception e){}
		return price;
	}

	/**
	 * Adds one to a row's count; the unit price is read once here at construction, so later
	 * changes to the price text are not reflected.
	 */
	private class UpClickListener implements View.OnClickListener {

		private TextView numTv;
		private TextView priceTv;
		
		private double singlePrice;

		public UpClickListener(TextView numTv, TextView priceTv) {
			this.numTv = numTv;
			this.priceTv = priceTv;
			singlePrice = getSinglePrice(priceTv);
		}

		@Override
		public void onClick(View v) {
			int num = getNum(numTv);
			// There is no upper limit; e.g. with a price of 25 and count 2, a click sets the count
			// to 3 and adds 25 to the total.
			num++;
			numTv.setText(String.valueOf(num));
			PetActivity.this.totalPrice +=singlePrice;
			totalPriceTv.setText(format.format(PetActivity.this.totalPrice));
		}
	};

	/**
	 * Removes one from a row's count, stopping at 0, so the total drops only by prices that plus
	 * clicks added.
	 */
	private class DownClickListener implements View.OnClickListener {

		private TextView numTv;
		private TextView priceTv;
		
		private double singlePrice;

		public DownClickListener(TextView numTv, TextView priceTv) {
			this.numTv = numTv;
			this.priceTv = priceTv;
			singlePrice = getSinglePrice(priceTv);
		}

		@Override
		public void onClick(View v) {
			int num = getNum(numTv);
			// A count already at 0 returns early, leaving both the count text and the total
			// unchanged.
			if (num <= 0){
				return;
			}
			num--;
			numTv.setText(String.valueOf(num));
			// Repeated double additions and subtractions can leave a tiny remainder; the
			// one-decimal format keeps it out of the display.
			PetActivity.this.totalPrice -=singlePrice;
			totalPriceTv.setText(format.format(PetActivity.this.totalPrice));
		}
	};
}
