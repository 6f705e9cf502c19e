/*
 * Shows toast messages through three lazily created static Toast instances: one plain, one built
 * from a layout near the top of the screen, and one centered. Each is built on first use with that
 * call's Context and then reused, so later calls only replace the text and show it again, and a
 * new message replaces the text of one still on screen.
 */
package com.zalvinor.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.radius_circle.R;

/**
 * The layouts are inflated with a null parent because they become toast views.
 */
@SuppressLint("InflateParams")
public class ToastUtils {

	private static Toast mToast;

	private static Toast mToastTop;
	
	private static Toast mToastImage;

	public static void showToast(Context context, String msg, int duration) {
		if (mToast == null) {
			// duration applies only when the toast is first created; later calls keep that first
			// duration.
			mToast = Toast.makeText(context, msg, duration);
		} else {
			mToast.setText(msg);
		}
		mToast.show();
	}
	
	
	public static void makeText(Context context, CharSequence text) {
		if (mToastTop == null) {
			LayoutInflater inflate = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The view spans the full screen width, and the top offset is 50 dp in pixels: at
			// density 2.0 that is 100 px.
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			View v = inflate.inflate(R.layout.toast_net_state, null);
			v.setMinimumWidth(dm.widthPixels);
			TextView tv = (TextView) v.findViewById(R.id.new_data_toast_message);
			tv.setText(text);
			mToastTop = new Toast(context);
			mToastTop.setView(v);
			mToastTop.setDuration(Toast.LENGTH_SHORT);
			mToastTop.setGravity(Gravity.TOP, 0, (int)(50*dm.density));
			
		} else {
			TextView tv = (TextView) mToastTop.getView().findViewById(
					R.id.new_data_toast_message);
			tv.setText(text);
		}
		mToastTop.show();
	}
	
	public static void makeImageText(Context context, CharSequence text) {
		if (mToastImage == null) {
			LayoutInflater inflate = (LayoutInflater)
					context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			View v = inflate.inflate(R.layout.dialog_sound_cancel_alert, null);
			TextView tv = (TextView) v.findViewById(R.id.sound_time_tv);
			tv.setText(text);
			mToastImage = new Toast(context);
			mToastImage.setView(v);
			mToastImage.setDuration(Toast.LENGTH_SHORT);
			// Centered with no offset, unlike the top toast.
			mToastImage.setGravity(Gravity.CENTER, 0, 0);
		} else {
			TextView tv = (TextView) mToastImage.getView().findViewById(
					R.id.sound_time_tv);
			tv.setText(text);
		}
		mToastImage.show();
	}
	
}
