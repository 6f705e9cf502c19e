/*
 * Downloads an update APK from a configured URL to external storage and shows progress in an
 * ongoing notification, which onCreate posts. After the download it verifies the package and
 * launches the system installer. Clients call start() through the AIDL stub. A worker thread
 * writes the file and the shared progressInt, then posts messages to mainHandler. The handler
 * updates the notification view. When the download ends it cancels the notification, starts the
 * install and records a finish flag in preferences. Failures cancel the notification and show a
 * toast.
 */
package com.zalvinor.control.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.app.TaskStackBuilder;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.zalvinor.config.VersionConfig;
import com.zalvinor.control.activity.main.MainActivity;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.radius_circle.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

@SuppressLint("HandlerLeak")
public class DownLoadService extends Service {

	private static final String TAG = LogUtils.makeLogTag(DownLoadService.class.getSimpleName());
	
	/**
	 * Every download writes to the same fixed file, overwriting the previous one.
	 */
	public static final String SAVE_PATH = Environment.getExternalStorageDirectory()+"/radius_circle/update/";
	public static final String SAVE_FILE_NAME = SAVE_PATH + "radius_circle" + ".apk";

	private final static int DOWN_UPDATE = 1; //下载中
	private final static int DOWN_OVER = 2;     //下载结束
	private static final int NOTIFY_ID = 1;

	private Thread downLoadThread; //下载进程
	private NotificationManager mNotificationManager;
	private Notification mNotification;

