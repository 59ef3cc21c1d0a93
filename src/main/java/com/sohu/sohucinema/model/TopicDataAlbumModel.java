/*
 * Adds one TopicAlbumModel payload, held in data, to what AbstractBaseModel carries.
 */
package com.sohu.sohucinema.model;

public class TopicDataAlbumModel extends AbstractBaseModel {

	private TopicAlbumModel data;

	public TopicAlbumModel getData() {
		return data;
	}

	public void setData(TopicAlbumModel data) {
		this.data = data;
	}
		

}
