/*
 * Wraps a single PushModel payload in a data field with final accessors.
 */
package com.sohu.sohucinema.push.model;

public class PushDataModel {

	private PushModel data;

	public final PushModel getData() {
		return data;
	}

	public final void setData(PushModel data) {
		this.data = data;
	}

}
