/*
 * Plain data holder for one push message: a numeric type, a title, a description and a map of
 * named parameters, each read and written through an unchecked getter and setter.
 */
package com.sohu.sohucinema.push.model;

import java.util.HashMap;

/**
 * A push message: type is a PushType constant (101-103), paramets its parameters (e.g. "id").
 */
public class PushModel {

	private int type;
	private String title;
	private String desc;
	/**
	 * The setter stores the map reference it is given and the getter returns it. The field is null
	 * until setParamets is called.
	 */
	private HashMap<String, Object> paramets;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public HashMap<String, Object> getParamets() {
		return paramets;
	}

	public void setParamets(HashMap<String, Object> paramets) {
		this.paramets = paramets;
	}

}
