/*
 * Keeps the push SDK running. onCreate schedules a repeating alarm that restarts this same service
 * about every 20 seconds. Each start checks whether push is on and, if not, initializes the SDK on
 * a new thread.
 */
package com.zalvinor.control.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.igexin.sdk.PushManager;

public class MonitorServiceC extends Service {
	
	private AlarmManager mAlarmManager = null;
	private PendingIntent mPendingIntent = null;

	@Override
	public void onCreate() {
		
		Intent intent = new Intent(getApplicationContext(), MonitorServiceC.class);
		
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// FLAG_CANCEL_CURRENT replaces any earlier PendingIntent with request code 0, and the
		// alarm set with it replaces the one matching that intent.
		mPendingIntent = PendingIntent.getService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		
		long nowTime = System.currentTimeMillis();
		
		// RTC does not wake the device; the first alarm is due now and later ones may be batched.
		mAlarmManager.setInexactRepeating(AlarmManager.RTC, nowTime, 20*1000, mPendingIntent);
		
		super.onCreate();
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		boolean isPushOn = PushManager.getInstance().isPushTurnedOn(getApplicationContext());
		
		if(!isPushOn){
			//开启个推sdk
			Thread openGetuiIdThread = new Thread(new OpenGetuiIdRunnable());
			openGetuiIdThread.start();
		}
		
		// Asks the system to recreate the service after it is killed.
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
	
	private class OpenGetuiIdRunnable implements Runnable{

		@Override
		public void run() {
			PushManager.getInstance().initialize(getApplicationContext());
		}
		
	}

}
