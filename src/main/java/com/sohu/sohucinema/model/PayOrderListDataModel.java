/*
 * Response wrapper holding one PayOrderListModel as its data payload, exposed through final getter
 * and setter methods.
 */
package com.sohu.sohucinema.model;

/**
 * orderlist/get
 *
 */
public class PayOrderListDataModel extends AbstractBaseModel {
    private PayOrderListModel data;

    public final PayOrderListModel getData() {
        return data;
    }

    public final void setData(PayOrderListModel data) {
        this.data = data;
    }
}
