package com.sohu.sohucinema.model;

/**
 * 筛选结果: a page of results with next, like TopicResultModel.
 */
public class ScreeningResultModel extends TopicResultModel {

	/** 筛选页的统计渠道号 */
	private static final String CHANNEL_ED_FILTER = "1000070001";

	public void addChanneled() {
		if (getResults() == null) {
			return;
		}
		for (ContentModel model : getResults()) {
			model.setChannel_ed(CHANNEL_ED_FILTER);
		}
	}

}
