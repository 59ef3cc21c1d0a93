package com.sohu.sohucinema.model;

import java.util.ArrayList;

/**
 * data of /film/my: 我的购买, one page of bought films.
 */
public class MyBuyListModel {

	/** 我的购买列表的统计渠道号 */
	private static final String CHANNEL_ED_BUY = "1000050003";

	private ArrayList<ContentModel> content;

	/** Never null: callers hand it to the adapter without a check. */
	public ArrayList<ContentModel> getContent() {
		if (content == null) {
			content = new ArrayList<ContentModel>();
		}
		return content;
	}

	public void setContent(ArrayList<ContentModel> content) {
		this.content = content;
	}

	public void addChanneled() {
		for (ContentModel model : getContent()) {
			model.setChannel_ed(CHANNEL_ED_BUY);
		}
	}

	/** aid -> album_id for every film (ContentModel.transform). */
	public void modelTransform() {
		for (ContentModel model : getContent()) {
			model.transform();
		}
	}

}
