/*
 * A RelativeLayout that inflates an item holding an image and a label and adds it to itself. It
 * stays empty until init stores the order type and sizes and calls addContent, and every call to
 * init adds another item. The label shows the order type's name in white, with a coloured shadow
 * for some type ids.
 */
package com.zalvinor.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalvinor.pojo.order.OrderType;
import com.zalvinor.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.radius_circle.R;

public class SquareButton extends RelativeLayout {

	private static final String TAG = LogUtils.makeLogTag(SquareButton.class
			.getSimpleName());

	private int imageRes;

	private int imageHeight;

	private int imageWidth;

	private int textSize;

	private OrderType orderType;

	private int topMargin;

	public SquareButton(Context context) {
		super(context);
	}

	public SquareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SquareButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * height, width and topMargin are turned from dp into pixels here; textSize stays in dp and is
	 * applied with COMPLEX_UNIT_DIP.
	 */
	public void init(OrderType orderType, int imageRes, int height, int width,
			int textSize, int topMargin) {
		this.orderType = orderType;
		this.imageRes = imageRes;
		this.imageHeight = ActivityUtils.dip2px(getContext(), height);
		this.imageWidth = ActivityUtils.dip2px(getContext(), width);
		this.textSize = textSize;
		this.topMargin = ActivityUtils.dip2px(getContext(), topMargin);
		addContent();
	}

	private void addContent() {

		// Inflated with this as parent only for layout parameters; it is attached by the addView
		// call at the end.
		View item = LayoutInflater.from(getContext()).inflate(
				R.layout.circle_item, this, false);

		ImageView img = (ImageView) item.findViewById(R.id.imageview);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				imageWidth, imageHeight);

		img.setLayoutParams(lp);

		// A resource id of 0 means none was given, so the launcher icon is shown.
		img.setImageResource(imageRes == 0 ? R.drawable.ic_launcher : imageRes);

		lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		lp.topMargin = topMargin;

		TextView textview = (TextView) item.findViewById(R.id.textview);

		textview.setLayoutParams(lp);

		textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, this.textSize);

		textview.setTextColor(Color.WHITE);

		textview.setText(orderType.getTypeName());
		
		int typeId=orderType.getId();
		// The shadow has a 3 dp blur radius and a 1 dp offset to the right and down, converted to
		// pixels.
		float sm = ActivityUtils.dip2px(getContext(), 3.0f);
		float distanceX = ActivityUtils.dip2px(getContext(), 1.0f);
		float distanceY = ActivityUtils.dip2px(getContext(), 1.0f);
		
		// Only type ids 1, 3, 7 and 11 get a shadow, each in its own colour; any other id leaves
		// the label without one.
		switch (typeId) {
		
		case 1:
			textview.setShadowLayer(sm, distanceX, distanceY, 0xFFF63295);
			break;
		case 3:
			textview.setShadowLayer(sm, distanceX, distanceY, 0xFFFC8919);
			break;
		case 7:
			textview.setShadowLayer(sm, distanceX, distanceY, 0xFF4D9FD0);
			break;
		case 11:
			textview.setShadowLayer(sm, distanceX, distanceY, 0xFF80BB34);
			break;
		
		}
		
		addView(item);
	}

	public void setBackgroundRes(int resid) {
		setBackgroundResource(resid);
	}

}
