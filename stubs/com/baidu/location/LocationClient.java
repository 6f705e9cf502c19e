// Stand-in for the Baidu location SDK (a device stand-in): start()/requestLocation() deliver one fix,
// later on the main looper, to the registered listeners. The fix comes from the system property
// "baidu.location" = "lat,lng,province,city,district,street,number", or "none" for no fix (listeners get
// null); unset, it is 30.279900,120.125300 浙江省 杭州市 西湖区 文三路 90号.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private static final String DEFAULT_FIX = "30.279900,120.125300,浙江省,杭州市,西湖区,文三路,90号";

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;
	private boolean pending;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
		deliverFix();
	}

	/** 0: a fix is on its way; 1: the client is not started. */
	public int requestLocation() {
		if (!started) {
			return 1;
		}
		deliverFix();
		return 0;
	}

	public void stop() {
		started = false;
	}

	// A request made while one is still pending is answered by that same fix.
	private synchronized void deliverFix() {
		if (pending) {
			return;
		}
		pending = true;
		handler.post(new Runnable() {
			@Override
			public void run() {
				synchronized (LocationClient.this) {
					pending = false;
				}
				if (!started) {
					return;
				}
				BDLocation location = readFix();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation readFix() {
		String setting = System.getProperty("baidu.location", DEFAULT_FIX).trim();
		if (setting.equals("none")) {
			return null;
		}
		String[] p = setting.split(",", -1);
		double lat = Double.parseDouble(p[0].trim());
		double lng = Double.parseDouble(p[1].trim());
		if (!option.isNeedAddress || p.length < 7) {
			return new BDLocation(lat, lng, null, null, null, null, null);
		}
		return new BDLocation(lat, lng, p[2].trim(), p[3].trim(), p[4].trim(), p[5].trim(), p[6].trim());
	}
}
