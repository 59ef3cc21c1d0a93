/*
 * Adds one TopicResultModel payload, held in data, to what AbstractBaseModel carries.
 */
package com.sohu.sohucinema.model;

public class TopicDataModel extends AbstractBaseModel {

	private TopicResultModel data;

	public TopicResultModel getData() {
		return data;
	}

	public void setData(TopicResultModel data) {
		this.data = data;
	}
		

}
