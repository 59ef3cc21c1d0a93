/*
 * Declares callbacks for playback start, completion and orientation change; PORT and LAND name the
 * two boolean values onScreenChange can receive.
 */
package com.sohu.sohucinema.ui.player;

/**
 * 播放器状态回调接口
 */
public interface PlayerListener {
    public static final boolean PORT = false;
    public static final boolean LAND = true;

    /**
     * 开始播放时回调
     */
    void onPlay();

    /**
     * 播放完成时回调
     */
    void onComplete();

    /**
     * 横竖屏切换时回调
     */
    void onScreenChange(boolean newOrientation);
}
