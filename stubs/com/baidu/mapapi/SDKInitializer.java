// Stand-in for the Baidu map SDK: the map search here needs no set-up, so this only records the call.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static volatile boolean initialized;

	public static void initialize(Context context) {
		initialized = true;
	}
}
