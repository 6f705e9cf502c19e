// Stand-in for the UMeng share SDK: the base of the platform handlers; addToSocialSDK() adds one to the share
// settings (SocializeConfig.GLOBAL), in place of an earlier handler of the same platform.
package com.umeng.socialize.sso;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
	protected SHARE_MEDIA platform;

	protected UMSsoHandler(SHARE_MEDIA platform) {
		this.platform = platform;
	}

	public void addToSocialSDK() {
		SocializeConfig.GLOBAL.handlers.put(platform, this);
	}
}
