/*
 * Abstract base for share clients: it holds the content to share (description, name, page link,
 * and either a bitmap or an image URL) plus a context and an optional share source. Subclasses
 * implement share() and release(). Each public content constructor passes through the private one
 * and then sets just one of bitmap or imageUrl, leaving the other null. The context-only
 * constructor leaves all content null, and shareSource stays null until setShareSource is called.
 */
package com.sohu.sohucinema.control.sso;

import android.content.Context;
import android.graphics.Bitmap;

public abstract class BaseShareClient {
    protected static final String TV_SOHU_URL = "http://tv.sohu.com/";
    
    /**
     * Subclasses read these protected fields directly; no getters exist.
     */
    protected Context mContext;
    protected String videoDesc;
    protected String videoName;
    protected String videoHtml;
    protected Bitmap bitmap;
    protected String imageUrl;
    protected ShareSource shareSource;
    
    public static enum ShareSource {
        VIDEO_DETAIL,
        VIDEO_DETAIL_FULL_SCREEN,
        HOT_POINT
    }
    
    public void setShareSource(ShareSource source) {
        shareSource = source;
    }
    
    public BaseShareClient(Context context) {
        mContext = context;
    }
    
    /**
     * The bitmap variant leaves imageUrl null.
     */
    public BaseShareClient(Context context, Bitmap bmp, String desc, String name, String html) {
        this(context, desc, name, html);
        bitmap = bmp;
    }
    
    /**
     * The URL variant leaves bitmap null.
     */
    public BaseShareClient(Context context, String imgUrl, String desc, String name, String html) {
        this(context, desc, name, html);
        imageUrl = imgUrl;
    }
    
    private BaseShareClient(Context context, String desc, String name, String html) {
        mContext = context;
        videoDesc = desc;
        videoName = name;
        videoHtml = html;
    }
    
    /**
     * 分享
     */
    public abstract void share();
    /**
     * 释放
     */
    public abstract void release();
}
