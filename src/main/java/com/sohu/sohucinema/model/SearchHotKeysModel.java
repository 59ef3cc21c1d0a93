/*
 * Plain bean holding one hot search word.
 */
package com.sohu.sohucinema.model;

/**
 * 搜索热词
 */
public class SearchHotKeysModel {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
