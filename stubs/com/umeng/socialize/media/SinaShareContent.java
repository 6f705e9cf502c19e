// Stand-in for the UMeng share SDK: the content shared to Sina Weibo.
package com.umeng.socialize.media;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaShareContent extends BaseShareContent {
	public SinaShareContent(UMImage shareImage) {
		super(SHARE_MEDIA.SINA);
	}
}
