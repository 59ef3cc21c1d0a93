/*
 * Groups three RecordsModel values (history, pend and recommend) and moves them through Android
 * Parcels. writeToParcel writes them as nested Parcelables in that order, and the Parcel
 * constructor reads them back in the same order, so RecordsModel must itself be Parcelable.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * data
 * 
 */
public class RecommendRecordsModel implements Parcelable {

	/**
	 * 观看记录
	 */
	private RecordsModel history;

	/**
	 * 待看记录
	 */
	private RecordsModel pend;

	/**
	 * 精彩推荐
	 */
	private RecordsModel recommend;

	public RecommendRecordsModel() {
		super();
	}

	public RecommendRecordsModel(Parcel source) {
		// RecordsModel's class loader is passed so the nested objects can be rebuilt. A null
		// written by writeParcelable reads back as null, so any of the three may be null.
		this.history = source.readParcelable(RecordsModel.class.getClassLoader());
		this.pend = source.readParcelable(RecordsModel.class.getClassLoader());
		this.recommend = source.readParcelable(RecordsModel.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// flags are passed on unchanged to each nested object.
		dest.writeParcelable(this.history, flags);
		dest.writeParcelable(this.pend, flags);
		dest.writeParcelable(this.recommend, flags);
	}

	public static final Parcelable.Creator<RecommendRecordsModel> CREATOR = new Parcelable.Creator<RecommendRecordsModel>() {

		@Override
		public RecommendRecordsModel[] newArray(int size) {
			return new RecommendRecordsModel[size];
		}

		@Override
		public RecommendRecordsModel createFromParcel(Parcel source) {
			return new RecommendRecordsModel(source);
		}
	};

	public RecordsModel getHistory() {
		return history;
	}

	public void setHistory(RecordsModel history) {
		this.history = history;
	}

	public RecordsModel getPend() {
		return pend;
	}

	public void setPend(RecordsModel pend) {
		this.pend = pend;
	}

	public RecordsModel getRecommend() {
		return recommend;
	}

	public void setRecommend(RecordsModel recommend) {
		this.recommend = recommend;
	}

}
