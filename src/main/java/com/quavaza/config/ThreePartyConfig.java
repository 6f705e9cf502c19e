/*
 * Holds app-wide state about the device, location, building, merchant, addresses, index wares and
 * advertise modules as public static fields that any screen reads or replaces directly, with no
 * locking. location, both buildings and mainBusiness start as empty objects so callers can read
 * them at once; poiBusiness, memberAddress and the three remaining fields stay null until
 * something assigns them.
 */
package com.quavaza.config;

import com.quavaza.pojo.AdvertiseModule;
import com.quavaza.pojo.Business;
import com.quavaza.pojo.IndexWareList;
import com.quavaza.pojo.address.PoiBuilding;
import com.quavaza.pojo.locatin.BaiduLocation;
import com.quavaza.pojo.member.MemberAddress;

import java.util.List;

/**
 * 设备、定位、当前建筑物与商家等全局信息
 */
public class ThreePartyConfig {

	public static String PHONE_UUID;

	/** 个推 clientId */
	public static String USER_APP_GETUI_CLIENT_ID;

	/** 当前定位 */
	public static BaiduLocation location = new BaiduLocation();

	/** 首页显示的建筑物 */
	public static PoiBuilding mainPoiBuilding = new PoiBuilding();

	/** 定位得到的建筑物 */
	public static PoiBuilding poiBuilding = new PoiBuilding();

	/** 首页商品所属商家 */
	public static Business mainBusiness = new Business();

	/** 定位建筑物对应的商家 */
	public static Business poiBusiness;

	/** 当前使用的收货地址 */
	public static MemberAddress memberAddress;

	public static List<MemberAddress> memberAddresses;

	public static IndexWareList indexWare;

	public static List<AdvertiseModule> advertiseModules;
}
