// Stand-in for the maker's request library: a small working replacement, written from its callers.
package com.sohu.daylily.http;

/** 图片请求:GET,宽高大于 0 时结果按该尺寸居中裁剪 */
public class ImageRequest extends DaylilyRequest {
	private final int mWidth;
	private final int mHeight;

	public ImageRequest(String url, int width, int height) {
		super(url, 0);
		mWidth = width;
		mHeight = height;
	}

	public int getWidth() {
		return mWidth;
	}

	public int getHeight() {
		return mHeight;
	}

	/** 裁剪尺寸不同的同一图片分开缓存 */
	@Override
	public String getCacheKey() {
		return super.getCacheKey() + "#" + mWidth + "x" + mHeight;
	}
}
