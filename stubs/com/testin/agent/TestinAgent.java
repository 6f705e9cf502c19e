// Stand-in for the Testin crash-report SDK: records what the app hands it.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static Context context;
	public static String userInfo;

	public static void init(Context context) {
		TestinAgent.context = context;
	}

	public static void setUserInfo(String userInfo) {
		TestinAgent.userInfo = userInfo;
	}
}
