/*
 * Wraps a single EditorLoadingImageModel as the data payload of an AbstractBaseModel response and
 * adds no other state.
 */
package com.sohu.sohucinema.model;

/**
 * 生机界面编辑推荐的图片
 * 
 */
public class EditorLoadingImageDataModel extends AbstractBaseModel {

    private EditorLoadingImageModel data;

    public EditorLoadingImageModel getData() {
        return data;
    }

    public void setData(EditorLoadingImageModel data) {
        this.data = data;
    }
}
