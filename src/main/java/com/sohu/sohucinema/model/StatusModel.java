package com.sohu.sohucinema.model;

/**
 * data of a plain status reply: {"status":0}, 0 means the operation succeeded.
 */
public class StatusModel {

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
