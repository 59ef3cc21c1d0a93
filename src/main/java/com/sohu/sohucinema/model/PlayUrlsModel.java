/*
 * Holds one play URL per definition level (normal, high, shigh, ohigh and bluelight) and passes
 * them through Parcels in a fixed order. Gson's @SerializedName maps bluelight to the JSON key 4m.
 * The int constants name the levels, and getTypeForStatistical maps a level to another code.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 不同清晰度播放地址
 * 
 */
public class PlayUrlsModel implements Parcelable{
	/**
	 * Level codes 1 to 5 are used as switch cases by getTypeForStatistical. BLUELIGHT is the only
	 * one without a case there.
	 */
	public static final int BLUELIGHT = 1; // 超清
	public static final int OHIGH = 2; // 超高清 1080p
	public static final int SHIGH = 3; //高清
	public static final int HIGH = 4; //高清
	public static final int NORMAL = 5; //普通
	
	/**
	 * For example, SHIGH (3) gives 21 and NORMAL (5) gives 2. BLUELIGHT (1) and any unknown value
	 * match no case and return 0.
	 */
	public static int getTypeForStatistical(int videoDefinition){
		int type = 0;
		switch (videoDefinition) {
		case PlayUrlsModel.OHIGH:
			type = 31;
			break;
		case PlayUrlsModel.SHIGH:
			type = 21;
			break;
		case PlayUrlsModel.HIGH:
			type = 1;
			break;
		case PlayUrlsModel.NORMAL:
			type = 2;
			break;
		}
		return type;
	}

	/**
	 * 普清播放地址
	 */
	private String normal;

	/**
	 * 高清播放地址
	 */
	private String high;
	
	/**
	 * 超高清播放地址
	 */
	private String shigh;
	
	/**
	 * 超高清 1080p播放地址
	 */
	private String ohigh;
	/**
	 * 超清播放地址
	 */
	@SerializedName("4m")
	private String bluelight;

	/**
	 * The only constructor. It reads the five strings in the order writeToParcel writes them, so
	 * changing one side alone shifts every later field.
	 */
	public PlayUrlsModel(Parcel source) {
		this.normal = source.readString();
		this.high = source.readString();
		this.shigh = source.readString();
		this.ohigh = source.readString();
		this.bluelight = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.normal);
		dest.writeString(this.high);
		dest.writeString(this.shigh);
		dest.writeString(this.ohigh);
		dest.writeString(this.bluelight);
	}
	
	 public static final Parcelable.Creator<PlayUrlsModel> CREATOR = new Parcelable.Creator<PlayUrlsModel>() {

		@Override
		public PlayUrlsModel[] newArray(int size) {
			return new PlayUrlsModel[size];
		}

		@Override
		public PlayUrlsModel createFromParcel(Parcel source) {
			return new PlayUrlsModel(source);
		}
	};

	public String getHigh() {
		return high;
	}

	public void setHigh(String high) {
		this.high = high;
	}

	public String getOhigh() {
		return ohigh;
	}

	public void setOhigh(String ohigh) {
		this.ohigh = ohigh;
	}

	public String getBluelight() {
		return bluelight;
	}

	public void setBluelight(String bluelight) {
		this.bluelight = bluelight;
	}

	public String getShigh() {
		return shigh;
	}

	public void setShigh(String shigh) {
		this.shigh = shigh;
	}

	public String getNormal() {
		return normal;
	}

	public void setNormal(String normal) {
		this.normal = normal;
	}

}
