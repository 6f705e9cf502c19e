/*
 * Shows one text field under a caller-supplied title, prefilled from the caller, and returns its
 * trimmed text in the "content" extra when the confirm text in the title bar is tapped.
 * createIntent() packs the "title" and "edittext" extras that onCreate reads back.
 */
package com.zalvinor.control.activity.send;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.utils.ToastUtils;
import com.radius_circle.R;

/**
 * 留个言或内容留个言
 * 
 * 
 */
public class EditActivity extends BaseActivity {

	private View left;
	private TextView titleTv;
	private TextView rightTv;
	
	private EditText editText;
	
	/**
	 * The extra keys here must match those read in onCreate.
	 */
	public static Intent createIntent(Context context,String title, String edittext) {
		Intent intent = new Intent();
		intent.setClass(context, EditActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("edittext", edittext);
		return intent;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);

		left = findViewById(R.id.public_title_left);
		titleTv = (TextView) findViewById(R.id.public_title_tv);
		rightTv = (TextView) findViewById(R.id.public_right_tv);
		findViewById(R.id.public_title_right2).setVisibility(View.VISIBLE);
		
		editText = (EditText)findViewById(R.id.edittext);
		
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditActivity.this.onBackPressed();  
			}
		});

		String title = getIntent().getStringExtra("title");
		titleTv.setText(title);
		
		rightTv.setText("确定");
		rightTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, so the toast is shown and
				// nothing is returned.
				String content = editText.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					ToastUtils.showToast(EditActivity.this, "请输入内容", Toast.LENGTH_SHORT);
				} else {
					Intent intent = new Intent();
					intent.putExtra("content", content);
					// The result code is RESULT_CANCELED, so callers must check for the "content"
					// extra instead of RESULT_OK.
					setResult(RESULT_CANCELED, intent); 
					finish();
				}
			}
		});
		
		String content = getIntent().getStringExtra("edittext");
		if(!TextUtils.isEmpty(content)){
			editText.setText(content);
			// Places the cursor after the prefilled text.
			editText.setSelection(content.length());
		}
	}

}
