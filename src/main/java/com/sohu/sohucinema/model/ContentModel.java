/*
 * Holds one content item's data (ids, names, scores, image-size strings, episode and
 * playback-progress values, expiry times and several lists) and carries it between Android
 * components through Parcelable. writeToParcel flattens every field in one fixed sequence, and the
 * Parcel constructor, which CREATOR calls, reads them back in that same sequence, so the two
 * methods form a single wire format. Most of the rest are plain getters and setters. isOutDate and
 * getRemainderTimeStr both work from expire_time minus system_time. transform fills album_id from
 * aid when album_id is zero. clone returns a copy made by super.clone, or null if that call
 * throws.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;

/**
 * Implementing Cloneable lets Object.clone accept this class when the clone override's super.clone
 * call reaches it. Without the interface, that call throws CloneNotSupportedException.
 */
public class ContentModel extends AbsTemplateModel implements Parcelable,Cloneable{

    /**
     * The tag is the class's simple name, "ContentModel". In this class it is used only by the
     * error log in clone.
     */
    private static final String TAG = ContentModel.class.getSimpleName();

    /**
     * Android's Parcelable contract looks for a public static field named CREATOR.
     * createFromParcel just delegates to the Parcel constructor, so that constructor's read
     * sequence decides which bytes land in which field.
     */
    public static final Creator<ContentModel> CREATOR = new Creator<ContentModel>() {

        @Override
        public ContentModel createFromParcel(Parcel source) {
            return new ContentModel(source);
        }

        @Override
        public ContentModel[] newArray(int size) {
            // Returns an array of the requested size with every slot null. The framework fills it
            // when unparceling arrays of this type.
            return new ContentModel[size];
        }
    };
    /**
     * Fields built by the no-arg constructor start at Java defaults: 0 for numbers, false for
     * booleans, null for strings, lists and play_urls. Parceling is the only way the Parcel
     * constructor sets them.
     */
    private long album_id;
    private String alias_name;
    private long area_id;
    private String area_name;
    private String background_image;
    private String background_image_1920x1080;
    private String background_image_vertical;
    /**
     * The four list fields (categories, companies, directors, stars) and pay_type are parceled
     * with writeList and readArrayList. A null list travels as null and comes back null. Each
     * element must be a value type Parcel can write, such as a Parcelable.
     */
    private ArrayList<CategoryModel> categories;
    private ArrayList<CompaniesModel> companies;
    private long copyright_id;
    private long create_time;
    private ArrayList<DirectorsModel> directors;
    private long douban_id;
    private float douban_score;
    private String english_name;
    private int episode_count;
    private boolean exclusive;
    private int fee;
    private String focus_image;
    private long topic_id;
    private String topic_name;
    private boolean has_org;
    private boolean has_super;
    private String horz_image;
    private String horz_image_120x68;
    private String horz_image_160x90;
    private String horz_image_240x135;
    private String horz_image_320x180;
    private String horz_image_640x360;
    private float imdb_score;
    private String intro;
    private boolean ip_limit;
    private int is_download;
    private int is_fee_month;
    private boolean is_trailer;
    private long kis_id;
    private long language_id;
    private String language_name;
    private String latest_update_tip;
    private int latest_video_count;
    private String name;
    private String origin_album_url;
    private ArrayList<Integer> pay_type;
    private int play_count;
    /**
     * Parceled with writeParcelable, so PlayUrlsModel must itself be Parcelable. A null value is
     * written as null and read back as null.
     */
    private PlayUrlsModel play_urls;
    private String promotion_title;
    private String recommend_words;
    private String release_date;
    private int runtime_sec;
    private float score;
    private String search_name;
    private int season;
    private String short_intro;
    private ArrayList<StarsModel> stars;
    private String sub_name;
    private String subscripts;
    private String subtitle;
    /**
     * suitable_age is public, as are trailer_aid, type, update_time, vert_image and its four sized
     * variants, vid, video_name, year and catalog. Code can change these directly without going
     * through their setters. trailer_site, trailer_vid, top_category_id and update_notification in
     * this range stay private.
     */
    public String suitable_age;
    private long top_category_id;
    public long trailer_aid;
    private int trailer_site;
    private long trailer_vid;
    public int type;
    private String update_notification;
    public long update_time;
    public String vert_image;
    public String vert_image_120x165;
    public String vert_image_240x330;
    public String vert_image_480x660;
    public String vert_image_80x110;
    public long vid;
    public String video_name;
    public int year;
    
