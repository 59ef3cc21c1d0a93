package com.sohu.sohucinema.model;

/**
 * 一个筛选项: the shown name and the query value.
 */
public class ScreeningKeyValueModel {

	private String name;
	private int value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

}
