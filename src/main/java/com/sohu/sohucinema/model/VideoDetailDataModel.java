/*
 * Wraps a VideoDetailModel as the data payload alongside the fields inherited from
 * AbstractBaseModel.
 */
package com.sohu.sohucinema.model;

public class VideoDetailDataModel extends AbstractBaseModel {

	private VideoDetailModel data;

	public VideoDetailModel getData() {
		return data;
	}

	public void setData(VideoDetailModel data) {
		this.data = data;
	}

}
