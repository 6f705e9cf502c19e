/*
 * Builds a plain alert dialog in code from a title, a message and two button labels. Each button
 * first dismisses the dialog and then calls the listener set for it, if any. The listeners are
 * read at click time, so they may be set after construction or left null; with no listener, a tap
 * only closes the dialog.
 */
package com.zalvinor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Material 风格的提示框：标题、内容，右下角“取消”“确定”两个文字按钮，点按钮后关闭
 */
public class MaterialDesignDialog extends Dialog {

	private View.OnClickListener acceptListener;

	private View.OnClickListener cancelListener;

	public MaterialDesignDialog(Context context, String title, String message, String acceptText, String cancelText) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The screen density as a whole number, used as the multiplier for every dp value below.
		int dp = (int) context.getResources().getDisplayMetrics().density;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(Color.WHITE);
		layout.setPadding(24 * dp, 20 * dp, 16 * dp, 8 * dp);
		TextView titleTv = new TextView(context);
		titleTv.setText(title);
		titleTv.setTextSize(20);
		// Alpha 0xDE (about 87%) for the title and 0x8A (about 54%) for the message give two
		// shades of black text.
		titleTv.setTextColor(0xDE000000);
		layout.addView(titleTv);
		TextView messageTv = new TextView(context);
		messageTv.setText(message);
		messageTv.setTextSize(16);
		messageTv.setTextColor(0x8A000000);
		messageTv.setPadding(0, 16 * dp, 8 * dp, 16 * dp);
		layout.addView(messageTv);
		LinearLayout buttons = new LinearLayout(context);
		// END gravity pushes both labels to the trailing edge, cancel first and accept last.
		buttons.setGravity(Gravity.END);
		buttons.addView(button(context, cancelText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, so a callback can open another
				// dialog without this one left on top.
				dismiss();
				if (cancelListener != null) {
					cancelListener.onClick(v);
				}
			}
		}));
		buttons.addView(button(context, acceptText, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (acceptListener != null) {
					acceptListener.onClick(v);
				}
			}
		}));
		layout.addView(buttons);
		setContentView(layout);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	private TextView button(Context context, String text, View.OnClickListener listener) {
		// Recomputed from the same density so the button padding uses the same units as the
		// layout.
		int dp = (int) context.getResources().getDisplayMetrics().density;
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextSize(15);
		button.setTextColor(0xFF009688);
		button.setPadding(12 * dp, 10 * dp, 12 * dp, 10 * dp);
		button.setOnClickListener(listener);
		return button;
	}

	public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
		acceptListener = listener;
	}

	public void setOnCancelButtonClickListener(View.OnClickListener listener) {
		cancelListener = listener;
	}
}
