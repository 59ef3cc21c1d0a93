package com.sohu.sohucinema.model;

import java.util.ArrayList;

/**
 * 专辑详情数据model
 *
 */
public class AlbumModel {
    /**
     * 数据库自增id(非必有)
     */
    private long album_id = -1l;

    /**
     * 专辑名称(非必有)
     */
    private String name = "";
    /**
     * 专辑别名(非必有)
     */
    private String alias_name;
    /**
     * 英文名(非必有)
     */
    private String english_name;
    /**
     * 副标题(非必有)
     */
    private String sub_name;
    /**
     * 搜索专用名
     */
    private String search_name;
    /**
     * 推荐语(非必有)
     */
    private String recommend_words;
    /**
     * 上映日期(非必有)
     */
    private String release_date;
    /**
     * 是否独播(非必有)
     */
    private boolean exclusive;
    /**
     * 专辑简介(非必有)
     */
    private String intro;
    /**
     * 专辑短简介(非必有)
     */
    private String short_intro;
    /**
     * 专辑分类(非必有)
     */
    private ArrayList<CategoryModel> categories;
    /**
     * 专辑系列(非必有)
     */
    private long series_id;

    /**
     * 专辑播放次数(非必有)
     */
    private String play_count;
    /**
     * 获奖情况(非必有)
     */
    private String awards;
    /**
     * 横图URL(非必有)
     */
    private String horz_image;
    /**
     * 横320*180图片地址
     */
    private String horz_image_320x180;
    /**
     * 横160*90图片地址
     */
    private String horz_image_160x90;
    /**
     * 横240*135图片地址
     */
    private String horz_image_240x135;
    /**
     * 横120*68图片地址
     */
    private String horz_image_120x68;

    /**
     * 竖图URL(非必有)
     */
    private String vert_image;
    /**
     * 竖图120*165图片地址
     */
    private String vert_image_120x165;
    /**
     * 竖图240*330图片地址
     */
    private String vert_image_240x330;
    /**
     * 竖图80*110图片地址
     */
    private String vert_image_80x110;
    /**
     * 竖图480*660图片地址
     */
    private String vert_image_480x660;

    /**
     * 背景URL
     */
    private String background_image;
    /**
     * 演员列表(非必有)
     */
    private ArrayList<ActorModel> stars;
    /**
     * 导演列表(非必有)
     */
    private ArrayList<ActorModel> directors;

    /**
     * 是否有预告片(非必有)
     */
    private boolean is_trailer;
    /**
     * 预告片aid(非必有)
     */
    private String trailer_aid;
    /**
     * 预告片vid(非必有)
     */
    private String trailer_vid;

    /**
     * 地域ID(非必有)
     */
    private int area_id;
    /**
     * 地域名称(非必有)
     */
    private String area_name;

    /**
     * 语言ID(非必有)
     */
    private int language_id;
    /**
     * 语言名称(非必有)
     */
    private String language_name;
    /**
     * 版权ID(非必有)
     */
    private int copyright_id;
    /**
     * 片花kis_id(非必有)
     */
    private long kis_id;

    /**
     * No member of this class uses has_super or has_org beyond their own accessors; both stay
     * false until their setters are called.
     */
    private boolean has_super;
    private boolean has_org;

    /**
     * 数据更新时间(非必有)
     */
    private long update_time;
    /**
     * 数据创建时间(非必有)
     */
    private long create_time;

    /**
     * 季数(非必有)
     */
    private int season;

    /**
     * 集数(非必有)
     */
    private int episode_count;

    /**
     * 限ip(非必有)
     */
    private boolean ip_limit;

    /**
     * 是否支持下载(非必有)
     */
    private int is_download;

    /**
     * 评分
     */
    private float score;

    /**
     * 顶部分类ID
     */
    private int top_category_id;

