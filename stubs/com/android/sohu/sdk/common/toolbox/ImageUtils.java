// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.io.File;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

public class ImageUtils {
	public static Bitmap getBitmapFromRes(Context context, int resId) {
		try {
			return BitmapFactory.decodeResource(context.getResources(), resId);
		} catch (Exception e) {
			LogUtils.e(e);
			return null;
		}
	}

	public static Bitmap getBitmapFromFile(File file) {
		return (file == null || !file.isFile()) ? null : BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	public static Bitmap getBitmapFromByteArray(byte[] data) {
		return (data == null) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/** 等比缩放铺满 width x height 后取中间部分 */
	public static Bitmap getCenterInBitmap(Bitmap src, int width, int height) {
		if (src == null || width <= 0 || height <= 0 || src.getWidth() <= 0 || src.getHeight() <= 0) {
			return src;
		}
		float scale = Math.max((float) width / src.getWidth(), (float) height / src.getHeight());
		Matrix matrix = new Matrix();
		matrix.setScale(scale, scale);
		matrix.postTranslate((width - src.getWidth() * scale) / 2f, (height - src.getHeight() * scale) / 2f);
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}

	/** 裁成圆形（头像用） */
	public static Bitmap getRoundCornerBitmap(Bitmap src) {
		if (src == null) {
			return null;
		}
		int size = Math.min(src.getWidth(), src.getHeight());
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		BitmapShader shader = new BitmapShader(src, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix matrix = new Matrix();
		matrix.setTranslate(-(src.getWidth() - size) / 2f, -(src.getHeight() - size) / 2f);
		shader.setLocalMatrix(matrix);
		paint.setShader(shader);
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}
}
