// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtil {
	/** 只读取图片尺寸的 Options */
	public static BitmapFactory.Options getOptionsForByteArray(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		if (data != null) {
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return options;
	}

	/** 按最大宽高取 2 的幂次采样后解码，尺寸不限时（<= 0）原样解码 */
	public static Bitmap getBitmapByByteArray(byte[] data, BitmapFactory.Options options, int maxWidth, int maxHeight) {
		if (data == null) {
			return null;
		}
		if (options == null) {
			options = getOptionsForByteArray(data);
		}
		int sample = 1;
		if (maxWidth > 0 && maxHeight > 0) {
			while (options.outWidth / (sample * 2) >= maxWidth && options.outHeight / (sample * 2) >= maxHeight) {
				sample *= 2;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		try {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} catch (OutOfMemoryError e) {
			LogUtils.e(e);
			return null;
		}
	}
}
