/*
 * Builds a modal waiting dialog in code: a spinner above a caption on a translucent black panel,
 * with no title bar and no dismissal by touching outside it.
 */
package com.zalvinor.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中的等待框：转圈加“加载中…”
 */
public class LoadingProgressBar extends Dialog {

	public LoadingProgressBar(Context context) {
		// Theme 0 lets Dialog fall back to its default theme.
		this(context, 0);
	}

	public LoadingProgressBar(Context context, int theme) {
		super(context, theme);
		// Must come before setContentView, as window feature requests require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		// 20 dp of padding: at density 2 this is 40 px, and the cast drops any fraction.
		int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(0xCC000000);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText("加载中…");
		text.setTextColor(Color.WHITE);
		layout.addView(text);
		setContentView(layout);
		// Clearing the window background leaves only the panel visible instead of the theme's
		// dialog frame.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCanceledOnTouchOutside(false);
	}
}
