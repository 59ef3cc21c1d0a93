/*
 * Response wrapper that holds a single order payload in its data field, with final accessors.
 */
package com.sohu.sohucinema.pay.model;

import com.sohu.sohucinema.model.AbstractBaseModel;

public class PayOrderDataModel extends AbstractBaseModel {
   private PayOrderModel data;

	public final PayOrderModel getData() {
		return data;
	}

	public final void setData(PayOrderModel data) {
		this.data = data;
	}
   
}
