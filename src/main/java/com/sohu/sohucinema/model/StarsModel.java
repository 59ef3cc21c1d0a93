/*
 * Serializable record of one celebrity: id, name, avatar and an is_chief flag, with plain getters
 * and setters. The fixed serialVersionUID keeps stored or sent instances readable while the class
 * shape stays compatible.
 */
package com.sohu.sohucinema.model;

import java.io.Serializable;

public class StarsModel implements Serializable {
	private static final long serialVersionUID = 2116390883520757003L;
	private long celebrity_id;
	private String name;
	private boolean is_chief;
	private String avatar;

	public long getCelebrity_id() {
		return celebrity_id;
	}

	public void setCelebrity_id(long celebrity_id) {
		this.celebrity_id = celebrity_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isIs_chief() {
		return is_chief;
	}

	public void setIs_chief(boolean is_chief) {
		this.is_chief = is_chief;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
