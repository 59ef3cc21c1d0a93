/*
 * Column list data that can be passed between Android components as a Parcelable and copied with
 * clone. Parceling carries results, count and unMatchSize, in that order. templateType and
 * channel_ed are not written, so an instance rebuilt through CREATOR reads 0 and null for them.
 * clone is shallow, so the copy shares the same results list.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;

/**
 * 栏目项数据model
 *
 */
public class ColumnListModel extends AbsTemplateModel implements Cloneable, Parcelable {
    private final static String TAG = ColumnListModel.class.getSimpleName();

    private ArrayList<ContentModel> results;
    /**
     * 列表大小
     */
    private int count;

    /**
     * PositionID 和channel id 不对应的个数
     */
    private int unMatchSize;

    /**
     * 模板类型
     */
    private int templateType;

    private String channel_ed;

    /***************************************************
     * 公共代码
     **************************************************/
    public ColumnListModel(Parcel in) {
        // Reads in exactly the order writeToParcel writes: the list first, then count, then
        // unMatchSize. Changing the order on one side only shifts every later read. ContentModel's
        // class loader is passed so the list elements can be rebuilt.
        results = in.readArrayList(ContentModel.class.getClassLoader());
        count = in.readInt();
        unMatchSize = in.readInt();
    }

    @Override
    public int describeContents() {
        // Nothing written here is a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(results);
        dest.writeInt(count);
        dest.writeInt(unMatchSize);
    }

    /**
     * Parcel uses this to rebuild instances; each createFromParcel call delegates to the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<ColumnListModel> CREATOR = new Parcelable.Creator<ColumnListModel>() {

        @Override
        public ColumnListModel[] newArray(int size) {
            return new ColumnListModel[size];
        }

        @Override
        public ColumnListModel createFromParcel(Parcel source) {
            return new ColumnListModel(source);
        }
    };

    @Override
    public Object clone() {
        ColumnListModel columnListModel = null;
        try {
            // Object.clone copies each field one to one, so the copy's results points to the same
            // list as the original, while count and the other ints are copied by value.
            columnListModel = (ColumnListModel) super.clone();
        } catch (CloneNotSupportedException e) {
            // On failure the error is logged and null is returned, so callers must handle a null
            // copy.
            LogUtils.e(TAG, "copy ContentModel break out exception!", e);
        }

        return columnListModel;
    }

    /***************************************************
     * 公共代码结束
     **************************************************/

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<ContentModel> getResults() {
        return results;
    }

    public void setResults(ArrayList<ContentModel> results) {
        this.results = results;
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
