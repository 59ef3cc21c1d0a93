/*
 * Response wrapper whose payload is one CommoditiesModel, exposed both as a public field and
 * through getData and setData.
 */
package com.sohu.sohucinema.model;

public class CommoditiesDataModel extends AbstractBaseModel {

	public CommoditiesModel data;

	public CommoditiesModel getData() {
		return data;
	}

	public void setData(CommoditiesModel data) {
		this.data = data;
	}
}
