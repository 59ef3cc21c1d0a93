package com.sohu.sohucinema.model;

import java.io.Serializable;

/**
 * A privilege of the user: id 3 = VIP (expire_in ms left, time = expiry as epoch ms text), id 4 =
 * film coins (count). Serializable: it is saved inside the session with ObjectOutputStream.
 */
public class UserPrivilegeModel implements Serializable {
	private static final long serialVersionUID = 5138208436729113318L;
	public int id;
	public long expire_in;
	public String time;
	private int count;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
