/*
 * Toggles the status bar, and optionally the navigation bar, on one anchor view through system UI
 * visibility flags, and reports fullscreen changes to a single listener. The constructor registers
 * the anchor's visibility callback, so a listener set later still receives changes. hide adds
 * navigation hiding only when FLAG_HIDE_NAVIGATION was passed, and show clears all the flags.
 */
package com.sohu.sohucinema.system.virtualkey;

import android.app.Activity;
import android.content.Context;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 隐藏/显示系统栏（状态栏与虚拟按键）
 */
public class SystemUiHider {

	/** 同时隐藏虚拟导航键 */
	public static final int FLAG_HIDE_NAVIGATION = 0x2;

	public interface OnVisibilityChangeListener {
		void onVisibilityChange(boolean visible);
	}

	private final View mAnchorView;
	private final int mFlags;
	private OnVisibilityChangeListener mListener;

	/** 设备有虚拟导航键时才需要隐藏系统栏 */
	public static boolean isNeedHideSystemUI(Context context) {
		boolean hasMenuKey = ViewConfiguration.get(context).hasPermanentMenuKey();
		boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
		// Returns true only when the device reports neither a permanent menu key nor a hardware
		// back key.
		return !hasMenuKey && !hasBackKey;
	}

	public static SystemUiHider getInstance(Activity activity, View anchorView, int flags) {
		// The activity argument is not used. Each call builds a new hider, which replaces any
		// visibility listener already set on the same anchor view.
		return new SystemUiHider(anchorView, flags);
	}

	private SystemUiHider(View anchorView, int flags) {
		mAnchorView = anchorView;
		mFlags = flags;
		mAnchorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				if (mListener != null) {
					// Visibility is derived from the fullscreen bit alone; a change in navigation
					// flags still calls back, with that same value.
					mListener.onVisibilityChange((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0);
				}
			}
		});
	}

	public void setOnVisibilityChangeListener(OnVisibilityChangeListener listener) {
		mListener = listener;
	}

	@SuppressWarnings("deprecation")
	public void hide() {
		int ui = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
		if ((mFlags & FLAG_HIDE_NAVIGATION) != 0) {
			// Sticky immersive mode lets a swipe show the bars for a moment without clearing these
			// flags.
			ui |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		mAnchorView.setSystemUiVisibility(ui);
	}

	@SuppressWarnings("deprecation")
	public void show() {
		mAnchorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
