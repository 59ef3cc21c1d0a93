/*
 * Response wrapper whose data is an ArrayList of SearchHotKeysModel entries. getData returns that
 * list itself, which is null until set.
 */
package com.sohu.sohucinema.model;

import java.util.ArrayList;

public class SearchHotKeyDataModel extends AbstractBaseModel {
    private ArrayList<SearchHotKeysModel> data;

    public ArrayList<SearchHotKeysModel> getData() {
        return data;
    }

    public void setData(ArrayList<SearchHotKeysModel> data) {
        this.data = data;
    }

}
