/*
 * Response wrapper that adds a single MyRecordsModel payload to AbstractBaseModel, with a getter
 * and a setter.
 */
package com.sohu.sohucinema.model;

public class MyRecordsDataModel extends AbstractBaseModel {
    private MyRecordsModel data;

    public MyRecordsModel getData() {
        return data;
    }

    public void setData(MyRecordsModel data) {
        this.data = data;
    }

}
