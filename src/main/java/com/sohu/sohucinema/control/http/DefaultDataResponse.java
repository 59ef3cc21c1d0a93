/*
 * Listener base whose onCancelled does nothing, so cancellation is ignored unless a subclass
 * overrides it.
 */
package com.sohu.sohucinema.control.http;

import com.sohu.daylily.interfaces.IDataResponseListener;

/**
 * 和服务器交互的接口
 */
public abstract class DefaultDataResponse implements IDataResponseListener {
	
	
	@Override
	public void onCancelled() {
		
	}
}
