/*
 * Plain bean for one production company. Its field names, such as short_name, keep the reply's
 * keys.
 */
package com.sohu.sohucinema.model;

import java.io.Serializable;

/**
 * 出品公司. Serializable, since ContentModel parcels its list with writeList.
 */
public class CompaniesModel implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized lists readable after compatible field changes.
	 * Change it only to break compatibility on purpose.
	 */
	private static final long serialVersionUID = 7521913542262040093L;
	private long id;
	private String logo;
	private String short_name;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getShort_name() {
		return short_name;
	}

	public void setShort_name(String short_name) {
		this.short_name = short_name;
	}
}
