/*
 * Shows one advertisement image and acts on taps according to the module's jump type. onCreateView
 * loads the image with Glide from an image URL prefix joined with the module's image path, and
 * falls back to a fixed prefix when none was obtained. onClick opens the jump URL in an external
 * browser or in WebViewActivity, or opens WalletActivity. Members who are not logged in are sent
 * to LoginActivity instead of the wallet.
 */
package com.quavaza.control.fragment;

import static com.zalvinor.utils.LogUtils.LOGD;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavaza.control.activity.LoginActivity;
import com.quavaza.control.activity.WalletActivity;
import com.quavaza.control.activity.WebViewActivity;
import com.quavaza.pojo.AdvertiseModule;
import com.quavaza.utils.ActivityUtils;
import com.zalvinor.utils.LogUtils;
import com.zalvinor.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.radius_circle.R;

/**
 * 功能说明：广告布局 Fragment
 * <p>1.设置广告布局点击事件
 * <p>2.设置广告布局显示内容
 */
public class AdvertiseFragment extends Fragment implements View.OnClickListener {
	private static final String TAG = LogUtils.makeLogTag(AdvertiseFragment.class.getSimpleName());

	//广告模块数据（图片地址、跳转类型及地址）
	private AdvertiseModule advertiseModule;
	
	//显示图片的图片框模块
	private ImageView imageView;
	//图片地址前缀
	private String prefImageUrl;
	
	
	/**
	 * The fragment is not attached yet, so getActivity() returns null here. The framework also
	 * uses this constructor when re-creating the fragment, which leaves advertiseModule null, so
	 * no image loads and taps do nothing.
	 */
	public AdvertiseFragment() {
		prefImageUrl = ActivityUtils.getPreImageUrl(getActivity());
	}
	
	public AdvertiseFragment(Context context, AdvertiseModule advertiseModule) {

		// advertiseModule must be non-null, because its toString is logged on the next line.
		this.advertiseModule = advertiseModule;
		LOGD(TAG, advertiseModule.toString());
		prefImageUrl = ActivityUtils.getPreImageUrl(context);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.adapter_advertise, container, false);
		imageView = (ImageView) v.findViewById(R.id.advertise_iv);
		imageView.setOnClickListener(this);
		if (prefImageUrl == null) {
			prefImageUrl = "http://www.images.example";
		}
		if (advertiseModule != null) {
			// The prefix and the path are concatenated directly, so any separator between them
			// must come from one of the two strings.
			Glide.with(getActivity()).load(prefImageUrl + advertiseModule.getImageUrl()).into(imageView);
		}
		return v;
	}
	
	@Override
	public void onClick(View v) {
		String type = advertiseModule == null ? null : advertiseModule.getJumpType();

		if (type != null) {
			if (type.equals("webpage-browser")) {
				//系统浏览器
				try {
					// Failures such as having no app that can open the URL are caught and ignored,
					// so a bad link does nothing.
					Intent intent = new Intent();
					intent.setAction("android.intent.action.VIEW");
					Uri content_url = Uri.parse(advertiseModule.getJumpUrl());
					intent.setData(content_url);
					startActivity(intent);
				} catch (Exception e) {
				
				}
			
			} else if (type.equals("webpage-app")) {
				//内置浏览器
				Intent intent = WebViewActivity.createIntent(getActivity(), advertiseModule.getDesc(),
						advertiseModule.getJumpUrl());
				startActivity(intent);
			} else if (type.equals("app")) {
				//跳转钱包
				if(!ActivityUtils.isLogin()){
					startActivity(LoginActivity.createIntent(getActivity()));
					ToastUtils.showToast(getActivity(), getResources().getString(R.string.login_please), Toast.LENGTH_SHORT);
				}else{
					startActivity(WalletActivity.createIntent(getActivity()));
				}
			} else if (type.equals("no-action")) {
				//无处理
			}
		}
	}
}