    /**
     * This group, from series_id to system_time, is parceled in a second block that follows year,
     * after topic_id and topic_name.
     */
    private long series_id;
    private long aid;
    private long cid;
    private String cate_code;
    private int total_video_count;
    private String album_name;
    /**
     * Only the difference expire_time minus system_time is ever used, so both must share one unit
     * and one clock base. getRemainderTimeStr divides that difference as milliseconds.
     */
    private long expire_time;
    private String video_big_pic;
    private String ver_big_pic;
    private String hor_big_pic;
    private long system_time;
    
    public int catalog;
    private int episode_latest;
    private int episode_now;
    private String episode_time_length;   // 播放视频总长度
    private long episode_time_position;   // 播放视频时间位置 (long timestamp)
    private long view_time;               // 记录播放时间 (long timestamp)
    
    /**
     * templateType is parceled on its own, between the episode-progress block and the passport
     * block.
     */
    private int templateType;
    private String passport;
    private long episode_time;
    private String recordType;
    /**
     * The boolean's accessors are isRecordTagPos and setRecordTagPos. It is parceled as an int, 1
     * for true and 0 for false.
     */
    private boolean isRecordTagPos;


    private String activityFrom;

    private String channel_ed;
    private long sectionid;
    private String more_channel_ed;
    /**
     * index is declared after more_channel_ed but parceled before it. Only the read and write
     * sequence matters, not the declaration order.
     */
    private int index;
    
    /**
     * Leaves every field at its default. On a fresh instance expire_time and system_time are both
     * 0, so isOutDate returns true and getRemainderTimeStr returns an empty string.
     */
    public ContentModel() {
        
    }

