/*
 * Shows the app update dialog and drives the APK download and install. showDialog picks between an
 * optional and a forced dialog, and both fill in version numbers and numbered release notes from
 * VersionConfig. The first tap on the submit button binds DownLoadService, and conn starts the
 * download once connected. Later taps check the saved finished flag and either show a toast or
 * launch the installer. The owner should call unbind when done.
 */
package com.zalvinor.utils;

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
import com.zalvinor.control.service.DownLoadAidl;
import com.zalvinor.control.service.DownLoadService;
import com.zalvinor.view.UpdateDialog;
import com.radius_circle.R;

import java.io.File;

public class UpdateUtil {
  private static final String TAG = LogUtils.makeLogTag(UpdateUtil.class.getSimpleName());
  private Context mContext;
  private UpdateDialog alertView;

  public UpdateUtil(Context context) {
    mContext = context;
    // If no update APK URL is set yet, it is read from the "forNewApk" config property into the
    // shared VersionConfig field.
    if (StringUtils.isNull(VersionConfig.UPDATE_APK_URL)) VersionConfig.UPDATE_APK_URL = FileUtils
        .getConfigProperty(context, "forNewApk");
  }

  private View.OnClickListener du_update_listener = new View.OnClickListener() {
    public void onClick(View v) {
      // mIsBound only becomes true in onServiceConnected, so taps before the connection completes
      // take this branch again.
      if (!mIsBound) {
        Intent it = new Intent(mContext, DownLoadService.class);
        mContext.bindService(it, conn, Context.BIND_AUTO_CREATE);
      } else {
        SharedPreferences sp = mContext.getSharedPreferences("download", Context.MODE_PRIVATE);
        // The "isFinish" flag is read from the "download" preferences, which this class only
        // reads.
        boolean isFinish = sp.getBoolean("isFinish", false);
        if (!isFinish) {
          ToastUtils.showToast(mContext, "正在下载", Toast.LENGTH_SHORT);
        } else {
          installApk();
        }
      }
    }
  };
  private View.OnClickListener du_cancel_listener = new View.OnClickListener() {
    public void onClick(View v) {
      // In the optional dialog, cancelling just closes it and starts no download.
      alertView.dismiss();
    }
  };

  public void showDialog(int type) {
    showNoticeDialog(type);
  }

  /**
   * Entries are numbered from 1, one per tab-indented line. For "A","B" the result is
   * "\t1.A\n\t2.B\n", and a null list gives an empty buffer.
   */
  private StringBuffer getUpdateMessage() {
    StringBuffer stringBuffer = new StringBuffer();
    if (VersionConfig.UPDATE_INFO != null) {
      for (int i = 0; i < VersionConfig.UPDATE_INFO.size(); i++) {
        stringBuffer.append("\t");
        stringBuffer.append((i + 1) + ".");
        stringBuffer.append((VersionConfig.UPDATE_INFO.get(i)));
        stringBuffer.append("\n");
      }
      return stringBuffer;
    }
    return stringBuffer;
  }

  private View.OnClickListener du_cancel_click_listener = new View.OnClickListener() {
    public void onClick(View v) {
      // Used by the forced dialog, where declining ends the whole process.
      System.exit(0);
    }
  };

  private void showNoticeDialog(int type) {
    // Type 2 offers an optional update and type 1 forces it; any other type shows no dialog.
    if (type == 2) {// 有更新
      alertView = new UpdateDialog(mContext, R.style.dialog);
      alertView.show();
      alertView.setCancelable(false);
      // 提交
      alertView.setSubmitText("立即更新");
      // 取消
      alertView.setCancelText("稍后更新");
      alertView.setSubmitClickListener(du_update_listener);
      alertView.setCancelClickListener(du_cancel_listener);
      alertView.setNewVersionMemberText("最新版本：" + VersionConfig.NEW_VERSION_NUM);
      alertView.setOldVersionMemberText("当前版本：" + VersionConfig.OLD_VERSION_NUM);
      alertView.setContentVisibility(View.VISIBLE);
      alertView.setContentText(getUpdateMessage().toString());

    } else if (type == 1) {// 强制更新
      alertView = new UpdateDialog(mContext, R.style.dialog);
      alertView.show();
      alertView.setCancelable(false);
      alertView.setSubmitText("下载更新");
      alertView.setCancelText("退出系统");
      alertView.setSubmitClickListener(du_update_listener);
      alertView.setCancelClickListener(du_cancel_click_listener);
      alertView.setNewVersionMemberText("最新版本：" + VersionConfig.NEW_VERSION_NUM);
      alertView.setOldVersionMemberText("当前版本：" + VersionConfig.OLD_VERSION_NUM);
      alertView.setContentVisibility(View.VISIBLE);
      alertView.setContentText(getUpdateMessage().toString());
    }
  }

  private void installApk() {
    File apkFile = new File(DownLoadService.SAVE_FILE_NAME);
    // A missing file returns silently with nothing launched.
    if (!apkFile.exists()) {
      return;
    }
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
    // Starting an activity from a non-Activity context requires a new task.
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    mContext.startActivity(i);
  }

  private DownLoadAidl myAIDLService;
  private boolean mIsBound;
  private ServiceConnection conn = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
      if (!mIsBound) {
        // 获取到服务中传递过来的IBinder对象.
        // 通过该对象,可以实例化出AIDL的对象.
        myAIDLService = DownLoadAidl.Stub.asInterface(service);
        try {
          myAIDLService.start();
          LogUtils.LOGD(TAG, "开始下载");
        } catch (RemoteException e) {
          e.printStackTrace();
        }
        // mIsBound is still set after a RemoteException, so later taps go to the finished-flag
        // check rather than retrying start().
        mIsBound = true;
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
      mIsBound = false;
    }
  };

  public void unbind() {
    // Nothing is unbound if the service never connected.
    if (mIsBound && mContext != null && conn != null) mContext.unbindService(conn);
  }

}
