/*
 * Pairs two lists of VideoAlbumResultModel entries, one for trailers and one for main videos, each
 * stored and returned by reference and null until set, matching the last two lists of
 * VideoDetailModel.
 */
package com.sohu.sohucinema.model;

import java.util.ArrayList;

public class VideoAlbumTrailerModel {
	private ArrayList<VideoAlbumResultModel> trailer_video;
	private ArrayList<VideoAlbumResultModel> video;

	public VideoAlbumTrailerModel() {

	}

	public ArrayList<VideoAlbumResultModel> getTrailer_video() {
		return trailer_video;
	}

	public void setTrailer_video(ArrayList<VideoAlbumResultModel> trailer_video) {
		this.trailer_video = trailer_video;
	}

	public ArrayList<VideoAlbumResultModel> getVideo() {
		return video;
	}

	public void setVideo(ArrayList<VideoAlbumResultModel> video) {
		this.video = video;
	}

}
