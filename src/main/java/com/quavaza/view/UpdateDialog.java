/*
 * AlertDialog that uses its own dialog_update layout and lets callers set the content, button
 * texts, version labels and button listeners. The views are looked up in onCreate, so each setter
 * must be called only after that has run, such as after show().
 */
package com.quavaza.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.radius_circle.R;

/**
 * 自定义弹框
 */


public class UpdateDialog extends AlertDialog{

	 private Button submitBtn;
	    private Button cancelBtn;
	    // 版本内容
	    private TextView contentTv;
	    // 版本号
	    private TextView newVersionNumberTv;
	    private TextView oldVersionNumberTv;

	    protected UpdateDialog(Context context) {
	        super(context);
	    }

	    /**
	     * resId is handed to AlertDialog as the theme resource.
	     */
	    public UpdateDialog(Context context, int resId) {
	        super(context, resId);
	    }

	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        // super.onCreate runs first, and the lookups come after setContentView because they
	        // search the layout it installs.
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.dialog_update);
	        this.submitBtn = (Button) findViewById(R.id.du_submit);
	        this.cancelBtn = (Button) findViewById(R.id.du_cancel);
	        this.contentTv = (TextView) findViewById(R.id.du_content);
	        this.newVersionNumberTv = (TextView) findViewById(R.id.update_new_version_number);
	        this.oldVersionNumberTv = (TextView) findViewById(R.id.update_old_version_number);
	    }

	    /**
	     * Takes View.VISIBLE, INVISIBLE or GONE; GONE also removes the text's space from the
	     * layout.
	     */
	    public void setContentVisibility(int visible) {
	        contentTv.setVisibility(visible);
	    }

	    /**
	     * 更新操作的主要信息
	     *
	     * @param contentTxt
	     */
	    public void setContentText(String contentTxt) {
	        contentTv.setText(contentTxt);
	    }

	    /**
	     * 提交按钮
	     *
	     * @param submitTxt
	     */
	    public void setSubmitText(String submitTxt) {
	        submitBtn.setText(submitTxt);
	    }

	    /**
	     * 取消按钮
	     *
	     * @param cancelTxt
	     */
	    public void setCancelText(String cancelTxt) {
	        cancelBtn.setText(cancelTxt);
	    }

	    /**
	     * 点击提交按钮的监听
	     *
	     * @param du_submit_listener
	     */
	    public void setSubmitClickListener(View.OnClickListener du_submit_listener) {
	        submitBtn.setOnClickListener(du_submit_listener);
	    }

	    /**
	     * 点击取消按钮的监听
	     *
	     * @param du_cancel_listener
	     */
	    public void setCancelClickListener(View.OnClickListener du_cancel_listener) {
	        cancelBtn.setOnClickListener(du_cancel_listener);
	    }

	    /**
	     * 传入最新的更新版本
	     *
	     * @param newVersionMember
	     */
	    public void setNewVersionMemberText(String newVersionMember) {
	        newVersionNumberTv.setText(newVersionMember);
	    }

	    /**
	     * 传入比较旧的更新版本
	     *
	     * @param oldVersionMember
	     */
	    public void setOldVersionMemberText(String oldVersionMember) {
	        oldVersionNumberTv.setText(oldVersionMember);
	    }


	    /**
	     * Only calls super. The first show triggers onCreate, which fills the view fields that the
	     * setters rely on.
	     */
	    @Override
	    public void show() {
	        super.show();
	    }
}
