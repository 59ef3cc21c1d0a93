/*
 * Response wrapper that carries one order-check result in its data field, on top of the shared
 * base model.
 */
package com.sohu.sohucinema.pay.model;

import com.sohu.sohucinema.model.AbstractBaseModel;

public class PayOrderCheckDataModel extends AbstractBaseModel {
	private PayOrderCheckModel data;

	public PayOrderCheckModel getData() {
		return data;
	}

	public void setData(PayOrderCheckModel data) {
		this.data = data;
	}
	
}