    /**
     * Reads fields in exactly the sequence writeToParcel writes them. A Parcel stores no field
     * names, so one missing, extra or mistyped read shifts every later read and fills the
     * following fields with wrong data or fails. Any new field must be added at the same position
     * in both methods.
     */
    public ContentModel(Parcel source) {

        album_id = source.readLong();
        alias_name = source.readString();
        area_id = source.readLong();
        area_name = source.readString();
        background_image = source.readString();
        background_image_1920x1080 = source.readString();
        background_image_vertical = source.readString();
        // readArrayList takes the element class's loader so Parcelable elements can be located and
        // rebuilt while reading.
        categories = source.readArrayList(CategoryModel.class.getClassLoader());
        companies = source.readArrayList(CompaniesModel.class.getClassLoader());
        copyright_id = source.readLong();
        create_time = source.readLong();
        directors = source.readArrayList(CategoryModel.class.getClassLoader());
        douban_id = source.readLong();
        douban_score = source.readFloat();
        english_name = source.readString();
        episode_count = source.readInt();
        // A boolean comes back as true only when the stored int is exactly 1. writeToParcel only
        // ever writes 1 or 0, so both round-trip unchanged.
        exclusive = source.readInt() == 1;
        fee = source.readInt();
        focus_image = source.readString();
        has_org = source.readInt() == 1;
        has_super = source.readInt() == 1;
        horz_image = source.readString();
        horz_image_120x68 = source.readString();
        horz_image_160x90 = source.readString();
        horz_image_240x135 = source.readString();
        horz_image_320x180 = source.readString();
        horz_image_640x360 = source.readString();
        imdb_score = source.readFloat();
        intro = source.readString();
        ip_limit = source.readInt() == 1;
        is_download = source.readInt();
        is_fee_month = source.readInt();
        is_trailer = source.readInt() == 1;
        kis_id = source.readLong();
        language_id = source.readLong();
        language_name = source.readString();
        latest_update_tip = source.readString();
        latest_video_count = source.readInt();
        name = source.readString();
        origin_album_url = source.readString();
        // pay_type holds Integer elements, which Parcel writes as plain values. Its class loader
        // is passed only to satisfy the method signature.
        pay_type = source.readArrayList(Integer.class.getClassLoader());
        play_count = source.readInt();
        // The class loader lets readParcelable find PlayUrlsModel's own CREATOR. A null written on
        // the other side yields null here.
        play_urls = source.readParcelable(PlayUrlsModel.class.getClassLoader());
        promotion_title = source.readString();
        recommend_words = source.readString();
        release_date = source.readString();
        runtime_sec = source.readInt();
        score = source.readFloat();
        search_name = source.readString();
        season = source.readInt();
        short_intro = source.readString();
        stars = source.readArrayList(StarsModel.class.getClassLoader());
        sub_name = source.readString();
        subscripts = source.readString();
        subtitle = source.readString();
        suitable_age = source.readString();
        top_category_id = source.readLong();
        trailer_aid = source.readLong();
        trailer_site = source.readInt();
        trailer_vid = source.readLong();
        type = source.readInt();
        update_notification = source.readString();
        update_time = source.readLong();
        vert_image = source.readString();
        vert_image_120x165 = source.readString();
        vert_image_240x330 = source.readString();
        vert_image_480x660 = source.readString();
        vert_image_80x110 = source.readString();
        vid = source.readLong();
        video_name = source.readString();
        year = source.readInt();
        
        // topic_id and topic_name are declared near the top of the class but read here, after
        // year, matching their position in writeToParcel rather than their declaration.
        topic_id = source.readLong();
        topic_name = source.readString();
        series_id = source.readLong();
        aid = source.readLong();
        cid = source.readLong();
        cate_code = source.readString();
        total_video_count = source.readInt();
        album_name = source.readString();
        expire_time = source.readLong();
        video_big_pic = source.readString();
        ver_big_pic = source.readString();
        hor_big_pic = source.readString();
        system_time = source.readLong();
        
        // This block holds catalog and the episode-progress fields, in the same sequence
        // writeToParcel uses. It sits between system_time and templateType.
        catalog = source.readInt();
        episode_latest = source.readInt();
        episode_now = source.readInt();
        episode_time_length = source.readString();
        episode_time_position = source.readLong();
        view_time = source.readLong();
        
        templateType = source.readInt();
        
        passport = source.readString();
        episode_time = source.readLong();
        recordType = source.readString();
        // Same int-to-boolean rule as the other flags: only 1 reads as true.
        isRecordTagPos = source.readInt() == 1;  
        
        activityFrom = source.readString();

        channel_ed  = source.readString();
        sectionid = source.readLong();
        index = source.readInt();
        // This is the last value in the stream. Appending new fields after it in both methods
        // keeps older field positions unchanged.
        more_channel_ed = source.readString();
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(album_id);
        dest.writeString(alias_name);
        dest.writeLong(area_id);
        dest.writeString(area_name);
        dest.writeString(background_image);
        dest.writeString(background_image_1920x1080);
        dest.writeString(background_image_vertical);
        // writeList writes each element with writeValue. An element type Parcel cannot handle
        // would throw at this point rather than when reading.
        dest.writeList(categories);
        dest.writeList(companies);
        dest.writeLong(copyright_id);
        dest.writeLong(create_time);
        dest.writeList(directors);
        dest.writeLong(douban_id);
        dest.writeFloat(douban_score);
        dest.writeString(english_name);
        dest.writeInt(episode_count);
        // Booleans are written as 1 or 0 ints, which the constructor decodes by comparing with 1.
        dest.writeInt(exclusive ? 1 : 0);
        dest.writeInt(fee);
        dest.writeString(focus_image);
        dest.writeInt(has_org ? 1 : 0);
        dest.writeInt(has_super ? 1 : 0);
        dest.writeString(horz_image);
        dest.writeString(horz_image_120x68);
        dest.writeString(horz_image_160x90);
        dest.writeString(horz_image_240x135);
        dest.writeString(horz_image_320x180);
        dest.writeString(horz_image_640x360);
        dest.writeFloat(imdb_score);
        dest.writeString(intro);
        dest.writeInt(ip_limit ? 1 : 0);
        dest.writeInt(is_download);
        dest.writeInt(is_fee_month);
        dest.writeInt(is_trailer ? 1 : 0);
        dest.writeLong(kis_id);
        dest.writeLong(language_id);
        dest.writeString(language_name);
        dest.writeString(latest_update_tip);
        dest.writeInt(latest_video_count);
        dest.writeString(name);
        dest.writeString(origin_album_url);
        dest.writeList(pay_type);
        dest.writeInt(play_count);
        // Forwards flags so PlayUrlsModel can honour the caller's write mode, such as a
        // return-value write.
        dest.writeParcelable(play_urls, flags);
        dest.writeString(promotion_title);
        dest.writeString(recommend_words);
        dest.writeString(release_date);
        dest.writeInt(runtime_sec);
        dest.writeFloat(score);
        dest.writeString(search_name);
        dest.writeInt(season);
        dest.writeString(short_intro);
        dest.writeList(stars);
        dest.writeString(sub_name);
        dest.writeString(subscripts);
        dest.writeString(subtitle);
        dest.writeString(suitable_age);
        dest.writeLong(top_category_id);
        dest.writeLong(trailer_aid);
        dest.writeInt(trailer_site);
        dest.writeLong(trailer_vid);
        dest.writeInt(type);
        dest.writeString(update_notification);
        dest.writeLong(update_time);
        dest.writeString(vert_image);
        dest.writeString(vert_image_120x165);
        dest.writeString(vert_image_240x330);
        dest.writeString(vert_image_480x660);
        dest.writeString(vert_image_80x110);
        dest.writeLong(vid);
        dest.writeString(video_name);
        dest.writeInt(year);
        
        // Second block: it starts with topic_id and topic_name, then series_id through
        // system_time, in the same sequence the constructor reads them.
        dest.writeLong(topic_id);
        dest.writeString(topic_name);
        dest.writeLong(series_id);
        dest.writeLong(aid);
        dest.writeLong(cid);
        dest.writeString(cate_code);
        dest.writeInt(total_video_count);
        dest.writeString(album_name);
        dest.writeLong(expire_time);
        dest.writeString(video_big_pic);
        dest.writeString(ver_big_pic);
        dest.writeString(hor_big_pic);
        dest.writeLong(system_time);
        
        // Progress values follow system_time. The constructor reads catalog, episode_latest and
        // episode_now as ints, episode_time_length as a string, then two longs.
        dest.writeInt(catalog);
        dest.writeInt(episode_latest);
        dest.writeInt(episode_now);
        dest.writeString(episode_time_length);
        dest.writeLong(episode_time_position);
        dest.writeLong(view_time);
        
        dest.writeInt(templateType);
        
        dest.writeString(passport);
        dest.writeLong(episode_time);
        dest.writeString(recordType);
        // isRecordTagPos becomes 1 or 0 here. The constructor turns 1 back into true.
        dest.writeInt(isRecordTagPos ? 1 : 0);
        
        dest.writeString(activityFrom);

        dest.writeString(channel_ed);
        dest.writeLong(sectionid);
        dest.writeInt(index);
        // This is the final write and must stay in step with the final read in the Parcel
        // constructor.
        dest.writeString(more_channel_ed);
    }

    
    /**
     * The accessors from here on store and return field values as they are, with no range or null
     * checks. Object and list getters return the stored reference itself, so edits made through it
     * change this model.
     */
    public int getCatalog() {
        return catalog;
    }

