/*
 * Adds a public UserHistoryModel payload, data, with final accessors, to what AbstractBaseModel
 * carries.
 */
package com.sohu.sohucinema.model;

public class UserHistoryDataModel extends AbstractBaseModel{
	public UserHistoryModel data;

	public final UserHistoryModel getData() {
		return data;
	}

	public final void setData(UserHistoryModel data) {
		this.data = data;
	}
	
}
