/*
 * Buffers log items in memory and writes each full batch to its own new JSON file under a base
 * directory, with subclasses choosing the file suffix and how a file is parsed back. store adds an
 * item; once the buffer reaches the configured count, flushCacheToFile serialises the batch with
 * Gson, asks generateSaveFile for a fresh time-named file and writes it through saveToFile.
 * saveToFile reports its result to an internal callback, which passes success on to
 * OnLogSavedListener for batch flushes or to OnFailLogSavedListener for saveLogItemsToFile. The
 * save path is built from mBaseDir, which stays null until setBaseDir is called.
 */
package com.sohu.sohucinema.control.log.storage;

import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.google.gson.Gson;
import com.sohu.sohucinema.control.log.item.Logable;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Vector;

public abstract class Storage {

    private static final String TAG = "Storage";

    protected static final String USER_ACTION_FILE_SUFFIX = ".ua";

    protected static final String PLAY_QUALITY_FILE_SUFFIX = ".pq";

    protected static final String PLAY_ATTENTION_FILE_SUFFIX = ".at";

    protected static final String VIDEO_PLAY_FILE_SUFFIX = ".vp";

    protected static final String BDSTAT_FILE_FUFFIX = ".bd";

    private OnLogSavedListener mOnLogSavedListener;

    private OnFailLogSavedListener mOnFailLogSavedListener;

    /**
     * Batch size: a flush happens when the buffer holds at least this many items, so a value of 0
     * or 1 writes a file on every store call.
     */
    protected int mMaxCacheCount=0;

    protected String mBaseDir;

    /**
     * Pending items not yet written. store is synchronized, so the add and the size check happen
     * under the Storage lock.
     */
    protected Vector<Logable> mItems = new Vector<Logable>();

    public Storage(int maxcount) {
        mMaxCacheCount = maxcount;
    }

    public void setBaseDir(String dir) {
        mBaseDir = dir;
    }

    /**
     * Example with a count of 10: the first nine calls only buffer. The tenth makes the size 10
     * and writes all ten to one file, leaving the buffer empty. That write runs on the caller's
     * thread while the lock is held.
     */
    public synchronized void store(Logable logItem) {
        mItems.add(logItem);
        if (mItems.size() >= mMaxCacheCount) {
            flushCacheToFile();
        }
    }

    File generateSaveFile() throws Exception {
        // file name is the current time plus the storage's suffix
        File dir=new File(mBaseDir);
        // A false result aborts here. flushCacheToFile catches the exception and only logs it, so
        // that batch is not written.
        if(!FileUtils.makesureMakeDir(dir)){
            throw new RuntimeException("Parent dir isnot exist");
        }
        String suffix=getFileSuffix();
        // The file name is the epoch millis plus the suffix, e.g. 1500000000000.pq. If that name is
        // already taken, the number is increased until a free name is found.
        long time=System.currentTimeMillis();
        File saveFile=new File(mBaseDir+File.separator+time+suffix);
        while (saveFile.exists()) {
            time++;
            saveFile=new File(mBaseDir+File.separator+time+suffix);
        }
        if (!saveFile.exists()) {
            // Creating the empty file now reserves the name. If creation fails, null is returned,
            // which flushCacheToFile treats as having no file.
            boolean ret = FileUtils.makesureCreateFile(saveFile);
            if(!ret){
                saveFile = null;
            }
        }
        return saveFile;
    }

    abstract public String getFileSuffix();

    abstract public List<Logable> readLogItemsFromFile(File file)throws Exception ;

    private void flushCacheToFile() {
        // The batch is copied and the buffer cleared before any disk work, so the buffer is empty
        // after this call whether or not the file gets written.
        final List<Logable> cache=new Vector<Logable>();
        cache.addAll(mItems);
        mItems.clear();
        String ret =  convertToJson(cache);
        if (!TextUtils.isEmpty(ret)) {
            File file = null;
            try {
                file = generateSaveFile();
            } catch (Exception e) {
                LogUtils.e(TAG, "can not generate save file");
            }
            if (file != null) {
                saveToFile(ret, file, new OnSaveResultListener() {

                    @Override
                    public void onSave(boolean success) {
                        if (mOnLogSavedListener != null) {
                            if (success) {
                                mOnLogSavedListener.onSaved();
                            }
                        }
                    }

                });
            }
        }

    }

    /**
     * Writes a caller-supplied list to a caller-chosen file, replacing its contents, and notifies
     * OnFailLogSavedListener only when the write succeeded. Unlike a batch flush, it leaves the
     * buffer alone and picks no new name.
     */
    public void saveLogItemsToFile(List<Logable> cache, File file) throws Exception {
        String ret = convertToJson(cache);
        saveToFile(ret, file, new Storage.OnSaveResultListener() {
            @Override
            public void onSave(boolean success) {
                if(mOnFailLogSavedListener != null && success) {
                    mOnFailLogSavedListener.onFailLogSaved();
                }
            }
        });

    }

    private String convertToJson(List<Logable> cache) {
        Gson gson = new Gson();
        String ret = gson.toJson(cache);
        LogUtils.d(TAG, "ret:" + ret);

        return ret;
    }

    /**
     * Writes synchronously and calls the listener once with the result before returning. Any
     * exception while creating, writing or closing marks failure and deletes the file.
     */
    private void saveToFile(String ret, File file, OnSaveResultListener listener) {
        LogUtils.d(TAG,"saveLog, content:"+ret);
        LogUtils.d(TAG,"saveLog, file:"+file.getAbsolutePath());
        boolean isSucess=true;
        BufferedWriter writer=null;
        try{
            FileUtils.makesureCreateFile(file);
            // A FileOutputStream without append replaces any existing contents. The default
            // charset matches the FileReader used by the subclasses' readers.
            writer=new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file)));
            writer.write(ret);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            isSucess=false;
        }finally{
            try {
                if(writer!=null){
                    writer.close();
                }
            } catch (IOException e) {
                LogUtils.e(e);
                isSucess=false;
            }
            if(!isSucess){
                file.delete();
            }
        }
        if (listener != null) {
            listener.onSave(isSucess);
        }
    }

    /**
     * Lets flushCacheToFile and saveLogItemsToFile send the same write result to different public
     * listeners.
     */
    private interface OnSaveResultListener {
        void onSave(boolean success);
    }

    public interface OnLogSavedListener {
        void onSaved();
    }

    public void setOnLogSavedListener(OnLogSavedListener listener) {
        mOnLogSavedListener = listener;
    }

    public interface OnFailLogSavedListener {
        void onFailLogSaved();
    }

    public void setOnFailLogSavedListener(OnFailLogSavedListener listener) {
        mOnFailLogSavedListener = listener;
    }
}
