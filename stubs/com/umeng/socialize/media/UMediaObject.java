// Stand-in for the UMeng share SDK: the base of what can be set on the share service (an image or a content).
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public abstract class UMediaObject {
	/** The platform this is for; null: every platform. */
	public final SHARE_MEDIA platform;

	protected UMediaObject(SHARE_MEDIA platform) {
		this.platform = platform;
	}
}
