/*
 * Response wrapper that carries one ScreeningListModel, itself a list of ScreeningModel results,
 * as its data payload.
 */
package com.sohu.sohucinema.model;

/**
 * channel/allCategories
 * 
 */
public class ScreeningDataModel extends AbstractBaseModel {

    /**
     * data
     */
    private ScreeningListModel data;

    public ScreeningListModel getData() {
        return data;
    }

    public void setData(ScreeningListModel data) {
        this.data = data;
    }
}
