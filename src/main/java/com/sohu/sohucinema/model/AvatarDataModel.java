/*
 * Response wrapper for avatar data; getData returns the AvatarModel last set, or null.
 */
package com.sohu.sohucinema.model;

/**
 * 头像数据model。
 */
public class AvatarDataModel extends AbstractBaseModel {
    private AvatarModel data;

    public AvatarModel getData() {
        return data;
    }

    public void setData(AvatarModel data) {
        this.data = data;
    }
}
