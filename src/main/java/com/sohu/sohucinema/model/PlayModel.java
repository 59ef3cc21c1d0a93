/*
 * Mutable holder of playback-related values for one item: film and section names and ids, a single
 * play URL, an optional LinkedHashMap of URLs keyed by Integer, ids such as vid, tvId and albumId,
 * and int codes for player type, definition, screen, watch and live play mode. Every field is
 * public and also has a plain getter and setter, so callers may use either path. The class
 * validates and derives nothing, and a new instance holds Java defaults except for countRunTime.
 */
package com.sohu.sohucinema.model;

import java.util.LinkedHashMap;

public class PlayModel {

	public String filmName;// 剧集名称

	public String sectionId;// 章节id

	public String playUrl; //播放地址

	public int position;

	public String topicId; //专辑id

	/**
	 * Kept as a String, so nothing here parses or range-checks the episode number.
	 */
	public String index; //第几集

	/**
	 * The only field with a non-zero default: it is -1 until a value is assigned, while countTime
	 * and every other number start at 0.
	 */
	public long countRunTime = -1;

	public long tvId;
	public long categoryId;
	public long albumId;
	public String company;
	public String language;
	public String area;

	/**
	 * Plain int with no codes defined in this class and no range check. screenType,
	 * videoDefinition, watchType and vType are handled the same way.
	 */
	public int playerType; // 播放器类型
	
	//添加字段-keyMap
	public java.util.LinkedHashMap<Integer, String> playUrlMaps;
	//添加播放id(vid)字段
	public long vid;
	//添加直播播放类型 0=直播；1=直播回看；2=直播背看
    public int livePlayType;

	public int getPlayerType() {
		return playerType;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public int getLivePlayType() {
		return livePlayType;
	}

	public void setLivePlayType(int livePlayType) {
		this.livePlayType = livePlayType;
	}

	public String getFilmName() {
		return filmName;
	}

	public void setFilmName(String filmName) {
		this.filmName = filmName;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public long getCountRunTime() {
		return countRunTime;
	}

	public void setCountRunTime(long countRunTime) {
		this.countRunTime = countRunTime;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Returns the stored map itself, not a copy, so changes made by the caller show in this model.
	 * LinkedHashMap keeps its keys in insertion order, and the field is null until it is set.
	 */
	public final java.util.LinkedHashMap<Integer, String> getPlayUrlMaps() {
		return playUrlMaps;
	}

	/**
	 * Stores the caller's map by reference, so later changes the caller makes to it are seen here
	 * too.
	 */
	public final void setPlayUrlMaps(
			java.util.LinkedHashMap<Integer, String> playUrlMaps) {
		this.playUrlMaps = playUrlMaps;
	}

	public final long getVid() {
		return vid;
	}

	public final void setVid(long vid) {
		this.vid = vid;
	}

	public String mKey;
	public int vType; //视频类型

	public String getmKey() {
		return mKey;
	}

	public void setmKey(String mKey) {
		this.mKey = mKey;
	}

	public long getTvId() {
		return tvId;
	}

	public void setTvId(long tvId) {
		this.tvId = tvId;
	}

	public long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public long getAlbumId() {
		return albumId;
	}

	public void setAlbumId(long albumId) {
		this.albumId = albumId;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getGlobleCategoryCode() {
		return globleCategoryCode;
	}

	public void setGlobleCategoryCode(String globleCategoryCode) {
		this.globleCategoryCode = globleCategoryCode;
	}

	public String globleCategoryCode;

	/**
	 * 清晰度
	 */
	public int videoDefinition;

	/**
	 * 展现方式
	 */
	public int screenType;

	public int getScreenType() {
		return screenType;
	}

	public void setScreenType(int screenType) {
		this.screenType = screenType;
	}

	public int getVideoDefinition() {
		return videoDefinition;
	}

	public void setVideoDefinition(int videoDefinition) {
		this.videoDefinition = videoDefinition;
	}

	public int watchType;

	public int getWatchType() {
		return watchType;
	}

	public void setWatchType(int watchType) {
		this.watchType = watchType;
	}

	public int getvType() {
		return vType;
	}

	public void setvType(int vType) {
		this.vType = vType;
	}

	public final String getChanneled() {
		return channeled;
	}

	public final void setChanneled(String channeled) {
		this.channeled = channeled;
	}

	/**
	 * Separate from countRunTime: countTime starts at 0, not -1, and neither value is derived from
	 * the other.
	 */
	public final long getCountTime() {
		return countTime;
	}

	public final void setCountTime(long countTime) {
		this.countTime = countTime;
	}

	public String channeled;

	public long countTime;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getSectionId() {
		return sectionId;
	}

	public void setSectionId(String sectionId) {
		this.sectionId = sectionId;
	}

	public String getIndex() {
		return index;
	}

	public void setIndex(String index) {
		this.index = index;
	}

}
