// Stand-in for the Testin crash-report SDK: there is no crash-report service here, so the calls do nothing.
package com.testin.agent;

import android.content.Context;

public class TestinAgent {
	public static void init(Context context) {
	}

	public static void setUserInfo(String userInfo) {
	}
}
