/*
 * Bundles what a one-step booking request carries: a business id, a member address and the chosen
 * products. Gson writes and reads the product list under the key productInfos, and each element
 * uses WaterModule's own key mapping. The class also implements Serializable.
 */
package com.quavaza.pojo.order;

import com.quavaza.pojo.WaterModule;
import com.quavaza.pojo.member.MemberAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class OneKeyBookOrder implements Serializable {

	private static final long serialVersionUID = -1069394886397563145L;

	private int businessId;// 商家ID
	private MemberAddress memberAddress;// 会员地址
	@SerializedName("productInfos")
	private List<WaterModule> waterModules;// 商品

	public int getBusinessId() {
		return businessId;
	}

	public void setBusinessId(int businessId) {
		this.businessId = businessId;
	}

	public MemberAddress getMemberAddress() {
		return memberAddress;
	}

	public void setMemberAddress(MemberAddress memberAddress) {
		this.memberAddress = memberAddress;
	}

	public List<WaterModule> getWaterModules() {
		return waterModules;
	}

	public void setWaterModules(List<WaterModule> waterModules) {
		this.waterModules = waterModules;
	}

}
