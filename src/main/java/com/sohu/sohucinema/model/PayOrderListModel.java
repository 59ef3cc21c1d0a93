package com.sohu.sohucinema.model;

import java.util.ArrayList;

/**
 * data of orders/all: one page of orders and the total count.
 */
public class PayOrderListModel {

	private ArrayList<PayOrderInfoModel> content;
	private int total;

	public ArrayList<PayOrderInfoModel> getContent() {
		return content;
	}

	public void setContent(ArrayList<PayOrderInfoModel> content) {
		this.content = content;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

}
