/*
 * Wraps a VideoRecommendModel as the data payload alongside the fields inherited from
 * AbstractBaseModel.
 */
package com.sohu.sohucinema.model;

public class VideoRecommendDataModel extends AbstractBaseModel {

	private VideoRecommendModel data;

	public VideoRecommendModel getData() {
		return data;
	}

	public void setData(VideoRecommendModel data) {
		this.data = data;
	}

}
