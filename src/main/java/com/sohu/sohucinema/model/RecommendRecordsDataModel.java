/*
 * Response wrapper whose data payload is a RecommendRecordsModel grouping three RecordsModel
 * values. It adds no other fields or logic.
 */
package com.sohu.sohucinema.model;

/**
 * 我的 历史记录、搜索猜你喜欢、影片详情关联推荐
 * 
 */
public class RecommendRecordsDataModel extends AbstractBaseModel {

	/**
	 * data
	 */
	private RecommendRecordsModel data;

	public RecommendRecordsModel getData() {
		return data;
	}

	public void setData(RecommendRecordsModel data) {
		this.data = data;
	}

}
