// Stand-in for the UMeng share SDK: the share platforms (those the app shares to or sets content for).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN, WEIXIN_CIRCLE, SINA, QZONE, QQ, TENCENT
}
