/*
 * Wraps a list of ContentModel and moves it across a Parcel as a typed list.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * One group of 我的片单 (history, pend or recommend). Parcelable, since RecommendRecordsModel reads
 * it with readParcelable.
 */
public class RecordsModel implements Parcelable {

	private ArrayList<ContentModel> content;

	public RecordsModel() {
	}

	public RecordsModel(Parcel source) {
		// Reads back what writeToParcel wrote, using ContentModel.CREATOR. Any field added later
		// must be read here in the same order it is written.
		content = source.createTypedArrayList(ContentModel.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// For a null list, writeTypedList writes a length of -1, and createTypedArrayList then
		// returns null, so null survives the round trip.
		dest.writeTypedList(content);
	}

	public static final Parcelable.Creator<RecordsModel> CREATOR = new Parcelable.Creator<RecordsModel>() {

		@Override
		public RecordsModel[] newArray(int size) {
			return new RecordsModel[size];
		}

		@Override
		public RecordsModel createFromParcel(Parcel source) {
			return new RecordsModel(source);
		}
	};

	public ArrayList<ContentModel> getContent() {
		return content;
	}

	public void setContent(ArrayList<ContentModel> content) {
		this.content = content;
	}

}
