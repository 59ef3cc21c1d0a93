/*
 * Holds one playback-history record (aid, vid, passport, view_time and a playback position in
 * milliseconds) and can render that position as a minutes:seconds string.
 */
package com.sohu.sohucinema.model;

public class SyncRecordModel {
	public long aid;
	public long vid;
	public long episode_time_position;
	public String passport;
	public long view_time;
	
	public String getPassport() {
		return passport;
	}
	public void setPassport(String passport) {
		this.passport = passport;
	}
	public long getView_time() {
		return view_time;
	}
	public void setView_time(long view_time) {
		this.view_time = view_time;
	}
	
	public final long getAid() {
		return aid;
	}
	public final void setAid(long aid) {
		this.aid = aid;
	}
	public final long getEpisode_time_position() {
		return episode_time_position;
	}
	
	/**
	 * Turns the millisecond position into mm:ss and pads each part below 10 with a zero. For
	 * example, 125000 gives 2 minutes and 5 seconds, so "02:05". A zero or negative position gives
	 * an empty string. Minutes are not capped at 59, so 3725000 gives "62:05".
	 */
	public final String getEpisodeTimePositionFormat() {
		String result = "";
		if(episode_time_position > 0) {
			// 格式为 mm:ss
			int min = (int)(episode_time_position / 1000 / 60);
			if(min > 9) {
				result += min + ":";
			} else {
				result += "0" + min + ":";
			}
			
			// Whole seconds minus the seconds already counted as minutes leaves a value from 0 to
			// 59.
			int secod = (int) (episode_time_position / 1000 - min * 60);
			if (secod > 9) {
				result += secod;
			} else {
				result += "0" + secod;
			}
		}
		return result;
	}
	
	public final void setEpisode_time_position(long episode_time_position) {
		this.episode_time_position = episode_time_position;
	}
	public final long getVid() {
		return vid;
	}
	public final void setVid(long vid) {
		this.vid = vid;
	}
}
