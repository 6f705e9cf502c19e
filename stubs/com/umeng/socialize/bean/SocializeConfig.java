// Stand-in for the UMeng share SDK: the share settings, one for the app, with the platform handlers added to it.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocializeConfig {
	public static final SocializeConfig GLOBAL = new SocializeConfig();

	public final Map<SHARE_MEDIA, UMSsoHandler> handlers = new ConcurrentHashMap<SHARE_MEDIA, UMSsoHandler>();
	public volatile boolean showToast = true;

	public void closeToast() {
		showToast = false;
	}
}
