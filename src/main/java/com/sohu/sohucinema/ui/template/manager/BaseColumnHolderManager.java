/*
 * Abstract base for managers that build and fill one kind of list row from a ColumnListModel.
 * getHolder makes a holder, initView inflates the row view for that holder, and initData binds the
 * model and position. An optional RequestManagerEx can be stored for subclasses to read.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.view.View;

import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.sohucinema.model.ColumnListModel;

public abstract class BaseColumnHolderManager {
	public abstract BaseViewHolder getHolder();
	public abstract View initView(Context context, View view, BaseViewHolder holder);
	public abstract void initData(Context context, BaseViewHolder holder, ColumnListModel model, int position, int type, int flag, View listView);
	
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
		private BaseColumnHolderManager mBaseHolderManager = null;
		public BaseViewHolder(BaseColumnHolderManager baseHolderManager){
			mBaseHolderManager = baseHolderManager;
		}        
		
		public BaseColumnHolderManager getBaseHolderManager() {
			return mBaseHolderManager;
		}		
	}
}
