// Stand-in for the UMeng share SDK: an image to share, from a drawable resource.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends UMediaObject {
	public UMImage(Context context, int resId) {
		super(null);
	}
}
