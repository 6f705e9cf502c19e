// Stand-in for the UMeng share SDK: the content shared to one platform.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class BaseShareContent extends UMediaObject {
	public String shareContent;
	public String title;
	public String targetUrl;
	public UMImage shareImage;

	protected BaseShareContent(SHARE_MEDIA platform) {
		super(platform);
	}

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareImage(UMImage shareImage) {
		this.shareImage = shareImage;
	}
}
