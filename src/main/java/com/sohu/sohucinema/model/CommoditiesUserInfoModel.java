/*
 * Holds a user's purchase status, purchase type and expiry values, and formats expire_time as a
 * date string for display.
 */
package com.sohu.sohucinema.model;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CommoditiesUserInfoModel {
	public int buy_status;
	public int buy_type;
	public long expire_time;
	public long expire_in;

	public int getBuy_status() {
		return buy_status;
	}

	public void setBuy_status(int buy_status) {
		this.buy_status = buy_status;
	}

	public int getBuy_type() {
		return buy_type;
	}

	public void setBuy_type(int buy_type) {
		this.buy_type = buy_type;
	}

	public long getExpire_time() {
		return expire_time;
	}

	public void setExpire_time(long expire_time) {
		this.expire_time = expire_time;
	}

	/**
	 * Treats expire_time as milliseconds since the epoch and formats it as yyyy-MM-dd in the
	 * device's default time zone; for example, 86400000 gives 1970-01-02 in UTC. Any exception is
	 * swallowed and an empty string is returned.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getExpireTimeDateStr() {
		String s = "";
		try {
			Date d = new Date(expire_time);
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			s = format.format(d);
		} catch (Exception e) {
		}
		return s;
	}

	public long getExpire_in() {
		return expire_in;
	}

	public void setExpire_in(long expire_in) {
		this.expire_in = expire_in;
	}

}
