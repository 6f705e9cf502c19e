/*
 * Drives the in-app update prompt. The constructor fills the static download URL from the
 * "forNewApk" config property when it is still empty. showDialog then builds an UpdateDialog whose
 * buttons depend on whether the update is forced (1) or optional (2). The first submit press binds
 * DownLoadService, and the connection callback tells it to start downloading. Later presses read
 * the "isFinish" flag in the "download" preferences and either show a toast or hand the saved file
 * to the package installer. mIsBound is shared by the click handler, the connection callbacks and
 * unbind, and it decides which of these paths each press takes.
 */
package com.quavaza.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.widget.Toast;

import com.zalvinor.config.VersionConfig;
import com.quavaza.service.DownLoadAidl;
import com.quavaza.service.DownLoadService;
import com.quavaza.view.UpdateDialog;
import com.radius_circle.R;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;
import com.zalvinor.utils.ToastUtils;

import java.io.File;

/**
 * 应用更新工具类
 */
public class UpdateUtil {

	// 日志标签
	private static final String TAG = LogUtils
			.makeLogTag(UpdateUtil.class.getSimpleName());
	/**
	 * The click handlers, the service binding and the installer intent all go through this
	 * context.
	 */
	private Context mContext;
	private UpdateDialog alertView;
	/**
	 * Set from the binder in onServiceConnected and used there only to call start.
	 */
	private DownLoadAidl myAIDLService;
	/**
	 * False until the first connection callback has been handled, and cleared again on disconnect;
	 * while false, a submit press binds instead of checking download status.
	 */
	private boolean mIsBound;

	public UpdateUtil(Context context) {
		mContext = context;

		// The URL is a static field, so the config is read at most once per process unless
		// something clears the field.
		if (StringUtils.isNull(VersionConfig.UPDATE_APK_URL)) {
			VersionConfig.UPDATE_APK_URL = FileUtils.getConfigProperty(context,
					"forNewApk");
		}

	}

	/**
	 * 显示更新提示对话框
	 */
	public void showDialog(int state) {
		showNoticeDialog(state);
	}

	/**
	 * 获取版本信息字符
	 */
	private StringBuffer getUpdateMessage() {
		// Builds a numbered list with one tab-indented line per note; for example, notes [a, b]
		// give "\t1.a\n\t2.b\n". A null list gives an empty string.
		StringBuffer stringBuffer = new StringBuffer();
		if (VersionConfig.UPDATE_INFO != null) {
			for (int i = 0; i < VersionConfig.UPDATE_INFO.size(); i++) {
				stringBuffer.append("\t");
				stringBuffer.append((i + 1) + ".");
				stringBuffer.append(VersionConfig.UPDATE_INFO.get(i));
				stringBuffer.append("\n");				
			}
		}

		return stringBuffer;
	}

	/**
	 * 显示更新对话框
	 * 
	 * @param state
	 *            ：更新的状态（1表示强制更新，2表示非强制更新）
	 */
	private void showNoticeDialog(int state) {
		// Any state other than 1 or 2 shows nothing and leaves alertView as it was.
		if (state == 2) {
			alertView = new UpdateDialog(mContext, R.style.dialog);
			alertView.show();
			alertView.setCancelable(false);
			alertView.setSubmitText("立即更新");
			alertView.setCancelText("稍后更新");
			alertView.setSubmitClickListener(du_update_listener);
			// In the optional case, cancel only dismisses the dialog, so the app keeps running on
			// the old version.
			alertView.setCancelClickListener(du_cancel_listener);
			alertView.setNewVersionMemberText("最新版本：" +VersionConfig.NEW_VERSION_NUM);
			alertView.setOldVersionMemberText("当前版本："+VersionConfig.OLD_VERSION_NUM);
			alertView.setContentVisibility(View.VISIBLE);
			alertView.setContentText(getUpdateMessage().toString());
			
		} else if (state == 1) {
			alertView = new UpdateDialog(mContext, R.style.dialog);
			alertView.show();
			// setCancelable(false) stops the back key from closing the forced dialog, so the user
			// must either update or exit.
			alertView.setCancelable(false);
			alertView.setSubmitText("下载更新");
			alertView.setCancelText("退出系统");
			alertView.setSubmitClickListener(du_update_listener);
			alertView.setCancelClickListener(du_cancel_click_listener);
			alertView.setNewVersionMemberText("最新版本：" +VersionConfig.NEW_VERSION_NUM);
			alertView.setOldVersionMemberText("当前版本："+VersionConfig.OLD_VERSION_NUM);
			alertView.setContentVisibility(View.VISIBLE);
			alertView.setContentText(getUpdateMessage().toString());
			
		}

	}

	/**
	 * 当点击“下载更新”按钮的时候如果服务没有开始，则开始下载，如果下载完成则安装，
	 * 如果下载没有完成，则提示"正在下载"
	 */
	private View.OnClickListener du_update_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// 判断服务是否已经绑定
			if (!mIsBound) {
				// 绑定服务
				Intent it = new Intent(mContext, DownLoadService.class);
				// BIND_AUTO_CREATE creates the service if needed. The download starts only in
				// onServiceConnected, so the user presses again later to install.
				mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
			} else {
				// 判断是否下载完成
				SharedPreferences sp = mContext.getSharedPreferences("download",
						Context.MODE_PRIVATE);
				// A flag that was never written reads as false, so a missing entry is treated as
				// still downloading.
				boolean isFinish = sp.getBoolean("isFinish", false);
				if (!isFinish) {
					// 还在下载
					ToastUtils.showToast(mContext, "正在下载", Toast.LENGTH_SHORT);
				} else {
					// 下载完成,进行安装
					installApk();
				}
			}
		}
	};

	/**
	 * 点击稍后更新的时候，退出对话框
	 */
	private View.OnClickListener du_cancel_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			alertView.dismiss();
		}

	};

	/**
	 * 点击退出系统按钮时，程序退出
	 */
	private View.OnClickListener du_cancel_click_listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Ends the process directly, without dismissing the dialog or unbinding.
			System.exit(0);
		}
	};

	/**
	 * AIDL的服务连接
	 */
	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 绑定AIDL的Service
			if (!mIsBound) {
				// The mIsBound guard stops a second connection callback on this object from
				// starting the download again.
				myAIDLService = DownLoadAidl.Stub.asInterface(service);
				try {
					// 通知下载
					myAIDLService.start();
					LogUtils.LOGD(TAG, "开始下载");
				} catch (RemoteException e) {
					// A failed remote start is only printed, and mIsBound is still set, so later
					// presses go straight to the finish check.
					e.printStackTrace();
				}
				mIsBound = true;
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			// 断开绑定的Service
			mIsBound = false;
		}
	};

	/**
	 * 开始安装apk
	 */
	private void installApk() {
		File apkfile = new File(DownLoadService.SAVE_FILE_NAME);
		// Returns silently when the file is absent, even though the flag said the download was
		// finished.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		// NEW_TASK is required because mContext need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	/**
	 * 释放服务
	 */
	public void unbind() {
		// 如果要退出程序，判断是否Service还在绑定状态
		if (mIsBound && mContext != null && conn != null) {
			// mIsBound stays true after this call, so a later submit press on this instance goes
			// to the finish check rather than binding again.
			mContext.unbindService(conn);
		}
	}

}
