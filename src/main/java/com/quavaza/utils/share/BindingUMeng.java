/*
 * Wraps a UMSocialService built by the caller. The constructor turns off the SDK's toasts, and two
 * setter-style methods store the QQ and WeChat credentials. configPlatforms registers SSO handlers
 * built from those credentials, and setShareContent attaches one share payload per platform. The
 * credentials start as empty strings and are read when the handlers are constructed. For that
 * reason, getQQQZoneKeyAndSecret and getWXPlatform must run before configPlatforms or the add
 * methods. Every payload reuses the same promo text, launcher icon and target page; the titles and
 * the body layout differ only for WeChat Moments and Sina Weibo.
 */
package com.quavaza.utils.share;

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

/**
 * 自定义友盟控制器
 */
public class BindingUMeng {
    /**
     * Supplied by the caller and used, not created, here. It must be non-null, because the
     * constructor dereferences it at once.
     */
    private UMSocialService mController = null;
    // QQ需要的值
    private String QQAppToken = "";
    /**
     * Both QQ values are passed in this order to the QQ and Qzone handlers.
     */
    private String QQSecretID = "";
    // 微信需要的值
    private String WXAppId = "";
    private String WXAppSecret = "";
    private Context context;
    /**
     * The WeChat handlers and the share image are built from context, while the QQ handlers need
     * this activity.
     */
    private Activity activity;

    /**
     * 传入Context，Activity，和UMSocialService
     */
    public BindingUMeng(Context context, Activity activity,
                        UMSocialService mController) {
        this.context = context;
        this.activity = activity;

        this.mController = mController;
        // 不加载toast
        mController.getConfig().closeToast();
    }

    /**
     * 配置QQ，QQ空间，微信，微信朋友圈平台
     */
    public void configPlatforms() {

        // 添加QQ空间平台
        addQQZonePlatform();
        // 添加微信平台
        addWXPlatform();

    }

    /**
     * 注入QQ平台的AppToken, AppKey(secretID)
     *
     * @param appToken
     * @param secretID
     */
    public void getQQQZoneKeyAndSecret(String appToken, String secretID) {
        // Only stores the values; nothing is registered until addQQZonePlatform runs.
        this.QQAppToken = appToken;
        this.QQSecretID = secretID;
    }

    /**
     * @功能描述 : 添加QQ平台支持 QQ分享的内容， 包含四种类型， 即单纯的文字、图片、音乐、视频. 参数说明 : title, summary,
     *       image url中必须至少设置一个, targetUrl必须设置,网页地址必须以"http://"开头 . title :
     *       要分享标题 summary : 要分享的文字概述 image url : 图片地址 [以上三个参数至少填写一个] targetUrl
     *       : 用户点击该分享时跳转到的目标地址 [必填] ( 若不填写则默认设置为友盟主页 )
     */
    public void addQQZonePlatform() {
        // 参数1为当前Activity， 参数2为开发者在QQ互联申请的APP ID，参数3为开发者在QQ互联申请的APP kEY.
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(activity, QQAppToken, QQSecretID);
        // Only the QQ handler gets an explicit target URL here; the Qzone handler is registered
        // without one.
        qqSsoHandler.setTargetUrl("http://www.share-site.example/");
        qqSsoHandler.addToSocialSDK();

        QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(activity, QQAppToken, QQSecretID);
        qZoneSsoHandler.addToSocialSDK();
    }

    /**
     * 注入微信的APPid和Secrect
     *
     * @param appId
     * @param appSecrect
     */
    public void getWXPlatform(String appId, String appSecrect) {
        // Only stores the values, which addWXPlatform reads when it builds its handlers.
        this.WXAppId = appId;
        this.WXAppSecret = appSecrect;
    }

    /**
     * @功能描述 : 添加微信分享平台
     */
    public void addWXPlatform() {
        // 注意：在微信授权的时候，必须传递appSecret
        // 添加微信平台
        UMWXHandler wxHandler = new UMWXHandler(context, WXAppId, WXAppSecret);

        // The first handler covers WeChat chat. The second, flagged with setToCircle(true), covers
        // Moments, and both use the same credentials.
        wxHandler.addToSocialSDK();
        // 添加微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(context, WXAppId,
                WXAppSecret);
        // Hides the image-compression toast for the Moments handler only.
        wxCircleHandler.showCompressToast(false);
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * 设置各平台的分享内容：微信，微信朋友圈，QQ空间，QQ，腾讯微博，新浪微博
     */

    @SuppressWarnings("static-access")
    public void setShareContent() {

        // 分享文字
        StringBuffer shareInfo = new StringBuffer();

        // This one sentence is reused as the body for every platform.
        shareInfo.append("你渴了吗？半径圈线上下单，送水到府，充值还可返现哦！");

        // 设置图片
        UMImage urlImage = new UMImage(context,
                R.drawable.ic_launcher);

        // ----------------------------------------------------微信---------------------------
        // 注意：自定义的分享图片尽量不要太大
        WeiXinShareContent weixinContent = new WeiXinShareContent();

        weixinContent.setShareContent(shareInfo.toString());
        weixinContent.setTitle("半径圈，让生活更简单！");

        weixinContent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");

        weixinContent.setShareMedia(urlImage);

        // Each setShareMedia call hands one platform's payload to the shared controller.
        mController.setShareMedia(weixinContent);

        // -----------------------------------
        // 微信朋友圈
        CircleShareContent circleMedia = new CircleShareContent();

        circleMedia.setShareContent(shareInfo.toString());
        // For Moments, the promo sentence serves as both the title and the body.
        circleMedia.setTitle("你渴了吗？半径圈线上下单，送水到府，充值还可返现哦！");
        // 封装网页连接，如果不设置，会自动加载prop中的地址。
        // 跳转网站
        circleMedia.setShareImage(urlImage);
        circleMedia.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
        mController.setShareMedia(circleMedia);

        // -----------------------------------
        // 设置QQ空间分享内容
        QZoneShareContent qzone = new QZoneShareContent();

        qzone.setShareContent(shareInfo.toString());
        // 封装网页地址，如果不进行封装，则会自动加载配置文件里面的地址
        qzone.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");

        qzone.setTitle("半径圈，让生活更简单！");
        qzone.setShareImage(urlImage);
        mController.setShareMedia(qzone);

        // -----------------------------------
        // 设置QQ分享内容
        QQShareContent qqShareContent = new QQShareContent();

        qqShareContent.setShareContent(shareInfo.toString());

        qqShareContent.setTitle("半径圈，让生活更简单！");
        qqShareContent.setShareImage(urlImage);
        qqShareContent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
        mController.setShareMedia(qqShareContent);

        // -----------------------------------
        // 设置腾讯微博分享
        TencentWbShareContent tencent = new TencentWbShareContent();

        tencent.setShareContent(shareInfo.toString());
        tencent.setTitle("半径圈，让生活更简单！");
        tencent.setShareImage(urlImage);
        tencent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
        mController.setShareMedia(tencent);

        // -----------------------------------
        // 设置新浪微博分享
        SinaShareContent sinaContent = new SinaShareContent(urlImage);
        // The Sina body is the title, then the promo text, then a newline. The image is also
        // passed to the constructor and set again below.
        sinaContent.setShareContent("半径圈，让生活更简单！" + shareInfo.toString() + "\n");
        sinaContent.setTitle("半径圈，让生活更简单！");
        sinaContent.setShareImage(urlImage);
        sinaContent.setTargetUrl("http://a.app.qq.com/o/simple.jsp?pkgname=com.radius_circle&g_f=991653");
        mController.setShareMedia(sinaContent);

    }
}
