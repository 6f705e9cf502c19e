// Stand-in for the UMeng share SDK: the share settings, one for the app.
package com.umeng.socialize.bean;

public class SocializeConfig {
	public static final SocializeConfig GLOBAL = new SocializeConfig();

	public volatile boolean showToast = true;

	public void closeToast() {
		showToast = false;
	}
}
