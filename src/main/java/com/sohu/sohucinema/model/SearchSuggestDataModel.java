/*
 * Response wrapper that adds a single SearchSuggestModel payload to AbstractBaseModel, read and
 * set through accessors.
 */
package com.sohu.sohucinema.model;

public class SearchSuggestDataModel extends AbstractBaseModel {

    private SearchSuggestModel data;

    public SearchSuggestModel getData() {
        return data;
    }

    public void setData(SearchSuggestModel data) {
        this.data = data;
    }
}
