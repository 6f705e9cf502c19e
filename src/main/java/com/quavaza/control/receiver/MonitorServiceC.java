/*
 * Keeps Getui push running by restarting this service on a repeating alarm and re-initialising
 * PushManager whenever push is off. onCreate schedules the alarm, which sends start commands to
 * this same service. onStartCommand checks the push status and initialises on a new thread.
 */
package com.quavaza.control.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushManager;

/**
 * <p>
 * ReceiverType : 服务
 * </p>
 * <p>
 * 功能介绍：定时检查个推推送服务，未开启时重新初始化
 * </p>
 */
public class MonitorServiceC extends Service {
    
	private AlarmManager mAlarmManager = null;
	private PendingIntent mPendingIntent = null;
	@Override
	public void onCreate() {        
		Intent intent = new Intent(getApplicationContext(), MonitorServiceC.class);
		mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent for this service with request
		// code 0.
		mPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		long now = System.currentTimeMillis();
		
		// 每20秒唤醒一次本服务
		mAlarmManager.setInexactRepeating( AlarmManager.RTC,   now,  20 * 1000L  ,  mPendingIntent);
		
		super.onCreate();

	}
    

    @Override
    public int onStartCommand( Intent intent,int flags, int startId ) {
    	//推送未开启时重新初始化个推
    	if(!PushManager.getInstance().isPushTurnedOn(getApplicationContext())){
			Thread  thread = new Thread( new OpenGetuiIdRunnable());
			thread.start();
    	}
		// START_STICKY asks the system to restart the service if it is killed.
		return START_STICKY;
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	private class OpenGetuiIdRunnable implements Runnable {

		@Override
		public void run() {
			PushManager.getInstance().initialize(getApplicationContext());
		}
		
	}

}
