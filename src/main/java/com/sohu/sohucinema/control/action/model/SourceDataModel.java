/*
 * Top-level object Gson builds from decoded more JSON; sourcedata stays null when that key is
 * absent.
 */
package com.sohu.sohucinema.control.action.model;

public class SourceDataModel {
	private SourceData sourcedata;

	public SourceData getSourcedata() {
		return sourcedata;
	}

	public void setSourcedata(SourceData sourcedata) {
		this.sourcedata = sourcedata;
	}
}
