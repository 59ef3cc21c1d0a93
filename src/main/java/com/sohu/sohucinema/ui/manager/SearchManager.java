/*
 * Keeps one shared instance that writes search history through VideoSystemProviderHelper. The
 * insert and delete calls wrap the helper call in a Runnable and queue it on a single-thread
 * executor, so they return at once and the writes run one at a time in queue order. The existence
 * check instead runs on the caller's thread. The executor is created on first use and created
 * again after shutDownExecutor.
 */
package com.sohu.sohucinema.ui.manager;

import android.content.Context;

import com.sohu.sohucinema.model.SearchHistoryModel;
import com.sohu.sohucinema.provider.VideoSystemProviderHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchManager {
    private static final String TAG = SearchManager.class.getSimpleName();

    /**
     * Holder idiom: the JVM initializes this class, and so mInstance, only when getInstance first
     * touches it, and only once, so every caller gets the same object.
     */
    private static class SearchManagerHolder {
        private static SearchManager mInstance = new SearchManager();
    }

    public static SearchManager getInstance() {
        return SearchManagerHolder.mInstance;
    }
    
    /** 添加搜索历史 */
    public static final int TYPE_OPERATION_ADD = 1;
    /** 删除搜索历史中的一项 */
    public static final int TYPE_OPERATION_DELETE_ONE = 2;
    /** 清空搜索历史中的所有内容 */
    public static final int TYPE_OPERATION_DELETE_ALL = 3;
    /** 模糊搜索 */
    public static final int TYPE_SEARCH_FUZZY = 4;
    /** 精确搜索 */
    public static final int TYPE_SEARCH_ACCURATE = 5;
    
    /** 搜索历史 */
    public static final int TYPE_SEARCH_HISTORY = 1;
    /** 热门搜索 */
    public static final int TYPE_SEARCH_HOT = 2;
    /** 搜索联想 */
    public static final int TYPE_SEARCH_RELATIVE = 3;

    private VideoSystemProviderHelper mProviderHelper;

    private SearchManager() {
        mProviderHelper = new VideoSystemProviderHelper();
    }

    public void insertSearchHistoryItem(final Context context, final SearchHistoryModel historyModel) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mProviderHelper.insertSearchHistoryItem(context, historyModel);
            }
        };
        runInExecutor(runnable);
    }

    /**
     * This call is not queued: it reads on the calling thread and does not wait for queued inserts
     * or deletes, so a write queued just before may not be visible yet.
     */
    public boolean isSearchHistoryExist(Context context) {
        return mProviderHelper.isSearchHistoryExist(context);
    }

    public void deleteSearchHistoryByName(final Context context, final String name) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mProviderHelper.deleteSearchHistoryByName(context, name);
            }
        };
        runInExecutor(runnable);
    }

    public void deleteAllSearchHistory(final Context context) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                mProviderHelper.deleteAllSearchHistory(context);
            }
        };
        runInExecutor(runnable);
    }

    private ExecutorService mExecutor;

    /**
     * Builds a new executor when none exists or the old one was shut down, so queuing works again
     * after shutDownExecutor.
     */
    protected void runInExecutor(Runnable runnable) {
        if (mExecutor == null || mExecutor.isShutdown()) {
            mExecutor = Executors.newSingleThreadExecutor();
        }
        mExecutor.execute(runnable);
    }

    /**
     * shutdown lets tasks already queued finish but rejects new ones on that executor; the next
     * runInExecutor call builds a fresh one.
     */
    protected void shutDownExecutor() {
        if (mExecutor != null) {
            mExecutor.shutdown();
        }
    }
}
