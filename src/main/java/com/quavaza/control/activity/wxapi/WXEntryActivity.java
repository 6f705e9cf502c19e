package com.quavaza.control.activity.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

//这个是微信分享返回到本应用的功能
public class WXEntryActivity extends WXCallbackActivity
{
}
