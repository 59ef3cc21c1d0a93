/*
 * Holds six public long fields and a viewTime string, also reachable through final getters and
 * setters that subclasses cannot override. Nothing is checked, derived or converted, and viewTime
 * stays a String, so no time parsing happens here.
 */
package com.sohu.sohucinema.model;

public class PlayhistoryModel {

	public long client;
	public long hType;
	public long hid;
	public long sid;
	public long t;
	public long vid;
	public String viewTime;

	public final long getClient() {
		return client;
	}

	public final void setClient(long client) {
		this.client = client;
	}

	public final long gethType() {
		return hType;
	}

	public final void sethType(long hType) {
		this.hType = hType;
	}

	public final long getHid() {
		return hid;
	}

	public final void setHid(long hid) {
		this.hid = hid;
	}

	public final long getSid() {
		return sid;
	}

	public final void setSid(long sid) {
		this.sid = sid;
	}

	public final long getT() {
		return t;
	}

	public final void setT(long t) {
		this.t = t;
	}

	public final long getVid() {
		return vid;
	}

	public final void setVid(long vid) {
		this.vid = vid;
	}

	public final String getViewTime() {
		return viewTime;
	}

	public final void setViewTime(String viewTime) {
		this.viewTime = viewTime;
	}

}
