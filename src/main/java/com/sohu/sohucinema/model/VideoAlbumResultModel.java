/*
 * Holds the data for one video or album entry as plain fields, each with a matching getter and
 * setter, and no logic or validation in any accessor. Nested objects and lists are kept by
 * reference. These cover categories, play URLs, stars, directors and quality versions. A setter
 * stores the caller's own instance and the getter hands back that same instance. Image fields
 * carry one poster string per orientation and size, and the caller picks one by name.
 * VideoAlbumTrailerModel and VideoDetailModel group these entries into trailer and main video
 * lists.
 */
package com.sohu.sohucinema.model;

import java.util.ArrayList;

public class VideoAlbumResultModel {

	private long album_id;
	private String album_name;
	private ArrayList<CategoryModel> categories;
	private long issue_time;
	private PlayUrlsModel play_urls;
	private long video_id;
	/**
	 * Kept apart from video_id; the two ids are stored and returned independently and nothing here
	 * keeps them equal.
	 */
	private long vid; // 视频id
	private String show_date; // 上映日期
	private String guest; // 嘉宾
	private long play_count; // 播放量
	private float score; // 评分
	private long start_time; // 开始时间
	private String first_name; // 状态（全22集）
	private String short_name; // 状态（150）
	private long total_video_count;// 总集数
	private ArrayList<Integer> pay_type;
	private long end_time; // 下架时间
	private int is_download;// 是否下载 0为无法下载，1为可下载
	private boolean ip_limit;// 是否ip限制 false:无限制，true：有限制
	private String keywords;// 视频关键词
	private boolean has_org;// 是否支持原声
	private ArrayList<StarsModel> stars;// 演员
	private ArrayList<DirectorsModel> directors;// 导演
	private ArrayList<VideoVersionModel> video_version;// 视频清晰度码率
	private String horz_image; // 大图海报(横向)
	private String horz_image_160x90; // 图片尺寸（横向）
	private String horz_image_240x135; // 图片尺寸（横向）
	private String horz_image_320x180; // 图片尺寸（横向）
	private String horz_image_120x68; // 图片尺寸（横向）
	private String vert_image; // 大图海报（竖向）
	private String vert_image_120x165; // 图片尺寸（纵向）
	private String vert_image_240x330; // 图片尺寸（纵向）
	private String vert_image_80x110; // 图片尺寸（纵向）
	private String vert_image_480x660; // 图片尺寸（纵向）
	/**
	 * No other member reads or writes this value; it stays 0 until setLastWatchTime stores one.
	 */
	private long lastWatchTime; // 上次看到此视频的播放时间
	private boolean is_trailer; // 是否预告片，true为是预告片

	private String name;
	private String intro;
	private int order;
	private String runtime;
	private long runtime_sec;

	/**
	 * The explicit no-argument constructor leaves every field at its Java default, so an entry
	 * whose data lacks a key has 0 for numbers, false for booleans and null for strings, lists and
	 * nested models.
	 */
	public VideoAlbumResultModel() {

	}

	public long getLastWatchTime() {
		return lastWatchTime;
	}

	public void setLastWatchTime(long lastWatchTime) {
		this.lastWatchTime = lastWatchTime;
	}

	public long getTotal_video_count() {
		return total_video_count;
	}

