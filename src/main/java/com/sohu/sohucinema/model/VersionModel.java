/*
 * Plain bean for an update-check result. version and download_url are text, and update_type is an
 * int code that reads 0 when unset.
 */
package com.sohu.sohucinema.model;

import java.io.Serializable;

/**
 * 版本信息. update_type 1 = 强制升级, 4 = 首页不提示. Serializable: passed as an intent extra.
 */
public class VersionModel implements Serializable {
	/**
	 * Fixed so that an instance passed in an intent still deserializes after compatible field
	 * changes.
	 */
	private static final long serialVersionUID = -1960322071858423347L;
	private String version;
	private String download_url;
	/**
	 * Only the codes 1 and 4 are given a meaning in the class comment; 0 means unset.
	 */
	private int update_type;
	private String title;
	/**
	 * Null when the reply has no description.
	 */
	private String description;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getDownload_url() {
		return download_url;
	}

	public void setDownload_url(String download_url) {
		this.download_url = download_url;
	}

	public int getUpdate_type() {
		return update_type;
	}

	public void setUpdate_type(int update_type) {
		this.update_type = update_type;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
