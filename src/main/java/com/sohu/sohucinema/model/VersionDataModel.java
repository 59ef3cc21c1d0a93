package com.sohu.sohucinema.model;

/**
 * Wrapper that adds a VersionModel payload in data to AbstractBaseModel.
 */
public class VersionDataModel extends AbstractBaseModel {

	private VersionModel data;

	public VersionModel getData() {
		return data;
	}

	public void setData(VersionModel data) {
		this.data = data;
	}

}
