/*
 * Response wrapper holding one ColumnListModel as data, null until setData is called.
 */
package com.sohu.sohucinema.model;

/**
 * 栏目项数据model
 *
 */
public class ColumnListDataModel extends AbstractBaseModel {
    private ColumnListModel data;

    public ColumnListModel getData() {
        return data;
    }

    public void setData(ColumnListModel data) {
        this.data = data;
    }
}
