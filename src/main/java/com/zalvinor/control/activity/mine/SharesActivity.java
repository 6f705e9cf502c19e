/*
 * Builds a share screen with four tappable rows, each sharing to one social platform through the
 * UMeng social service. onCreate first finds the rows and makes this activity their click
 * listener. It then sets up sharing through BindingUMeng: platform keys, the label-to-platform map
 * and the share content. Last, it fills shareInfo with the promotional text. On a tap, onClick
 * turns the row into a label from items, looks that label up in mPlatformsMap and passes the
 * resulting SHARE_MEDIA to the controller.
 */
package com.zalvinor.control.activity.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalvinor.control.activity.base.BaseActivity;
import com.zalvinor.utils.share.BindingUMeng;
import com.radius_circle.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.HashMap;
import java.util.Map;

/**
 * 分享页面
 * 
 * @ClassName: SharesActivity
 */
public class SharesActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private boolean isDirectShare = false;
	private RelativeLayout shareFriendCircle, shareFriendWeixin, shareFriendWeibo, shareFriendSpace;
	private BindingUMeng bindingUMeng = null;
	/**
	 * Controller from the UMeng factory under the descriptor "com.radius_circle". The same
	 * instance goes to BindingUMeng and is used by onClick for every share request.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.radius_circle");

	/**
	 * Filled by initPlatformMap. Its keys must match the strings in items exactly, or get() in
	 * onClick returns null instead of a platform.
	 */
	private Map<String, SHARE_MEDIA> mPlatformsMap = new HashMap<String, SHARE_MEDIA>();
	/**
	 * The order matters because onClick uses a fixed index per row. For example, the Weibo row
	 * reads items[2], "新浪微博", which initPlatformMap maps to SHARE_MEDIA.SINA.
	 */
	private final CharSequence[] items = { "朋友圈", "微信", "新浪微博", "QQ空间" };

	/**
	 * Passed to every share call in onClick; onStart and onComplete take no action here.
	 */
	private SocializeListeners.SnsPostListener mShareListener = new SocializeListeners.SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
		}
	};

	/**
	 * Platform of the latest tap, overwritten on each click.
	 */
	private SHARE_MEDIA platform = null;
	private StringBuffer shareInfo = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		context = this;
		// Views must be found before bindListener attaches the click handler, otherwise the row
		// fields are still null.
		registerView();
		bindListener();
		setUMengShare();
		shareInfo = new StringBuffer();
		shareInfo.append("半径圈，让您的生活更简单！");
		shareInfo.append("神器！送水，搬家，开锁换锁，家居保洁，推拿，宠物沐浴一键解决~");
	}
	/**
	 * register views
	 */
	public void registerView() {
		shareFriendCircle = (RelativeLayout) findViewById(R.id.share_friend_circle);
		shareFriendWeixin = (RelativeLayout) findViewById(R.id.share_friend_weixin);
		shareFriendWeibo = (RelativeLayout) findViewById(R.id.share_friend_weibo);
		shareFriendSpace = (RelativeLayout) findViewById(R.id.share_friend_space);
	}

	private void setUMengShare(){		
		// BindingUMeng gets the context, this activity and the shared controller. It must exist
		// before configPlatforms and initPlatformMap's caller continue.
		bindingUMeng = new BindingUMeng(context, this, mController);
		configPlatforms();
		initPlatformMap();
		bindingUMeng.setShareContent();
	}
	
	/**
	 * 配置分享平台参数
	 */
	private void configPlatforms() {
		// 添加QQ、QZone平台
		bindingUMeng.getQQQZoneKeyAndSecret("YOUR_QQ_APP_ID",
				"YOUR_QQ_APP_KEY");
		bindingUMeng.addQQZonePlatform();  
		// 添加微信、微信朋友圈平台
		bindingUMeng.getWXPlatform("YOUR_WX_APP_ID",
				"YOUR_WX_APP_SECRET");
		bindingUMeng.addWXPlatform();
	}
	
	/**
	 * Links each label shown in items to its platform enum, so onClick can resolve a row's label
	 * to a platform.
	 */
	private void initPlatformMap() {
		mPlatformsMap.put("朋友圈", SHARE_MEDIA.WEIXIN_CIRCLE);
		mPlatformsMap.put("微信", SHARE_MEDIA.WEIXIN);
		mPlatformsMap.put("新浪微博", SHARE_MEDIA.SINA);
		mPlatformsMap.put("QQ空间", SHARE_MEDIA.QZONE);	}

	/**
	 * bind listener
	 */
	private void bindListener() {
		shareFriendCircle.setOnClickListener(this);
		shareFriendWeixin.setOnClickListener(this);
		shareFriendWeibo.setOnClickListener(this);
		shareFriendSpace.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every case does the same lookup and dispatch and differs only in the items index: 0
		// circle, 1 WeChat, 2 Weibo, 3 QZone.
		switch (v.getId()) {
		case R.id.share_friend_circle:
			platform = mPlatformsMap.get(items[0]);
			// isDirectShare chooses directShare over postShare. It starts false and is not changed
			// in this class, so postShare is the call made.
			if (isDirectShare) {
				mController.directShare(context, platform, mShareListener);
			} else {
				mController.postShare(context, platform, mShareListener);
			}
			break;
		case R.id.share_friend_weixin:
			platform = mPlatformsMap.get(items[1]);
			if (isDirectShare) {
				mController.directShare(context, platform, mShareListener);
			} else {
				mController.postShare(context, platform, mShareListener);
			}
			break;
		case R.id.share_friend_weibo:
			platform = mPlatformsMap.get(items[2]);
			if (isDirectShare) {
				mController.directShare(context, platform, mShareListener);
			} else {
				mController.postShare(context, platform, mShareListener);
			}
			break;
		case R.id.share_friend_space:
			platform = mPlatformsMap.get(items[3]);
			if (isDirectShare) {
				mController.directShare(context, platform, mShareListener);
			} else {
				mController.postShare(context, platform, mShareListener);
			}
			break;
		default:
			break;
		} 
	}
}
