/*
 * Holds an ArrayList of ScreeningModel results. The getter returns that list itself, which is null
 * until setResults is called.
 */
package com.sohu.sohucinema.model;

import java.util.ArrayList;

public class ScreeningListModel {

    /**
     * 筛选结果集
     */
    private ArrayList<ScreeningModel> results;

    public final ArrayList<ScreeningModel> getResults() {
        return results;
    }

    public final void setResults(ArrayList<ScreeningModel> results) {
        this.results = results;
    }
}