    public void setCatalog(int catalog) {
        this.catalog = catalog;
    }

    public int getEpisode_latest() {
        return episode_latest;
    }

    public void setEpisode_latest(int episode_latest) {
        this.episode_latest = episode_latest;
    }

    public int getEpisode_now() {
        return episode_now;
    }

    public void setEpisode_now(int episode_now) {
        this.episode_now = episode_now;
    }

    public String getEpisode_time_length() {
        return episode_time_length;
    }

    public void setEpisode_time_length(String episode_time_length) {
        this.episode_time_length = episode_time_length;
    }

    public long getEpisode_time_position() {
        return episode_time_position;
    }

    public void setEpisode_time_position(long episode_time_position) {
        this.episode_time_position = episode_time_position;
    }

    public long getView_time() {
        return view_time;
    }

    public void setView_time(long view_time) {
        this.view_time = view_time;
    }

    public long getAid() {
        return aid;
    }

    public void setAid(long aid) {
        this.aid = aid;
    }

    public long getCid() {
        return cid;
    }

    public void setCid(long cid) {
        this.cid = cid;
    }

    public String getCate_code() {
        return cate_code;
    }

    public void setCate_code(String cate_code) {
        this.cate_code = cate_code;
    }

    public int getTotal_video_count() {
        return total_video_count;
    }

