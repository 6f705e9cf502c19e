/*
 * Downloads an application update package to external storage, shows progress in an ongoing
 * notification and starts the package installer when the download is done. A client binds,
 * receives the DownLoadAidl stub and calls start(), which spawns a worker thread unless one is
 * still alive. The worker streams the file and posts messages to mainHandler, which updates the
 * notification's RemoteViews on the main thread. progressInt is shared between the worker and the
 * handler, and a private "download" preference records completion.
 */
package com.quavaza.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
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
import com.quavaza.control.activity.MainActivity;
import com.zalvinor.utils.FileUtils;
import com.zalvinor.utils.LogUtils;
import com.radius_circle.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

@SuppressLint("HandlerLeak")
public class DownLoadService extends Service {
    private final static String TAG = LogUtils.makeLogTag(DownLoadService.class.getSimpleName());
    
	/**
	 * Message codes handled by mainHandler: a progress refresh and download completion.
	 */
	private  static final int DOWN_UPDATE = 1;
	private  static final int DOWN_OVER = 2;
	private static final int NOTIFY_ID = 1;
	/**
	 * Percentage written by the download thread and read by mainHandler; it is reset to 0 on each
	 * start.
	 */
	private int progressInt;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private Thread downLoadThread;
	
	/**
	 * Built once at class load from the external storage root; the APK always goes to the same
	 * file, so a new download overwrites the previous one.
	 */
	public static final String SAVE_PATH = Environment.getExternalStorageDirectory() +"/radius_circle/update/";
	public static final String SAVE_FILE_NAME = SAVE_PATH + "radius_circle_client" +".apk";
	
	DownLoadAidl.Stub stub = new DownLoadAidl.Stub() {
		
		@Override
		public void start() throws RemoteException {
			// Ignores start() while a download thread is still running, so repeated calls cannot
			// start two writers to the same file.
			if(downLoadThread == null ||!downLoadThread.isAlive()){
		        LogUtils.LOGD(TAG,"开始下载了......");
		        progressInt = 0;
		        startDownload();
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent intent) {
		return stub;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	    // The manager must be set before setUpNotification runs, because that method posts the
	    // notification straight away.
	    mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
	    setUpNotification();
	}
	
	@Override
	public void onDestroy() {
		mNotificationManager.cancel(NOTIFY_ID);
		super.onDestroy();
	}

    private void startDownload(){
    	 downloadApk();
    }

    private Handler mainHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    // At 100 the flags are replaced by FLAG_AUTO_CANCEL, dropping the ongoing
                    // flag, and the service asks to stop; notify still runs afterwards so the
                    // final state is shown.
                    if (progressInt <= 100) {
                        RemoteViews contentview = mNotification.contentView;
                        contentview.setTextViewText(R.id.tv_progress, progressInt + "%");
                        contentview.setProgressBar(R.id.progressbar, 100, progressInt, false);
                        if (progressInt == 100) {
                            mNotification.flags = Notification.FLAG_AUTO_CANCEL;
                            stopSelf();
                        }
                    }
                    mNotificationManager.notify(NOTIFY_ID, mNotification);
                    break;
                case DOWN_OVER:
                    // On completion the notification is removed, the installer is started, and
                    // "isFinish" is stored as true in the private "download" preferences.
                    mNotificationManager.cancel(NOTIFY_ID);
                    installApk();
                    LogUtils.LOGD(TAG,"下载完毕");
                    
                    SharedPreferences preferences = getSharedPreferences("download", MODE_PRIVATE);
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putBoolean("isFinish", true);
                    editor.commit();
                    break;
            }
        };
    };

    private void setUpNotification() {
        int icon = R.drawable.ic_launcher;
        CharSequence tickerText = "开始下载";
        long when = System.currentTimeMillis();
        mNotification = new Notification(icon, tickerText, when);
        mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
        RemoteViews contentView=new RemoteViews(getPackageName(),R.layout.download_notification_layout);
        contentView.setTextViewText(R.id.name, "半径圈,正在下载...");

        mNotification.contentView=contentView;

        // The intent targets MainActivity explicitly; TaskStackBuilder adds its declared parent
        // activities so back navigation from the notification goes through them, and
        // FLAG_UPDATE_CURRENT updates any existing PendingIntent with request code 0.
        Intent resultIntent = new Intent();
        resultIntent.setClass(this,MainActivity.class);
        
        ComponentName cn=new ComponentName(getPackageName(),MainActivity.class.getName());
        resultIntent.setComponent(cn);
        
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
		stackBuilder.addParentStack(MainActivity.class);
		stackBuilder.addNextIntent(resultIntent);
		
		PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		mNotification.contentIntent = resultPendingIntent;
		
		mNotificationManager.notify(NOTIFY_ID, mNotification);
		LogUtils.LOGD(TAG,"显示通知栏");
    }
    
    private void downloadApk() {
        downLoadThread = new Thread(new getDownLoadThread());
        downLoadThread.start();
    }

    private void installApk() {
        File apkFile = new File(SAVE_FILE_NAME);
        if (apkFile.exists()) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse("file://" + apkFile.toString()), "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    class getDownLoadThread implements Runnable {
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream in = null;
            FileOutputStream out = null;
            try {
                URL url = new URL(VersionConfig.UPDATE_APK_URL);
                conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                int lenth = conn.getContentLength();
                in = conn.getInputStream();

                File file = new File(SAVE_PATH);
                if (!file.exists()) {
                    file.mkdirs();
                }
                String apkFile = SAVE_FILE_NAME;
                File ApkFile = new File(apkFile);
                out = new FileOutputStream(ApkFile);
                int count = 0;
                byte[] buffer = new byte[1024];
                int lastProgress = 0;
                while (true) {
                    int numRead = in.read(buffer);
                    count += numRead;
                    // Example: 512000 bytes read of a 1024000 byte length gives 0.5 * 100 = 50.
                    progressInt = (int) (((float) count / lenth) * 100);
                    // Only multiples of 10 that differ from the last value sent are posted, so the
                    // handler gets roughly one update per ten percent instead of one per 1 KB
                    // buffer.
                    if (progressInt % 10 == 0 && lastProgress != progressInt) {
                        lastProgress = progressInt;
                        mainHandler.sendEmptyMessage(DOWN_UPDATE);
                    }

                    // read returns -1 at end of stream; the completion message is sent and both
                    // streams are closed before the loop ends.
                    if (numRead == -1) {
                        mainHandler.sendEmptyMessage(DOWN_OVER);
                        out.close();
                        in.close();                    	
                        break;
                    }
                    out.write(buffer, 0, numRead);
                }
            } catch (Exception e) {
                e.printStackTrace();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mNotificationManager.cancel(NOTIFY_ID);
                        Toast.makeText(getApplicationContext(), "下载失败", Toast.LENGTH_SHORT).show();
                    }
                });
            } finally {
                // Runs on both the success and failure paths; on success the streams are already
                // closed at this point.
                FileUtils.closeQuietly(out);
                FileUtils.closeQuietly(in);
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
