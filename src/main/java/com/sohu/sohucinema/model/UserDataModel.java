/*
 * Adds a public UserSessionModel payload, data, to what AbstractBaseModel carries.
 */
package com.sohu.sohucinema.model;

public class UserDataModel extends AbstractBaseModel{

	public UserSessionModel data;

	public UserSessionModel getData() {
		return data;
	}

	public void setData(UserSessionModel data) {
		this.data = data;
	}
}