    public void setTotal_video_count(int total_video_count) {
        this.total_video_count = total_video_count;
    }

    public String getAlbum_name() {
        return album_name;
    }

    public void setAlbum_name(String album_name) {
        this.album_name = album_name;
    }

    public long getExpire_time() {
        return expire_time;
    }

    public void setExpire_time(long expire_time) {
        this.expire_time = expire_time;
    }

    public String getVideo_big_pic() {
        return video_big_pic;
    }

    public void setVideo_big_pic(String video_big_pic) {
        this.video_big_pic = video_big_pic;
    }

    public String getVer_big_pic() {
        return ver_big_pic;
    }

    public void setVer_big_pic(String ver_big_pic) {
        this.ver_big_pic = ver_big_pic;
    }

    public String getHor_big_pic() {
        return hor_big_pic;
    }

    public void setHor_big_pic(String hor_big_pic) {
        this.hor_big_pic = hor_big_pic;
    }

    public long getSystem_time() {
        return system_time;
    }

    public void setSystem_time(long system_time) {
        this.system_time = system_time;
    }

    /**
     * Returns the same shared static CREATOR instance that the framework uses.
     */
    public static Parcelable.Creator<ContentModel> getCreator() {
        return CREATOR;
    }

    public long getSeries_id() {
        return series_id;
    }

    public void setSeries_id(long series_id) {
        this.series_id = series_id;
    }

    @Override
    public Object clone() {
        ContentModel o = null;  
        try {  
            o = (ContentModel)super.clone();  
        } 
        catch(CloneNotSupportedException e) {  
            LogUtils.e(TAG, "copy ContentModel break out exception!", e);
        }  
        return o;  
    }

	public String getBackground_image_vertical() {
        return background_image_vertical;
    }

    public void setBackground_image_vertical(String background_image_vertical) {
        this.background_image_vertical = background_image_vertical;
    }

    public int getEpisode_count() {
        return episode_count;
    }

    public void setEpisode_count(int episode_count) {
        this.episode_count = episode_count;
    }

    public PlayUrlsModel getPlay_urls() {
        return play_urls;
    }

    public void setPlay_urls(PlayUrlsModel play_urls) {
        this.play_urls = play_urls;
    }

    public long getAlbum_id() {
        return album_id;
    }

    public void setAlbum_id(long album_id) {
        this.album_id = album_id;
    }

    public String getAlias_name() {
        return alias_name;
    }

    public void setAlias_name(String alias_name) {
        this.alias_name = alias_name;
    }

    public long getArea_id() {
        return area_id;
    }

