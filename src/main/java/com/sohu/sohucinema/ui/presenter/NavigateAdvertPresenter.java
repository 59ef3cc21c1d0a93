/*
 * Downloads an editor loading image on a low-priority thread, scales it to the given size, and
 * stores it as a JPEG in an app-private file. It then records the image url in preferences.
 * getLoadingEditorImage decodes that file back, and the static helpers check for or delete it. The
 * fragment is held weakly, and each entry point returns early once the fragment or its activity is
 * gone.
 */
package com.sohu.sohucinema.ui.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.android.sohu.sdk.common.toolbox.BitmapUtil;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.control.http.exception.RemoteException;
import com.sohu.sohucinema.model.EditorLoadingImageModel;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.ui.fragment.NavigateAdvertFragment;
import com.sohu.sohucinema.util.HttpDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class NavigateAdvertPresenter {

	private static final int DOWNLOAD_BYTES_SIZE = 1024 * 10; // 10K

	private static final String TAG = NavigateAdvertPresenter.class.getSimpleName();
	
	private WeakReference<NavigateAdvertFragment> fragmentReference;
	
	public NavigateAdvertPresenter(NavigateAdvertFragment fragment) {
		this.fragmentReference = new WeakReference<NavigateAdvertFragment>(fragment);
	}
	
	/**
	 * The fragment is checked now and again inside the thread, because it may be collected before
	 * the thread runs; downloadImage then gets a null context and returns.
	 */
	public void downLoadEditorImage(final EditorLoadingImageModel model, final int width, final int height) {
		if (fragmentReference.get() == null || fragmentReference.get().getActivity() == null) {
			LogUtils.e(TAG, "fragmentReference.get() == null || fragmentReference.get().getActivity() !!!!");
			return;
		}
		Thread taskRunnable = new Thread(new Runnable() {
            @Override
            public void run() {
            	LogUtils.e(TAG, "downloadImage starts !!!");
            	NavigateAdvertFragment fragment = fragmentReference.get();
            	downloadImage(fragment != null ? fragment.getActivity() : null, model, width, height);
            }
        });
		taskRunnable.setPriority(Thread.MIN_PRIORITY);
		taskRunnable.start();
	}
	
	private void downloadImage(Context context, EditorLoadingImageModel model, int width, int height) {
		if (context == null) {
			return;
		}
		Bitmap loadingImageBmap = null;
		byte[] imageByteArray = null;
		try {
			// On RemoteException the array stays null, so nothing is written and the previous
			// image file is kept.
			imageByteArray = HttpDelegate.getData(model.getImage());
		} catch (RemoteException e) {
			LogUtils.e(TAG, "downloadImage SohuTvHttpException break out !!!", e);
		}
		if (imageByteArray != null) {
			// A null bitmap here, from a decode failure, also leaves the previous image in place.
			loadingImageBmap = BitmapUtil.getBitmapByByteArray(imageByteArray, BitmapUtil.getOptionsForByteArray(imageByteArray), width, height);
		}
		if (loadingImageBmap != null) {
			// The old file is deleted only after a new bitmap exists, so a failed download never
			// removes the last good image.
			deleteLastDownloadImage(context);
			FileOutputStream fos = null;
			try {
				// The JPEG is written at quality 100.
				fos = context.openFileOutput("sohu_nav_loading_image.jpg", Context.MODE_PRIVATE);
				if (fos != null) {
					// Failed compression returns before the url is saved; the finally block still
					// closes the stream.
					if (!loadingImageBmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {
						return;
					}
					LogUtils.d(TAG, "downloadImage is success");
				}
			} catch (FileNotFoundException e) {
				LogUtils.e(TAG, "downloadImage FileNotFoundException break out !!!", e);
				return;
			} catch (Exception e) {
				LogUtils.e(TAG, "downloadImage Exception break out !!!", e);
				return;
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch(Exception e) {
						LogUtils.e(TAG, "downloadImage outStream close Exception break out !!!", e);
					}
				}
			}
			// 存储editorConfig数据
			saveEditorConfigData(context, model);
		}
	}
	
	/**
	 * The url is written only when its hashCode differs from the stored url's; otherwise an empty
	 * string is written. For example, downloading the same url twice stores it the first time and
	 * an empty string the second. A null model or blank url also writes an empty string.
	 */
	private void saveEditorConfigData(Context context, EditorLoadingImageModel model) {
		if (context == null) {
			return;
		}
		
		String imageUrl = "";
		if (model != null && StringUtils.isNotBlank(model.getImage())) {
			if (PreferenceTools.getLoadingEditorImageUrl(context).hashCode() != model.getImage().hashCode()) {
				imageUrl = model.getImage();
			}
		}
		PreferenceTools.updateLoadingEditorImageUrl(context, imageUrl);
	}
	
	/**
	 * Exceptions are logged, not thrown, so callers can delete unconditionally.
	 */
	public static void deleteLastDownloadImage(Context context) {
		try {
			context.deleteFile("sohu_nav_loading_image.jpg");
		} catch (Exception e) {
			LogUtils.e(TAG, "deleteLastDownloadImage Exception break out !!!", e);
		}
	}
	
	/**
	 * Looks only in the app's private files directory, where downloadImage writes.
	 */
	public static boolean isEditorImageExist(Context context) {
		boolean result = false;
		File file = context.getFileStreamPath("sohu_nav_loading_image.jpg");
		if (file != null && file.exists()) {
			result = true;
		}
		return result;
	}
	
	/**
	 * Returns null when the fragment or activity is gone, the file is missing, or decoding fails.
	 * An OutOfMemoryError is caught as well, a collection is requested, and null is returned.
	 */
	public Bitmap getLoadingEditorImage() {
		Bitmap loadingImageBitmap = null;
		if (fragmentReference.get() == null || fragmentReference.get().getActivity() == null) {
			LogUtils.e(TAG, "fragmentReference.get() == null || fragmentReference.get().getActivity() !!!!");
			return loadingImageBitmap;
		}
		Context context = fragmentReference.get().getActivity();
		if (!isEditorImageExist(context)) {
			return loadingImageBitmap;
		}
		FileInputStream fileInputStream = null;
		try {
			fileInputStream = context.openFileInput("sohu_nav_loading_image.jpg");
			if (fileInputStream != null) {
				loadingImageBitmap = BitmapFactory.decodeStream(fileInputStream);
			}
		} catch (FileNotFoundException e) {
			LogUtils.e(TAG, "FileNotFoundException break exception !!!", e);
			System.gc();
		} catch (Exception e) {
			LogUtils.e(TAG, "Exception break exception !!!", e);
			System.gc();
		} catch (OutOfMemoryError e) {
			LogUtils.e(TAG, "OutOfMemoryError break exception !!!", e);
			System.gc();
		} finally {
			if (fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (Exception e) {
					LogUtils.e(TAG, "Exception break exception !!!", e);
				}
			}
		}
		return loadingImageBitmap;
	}
}
