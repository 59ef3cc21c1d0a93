/*
 * Response wrapper that carries one FollowModel as its data, through final accessors that
 * subclasses cannot override.
 */
package com.sohu.sohucinema.model;

/**
 * 取消关注
 * 
 */
public class FollowDataModel extends AbstractBaseModel {
    private FollowModel data;

    public final FollowModel getData() {
        return data;
    }

    public final void setData(FollowModel data) {
        this.data = data;
    }
}
