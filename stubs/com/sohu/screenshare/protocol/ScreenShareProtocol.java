// Stand-in for the maker's screen-share library: a search that finds one simulated renderer, then reports the search over.
package com.sohu.screenshare.protocol;

import com.sohu.screenshare.mediarender.MediaRender;

import java.util.ArrayList;
import java.util.List;

public class ScreenShareProtocol {
	private MediaRender mRender;

	/** 忘记之前找到的设备 */
	public synchronized void reset() {
		mRender = null;
	}

	/** 在调用线程上回调：先报告找到的设备，再报告搜索结束 */
	public void searchMediaRender(OnMediaRenderFoundListener l) {
		List<MediaRender> found = new ArrayList<MediaRender>();
		synchronized (this) {
			if (mRender == null) {
				mRender = new MediaRender("客厅电视");
			}
			found.add(mRender);
		}
		l.onMediaRenderFound(found, false);
		l.onMediaRenderFound(new ArrayList<MediaRender>(), true);
	}

	public interface OnMediaRenderFoundListener {
		void onMediaRenderSearchError(String error);

		void onMediaRenderFound(List<MediaRender> devices, boolean timeOut);
	}
}
