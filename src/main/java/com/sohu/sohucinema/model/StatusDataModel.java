/*
 * Adds a StatusModel payload, held in data, to what AbstractBaseModel carries.
 */
package com.sohu.sohucinema.model;

public class StatusDataModel extends AbstractBaseModel {
	
	private StatusModel data;

	public StatusModel getData() {
		return data;
	}

	public void setData(StatusModel data) {
		this.data = data;
	}

}