    public void setArea_id(long area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getBackground_image_1920x1080() {
        return background_image_1920x1080;
    }

    public void setBackground_image_1920x1080(String background_image_1920x1080) {
        this.background_image_1920x1080 = background_image_1920x1080;
    }

    /**
     * Returns the stored list without copying. Adding or removing items affects this model and
     * anything else holding the same list.
     */
    public ArrayList<CategoryModel> getCategories() {
        return categories;
    }

    /**
     * Stores the caller's list reference. Later changes the caller makes to that list show up here
     * and in the next parcel write.
     */
    public void setCategories(ArrayList<CategoryModel> categories) {
        this.categories = categories;
    }

    public ArrayList<CompaniesModel> getCompanies() {
        return companies;
    }

    public void setCompanies(ArrayList<CompaniesModel> companies) {
        this.companies = companies;
    }

    public long getCopyright_id() {
        return copyright_id;
    }

    public void setCopyright_id(long copyright_id) {
        this.copyright_id = copyright_id;
    }

    public long getCreate_time() {
        return create_time;
    }

    public void setCreate_time(long create_time) {
        this.create_time = create_time;
    }

    /**
     * directors is the list that the Parcel constructor reads with readArrayList, like the other
     * lists. What comes back are whatever element objects were written.
     */
    public ArrayList<DirectorsModel> getDirectors() {
        return directors;
    }

    public void setDirectors(ArrayList<DirectorsModel> directors) {
        this.directors = directors;
    }

    public long getDouban_id() {
        return douban_id;
    }

    public void setDouban_id(long douban_id) {
        this.douban_id = douban_id;
    }

    public float getDouban_score() {
        return douban_score;
    }

    public void setDouban_score(float douban_score) {
        this.douban_score = douban_score;
    }

    public String getEnglish_name() {
        return english_name;
    }

    public void setEnglish_name(String english_name) {
        this.english_name = english_name;
    }

    /**
     * Boolean getters use the "is" prefix, so the is_trailer field's getter becomes isIs_trailer
     * further down.
     */
    public boolean isExclusive() {
        return exclusive;
    }

    public void setExclusive(boolean exclusive) {
        this.exclusive = exclusive;
    }

    public int getFee() {
        return fee;
    }

    public void setFee(int fee) {
        this.fee = fee;
    }

    public String getFocus_image() {
        return focus_image;
    }

    public void setFocus_image(String focus_image) {
        this.focus_image = focus_image;
    }

    public long getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(long topic_id) {
        this.topic_id = topic_id;
    }

    public String getTopic_name() {
        return topic_name;
    }

    public void setTopic_name(String topic_name) {
        this.topic_name = topic_name;
    }

    public boolean isHas_org() {
        return has_org;
    }

    public void setHas_org(boolean has_org) {
        this.has_org = has_org;
    }

    public boolean isHas_super() {
        return has_super;
    }

    public void setHas_super(boolean has_super) {
        this.has_super = has_super;
    }

    public String getHorz_image() {
        return horz_image;
    }

    public void setHorz_image(String horz_image) {
        this.horz_image = horz_image;
    }

    public String getHorz_image_120x68() {
        return horz_image_120x68;
    }

    public void setHorz_image_120x68(String horz_image_120x68) {
        this.horz_image_120x68 = horz_image_120x68;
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

    public String getHorz_image_320x180() {
        return horz_image_320x180;
    }

    public void setHorz_image_320x180(String horz_image_320x180) {
        this.horz_image_320x180 = horz_image_320x180;
    }

    public String getHorz_image_640x360() {
        return horz_image_640x360;
    }

    public void setHorz_image_640x360(String horz_image_640x360) {
        this.horz_image_640x360 = horz_image_640x360;
    }

    public float getImdb_score() {
        return imdb_score;
    }

    public void setImdb_score(float imdb_score) {
        this.imdb_score = imdb_score;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public boolean isIp_limit() {
        return ip_limit;
    }

    public void setIp_limit(boolean ip_limit) {
        this.ip_limit = ip_limit;
    }

    public int getIs_download() {
        return is_download;
    }

    public void setIs_download(int is_download) {
        this.is_download = is_download;
    }

    public int getIs_fee_month() {
        return is_fee_month;
    }

    public void setIs_fee_month(int is_fee_month) {
        this.is_fee_month = is_fee_month;
    }

    public boolean isIs_trailer() {
        return is_trailer;
    }

    public void setIs_trailer(boolean is_trailer) {
        this.is_trailer = is_trailer;
    }

    public long getKis_id() {
        return kis_id;
    }

    public void setKis_id(long kis_id) {
        this.kis_id = kis_id;
    }

    public long getLanguage_id() {
        return language_id;
    }

    public void setLanguage_id(long language_id) {
        this.language_id = language_id;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public void setLanguage_name(String language_name) {
        this.language_name = language_name;
    }

    public String getLatest_update_tip() {
        return latest_update_tip;
    }

    public void setLatest_update_tip(String latest_update_tip) {
        this.latest_update_tip = latest_update_tip;
    }

    public int getLatest_video_count() {
        return latest_video_count;
    }

    public void setLatest_video_count(int latest_video_count) {
        this.latest_video_count = latest_video_count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrigin_album_url() {
        return origin_album_url;
    }

    public void setOrigin_album_url(String origin_album_url) {
        this.origin_album_url = origin_album_url;
    }

    /**
     * Returns the stored Integer list itself. Callers reading it should expect null when nothing
     * was set or parceled.
     */
    public ArrayList<Integer> getPay_type() {
        return pay_type;
    }

    public void setPay_type(ArrayList<Integer> pay_type) {
        this.pay_type = pay_type;
    }

    public int getPlay_count() {
        return play_count;
    }

    public void setPlay_count(int play_count) {
        this.play_count = play_count;
    }

    public String getPromotion_title() {
        return promotion_title;
    }

    public void setPromotion_title(String promotion_title) {
        this.promotion_title = promotion_title;
    }

    public String getRecommend_words() {
        return recommend_words;
    }

    public void setRecommend_words(String recommend_words) {
        this.recommend_words = recommend_words;
    }

    public String getRelease_date() {
        return release_date;
    }

    public void setRelease_date(String release_date) {
        this.release_date = release_date;
    }

    public int getRuntime_sec() {
        return runtime_sec;
    }

    public void setRuntime_sec(int runtime_sec) {
        this.runtime_sec = runtime_sec;
    }

    public float getScore() {
        return score;
    }

    public void setScore(float score) {
        this.score = score;
    }

    public String getSearch_name() {
        return search_name;
    }

    public void setSearch_name(String search_name) {
        this.search_name = search_name;
    }

    public int getSeason() {
        return season;
    }

    public void setSeason(int season) {
        this.season = season;
    }

    public String getShort_intro() {
        return short_intro;
    }

    public void setShort_intro(String short_intro) {
        this.short_intro = short_intro;
    }

    public ArrayList<StarsModel> getStars() {
        return stars;
    }

    public void setStars(ArrayList<StarsModel> stars) {
        this.stars = stars;
    }

    public String getSub_name() {
        return sub_name;
    }

    public void setSub_name(String sub_name) {
        this.sub_name = sub_name;
    }

    public String getSubscripts() {
        return subscripts;
    }

    public void setSubscripts(String subscripts) {
        this.subscripts = subscripts;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getSuitable_age() {
        return suitable_age;
    }

    public void setSuitable_age(String suitable_age) {
        this.suitable_age = suitable_age;
    }

    public long getTop_category_id() {
        return top_category_id;
    }

    public void setTop_category_id(long top_category_id) {
        this.top_category_id = top_category_id;
    }

    /**
     * trailer_aid is also public, so this getter is not the only way its value is read or changed.
     */
    public long getTrailer_aid() {
        return trailer_aid;
    }

    public void setTrailer_aid(long trailer_aid) {
        this.trailer_aid = trailer_aid;
    }

    public int getTrailer_site() {
        return trailer_site;
    }

    public void setTrailer_site(int trailer_site) {
        this.trailer_site = trailer_site;
    }

    public long getTrailer_vid() {
        return trailer_vid;
    }

    public void setTrailer_vid(long trailer_vid) {
        this.trailer_vid = trailer_vid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUpdate_notification() {
        return update_notification;
    }

    public void setUpdate_notification(String update_notification) {
        this.update_notification = update_notification;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    /**
     * vert_image and its sized variants are public fields. Their setters are optional paths for
     * changing them.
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

    public String getVert_image_480x660() {
        return vert_image_480x660;
    }

    public void setVert_image_480x660(String vert_image_480x660) {
        this.vert_image_480x660 = vert_image_480x660;
    }

    public String getVert_image_80x110() {
        return vert_image_80x110;
    }

    public void setVert_image_80x110(String vert_image_80x110) {
        this.vert_image_80x110 = vert_image_80x110;
    }

    public long getVid() {
        return vid;
    }

    public void setVid(long vid) {
        this.vid = vid;
    }

    public String getVideo_name() {
        return video_name;
    }

    public void setVideo_name(String video_name) {
        this.video_name = video_name;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }
    
    /**
     * True when expire_time is not later than system_time. For example, expire_time 5000 and
     * system_time 5000 give 0, which counts as expired, as does a model where both are still 0.
     */
    public boolean isOutDate(){
        return expire_time - system_time <= 0;
    }
    
    /**
     * Builds a remaining-time message from expire_time minus system_time in milliseconds. It uses
     * whole hours when at least one full hour remains, otherwise whole minutes. For example,
     * 7,500,000 ms gives 7,500,000 / 3,600,000 = 2 hours, and 1,500,000 ms gives 1,500,000 / 1000
     * / 60 = 25 minutes.
     */
    public String getRemainderTimeStr() {
        long time = expire_time - system_time;
        String remainderTime = "";
        // Expired or zero time yields an empty string instead of a message, matching the case
        // where isOutDate is true.
        if(time <= 0) {
            return remainderTime;
        }
        
        // 3600000 ms = one hour
        if(time / 3600000L > 0) {
            remainderTime = "剩余" + time / 3600000L + "小时过期";
        } else {
            // Integer division truncates here: 59,999 ms gives 0 minutes, so the message shows
            // zero while isOutDate is still false. The % 60 has no effect in this branch because
            // fewer than 60 minutes remain.
            remainderTime = "剩余" + time / 1000 / 60 % 60 + "分钟过期";
        }
        
        return remainderTime;
    }
    
    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }
    
    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    public long getEpisode_time() {
        return episode_time;
    }

    public void setEpisode_time(long episode_time) {
        this.episode_time = episode_time;
    }
    
    public String getRecordType() {
        return recordType;
    }

    public void setRecordType(String recordType) {
        this.recordType = recordType;
    }

    public boolean isRecordTagPos() {
        return isRecordTagPos;
    }

    public void setRecordTagPos(boolean isRecordTagPos) {
        this.isRecordTagPos = isRecordTagPos;
    }
    
    /**
     * Fills album_id from aid only when album_id is 0 and aid is non-zero. For example, album_id 0
     * and aid 42 gives album_id 42, while album_id 7 and aid 42 leaves album_id at 7. aid itself
     * is never changed.
     */
    public void transform() {
        if(album_id == 0 && aid != 0) {
            album_id = aid;
        }
    }

    public String getActivityFrom() {
        return activityFrom;
    }

    public void setActivityFrom(String activityFrom) {
        this.activityFrom = activityFrom;
    }

    public String getChannel_ed() {
        return channel_ed;
    }

    public void setChannel_ed(String channel_ed) {
        this.channel_ed = channel_ed;
    }

    public long getSectionid() {
        return sectionid;
    }

    /**
     * sectionid is parceled as a long between channel_ed and index.
     */
    public void setSectionid(long sectionid) {
        this.sectionid = sectionid;
    }

    public String getMore_channel_ed() {
        return more_channel_ed;
    }

    public void setMore_channel_ed(String more_channel_ed) {
        this.more_channel_ed = more_channel_ed;
    }

    /**
     * index is parceled as an int just before more_channel_ed, so it survives Parcel round trips
     * along with the other fields.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
