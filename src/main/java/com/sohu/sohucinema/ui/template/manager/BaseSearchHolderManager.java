/*
 * Abstract base for managers that build and fill search result rows. getHolder makes a holder,
 * initView inflates the row view for it, and initData binds one ContentModel, its position and a
 * time string. An optional RequestManagerEx can be stored for subclasses to read.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.view.View;

import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.sohucinema.model.ContentModel;

public abstract class BaseSearchHolderManager {
	public abstract BaseViewHolder getHolder();
	public abstract View initView(Context context, View view, BaseViewHolder holder);
	public abstract void initData(Context context, BaseViewHolder holder, ContentModel model, int position, int type, int flag, View listView, String time);
	
	/**
	 * Starts null and stays null until setImageWorker is called, so getImageWorker may return
	 * null.
	 */
	private RequestManagerEx mImageWorker = null;
	
	public RequestManagerEx getImageWorker() {
        return mImageWorker;
    }
    public void setImageWorker(RequestManagerEx imageWorker) {
        mImageWorker = imageWorker;;
    }	
	
	/**
	 * Non-static inner class, so each holder needs an enclosing manager instance; it also keeps
	 * the manager passed to it.
	 */
	public abstract class BaseViewHolder {
		private BaseSearchHolderManager mBaseHolderManager = null;
		public BaseViewHolder(BaseSearchHolderManager baseHolderManager){
			mBaseHolderManager = baseHolderManager;
		}        
		
		public BaseSearchHolderManager getBaseHolderManager() {
			return mBaseHolderManager;
		}		
	}
}
