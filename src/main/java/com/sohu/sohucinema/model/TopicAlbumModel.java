/*
 * Describes one topic: id, name, intro, logo, two background image URLs, creation time, a list of
 * ContentModel albums, a template type and an unMatchSize count. It is a Parcelable so a topic can
 * be handed between Android components: writeToParcel and the Parcel constructor walk the same ten
 * fields in the same order, and CREATOR routes unmarshalling through that constructor. channel_ed
 * is not among those fields, so a topic rebuilt from a parcel starts with channel_ed null. clone
 * returns the superclass copy.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;

public class TopicAlbumModel extends AbsTemplateModel implements Parcelable, Cloneable {
    private static final String TAG = TopicAlbumModel.class.getSimpleName();

    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.e(TAG, "copy ContentModel break out exception!", e);
        }
        return obj;
    }

    private ArrayList<ContentModel> albums;
    private String background_image;
    private String background_image_640x360;
    private long created_time;
    private long id;
    private String intro;
    private String logo;
    private String name;
	private String channel_ed;

    private int templateType;
    /**
     * unMatchSize is carried through the parcel as a plain int; this class never derives it from
     * albums.
     */
    private int unMatchSize;

    public TopicAlbumModel() {
    }

    /**
     * Reads in write order: albums, the two background images, created_time, id, intro, logo,
     * name, templateType, unMatchSize. A field added to one method must be added at the same
     * position in the other, or every later field is read misaligned.
     */
    public TopicAlbumModel(Parcel in) {
        // readArrayList rebuilds the ContentModel elements with that class's loader; a list
        // written as null comes back as null.
        this.albums = in.readArrayList(ContentModel.class.getClassLoader());
        this.background_image = in.readString();
        this.background_image_640x360 = in.readString();
        // created_time and id are written as longs and must be read as longs; reading an int here
        // would shift every later field by four bytes.
        this.created_time = in.readLong();
        this.id = in.readLong();
        this.intro = in.readString();
        this.logo = in.readString();
        this.name = in.readString();
        this.templateType = in.readInt();
        this.unMatchSize = in.readInt();
    }

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeList writes each element through Parcel's generic value writer, so each
        // ContentModel must be a type Parcel can write.
        dest.writeList(this.albums);
        dest.writeString(this.background_image);
        dest.writeString(this.background_image_640x360);
        dest.writeLong(this.created_time);
        dest.writeLong(this.id);
        dest.writeString(this.intro);
        dest.writeString(this.logo);
        dest.writeString(this.name);
        dest.writeInt(this.templateType);
        dest.writeInt(this.unMatchSize);
    }

    /**
     * Android finds this public static field by name when unmarshalling; newArray only sizes an
     * array and createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<TopicAlbumModel> CREATOR = new Creator<TopicAlbumModel>() {
        @Override
        public TopicAlbumModel[] newArray(int size) {
            return new TopicAlbumModel[size];
        }

        @Override
        public TopicAlbumModel createFromParcel(Parcel source) {
            return new TopicAlbumModel(source);
        }
    };

    public ArrayList<ContentModel> getAlbums() {
        return albums;
    }

    public void setAlbums(ArrayList<ContentModel> albums) {
        this.albums = albums;
    }

    public String getBackground_image() {
        return background_image;
    }

    public void setBackground_image(String background_image) {
        this.background_image = background_image;
    }

    public String getBackground_image_640x360() {
        return background_image_640x360;
    }

    public void setBackground_image_640x360(String background_image_640x360) {
        this.background_image_640x360 = background_image_640x360;
    }

    public long getCreated_time() {
        return created_time;
    }

    public void setCreated_time(long created_time) {
        this.created_time = created_time;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getTemplateType() {
        return templateType;
    }

    public void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public int getUnMatchSize() {
        return unMatchSize;
    }

    public void setUnMatchSize(int unMatchSize) {
        this.unMatchSize = unMatchSize;
    }

	public String getChannel_ed() {
		return channel_ed;
	}

	public void setChannel_ed(String channel_ed) {
		this.channel_ed = channel_ed;
	}
}
