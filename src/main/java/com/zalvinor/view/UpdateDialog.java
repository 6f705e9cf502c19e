/*
 * An AlertDialog with its own layout for an update prompt: a content text, submit and cancel
 * buttons, and texts for the new and old version numbers. The views are looked up in onCreate,
 * which the dialog runs on its first show or create, so the setters work only after that; called
 * earlier, they hit null fields.
 */
package com.zalvinor.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.radius_circle.R;

public class UpdateDialog extends AlertDialog {
	
	protected UpdateDialog(Context context) {
		super(context);
	}
	
	public UpdateDialog(Context context, int theme) {
		super(context, theme);
	}
	
	private Button submitBtn,cancelBtn;
	
	private TextView contentTv;

	private TextView newVersionNumberTv;

	private TextView oldVersionNumberTv;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);
		submitBtn = (Button) findViewById(R.id.du_submit);
		cancelBtn = (Button) findViewById(R.id.du_cancel);
		contentTv = (TextView) findViewById(R.id.du_content);
		newVersionNumberTv = (TextView) findViewById(R.id.update_new_version_number);
		oldVersionNumberTv = (TextView) findViewById(R.id.update_old_version_number);
	}
	
	/**
	 * num is a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setContentVisibility(int num){
		contentTv.setVisibility(num);
	}
	
	public void setContentText(String text){
		contentTv.setText(text);
	}
	
	public void setSubmitText(String text) {
		submitBtn.setText(text);
	}
	
	public void setCancelText(String text) {
		cancelBtn.setText(text);
	}
	
	/**
	 * No listener is set by default, so a button does nothing until one is given here.
	 */
	public void setSubmitClickListener(View.OnClickListener du_submit_listener){
		submitBtn.setOnClickListener(du_submit_listener);
	}
	
	public void setCancelClickListener(View.OnClickListener du_cancel_listener){
		cancelBtn.setOnClickListener(du_cancel_listener);
	}
	
	public void setNewVersionMemberText(String text){
		newVersionNumberTv.setText(text);
	}
	
	public void setOldVersionMemberText(String text){
		oldVersionNumberTv.setText(text);
	}
	
	@Override
	public void show() {
		super.show();
	}
	
}
