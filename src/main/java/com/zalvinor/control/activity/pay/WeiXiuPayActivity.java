/*
 * Builds the pay screen for repair orders and, for typeId 4, splits the served options into car
 * choices and extra charges. showOptions moves the options that carry a car model into cars and
 * adds a row whose counter edits the chosen car's extra kilometres. chooseCar and setCar swap the
 * chosen car, and getTotal and getInventory add it to the base total and list.
 */
package com.zalvinor.control.activity.pay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zalvinor.pojo.pay.OrderOption;
import com.radius_circle.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 维修类支付（洗衣机维修 12、空调维修 13、搬家 4、冰箱维修 17）。
 * 搬家另选车型：起步价加超出里程费，车型选项作为服务清单的第一项。
 */
public class WeiXiuPayActivity extends SimplePayActivity {
	private List<OrderOption> cars = new ArrayList<OrderOption>();
	private OrderOption car;
	private View carRl;
	private TextView carTv;
	private TextView kmPriceTv;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_weixiu_pay;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		carRl = findViewById(R.id.weixiu_car_rl);
		carTv = (TextView) findViewById(R.id.weixiu_car_tv);
		carRl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				chooseCar();
			}
		});
	}

	@Override
	protected void showOptions() {
		if (typeId == 4 && options != null) {
			// 带车型的选项是车型，其余是附加收费项
			for (int i = options.size() - 1; i >= 0; i--) {
				if (!TextUtils.isEmpty(options.get(i).getCarModels())) {
					cars.add(0, options.remove(i));
				}
			}
		}
		super.showOptions();
		if (!cars.isEmpty()) {
			carRl.setVisibility(View.VISIBLE);
			car = cars.get(0);
			// The counter reads the car field on each call, so it follows whichever car setCar
			// chose last.
			View kmRow = addRow(0, "超出里程（公里）", "", new Counter() {
				public int get() {
					return car.getPulsNum();
				}

				public void set(int num) {
					car.setPulsNum(num);
				}
			});
			kmPriceTv = (TextView) kmRow.findViewById(R.id.pay_item_price_tv);
			// kmPriceTv must be assigned before setCar, which writes to it.
			setCar(car);
		}
	}

	private void chooseCar() {
		String[] items = new String[cars.size()];
		for (int i = 0; i < items.length; i++) {
			items[i] = cars.get(i).getCarModels() + "（起步价￥" + price(cars.get(i).getStartPrice()) + "）";
		}
		new AlertDialog.Builder(context).setTitle("选择车型").setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The kilometre count carries over to the new car, so switching cars keeps the
				// entered distance.
				cars.get(which).setPulsNum(car.getPulsNum());
				setCar(cars.get(which));
			}
		}).show();
	}

	private void setCar(OrderOption car) {
		this.car = car;
		carTv.setText(car.getCarModels() + " 起步价￥" + price(car.getStartPrice()));
		kmPriceTv.setText("每公里￥" + price(car.getPlusPrice()));
		refreshTotal();
	}

	@Override
	protected double getTotal() {
		double total = super.getTotal();
		if (car != null) {
			// Start price plus kilometres times the per-km price; for example, a start price of
			// 100 and 3 km at 5 adds 115.
			total += price(car.getStartPrice()) + car.getPulsNum() * price(car.getPlusPrice());
		}
		return total;
	}

	@Override
	protected List<Object> getInventory() {
		List<Object> list = super.getInventory();
		if (car != null) {
			list.add(0, car);
		}
		return list;
	}
}
