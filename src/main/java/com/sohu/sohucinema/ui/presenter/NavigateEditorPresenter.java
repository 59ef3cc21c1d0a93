/*
 * Downloads a remote loading image for the navigation editor on a low-priority background thread,
 * saves it as one JPEG in the app's private files, records its URL in preferences, and later reads
 * it back as a Bitmap. downLoadEditorImage starts the thread, which runs downloadImage. That
 * method fetches the bytes, decodes them, deletes the old file and writes the new one, and calls
 * saveEditorConfigData only when the write succeeds. The write, delete, existence check and read
 * all use the same file name, so they all act on one file.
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
import com.sohu.sohucinema.ui.fragment.NavigateEditorFragment;
import com.sohu.sohucinema.util.HttpDelegate;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class NavigateEditorPresenter {

    private static final String TAG = NavigateEditorPresenter.class.getSimpleName();
    
    /** 一次下载的bytes大小   10K*/
    private static final int DOWNLOAD_BYTES_SIZE = 10 * 1024;
    
    /**
     * Held weakly so that this presenter and its download thread do not keep the fragment alive;
     * get() can return null at any time, which is why each instance method checks it.
     */
    private WeakReference<NavigateEditorFragment> fragmentReference;
    
    public NavigateEditorPresenter(NavigateEditorFragment fragment) {
        super();
        this.fragmentReference = new WeakReference<NavigateEditorFragment>(fragment);
    }
    
    /**
     * 下载导航编辑器加载图片
     * 
     */
    public void downLoadEditorImage(final EditorLoadingImageModel model, final int winWidth, final int winHeight) {
        // This check only guards starting the thread; by the time the thread runs, the fragment
        // may be gone, so run() reads the reference again.
        if (this.fragmentReference.get() != null && this.fragmentReference.get().getActivity() != null) {
            Thread taskRunnable = new Thread(new Runnable(){
                @Override
                public void run() {
                    LogUtils.e(TAG, "downloadImage starts !!!");
                    NavigateEditorFragment fragment = fragmentReference.get();
                    // A null context makes downloadImage return at once, so nothing is written if
                    // the fragment was released in the meantime.
                    downloadImage(fragment != null ? fragment.getActivity() : null, model, winWidth, winHeight);
                }
            });
            // The thread is not kept or joined, so callers get no signal when the download ends.
            taskRunnable.setPriority(Thread.MIN_PRIORITY);
            taskRunnable.start();
            
        } else {
            LogUtils.e(TAG, "fragmentReference.get() == null || fragmentReference.get().getActivity() !!!!");
        }
    }

    /**
     * 下载导航编辑器加载图片
     *
     * @param context
     * @param model EditorLoadingImageModel
     * @param winWidth 最大宽度
     * @param winHeight 最大高度
     */
    private void downloadImage(Context context, EditorLoadingImageModel model, int winWidth, int winHeight) {
        if (context == null) {
            return;
        }
        
        byte[] data = null;
        
        try {
            
            // A RemoteException leaves data null, which ends the method below with the stored file
            // and URL unchanged.
            data = HttpDelegate.getData(model.getImage());
            
            
        } catch (RemoteException e) {
            LogUtils.e(TAG, "downloadImage SohuTvHttpException break out !!!", e);
        }
        
        Bitmap bitmap = null;
        if (data != null) {
            // Passes winWidth and winHeight as the maximum size; a null result ends the method
            // below.
            bitmap = BitmapUtil.getBitmapByByteArray(data, BitmapUtil.getOptionsForByteArray(data), winWidth, winHeight);
        } 
        
        // The old image is deleted only once a new bitmap exists, so a failed download or decode
        // keeps the previous image in place.
        if (bitmap != null) {
            deleteLastDownloadImage(context);
        } else {
            return;
        }
        
        FileOutputStream outStream = null;
        
        try {
            // MODE_PRIVATE writes into the app's own files directory and replaces any existing
            // file of that name.
            outStream = context.openFileOutput("sohu_nav_loading_image.jpg", Context.MODE_PRIVATE);
            if (outStream != null) {
                // If compress returns false, the method returns before the URL is saved.
                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream)) {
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
            
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "downloadImage outStream close Exception break out !!!", e);
                }
            }
        }
        
        // Runs only when the file was written; a failed download or write returns earlier and keeps
        // the stored URL.
        saveEditorConfigData(context, model);
        
    }
    
    /**
     * 保存图片地址；地址为空或与已保存的地址相同时清空
     *
     * @param context
     */
    private void saveEditorConfigData(Context context, EditorLoadingImageModel model) {
        
        if (context == null) {
            return;
        }
        
        // Clears the stored URL when the model is null, its URL is blank, or its hash equals the
        // stored URL's hash; e.g. a stored "x" and a new "x" give equal hashes, so the stored
        // value becomes empty. Only a different, non-blank URL gets stored.
        if (model == null || !StringUtils.isNotBlank(model.getImage()) ||
                PreferenceTools.getLoadingEditorImageUrl(context).hashCode() == model
                        .getImage().hashCode()) {
            PreferenceTools.updateLoadingEditorImageUrl(context, "");
            return;
        }
        
        PreferenceTools.updateLoadingEditorImageUrl(context, model.getImage());
        
    }
    
    /**
     * Clears only the stored URL; the image file stays on disk.
     */
    public static void resetEditorConfigData(Context context) {
        
        PreferenceTools.updateLoadingEditorImageUrl(context, "");
        
    }
    
    /**
     * 删除上一次下载导航编辑器加载的图片
     *
     * @param context
     */
    public static void deleteLastDownloadImage(Context context) {
        
        try {
            // deleteFile returns false instead of throwing when the file is absent, so calling
            // this before any download only returns false.
            context.deleteFile("sohu_nav_loading_image.jpg");
        } catch (Exception e) {
            LogUtils.e(TAG, "deleteLastDownloadImage Exception break out !!!", e);
        }
        
    }
    
    /**
     * 判断导航编辑器加载的图片存在不
     *
     * @param context
     * @return true 存在 false 不存在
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
     * 获取导航编辑器加载图片
     *
     * @return Bitmap
     */
    public Bitmap getLoadingEditorImage() {
        
        Bitmap bitmap = null;
        
        // Runs on the calling thread, so the file read and decode happen on whichever thread calls
        // this.
        if (this.fragmentReference.get() != null && this.fragmentReference.get().getActivity() != null) {
           
        } else {
            LogUtils.e(TAG, "fragmentReference.get() == null || fragmentReference.get().getActivity() !!!!");
            return bitmap;
        }
        
        Context context = this.fragmentReference.get().getActivity();
        
        if (!isEditorImageExist(context)) {
            return bitmap;
        }
        
        FileInputStream inStream = null;
        
        try {
            inStream = context.openFileInput("sohu_nav_loading_image.jpg");
            if (inStream != null) {
                // Decodes at full size with no sampling; decodeStream returns null when the data
                // cannot be decoded.
                bitmap = BitmapFactory.decodeStream(inStream);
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
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (Exception e) {
                    LogUtils.e(TAG, "Exception break exception !!!", e);
                }
            } 
        }
        
        return bitmap;
    }

}
