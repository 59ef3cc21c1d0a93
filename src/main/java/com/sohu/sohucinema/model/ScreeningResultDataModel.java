/*
 * Response wrapper holding a single ScreeningResultModel payload, exposed through final accessors
 * that subclasses cannot override.
 */
package com.sohu.sohucinema.model;

/**
 * 筛选查询
 * 
 */

public class ScreeningResultDataModel extends AbstractBaseModel {

    private ScreeningResultModel data;

    public final ScreeningResultModel getData() {
        return data;
    }

    public final void setData(ScreeningResultModel data) {
        this.data = data;
    }
}
