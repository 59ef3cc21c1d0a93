/*
 * Reads and writes decoded Bitmaps as the local cache for image requests. When a fixed cachePath
 * was given, every request loads and saves that one file; otherwise each request's cache key is
 * mapped to a ".ich" file in the image directory from CacheUtils. Loads go through
 * loadBitmapFromFile and report a hit or a miss in a CacheReturnData. Saves go through
 * saveBitmapToFile, which writes only when enough external space is free and no non-empty file
 * already exists at that path. The last-modified time set here is what CacheUtils sorts by when it
 * trims the image directory.
 */
package com.sohu.daylily.interfaces.impl;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.StatFs;

import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.ImageUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.NetworkResponseEx;
import com.sohu.daylily.interfaces.IDataCacheListener;
import com.sohu.http.center.CacheReturnData;
import com.sohu.http.center.tools.CacheUtils;
import com.sohu.http.center.tools.HttpLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片的缓存数据源,扩展图片的读取和保存<br/>
 * 1.可以不用构造cachePath,直接使用默认路径来保存<br/>
 * 2.可以扩展来自定义路径保存<br/>
 * 3.构造cachePath可以自定义图片的保存路径<br/>
 */

public class ImageCacheListener implements IDataCacheListener {
	private static final int oneMegabyte = 1024 * 1024;
	/**
	 * Saving is skipped when free external storage is below this: 10 × 1,048,576 = 10,485,760
	 * bytes.
	 */
	private static final int minFreeSpace = 10 * oneMegabyte;
	private static String imageFileExt = ".ich";
	/**
	 * Null or empty means one file per cache key; any other value makes all requests share one
	 * file.
	 */
	private String cachePath = null;

	public ImageCacheListener(String cachePath) {
		this.cachePath = cachePath;
	}

	@Override
	public CacheReturnData loadLocalDataAsync(DaylilyRequest request) {
		Bitmap bitmap = null;
		CacheReturnData cacheReturnData = new CacheReturnData();
		HttpLog.logRequest(request,"use ImageCacheListener to read data");
		if(!StringUtils.isEmpty(this.cachePath)) {
			bitmap =  loadBitmapByPath(this.cachePath);
		} else {
			bitmap = loadBitmapByKey(request.getCacheKey());
		}
		
		if (bitmap == null) {
			HttpLog.logRequest(request,"no cache, getting from net");
			cacheReturnData.setSuccess(false);
		} else {
			HttpLog.logRequest(request,"data get from cache success");
			cacheReturnData.setData(bitmap);
			cacheReturnData.setSuccess(true);
			// Marks data as an already decoded Bitmap rather than an unparsed response string.
			cacheReturnData.setOriginalData(false);
		}
		return cacheReturnData;
	}
	
	@Override
	public void saveDataAsync(DaylilyRequest request, NetworkResponseEx networkResponse) {
		Object parsedOjbect =  networkResponse.getParsedData();
		// Only Bitmap results are stored; a null or any other parsed type is dropped, and the save
		// result is not reported back.
		if(parsedOjbect != null && parsedOjbect instanceof Bitmap) {
			Bitmap bitmap = (Bitmap)parsedOjbect;
			if(!StringUtils.isEmpty(this.cachePath)) {
				saveBitmapByPath(bitmap, this.cachePath);
			} else {
				saveBitmapByKey(bitmap, request.getCacheKey());
			}
		}
		
	}
	
	
	/**
	 * Returns null when file is null (no image directory), does not exist or cannot be decoded;
	 * key is not used here.
	 */
	private Bitmap loadBitmapFromFile(String key,File file) {
		Bitmap data = null;
		if (file != null) {
			if (file.exists()) {
				data = ImageUtils.getBitmapFromFile(file);
				if (data != null) {
					HttpLog.debug("get bitmap from local");
					return data;
				}
			}
			HttpLog.debug("no bitmap in local");
		}
		return data;
	}
	
	private Bitmap loadBitmapByKey(String cacheKey) {
		Bitmap bitmap = null;
		if (StringUtils.isBlank(cacheKey)) {
			HttpLog.debug("cacheKey is blank!!!");
		} else {
			File cacheFile = getCacheFileForKey(cacheKey);
			bitmap = loadBitmapFromFile(cacheKey,cacheFile);
		}
		return bitmap;
	}
	
	private Bitmap loadBitmapByPath(String cachePath) {
		Bitmap bitmap = null;
		if (StringUtils.isBlank(cachePath)) {
			HttpLog.debug("cachePath is blank!!!");
		} else {
			File cacheFile = new File(cachePath);
			bitmap = loadBitmapFromFile(cachePath, cacheFile);
		}
		return bitmap;
	}
	
	
	private boolean saveBitmapByKey(Bitmap data, String cacheKey) {
		boolean suc = false;
		if (StringUtils.isBlank(cacheKey)) {
			HttpLog.debug("cacheKey is blank!!!");
		} else {
			File cacheFile = getCacheFileForKey(cacheKey);
			suc = saveBitmapToFile(data, cacheFile);
		}
		return suc;
	}
	
	private boolean saveBitmapByPath(Bitmap data, String cachePath) {
		boolean suc = false;
		if (StringUtils.isBlank(cachePath)) {
			HttpLog.debug("cachePath is blank!!!");
		} else {
			File cacheFile = new File(cachePath);
			suc =  saveBitmapToFile(data, cacheFile);
		}
		return suc;
	}
	
	
	private boolean saveBitmapToFile(Bitmap data, File file) {
		boolean suc = false;
		if (data != null && file != null
				&& !StringUtils.isBlank(file.getAbsolutePath())) {
			if (minFreeSpace <= getExternalFreeSpace()) {
				if (file != null) {
					// A zero-length file is treated as a failed earlier write and removed, so it
					// is written again below.
					if (file.length() == 0) {
						file.delete();
					}
					if (!file.exists()) {
						OutputStream fOut = null;
						try {
							FileUtils.makeDIRAndCreateFile(file.getPath());
							fOut = new FileOutputStream(file);
							// PNG is lossless, so the quality value 90 has no effect on the
							// output.
							data.compress(Bitmap.CompressFormat.PNG, 90, fOut);
							suc = true;
						} catch (IOException e) {
							HttpLog.error(e);
						} finally {
							if (null != fOut) {
								try {
									fOut.flush();
									fOut.close();
								} catch (IOException e) {
									HttpLog.error(e);
								}
							}
						}
					} else {
						// An existing entry is kept as is; only its modification time is bumped,
						// so age-ordered trimming treats it as recently used.
						touchFile(file);
					}
				}
			}
		}
		return suc;
	}

	private void touchFile(File file) {
		file.setLastModified(System.currentTimeMillis());// 加入access time
	}

	public File getCacheFileForKey(String key) {
		File dir = CacheUtils.getImageCacheDir();
		// Null when CacheUtils has no root directory, i.e. before initiateDirectory or without
		// external storage; callers then load nothing and save nothing.
		return (dir == null) ? null : new File(dir,
				FileUtils.getFilenameForKey(key, imageFileExt));
	}

	private int getExternalFreeSpace() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory()
				.getPath());
		// Free bytes are available blocks times block size, e.g. 2,500 × 4,096 = 10,240,000, which
		// is under minFreeSpace, so the save is skipped.
		int freeSpace = (int) ((double) statFs.getAvailableBlocks() * (double) statFs
				.getBlockSize());
		return freeSpace;
	}
}
