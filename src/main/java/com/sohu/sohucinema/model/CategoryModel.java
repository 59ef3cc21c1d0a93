package com.sohu.sohucinema.model;

import java.io.Serializable;

/**
 * 分类. Serializable, since ContentModel parcels its list with writeList.
 */
public class CategoryModel implements Serializable {
	private static final long serialVersionUID = -6262547165802384405L;
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
