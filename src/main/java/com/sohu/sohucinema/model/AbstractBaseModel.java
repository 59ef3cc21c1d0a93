/*
 * Base for reply wrappers such as VersionDataModel, which add a typed data field and inherit
 * status and statusText.
 */
package com.sohu.sohucinema.model;

/**
 * 所有接口返回的公共部分:{"status":200,"statusText":"...","data":...},200 表示成功。
 */
public class AbstractBaseModel {

	private int status;

	private String statusText;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getStatusText() {
		return statusText;
	}

	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}
}
