/*
 * Holds one VideoVersionDetailModel per video quality level, each null when that level is absent
 * from the data.
 */
package com.sohu.sohucinema.model;

import com.google.gson.annotations.SerializedName;

/**
 * Video Version model
 * 
 */
public class VideoVersionModel {

	/**
	 * The JSON key "4m" begins with a digit and so cannot be a Java field name; this annotation
	 * makes Gson map it onto bl. The other four fields use their own names as keys.
	 */
	@SerializedName("4m")
	private VideoVersionDetailModel bl;
	private VideoVersionDetailModel high;
	private VideoVersionDetailModel ohigh;
	private VideoVersionDetailModel normal;
	private VideoVersionDetailModel shigh;

	public VideoVersionDetailModel getBl() {
		return bl;
	}

	public void setBl(VideoVersionDetailModel version) {
		this.bl = version;
	}

	public VideoVersionDetailModel getHigh() {
		return high;
	}

	public void setHigh(VideoVersionDetailModel high) {
		this.high = high;
	}

	public VideoVersionDetailModel getOhigh() {
		return ohigh;
	}

	public void setOhigh(VideoVersionDetailModel ohigh) {
		this.ohigh = ohigh;
	}

	public void setNormal(VideoVersionDetailModel normal) {
		this.normal = normal;
	}

	public VideoVersionDetailModel getNormal() {
		return normal;
	}

	public VideoVersionDetailModel getShigh() {
		return shigh;
	}

	public void setShigh(VideoVersionDetailModel shigh) {
		this.shigh = shigh;
	}

}
