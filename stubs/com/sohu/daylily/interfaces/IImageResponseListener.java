// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.daylily.interfaces;

import android.graphics.Bitmap;

/** 图片请求的回调,都在主线程 */
public interface IImageResponseListener {
	void onSuccess(Bitmap bitmap, boolean isCache);

	void onFailure();
}
