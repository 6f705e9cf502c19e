/*
 * Registers QQ, QZone, WeChat and WeChat Moments handlers with the UMeng social SDK and attaches
 * prepared share content for six platforms to a caller-supplied UMSocialService. The credential
 * fields start empty and are read only when addQQZonePlatform and addWXPlatform run. The
 * getter-named setters must therefore be called before configPlatforms, or the handlers are built
 * with empty keys. setShareContent needs no credentials and only fills the controller with text,
 * image, title and target link for each platform.
 */
package com.zalvinor.utils.share;

import android.app.Activity;
import android.content.Context;

import com.radius_circle.R;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.TencentWbShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

public class BindingUMeng {

	/**
	 * Used for the WeChat handlers and the share image, while the activity is passed to the QQ and
	 * QZone handlers.
	 */
	private Context context;
	private Activity activity;
	/**
	 * 用于分享的控制器
	 */
	private UMSocialService mController = null;

	// QQ key
	private String QQAppToken = "";
	/**
	 * Both QQ values also serve as the QZone credentials.
	 */
	private String QQSecretID = "";

	// 微信id
	private String WXAppId = "";
	private String WXAppSecret = "";

	/**
	 * The controller must be non-null, since its config is used right away to turn off the SDK's
	 * toasts.
	 */
	public BindingUMeng(Context context, Activity activity,
			UMSocialService controller) {
		this.context = context;
		this.activity = activity;
		mController = controller;
		mController.getConfig().closeToast();
	}

	
	/**
	 * Registers all four handlers from whatever credentials are stored at the time of the call.
	 */
	public void configPlatforms() {
		// 添加QQ、QZone平台
		addQQZonePlatform();

		// 添加微信、微信朋友圈平台
		addWXPlatform();
	}

	/**
	 * @功能描述 : 获取腾讯key
	 */
	public void getQQQZoneKeyAndSecret(String QQAppToken, String QQSecretID) {
		// Only stores the values; handlers that are already registered keep their old keys until
		// addQQZonePlatform runs again.
		this.QQAppToken = QQAppToken;
		this.QQSecretID = QQSecretID;
	}

	/**
	 * @功能描述 : 添加QQ平台支持 QQ分享的内容， 包含四种类型， 即单纯的文字、图片、音乐、视频.
	 *       参数说明 : title, summary, image url中必须至少设置一个, targetUrl必须设置,网页地址必须以"http://"开头 . title
	 *       : 要分享标题 summary : 要分享的文字概述 image url : 图片地址 [以上三个参数至少填写一个] targetUrl
	 *       : 用户点击该分享时跳转到的目标地址 [必填]
	 */
	public void addQQZonePlatform() {
		String appId = QQAppToken;
		String appKey = QQSecretID;
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, appId, appKey);
		// A fixed target link is set on the QQ handler only; the QZone handler gets none here.
		qqSsoHandler.setTargetUrl("http://www.lifecircle.example/");
		qqSsoHandler.addToSocialSDK();

		// 添加QZone平台
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, appId,
				appKey);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 获取微信key
	 */
	public void getWXPlatform(String AppId, String AppSecret) {
		// Like the QQ setter, this has no effect until addWXPlatform is called.
		WXAppId = AppId;
		WXAppSecret = AppSecret;
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	public void addWXPlatform() {
		// Two handlers are built from the same credentials, and setToCircle marks the second as
		// the Moments target.
		UMWXHandler wxHandler = new UMWXHandler(context, WXAppId, WXAppSecret);// 添加微信平台
		wxHandler.addToSocialSDK();

		UMWXHandler wxCircleHandler = new UMWXHandler(context, WXAppId,
				WXAppSecret);// 添加微信朋友圈
		// Suppresses the SDK's compression toast for Moments shares only.
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 设置分享内容
	 */
	public void setShareContent() {
		// One promotional text is built once and reused as the body for every platform.
		StringBuffer shareInfo = new StringBuffer();
		shareInfo.append("神器！送水，搬家，开锁换锁，家居保洁，推拿，宠物沐浴一键解决~");

		// The launcher icon resource serves as the image for every platform below.
		UMImage urlImage = new UMImage(context,
				R.drawable.ic_launcher);

		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent
				.setShareContent(shareInfo.toString());
		weixinContent.setTitle("半径圈，让生活更简单！");
		weixinContent
				.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
		weixinContent.setShareMedia(urlImage);
		// Each platform's content object is passed to the same controller in turn.
		mController.setShareMedia(weixinContent);

		// 朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia
				.setShareContent(shareInfo.toString());
		// Moments uses the promotional text as its title instead of the short slogan the other
		// platforms use.
		circleMedia.setTitle("神器！送水，搬家，开锁换锁，家居保洁，推拿，宠物沐浴一键解决~");
		circleMedia.setShareImage(urlImage);
		circleMedia
				.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
		mController.setShareMedia(circleMedia);

		// QZone动态
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareInfo.toString());
		qzone.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
		qzone.setTitle("半径圈，让生活更简单！");
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);

		// QQ
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent
				.setShareContent(shareInfo.toString());
		qqShareContent.setTitle("半径圈，让生活更简单！");
		qqShareContent.setShareImage(urlImage);
		qqShareContent
				.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
		mController.setShareMedia(qqShareContent);

		// 腾讯微博
		TencentWbShareContent tencent = new TencentWbShareContent();
		tencent.setShareContent(shareInfo.toString());
		tencent.setTitle("半径圈，让生活更简单！");
		tencent.setShareImage(urlImage);
		tencent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
		mController.setShareMedia(tencent);

		// 新浪微博
		SinaShareContent sinaContent = new SinaShareContent(urlImage);
		// Sina gets the image through its constructor and a body made of the slogan, the
		// promotional text and a trailing newline.
		sinaContent.setShareContent("半径圈，让生活更简单！" + shareInfo.toString() + "\n");
		sinaContent.setTitle("半径圈，让生活更简单！");
		sinaContent.setShareImage(urlImage);
		sinaContent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
		mController.setShareMedia(sinaContent);
	}

}
