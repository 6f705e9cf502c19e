/*
 * Keeps app-wide static session state alive when the system recreates an activity.
 * onSaveInstanceState copies into the Bundle the member info, the two identifiers and the
 * location, building, business and address objects held in MemberConfig and ThreePartyConfig.
 * onCreate writes any of those keys that are present back into the same static fields. Subclasses
 * call super.onCreate before reading these statics, so the restored values are in place. Every
 * instance is also registered with ActivityManager on creation and removed on destruction.
 */
package com.quavaza.control.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.quavaza.config.MemberConfig;
import com.quavaza.config.ThreePartyConfig;
import com.quavaza.pojo.Business;
import com.quavaza.pojo.address.PoiBuilding;
import com.quavaza.pojo.locatin.BaiduLocation;
import com.quavaza.pojo.member.MemberAddress;
import com.quavaza.pojo.member.MemberInfo;
import com.zalvinor.utils.ActivityManager;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.StringUtils;

public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// savedInstanceState is null on a fresh launch, so the statics are only overwritten on
		// recreation. Each key is copied back only if it was saved, and a missing key leaves the
		// current static value as it is.
		if (savedInstanceState != null) {
			if (savedInstanceState.getSerializable("member_info") != null) {
				MemberConfig.MEMBER_INFO = (MemberInfo) savedInstanceState.getSerializable("member_info");
			}
			if (savedInstanceState.getString("phone_uuid") != null) {
				ThreePartyConfig.PHONE_UUID = savedInstanceState.getString("phone_uuid");
			}
			if (savedInstanceState.getString("client_id") != null) {
				ThreePartyConfig.USER_APP_GETUI_CLIENT_ID = savedInstanceState.getString("client_id");
			}
			if (savedInstanceState.getSerializable("location") != null) {
				ThreePartyConfig.location = (BaiduLocation) savedInstanceState.getSerializable("location");
				LogUtils.LOGD("lining", "location" + ThreePartyConfig.location.getLat());
			}
			if (savedInstanceState.getSerializable("mainPoiBuilding") != null) {
				ThreePartyConfig.mainPoiBuilding = (PoiBuilding) savedInstanceState.getSerializable("mainPoiBuilding");
				LogUtils.LOGD("lining", "mainPoiBuilding" + ThreePartyConfig.mainPoiBuilding.getBuildingName());
			}
			if (savedInstanceState.getSerializable("mainBusiness") != null) {
				ThreePartyConfig.mainBusiness = (Business) savedInstanceState.getSerializable("mainBusiness");
				LogUtils.LOGD("lining", "mainBusiness" + ThreePartyConfig.mainBusiness.getId());
			}
			if (savedInstanceState.getSerializable("memberAddress") != null) {
				ThreePartyConfig.memberAddress = (MemberAddress) savedInstanceState.getSerializable("memberAddress");
				LogUtils.LOGD("lining", "memberAddress" + ThreePartyConfig.memberAddress.getId());
			}
			if (savedInstanceState.getSerializable("poiBuilding") != null) {
				ThreePartyConfig.poiBuilding = (PoiBuilding) savedInstanceState.getSerializable("poiBuilding");
				LogUtils.LOGD("lining", "poiBuilding" + ThreePartyConfig.poiBuilding.getBuildingName());
			}
			if (savedInstanceState.getSerializable("poiBusiness") != null) {
				ThreePartyConfig.poiBusiness = (Business) savedInstanceState.getSerializable("poiBusiness");
				LogUtils.LOGD("lining", "poiBusiness" + ThreePartyConfig.poiBusiness.getId());
			}
		}
		// Registration runs for both fresh and restored instances, and onDestroy removes this same
		// instance.
		ActivityManager.getInstance().addActivity(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Member info is saved only when it has a positive id. A null id or an id of 0 leaves the
		// key out, so the restore step keeps whatever MEMBER_INFO already holds.
		if (MemberConfig.MEMBER_INFO != null && MemberConfig.MEMBER_INFO.getId() != null
				&& MemberConfig.MEMBER_INFO.getId() > 0) {
			outState.putSerializable("member_info", MemberConfig.MEMBER_INFO);
		}
		
		// Identifiers that StringUtils.isNull rejects are not written, so the restore side finds
		// no key and keeps its current value.
		if (!StringUtils.isNull(ThreePartyConfig.PHONE_UUID)) {
			outState.putString("phone_uuid", ThreePartyConfig.PHONE_UUID);
		}
		if (!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)) {
			outState.putString("client_id", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
		}
		
		// Each key written here must match the key read back in onCreate, and each object must be
		// Serializable for putSerializable.
		if (ThreePartyConfig.location != null) {
			outState.putSerializable("location", ThreePartyConfig.location);
			LogUtils.LOGD("lining", "location" + ThreePartyConfig.location.getLat());
		}
		if (ThreePartyConfig.mainPoiBuilding != null) {
			outState.putSerializable("mainPoiBuilding", ThreePartyConfig.mainPoiBuilding);
			LogUtils.LOGD("lining", "mainPoiBuilding" + ThreePartyConfig.mainPoiBuilding.getBuildingName());
		}
		if (ThreePartyConfig.mainBusiness != null) {
			outState.putSerializable("mainBusiness", ThreePartyConfig.mainBusiness);
			LogUtils.LOGD("lining", "mainBusiness" + ThreePartyConfig.mainBusiness.getId());
		}
		if (ThreePartyConfig.memberAddress != null) {
			outState.putSerializable("memberAddress", ThreePartyConfig.memberAddress);
			LogUtils.LOGD("lining", "memberAddress" + ThreePartyConfig.memberAddress.getId());
		}
		if (ThreePartyConfig.poiBuilding != null) {
			outState.putSerializable("poiBuilding", ThreePartyConfig.poiBuilding);
			LogUtils.LOGD("lining", "poiBuilding" + ThreePartyConfig.poiBuilding.getBuildingName());
		}
		if (ThreePartyConfig.poiBusiness != null) {
			outState.putSerializable("poiBusiness", ThreePartyConfig.poiBusiness);
			LogUtils.LOGD("lining", "poiBusiness" + ThreePartyConfig.poiBusiness.getId());
		}
		// The superclass call comes after the custom keys, and the framework saves its own view
		// state into the same Bundle.
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the instance that onCreate added, before the framework tears the activity
		// down.
		ActivityManager.getInstance().deleteActivity(this);
		super.onDestroy();
	}
}