    /**
     * 版权播放开始时间(非必有)
     */
    private long copyright_start_time;
    /**
     * 版权播放结束时间(非必有)
     */
    private long copyright_end_time;
    /**
     * 原专辑访问地址(非必有)
     */
    private String origin_album_url;
    /**
     * 豆瓣id
     */
    private long douban_id;
    /**
     * 豆瓣评分
     */
    private float douban_score;
    /**
     * imdb评分，默认为-1，不存在
     */
    private float imdb_score = -1;

    /**
     * 付费类型集合(非必有)
     */
    private ArrayList<Integer> pay_type;

    /**
     * 跑马灯消息
     */
    private String update_notification;

    /**
     * 出品公司
     */
    private ArrayList<CompaniesModel> companies;

    /**
     * 适应年龄
     */
    private String suitable_age;
    /**
     * 背景大图
     */
    private String background_image_1920x1080;

    /**
     * Returns 0 when the top category id was never set, since the int field has no initializer.
     */
    public int getTop_category_id() {
        return top_category_id;
    }

    public void setTop_category_id(int top_category_id) {
        this.top_category_id = top_category_id;
    }

    /**
     * Returns -1 until setAlbum_id is called, because the field starts at -1; this lets an unset
     * id be told apart from a real id, including a real id of 0.
     */
    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    /**
     * Returns an empty string when no name was set, so that case needs no null guard;
     * setName(null) still makes this return null.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Like the other optional strings here, returns null when the alias was never set, unlike
     * getName, which defaults to an empty string.
     */
    public String getAlias_name() {
        return alias_name;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public String getRecommend_words() {
        return recommend_words;
    }

    public void setRecommend_words(String recommend_words) {
        this.recommend_words = recommend_words;
    }

    /**
     * The release date is kept as an unparsed String; this class does no date conversion, so its
     * format is whatever setRelease_date received.
     */
    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    /**
     * Returns false when the flag was never set, so an unset value and an explicit false look the
     * same.
     */
    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getShort_intro() {
        return short_intro;
    }

    public void setShort_intro(String short_intro) {
        this.short_intro = short_intro;
    }

    /**
     * Returns the stored list itself, not a copy; it is null until set, and edits made through it
     * change this model.
     */
    public ArrayList<CategoryModel> getCategories() {
        return categories;
    }

    public void setCategories(ArrayList<CategoryModel> categories) {
        this.categories = categories;
    }

    public long getSeries_id() {
        return series_id;
    }

    public void setSeries_id(long series_id) {
        this.series_id = series_id;
    }

    /**
     * Returns the stored pay type list itself, null until set; no other member of this class reads
     * it.
     */
    public ArrayList<Integer> getPay_type() {
        return pay_type;
    }

    public void setPay_type(ArrayList<Integer> pay_type) {
        this.pay_type = pay_type;
    }

    /**
     * The play count is held as a String, so numeric comparisons need parsing by the caller.
     */
    public String getPlay_count() {
        return play_count;
    }

    public void setPlay_count(String play_count) {
        this.play_count = play_count;
    }

    public String getAwards() {
        return awards;
    }

    public void setAwards(String awards) {
        this.awards = awards;
    }

    /**
     * Each image getter below returns only its own field; setting horz_image fills no sized
     * variant, and a size that was never set returns null.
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

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    /**
     * Stars and directors are separate lists of the same ActorModel type; each getter returns its
     * stored list, null until set.
     */
    public ArrayList<ActorModel> getStars() {
        return stars;
    }

    public void setStars(ArrayList<ActorModel> stars) {
        this.stars = stars;
    }

    public ArrayList<ActorModel> getDirectors() {
        return directors;
    }

    public void setDirectors(ArrayList<ActorModel> directors) {
        this.directors = directors;
    }

    /**
     * The trailer flag is not tied to trailer_aid or trailer_vid: either id can be null while this
     * returns true, or set while it returns false.
     */
    public boolean isIs_trailer() {
        return is_trailer;
    }

    public void setIs_trailer(boolean is_trailer) {
        this.is_trailer = is_trailer;
    }

    public String getTrailer_aid() {
        return trailer_aid;
    }

    public void setTrailer_aid(String trailer_aid) {
        this.trailer_aid = trailer_aid;
    }

    public String getTrailer_vid() {
        return trailer_vid;
    }

    public void setTrailer_vid(String trailer_vid) {
        this.trailer_vid = trailer_vid;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(int language_id) {
        this.language_id = language_id;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public void setLanguage_name(String language_name) {
        this.language_name = language_name;
    }

    public int getCopyright_id() {
        return copyright_id;
    }

    public void setCopyright_id(int copyright_id) {
        this.copyright_id = copyright_id;
    }

    public long getKis_id() {
        return kis_id;
    }

    public void setKis_id(long kis_id) {
        this.kis_id = kis_id;
    }

    public boolean isHas_super() {
        return has_super;
    }

    public void setHas_super(boolean has_super) {
        this.has_super = has_super;
    }

    public boolean isHas_org() {

        return has_org;
    }

    public void setHas_org(boolean has_org) {
        this.has_org = has_org;
    }

    /**
     * Update and create times are raw longs with no unit conversion here; both read 0 when never
     * set.
     */
    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    /**
     * Season and episode count read 0 when never set; nothing here checks that they are
     * non-negative.
     */
    public int getEpisode_count() {
        return episode_count;
    }

    public void setEpisode_count(int episode_count) {
        this.episode_count = episode_count;
    }

    public boolean isIp_limit() {
        return ip_limit;
    }

    public void setIp_limit(boolean ip_limit) {
        this.ip_limit = ip_limit;
    }

    /**
     * Download support is an int rather than a boolean like the other flags, so callers compare it
     * to a value instead of testing it directly.
     */
    public int getIs_download() {
        return is_download;
    }

    public void setIs_download(int is_download) {
        this.is_download = is_download;
    }

    /**
     * Start and end times are stored separately; no check keeps the start at or before the end.
     */
    public long getCopyright_start_time() {
        return copyright_start_time;
    }

    public void setCopyright_start_time(long copyright_start_time) {
        this.copyright_start_time = copyright_start_time;
    }

    public long getCopyright_end_time() {
        return copyright_end_time;
    }

    public void setCopyright_end_time(long copyright_end_time) {
        this.copyright_end_time = copyright_end_time;
    }

    public String getOrigin_album_url() {
        return origin_album_url;
    }

    public void setOrigin_album_url(String origin_album_url) {
        this.origin_album_url = origin_album_url;
    }

    public long getDouban_id() {
        return douban_id;
    }

    public void setDouban_id(long douban_id) {
        this.douban_id = douban_id;
    }

    /**
     * Score and douban_score read 0.0 when never set, so a missing score and a real 0 look the
     * same; getImdb_score uses -1 for a missing value instead.
     */
    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public float getDouban_score() {
        return douban_score;
    }

    public void setDouban_score(float douban_score) {
        this.douban_score = douban_score;
    }

    /**
     * Returns -1 until set, because the field initializer marks a missing rating that way; an
     * album with no imdb score yields -1.0, while a real 7.5 yields 7.5.
     */
    public float getImdb_score() {
        return imdb_score;
    }

    public void setImdb_score(float imdb_score) {
        this.imdb_score = imdb_score;
    }

    public String getUpdate_notification() {
        return update_notification;
    }

    public void setUpdate_notification(String update_notification) {
        this.update_notification = update_notification;
    }

    /**
     * Returns the stored companies list itself, null until set.
     */
    public ArrayList<CompaniesModel> getCompanies() {
        return companies;
    }

    public void setCompanies(ArrayList<CompaniesModel> companies) {
        this.companies = companies;
    }

    public String getSuitable_age() {
        return suitable_age;
    }

    public void setSuitable_age(String suitable_age) {
        this.suitable_age = suitable_age;
    }

    /**
     * The 1920x1080 background is a separate field from background_image; neither getter falls
     * back to the other.
     */
    public String getBackground_image_1920x1080() {
        return background_image_1920x1080;
    }

    public void setBackground_image_1920x1080(String background_image_1920x1080) {
        this.background_image_1920x1080 = background_image_1920x1080;
    }
}
