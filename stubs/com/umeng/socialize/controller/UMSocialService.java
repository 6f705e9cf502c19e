// Stand-in for the UMeng share service: keeps the share media set for each platform and the platforms shared to; a share calls the
// listener's onStart, then onComplete with status 200 when media for that platform (or for all) was set,
// else 40000. Nothing leaves the device.
package com.umeng.socialize.controller;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.socialize.media.UMediaObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	public static final int STATUS_OK = 200;
	public static final int STATUS_NO_CONTENT = 40000;

	/** The media set per platform; key null: for every platform. */
	public final Map<SHARE_MEDIA, UMediaObject> media = new HashMap<SHARE_MEDIA, UMediaObject>();
	/** The platforms shared to with content, oldest first. */
	public final List<SHARE_MEDIA> shared = new ArrayList<SHARE_MEDIA>();
	private final SocializeEntity entity = new SocializeEntity();

	public SocializeConfig getConfig() {
		return SocializeConfig.GLOBAL;
	}

	public void setShareMedia(UMediaObject shareMedia) {
		media.put(shareMedia.platform, shareMedia);
	}

	public void postShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(context, platform, listener);
	}

	public void directShare(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		share(context, platform, listener);
	}

	private void share(Context context, SHARE_MEDIA platform, SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		boolean hasMedia = platform != null && (media.containsKey(platform) || media.containsKey(null));
		int status = hasMedia ? STATUS_OK : STATUS_NO_CONTENT;
		if (hasMedia) {
			shared.add(platform);
		}
		if (getConfig().showToast) {
			Toast.makeText(context, hasMedia ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
		}
		if (listener != null) {
			listener.onComplete(platform, status, entity);
		}
	}
}
