package com.sohu.sohucinema.model;

public class MyBuyListDataModel extends AbstractBaseModel {

    /**
     * data
     */
    private MyBugListModel data;

    public MyBugListModel getData() {
        return data;
    }

    public void setData(MyBugListModel data) {
        this.data = data;
    }

}
