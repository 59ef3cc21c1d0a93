/*
 * Plain holder that pairs an order serial string with a detail object from the SDK model package.
 * It has no behavior beyond its accessors.
 */
package com.sohu.sohucinema.pay.model;

import com.sohu.sohucinema.pay.sdk.model.PayNewOrderModel;

public class PayOrderModel {

	private PayNewOrderModel details;
	private String order_sn;

	public PayNewOrderModel getDetails() {
		return details;
	}

	public void setDetails(PayNewOrderModel details) {
		this.details = details;
	}

	public String getOrder_sn() {
		return order_sn;
	}

	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}

}
