/*
 * Groups what a video detail screen shows: the main album, albums in the same series, recommended
 * albums, and trailer and main video entries. Every accessor is final, so a subclass cannot change
 * how these fields are read or written. Each list is held by reference and stays null until set.
 */
package com.sohu.sohucinema.model;

import java.util.ArrayList;

public class VideoDetailModel {

	private AlbumModel album;

	private ArrayList<AlbumModel> series;

	private ArrayList<AlbumModel> recommend;

	/**
	 * Uses the same entry type as video, so a trailer and a main video share every field and
	 * differ only in which list holds them.
	 */
	private ArrayList<VideoAlbumResultModel> trailer_video;

	private ArrayList<VideoAlbumResultModel> video;

	public final AlbumModel getAlbum() {
		return album;
	}

	public final void setAlbum(AlbumModel album) {
		this.album = album;
	}

	public final ArrayList<AlbumModel> getSeries() {
		return series;
	}

	public final void setSeries(ArrayList<AlbumModel> series) {
		this.series = series;
	}

	public final ArrayList<AlbumModel> getRecommend() {
		return recommend;
	}

	public final void setRecommend(ArrayList<AlbumModel> recommend) {
		this.recommend = recommend;
	}

	public final ArrayList<VideoAlbumResultModel> getTrailer_video() {
		return trailer_video;
	}

	public final void setTrailer_video(
			ArrayList<VideoAlbumResultModel> trailer_video) {
		this.trailer_video = trailer_video;
	}

	public final ArrayList<VideoAlbumResultModel> getVideo() {
		return video;
	}

	public final void setVideo(ArrayList<VideoAlbumResultModel> video) {
		this.video = video;
	}

}
