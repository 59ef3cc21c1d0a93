/*
 * Wraps a VideoSeriesModel as the data payload alongside the fields inherited from
 * AbstractBaseModel.
 */
package com.sohu.sohucinema.model;

public class VideoSeriesDataModel extends AbstractBaseModel {

	private VideoSeriesModel data;

	public VideoSeriesModel getData() {
		return data;
	}

	public void setData(VideoSeriesModel data) {
		this.data = data;
	}

}
