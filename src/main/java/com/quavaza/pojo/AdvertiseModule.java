/*
 * Read-only holder for one advert's image address, jump type, jump target and description. It has
 * no setters and no constructor arguments, so each getter returns whatever was placed in its field
 * from outside, or null otherwise. toString prints all four fields.
 */
package com.quavaza.pojo;

/**
 * 首页广告：jumpType 为 webpage-browser、webpage-app、app 或 no-action
 */
public class AdvertiseModule {

	private String imageUrl;
	private String jumpType;
	private String jumpUrl;
	private String desc;

	public String getImageUrl() {
		return imageUrl;
	}

	public String getJumpType() {
		return jumpType;
	}

	public String getJumpUrl() {
		return jumpUrl;
	}

	public String getDesc() {
		return desc;
	}

	@Override
	public String toString() {
		return "AdvertiseModule [imageUrl=" + imageUrl + ", jumpType=" + jumpType + ", jumpUrl="
				+ jumpUrl + ", desc=" + desc + "]";
	}
}
