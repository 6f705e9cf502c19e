// Stand-in for the UMeng share SDK: the content shared to one platform; nothing leaves
// the device, so its texts and image are not kept.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent extends UMediaObject {
	protected BaseShareContent(SHARE_MEDIA platform) {
		super(platform);
	}

	public void setShareContent(String shareContent) {
	}

	public void setTitle(String title) {
	}

	public void setTargetUrl(String targetUrl) {
	}

	public void setShareImage(UMImage shareImage) {
	}
}
