/*
 * Response wrapper whose only added state is one MyBuyListModel payload, read and replaced through
 * getData and setData.
 */
package com.sohu.sohucinema.model;

public class MyBuyListDataModel extends AbstractBaseModel {

    /**
     * data
     */
    private MyBuyListModel data;

    public MyBuyListModel getData() {
        return data;
    }

    public void setData(MyBuyListModel data) {
        this.data = data;
    }

}
