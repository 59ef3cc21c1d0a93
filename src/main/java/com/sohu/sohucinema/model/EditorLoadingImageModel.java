/*
 * Holds a channel_ed string, an image string, a has_more flag and an optional nested
 * LoadingMoreModel. clone makes a field-by-field copy and then clones the nested more object as
 * well, so the copy's more can be changed without touching the original's.
 */
package com.sohu.sohucinema.model;

import com.android.sohu.sdk.common.toolbox.LogUtils;

public class EditorLoadingImageModel implements Cloneable {

    private static final String TAG = EditorLoadingImageModel.class.getSimpleName();

    private String channel_ed;

    private String image;

    private boolean has_more;// 是否含有更多

    private LoadingMoreModel more;// 更多内容

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public boolean isHas_more() {
        return has_more;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public LoadingMoreModel getMore() {
        return more;
    }

    public void setMore(LoadingMoreModel more) {
        this.more = more;
    }

    @Override
    public Object clone() {
        EditorLoadingImageModel copy = null;
        try {
            copy = (EditorLoadingImageModel)super.clone();
            // A null more stays null in the copy. A non-null more must clone to a
            // LoadingMoreModel, or the cast fails.
            if (this.more != null) {
                copy.more = (LoadingMoreModel)this.more.clone();
            }
        } catch (CloneNotSupportedException e) {
            // Logs the failure and falls through to return whatever copy holds, which is null if
            // super.clone threw.
            LogUtils.e(TAG, "copy EditorLoadingImageModel break out exception!", e);
        }
        return copy;
    }

    @Override
    public String toString() {
        // channel_ed is left out of this text.
        return "EditorLoadingImageModel [has_more=" + has_more + ", image=" + image + ", more=" + more + "]";
    }

    public String getChannel_ed() {
        return channel_ed;
    }

    public void setChannel_ed(String channel_ed) {
        this.channel_ed = channel_ed;
    }
}
