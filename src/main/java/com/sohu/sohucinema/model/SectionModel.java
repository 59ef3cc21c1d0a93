/*
 * Describes one section of a templated page: its name and alias, its ContentModel entries, an
 * optional filter map, a "more" link (text, type, URL and has_more flag) and template_type, which
 * also sets the natural sort order through compareTo. The Parcel constructor and writeToParcel
 * walk the same field sequence so a section can be passed between components. clone returns the
 * superclass copy, or null after logging.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class SectionModel extends AbsTemplateModel implements Cloneable,Parcelable, Comparable<Object>{
    private static final String TAG = "SectionModel";

    /**
     * These constants give the values 1 to 3 meant for more_type; nothing in this class checks
     * more_type against them.
     */
    public static final int more_type_1 = 1;
    public static final int more_type_2 = 2;
    public static final int more_type_3 = 3;
	
	private String alias;

	private ArrayList<ContentModel> contents;
	private HashMap<String, Integer> filter_condition;
    
    private long gid;
    private boolean has_more;
    private String more_text;
    private int more_type;
    private String more_url;
    private String name;
    private long section_id;
	/**
	 * template_type is public; compareTo reads it directly on this side and through
	 * getTemplate_type on the other.
	 */
	public int template_type;
	
	private String channel_ed;
	
	/*查看更多的参数*/
	private String more_channel_ed;
    
	public SectionModel() {}
	
	/**
	 * Reads the fields in the order writeToParcel writes them; channel_ed is not among them, so a
	 * section rebuilt from a parcel starts with channel_ed null.
	 */
	public SectionModel(Parcel in) {
		this.alias = in.readString();
		this.contents = in.readArrayList(ContentModel.class.getClassLoader());
		// The map is rebuilt with HashMap's class loader; its keys are Strings and its values
		// Integers.
		this.filter_condition = in.readHashMap(HashMap.class.getClassLoader());
		this.gid = in.readLong();
		// has_more comes back true only when the stored int is exactly 1.
		this.has_more = in.readInt()==1;
		this.more_text = in.readString();
		this.more_type = in.readInt();
		this.more_url = in.readString();
		this.name = in.readString();
		this.section_id = in.readLong();
		this.template_type = in.readInt();
		// more_channel_ed is last on both sides; a new field must be appended at the same position
		// in both methods.
		this.more_channel_ed = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.alias);
		dest.writeList(this.contents);
		dest.writeMap(this.filter_condition);
		dest.writeLong(this.gid);
		// has_more is written as 1 for true and 0 for false, matching the == 1 test on read.
		dest.writeInt(this.has_more?1:0);
		dest.writeString(this.more_text);
		dest.writeInt(this.more_type);
		dest.writeString(this.more_url);
		dest.writeString(this.name);
		dest.writeLong(this.section_id);
		dest.writeInt(this.template_type);
		dest.writeString(this.more_channel_ed);
	}	
	
	public static final Parcelable.Creator<SectionModel> CREATOR = new Parcelable.Creator<SectionModel>() {
		@Override
		public SectionModel[] newArray(int size) {
			return new SectionModel[size];
		}

		@Override
		public SectionModel createFromParcel(Parcel source) {
			return new SectionModel(source);
		}
	};

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public ArrayList<ContentModel> getContents() {
		return contents;
	}

	public void setContents(ArrayList<ContentModel> contents) {
		this.contents = contents;
	}

	public long getGid() {
		return gid;
	}

	public void setGid(long gid) {
		this.gid = gid;
	}

	public boolean isHas_more() {
		return has_more;
	}

	public void setHas_more(boolean has_more) {
		this.has_more = has_more;
	}

	public String getMore_text() {
		return more_text;
	}

	public void setMore_text(String more_text) {
		this.more_text = more_text;
	}

	public int getMore_type() {
		return more_type;
	}

	public void setMore_type(int more_type) {
		this.more_type = more_type;
	}

	public String getMore_url() {
		return more_url;
	}

	public void setMore_url(String more_url) {
		this.more_url = more_url;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getSection_id() {
		return section_id;
	}

	public void setSection_id(long section_id) {
		this.section_id = section_id;
	}

	public int getTemplate_type() {
		return template_type;
	}

	public void setTemplate_type(int template_type) {
		this.template_type = template_type;
	}

	@Override
	public Object clone() {
		Object obj = null;
		try {
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			LogUtils.e(TAG,"copy SectionModel break out exception!",  e);
		}
		return obj;
	}

	@Override
	public int compareTo(Object another) {
		if (this == another) {
			return 0;
		}
		
		if (another == null || !(another instanceof SectionModel)) {
			return -1;
		}

		SectionModel model = (SectionModel) another;
		// Comparing instead of subtracting keeps the sign right even for extreme values such as
		// Integer.MIN_VALUE against 1.
		return this.template_type > model.getTemplate_type() ? 1 : (this.template_type < model.getTemplate_type() ? -1 : 0);
	}

	public void setFilter_condition(HashMap<String, Integer> filter_condition) {
		this.filter_condition = filter_condition;
	}

	public HashMap<String, Integer> getFilter_condition() {
		return filter_condition;
	}

	public String getChannel_ed() {
		return channel_ed;
	}

	public void setChannel_ed(String channel_ed) {
		this.channel_ed = channel_ed;
	}

	public String getMore_channel_ed() {
		return more_channel_ed;
	}

	public void setMore_channel_ed(String more_channel_ed) {
		this.more_channel_ed = more_channel_ed;
	}
}
