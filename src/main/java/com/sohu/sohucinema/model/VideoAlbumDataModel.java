/*
 * Adds one VideoAlbumTrailerModel payload, held in data, to what AbstractBaseModel carries.
 */
package com.sohu.sohucinema.model;

public class VideoAlbumDataModel extends AbstractBaseModel {
	private VideoAlbumTrailerModel data;

	public VideoAlbumTrailerModel getData() {
		return data;
	}

	public void setData(VideoAlbumTrailerModel data) {
		this.data = data;
	}
}
