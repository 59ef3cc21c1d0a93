/*
 * Response wrapper that adds one RecommendModel payload to AbstractBaseModel, with a getter and a
 * setter for it.
 */
package com.sohu.sohucinema.model;

/**
 * 
 * 猜你喜欢
 * 
 */
public class RecommendDataModel extends AbstractBaseModel {

	/**
	 * data
	 */
	private RecommendModel data;

	public RecommendModel getData() {
		return data;
	}

	public void setData(RecommendModel data) {
		this.data = data;
	}

}
