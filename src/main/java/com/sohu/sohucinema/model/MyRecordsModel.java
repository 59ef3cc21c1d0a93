package com.sohu.sohucinema.model;

import java.util.ArrayList;

/**
 * data of /film/myrecords: 观看历史 or 我的关注, one page of videos.
 */
public class MyRecordsModel {

	private ArrayList<ContentModel> videos;
	private int total;
	private int total_page;

	/** Never null: callers loop over it without a check. */
	public ArrayList<ContentModel> getVideos() {
		if (videos == null) {
			videos = new ArrayList<ContentModel>();
		}
		return videos;
	}

	public void setVideos(ArrayList<ContentModel> videos) {
		this.videos = videos;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public int getTotal_page() {
		return total_page;
	}

	public void setTotal_page(int total_page) {
		this.total_page = total_page;
	}

	public void addChanneled(String channeled) {
		for (ContentModel model : getVideos()) {
			model.setChannel_ed(channeled);
		}
	}

	/** aid -> album_id for every video (ContentModel.transform). */
	public void modelTransform() {
		for (ContentModel model : getVideos()) {
			model.transform();
		}
	}

}
