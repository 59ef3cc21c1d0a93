/*
 * Adds a public SyncHistoryModel payload, data, with final accessors, to what AbstractBaseModel
 * carries.
 */
package com.sohu.sohucinema.model;

public class SyncHistoryDataModel extends AbstractBaseModel {
	public SyncHistoryModel data;
	public final SyncHistoryModel getData() {
		return data;
	}
	public final void setData(SyncHistoryModel data) {
		this.data = data;
	}

}
