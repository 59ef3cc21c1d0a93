/*
 * Turns an image response into a Bitmap. It reuses a bitmap already decoded on the response or
 * else decodes the raw bytes, then crops the result to the size of the ImageRequest given at
 * construction.
 */
package com.sohu.daylily.interfaces.impl;

import android.graphics.Bitmap;

import com.android.sohu.sdk.common.toolbox.ImageUtils;
import com.sohu.daylily.http.ImageRequest;
import com.sohu.daylily.http.NetworkResponseEx;
import com.sohu.daylily.interfaces.IResultParserEx;

public class ImageResultParser implements IResultParserEx {

	protected ImageRequest request;
	
	public ImageResultParser(ImageRequest request) {
		this.request = request;
	}
	@Override
	public Object parse(NetworkResponseEx networkResponseEx, String responseString) throws Exception {
		Bitmap bitmap = null;

		if (networkResponseEx != null) {
			Object parsedOjbect = networkResponseEx.getParsedData();
			if(parsedOjbect != null && parsedOjbect instanceof Bitmap) {
				bitmap = (Bitmap)parsedOjbect;
			} else{
				byte[] data = networkResponseEx.data;
				if (data != null) {
					bitmap = ImageUtils.getBitmapFromByteArray(data);
				} 
			}
			
			// If cropping yields null, the uncropped bitmap is returned; a null response or
			// undecodable bytes give null.
			if (bitmap != null) {
				Bitmap bitmapNew = centerCrop(bitmap);
				if (bitmapNew != null) {
					bitmap = bitmapNew;
				}
			}
			
		}
		return bitmap;
	}
	
	protected Bitmap centerCrop(Bitmap bitmap) {
		Bitmap center = bitmap;
		if (center != null) {
			// Cropping applies only when both width and height are positive; e.g. a request of 0 ×
			// 200 returns the bitmap unchanged.
			if (request.getWidth() > 0 && request.getHeight() > 0) {
				center = ImageUtils.getCenterInBitmap(center, request.getWidth(),
						request.getHeight());
			}
		}
		return center;
	}

}