	/**
	 * Percentage 0–100, written by the download thread and read by mainHandler.
	 */
	private int progressInt;

	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}

	DownLoadAidl.Stub stub = new DownLoadAidl.Stub() {

		@Override
		public void start() throws RemoteException {
			// A second start() while the worker thread is alive is ignored; after it ends, a new
			// download may begin.
			if(downLoadThread == null || !downLoadThread.isAlive()){  //没有正在进行的下载时才开始
				//开启下载
				LogUtils.LOGD(TAG, "开始下载了......");
				progressInt = 0;
				startDownload();
			}

		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before setUpNotification, which posts through it.
		mNotificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
		setUpNotification();
	}

	@Override
	public void onDestroy() {
		//取消通知
		mNotificationManager.cancel(NOTIFY_ID);
		super.onDestroy();
	}

	/**
	 * 开始下载
	 *
	 * */
	private void startDownload() {
		downloadApk();
	}

	private void setUpNotification() {
		 int icon = R.drawable.ic_launcher;
         CharSequence tickerText = "开始下载";
         long when = System.currentTimeMillis();
         mNotification = new Notification(icon, tickerText, when);
         //放置在"正在运行"栏目中
         mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        
         // The layout must provide the name, tv_progress and progressbar views that this service
         // writes to.
         RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_notification_layout);
         contentView.setTextViewText(R.id.name, "半径圈,正在下载...");
         mNotification.contentView = contentView;
         
         //设置通知信息(用于显示Activity)
         Intent resultIntent = new Intent(); //具体的跳转页面
         resultIntent.setClass(this, MainActivity.class); //设置具体的Activity类
         ComponentName remoteComponentName = new ComponentName(
        		 getPackageName(),
        		 MainActivity.class.getName()); //设置具体的跳转的Activity的应用包名
         resultIntent.setComponent(remoteComponentName);
        
         // Adds MainActivity's declared parents to the back stack so Back from the notification's
         // screen returns through them.
         TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
         stackBuilder.addParentStack(MainActivity.class);
         stackBuilder.addNextIntent(resultIntent);
        
         PendingIntent resultPendingIntent =
             stackBuilder.getPendingIntent(
                 0,
                 PendingIntent.FLAG_UPDATE_CURRENT
             );
         mNotification.contentIntent = resultPendingIntent;
         
         mNotificationManager.notify(NOTIFY_ID, mNotification);
         LogUtils.LOGD(TAG, "显示通知栏");
	}

	private void downloadApk(){
		// A fresh thread per start; the reference lets start() tell whether one is still running.
		downLoadThread = new Thread(new getDownLoadThread());
		downLoadThread.start();
	}

	/**
	 * 下载apk
	 */
 	class getDownLoadThread implements Runnable{

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			FileOutputStream out = null;
			try {

				URL url = new URL(VersionConfig.UPDATE_APK_URL);
				conn = (HttpURLConnection) url.openConnection();
				conn.connect();
				// Used only to scale progress; HttpURLConnection returns -1 when the server gives
				// no length.
				int lenth = conn.getContentLength();
				in = conn.getInputStream();
				File directory = new File(SAVE_PATH);
				if(!directory.exists()){
					directory.mkdirs();
				}
				String apkFile = SAVE_FILE_NAME;
				File ApkFile = new File(apkFile);
				out = new FileOutputStream(ApkFile);
				int count = 0;
				int numRead;
				byte buf[] = new byte[1024];

				// A message goes out only when progress reaches a new multiple of ten. With
				// 1,000,000 bytes, reaching 100,352 bytes gives 10 and one update; later reads
				// still at 10 send nothing.
				int lastProgress = 0;
				while(true){
					//循环读取
					numRead = in.read(buf);
					count += numRead;

					progressInt = (int) (((float)count / lenth)*100);
					//更新进度条
					if(progressInt%10 == 0 && lastProgress!=progressInt){
						lastProgress = progressInt;
						mainHandler.sendEmptyMessage(DOWN_UPDATE);
					}

					// read returns -1 at end of stream; nothing is written for that pass.
					if(numRead == -1){ //下载完成
						mainHandler.sendEmptyMessage(DOWN_OVER);
						break;
					}

					out.write(buf,0,numRead);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Posted to the main thread because Toast needs a Looper, which the worker thread
				// lacks.
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						mNotificationManager.cancel(NOTIFY_ID);
						Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
					}
				});
			} finally {
				// Covers the exception path, where the explicit closes above were skipped.
				FileUtils.closeQuietly(out);
				FileUtils.closeQuietly(in);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}

	}

	/**
	 * Created during field setup, so it is bound to the main thread that constructs the service.
	 */
	private Handler mainHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what){
			case DOWN_UPDATE:

				// Values above 100 skip the view update but still repost the notification.
				if(progressInt<=100){ //仅更新小于等于100时候执行
					//更新通知
					RemoteViews contentview = mNotification.contentView ;

				    contentview.setTextViewText(R.id.tv_progress, progressInt+"%");
				    contentview.setProgressBar(R.id.progressbar, 100, progressInt, false);

				    if(progressInt==100){  //下载完成  取消进度条
				    	// Assigning the flags replaces FLAG_ONGOING_EVENT, so the finished
				    	// notification can be dismissed.
				    	mNotification.flags = Notification.FLAG_AUTO_CANCEL;
				    	stopSelf();   //停止服务
				    }
				}
				mNotificationManager.notify(NOTIFY_ID, mNotification);

				break;
			case DOWN_OVER:
				//通知栏取消
				mNotificationManager.cancel(NOTIFY_ID);
				//开始安装
				installApk();

				LogUtils.LOGD(TAG,"下载完毕");
				// Records in the "download" preferences that a download finished.
				SharedPreferences sp = getSharedPreferences("download", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isFinish", true);
				editor.commit();
				break;
			default:
				break;
			}

		};
	};

	/**
	 * 安装apk
	 */
	private void installApk() {
		File apkfile = new File(SAVE_FILE_NAME);
		// Without the file there is nothing to install, and nothing happens.
		if (!apkfile.exists()) {
			return;
		}
		// A package that fails the check is deleted rather than installed.
		if (!matchesInstalledSignature(apkfile)) {
			LogUtils.LOGD(TAG, "安装包签名与当前应用不一致");
			apkfile.delete();
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),"application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// 从Service启动Activity需要此标志
		startActivity(i);
	}

	/**
	 * 校验安装包的包名与签名是否与当前应用一致
	 */
	private boolean matchesInstalledSignature(File apkfile) {
		try {
			PackageManager pm = getPackageManager();
			PackageInfo archiveInfo = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			// getPackageArchiveInfo returns null for a file it cannot parse; the package name must
			// also equal this app's.
			if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0
					|| !getPackageName().equals(archiveInfo.packageName)) {
				return false;
			}
			PackageInfo installedInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (installedInfo.signatures == null || installedInfo.signatures.length == 0) {
				return false;
			}
			// Comparing sets ignores order and duplicates, but every signer must match. Archive
			// {A} against installed {A} is true; {A, B} against {A} is false.
			return new HashSet<Signature>(Arrays.asList(archiveInfo.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(installedInfo.signatures)));
		} catch (Exception e) {
			// Any failure counts as a mismatch, so the caller deletes the file.
			e.printStackTrace();
			return false;
		}
	}
}
