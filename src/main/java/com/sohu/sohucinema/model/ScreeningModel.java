package com.sohu.sohucinema.model;

import java.util.ArrayList;

/**
 * 一行筛选条件: key is the query parameter name, items its choices.
 */
public class ScreeningModel {

	private String key;
	private ArrayList<ScreeningKeyValueModel> items;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public ArrayList<ScreeningKeyValueModel> getItems() {
		return items;
	}

	public void setItems(ArrayList<ScreeningKeyValueModel> items) {
		this.items = items;
	}

}