	public void setTotal_video_count(long total_video_count) {
		this.total_video_count = total_video_count;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIntro() {
		return intro;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getRuntime() {
		return runtime;
	}

	public void setRuntime(String runtime) {
		this.runtime = runtime;
	}

	/**
	 * Kept separately from the runtime string; setting one does not update the other, so callers
	 * that change the duration must set both.
	 */
	public long getRuntime_sec() {
		return runtime_sec;
	}

	public void setRuntime_sec(long runtime_sec) {
		this.runtime_sec = runtime_sec;
	}

	public long getAlbum_id() {
		return album_id;
	}

	public void setAlbum_id(long album_id) {
		this.album_id = album_id;
	}

	/**
	 * Returns the list itself rather than a copy, so adding to or clearing it alters this model;
	 * it is null when no categories were set.
	 */
	public ArrayList<CategoryModel> getCategories() {
		return categories;
	}

	public void setCategories(ArrayList<CategoryModel> categories) {
		this.categories = categories;
	}

	public long getIssue_time() {
		return issue_time;
	}

	public void setIssue_time(long issue_time) {
		this.issue_time = issue_time;
	}

	public PlayUrlsModel getPlay_urls() {
		return play_urls;
	}

	public void setPlay_urls(PlayUrlsModel play_urls) {
		this.play_urls = play_urls;
	}

	public long getVideo_id() {
		return video_id;
	}

	public void setVideo_id(long video_id) {
		this.video_id = video_id;
	}

	public long getVid() {
		return vid;
	}

	public void setVid(long vid) {
		this.vid = vid;
	}

	public String getShow_date() {
		return show_date;
	}

	public void setShow_date(String show_date) {
		this.show_date = show_date;
	}

	public String getGuest() {
		return guest;
	}

	public void setGuest(String guest) {
		this.guest = guest;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public long getStart_time() {
		return start_time;
	}

	public void setStart_time(long start_time) {
		this.start_time = start_time;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public long getPlay_count() {
		return play_count;
	}

	public void setPlay_count(long play_count) {
		this.play_count = play_count;
	}

	/**
	 * Null until set, and distinct from an empty list, so callers must handle both states before
	 * reading the codes.
	 */
	public ArrayList<Integer> getPay_type() {
		return pay_type;
	}

	public void setPay_type(ArrayList<Integer> pay_type) {
		this.pay_type = pay_type;
	}

	public long getEnd_time() {
		return end_time;
	}

	public void setEnd_time(long end_time) {
		this.end_time = end_time;
	}

	/**
	 * Returns the raw int rather than a boolean, so callers compare against the 0 and 1 values
	 * noted on the field.
	 */
	public int getIs_download() {
		return is_download;
	}

	public void setIs_download(int is_download) {
		this.is_download = is_download;
	}

	/**
	 * Boolean accessors put the is prefix in front of the full field name, which is why the
	 * trailer flag below reads isIs_trailer.
	 */
	public boolean isIp_limit() {
		return ip_limit;
	}

	public void setIp_limit(boolean ip_limit) {
		this.ip_limit = ip_limit;
	}

	public String getKeywords() {
		return keywords;
	}

	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}

	public String getAlbum_name() {
		return album_name;
	}

	public void setAlbum_name(String album_name) {
		this.album_name = album_name;
	}

	public boolean isHas_org() {
		return has_org;
	}

	public void setHas_org(boolean has_org) {
		this.has_org = has_org;
	}

	public ArrayList<StarsModel> getStars() {
		return stars;
	}

	public void setStars(ArrayList<StarsModel> stars) {
		this.stars = stars;
	}

	public ArrayList<DirectorsModel> getDirectors() {
		return directors;
	}

	public void setDirectors(ArrayList<DirectorsModel> directors) {
		this.directors = directors;
	}

	public void setVideo_version(ArrayList<VideoVersionModel> video_version) {
		this.video_version = video_version;
	}

	/**
	 * Each VideoVersionModel in the list carries per-quality details; the list is returned without
	 * copying and may be null.
	 */
	public ArrayList<VideoVersionModel> getVideo_version() {
		return video_version;
	}

	/**
	 * The unsized poster and the four sized variants are independent strings; a size that was
	 * never supplied comes back null, and the caller must fall back to another one itself.
	 */
	public String getHorz_image() {
		return horz_image;
	}

	public void setHorz_image(String horz_image) {
		this.horz_image = horz_image;
	}

	public String getHorz_image_320x180() {
		return horz_image_320x180;
	}

	public void setHorz_image_320x180(String horz_image_320x180) {
		this.horz_image_320x180 = horz_image_320x180;
	}

	public String getHorz_image_160x90() {
		return horz_image_160x90;
	}

	public void setHorz_image_160x90(String horz_image_160x90) {
		this.horz_image_160x90 = horz_image_160x90;
	}

	public String getHorz_image_240x135() {
		return horz_image_240x135;
	}

	public void setHorz_image_240x135(String horz_image_240x135) {
		this.horz_image_240x135 = horz_image_240x135;
	}

	public String getHorz_image_120x68() {
		return horz_image_120x68;
	}

	public void setHorz_image_120x68(String horz_image_120x68) {
		this.horz_image_120x68 = horz_image_120x68;
	}

	/**
	 * Like the horizontal set, the vertical poster and its four sizes are stored independently,
	 * with no size derived from another.
	 */
	public String getVert_image() {
		return vert_image;
	}

	public void setVert_image(String vert_image) {
		this.vert_image = vert_image;
	}

	public String getVert_image_120x165() {
		return vert_image_120x165;
	}

	public void setVert_image_120x165(String vert_image_120x165) {
		this.vert_image_120x165 = vert_image_120x165;
	}

	public String getVert_image_240x330() {
		return vert_image_240x330;
	}

	public void setVert_image_240x330(String vert_image_240x330) {
		this.vert_image_240x330 = vert_image_240x330;
	}

	public String getVert_image_80x110() {
		return vert_image_80x110;
	}

	public void setVert_image_80x110(String vert_image_80x110) {
		this.vert_image_80x110 = vert_image_80x110;
	}

	public String getVert_image_480x660() {
		return vert_image_480x660;
	}

	public void setVert_image_480x660(String vert_image_480x660) {
		this.vert_image_480x660 = vert_image_480x660;
	}

	/**
	 * Defaults to false, so an entry whose data never set the flag is treated as a main video
	 * rather than a trailer.
	 */
	public boolean isIs_trailer() {
		return is_trailer;
	}

	public void setIs_trailer(boolean is_trailer) {
		this.is_trailer = is_trailer;
	}

}
