/*
 * Album detail response model whose payload is one AlbumModel; getData returns null until setData
 * is called.
 */
package com.sohu.sohucinema.model;

/**
 * 专辑详情数据model。
 */
public class AlbumDataModel extends AbstractBaseModel {
    private AlbumModel data;

    public final AlbumModel getData() {
        return this.data;
    }

    public final void setData(AlbumModel albumModel) {
        this.data = albumModel;
    }
}
