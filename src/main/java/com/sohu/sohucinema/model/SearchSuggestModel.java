/*
 * Holds one search-suggestion response (a count, a next string, no_results and results lists of
 * ContentModel, a template type and a separate realResults list) and passes it between Android
 * components as a Parcelable. The Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them, and CREATOR routes unmarshalling through that constructor. clone
 * defers to the superclass copy.
 */
package com.sohu.sohucinema.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;

import java.util.ArrayList;

public class SearchSuggestModel extends AbsTemplateModel implements Parcelable, Cloneable {
    private static final String TAG = SearchSuggestModel.class.getSimpleName();

    @Override
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            LogUtils.e(TAG, "copy SearchSuggestModel break out exception!", e);
        }
        return obj;
    }

    /**
     * count is stored and parceled as given; this class never derives it from the sizes of the
     * lists.
     */
    private int count;
    private String next;
    private ArrayList<ContentModel> no_results;
    private ArrayList<ContentModel> results;
    private int templateType;

    /**
     * realResults is filled only through its setter and is the last field in the parcel.
     */
    private ArrayList<ContentModel> realResults;   //真正的结果集

    public SearchSuggestModel() {
    }

    /**
     * Reads count, next, no_results, results, templateType, realResults in that order, matching
     * writeToParcel; a field added or moved on one side must be mirrored on the other, or every
     * later field is read misaligned.
     */
    public SearchSuggestModel(Parcel in) {
        count = in.readInt();
        next = in.readString();
        // readArrayList needs the ContentModel class loader to rebuild the elements; a list
        // written as null comes back as null.
        no_results = in.readArrayList(ContentModel.class.getClassLoader());
        results = in.readArrayList(ContentModel.class.getClassLoader());
        templateType = in.readInt();
        realResults = in.readArrayList(ContentModel.class.getClassLoader());
    }

	@Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.count);
        dest.writeString(this.next);
        dest.writeList(this.no_results);
        dest.writeList(this.results);
        dest.writeInt(this.templateType);
        dest.writeList(this.realResults);
    }

    /**
     * Android finds this public static field by name when unmarshalling; createFromParcel
     * delegates to the Parcel constructor.
     */
    public static final Creator<SearchSuggestModel> CREATOR = new Creator<SearchSuggestModel>() {
        @Override
        public SearchSuggestModel[] newArray(int size) {
            return new SearchSuggestModel[size];
        }

        @Override
        public SearchSuggestModel createFromParcel(Parcel source) {
            return new SearchSuggestModel(source);
        }
    };

	public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getNext() {
        return next;
    }

    public void setNext(String next) {
        this.next = next;
    }

    public ArrayList<ContentModel> getNo_results() {
        return no_results;
    }

    public void setNo_results(ArrayList<ContentModel> no_results) {
        this.no_results = no_results;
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

    public ArrayList<ContentModel> getRealResults() {
        return realResults;
    }

    public void setRealResults(ArrayList<ContentModel> realResults) {
        this.realResults = realResults;
    }
}
