/*
 * Base for the app's activities: it carries the process-wide member, location, device identifier,
 * push client id and order-type statics across re-creation by writing them into the saved-instance
 * bundle and reading them back in onCreate. It also registers each activity with ActivityManager
 * from onCreate until onDestroy. A subclass that overrides these callbacks must call super to keep
 * that state and registration.
 */
package com.zalvinor.control.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.zalvinor.config.MemberConfig;
import com.zalvinor.config.OrderConfig;
import com.zalvinor.config.ThreePartyConfig;
import com.zalvinor.pojo.member.MemberInfo;
import com.zalvinor.utils.ActivityManager;
import com.zalvinor.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

/**
 *基本活动类
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The bundle is non-null only when the system re-creates the activity after saving its
		// state, for example after the process was killed and the static fields were reset; a
		// fresh launch restores nothing.
		if(savedInstanceState != null){   
			//恢复用户信息
			if(savedInstanceState.getSerializable("member_info") != null){
				MemberConfig.MEMBER_INFO = (MemberInfo)savedInstanceState.getSerializable("member_info");
			}
			//恢复手机地理位置
			if(!StringUtils.isNull(savedInstanceState.getString("phone_lat"))){
				// Coordinates travel as strings, so a value saved as "41.805699" parses back to
				// 41.805699.
				MemberConfig.PHONE_LAT = Double.valueOf(savedInstanceState.getString("phone_lat"));
			}
			if(!StringUtils.isNull(savedInstanceState.getString("phone_lng"))){
				MemberConfig.PHONE_LNG = Double.valueOf(savedInstanceState.getString("phone_lng"));
			}
			//恢复手机标识符
			if(savedInstanceState.getString("phone_uuid") != null){
				MemberConfig.PHONE_UUID = savedInstanceState.getString("phone_uuid");
			}
			//恢复个推clientId
			if(savedInstanceState.getString("client_id") != null){
				ThreePartyConfig.USER_APP_GETUI_CLIENT_ID = savedInstanceState.getString("client_id");
			}
			//恢复雇主标签
			if(savedInstanceState.getSerializable("order_type_list") != null){
				OrderConfig.ORDER_TYPE_ARRAYLIST = (List)savedInstanceState.getSerializable("order_type_list");
			}
	    }
		//添加到AcitivityManager
		ActivityManager.getInstance().addActivity(this);
	}
	
	/**
	 * 保存
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		
		// Only a member with a positive id is saved, so a member whose id is null or 0 is never
		// restored.
		if(MemberConfig.MEMBER_INFO != null && MemberConfig.MEMBER_INFO.getId() != null && MemberConfig.MEMBER_INFO.getId() > 0){
			outState.putSerializable("member_info", MemberConfig.MEMBER_INFO);
		}
		// Only values above zero are written, so a coordinate still at 0 is left out and the
		// restore branch in onCreate is skipped for it.
		if(MemberConfig.PHONE_LAT != null && MemberConfig.PHONE_LAT > 0){
			outState.putString("phone_lat", String.valueOf(MemberConfig.PHONE_LAT));
		}
		if(MemberConfig.PHONE_LNG != null && MemberConfig.PHONE_LNG > 0){
			outState.putString("phone_lng", String.valueOf(MemberConfig.PHONE_LNG));
		}
		if(!StringUtils.isNull(MemberConfig.PHONE_UUID)){
			outState.putString("phone_uuid", MemberConfig.PHONE_UUID);
		}
		if(!StringUtils.isNull(ThreePartyConfig.USER_APP_GETUI_CLIENT_ID)){
			outState.putString("client_id", ThreePartyConfig.USER_APP_GETUI_CLIENT_ID);
		}
		if(OrderConfig.ORDER_TYPE_ARRAYLIST != null){
			// Stored as a Serializable and cast back to List in onCreate.
			outState.putSerializable("order_type_list",(Serializable)OrderConfig.ORDER_TYPE_ARRAYLIST);
		}
		super.onSaveInstanceState(outState);
	}

	/**
	 * 结束清除活动
	 */
	@Override
	protected void onDestroy() {
		// Pairs with addActivity in onCreate and runs before super.onDestroy.
		ActivityManager.getInstance().deleteActivity(this);
		super.onDestroy();
	}
	
}
