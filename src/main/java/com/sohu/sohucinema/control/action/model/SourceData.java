/*
 * Holds the sourcedata fields that Gson reads from the decoded more parameter: a callback action
 * for login, params for a web page, and a close flag that ActionManager compares with "1".
 */
package com.sohu.sohucinema.control.action.model;

public class SourceData {
	private String callbackAction;
	private String params;
	private String closeWebView;
	
	public String getCallbackAction() {
		return callbackAction;
	}
	public void setCallbackAction(String callbackAction) {
		this.callbackAction = callbackAction;
	}
	
	public String getCloseWebView() {
		return closeWebView;
	}
	public void setCloseWebView(String closeWebView) {
		this.closeWebView = closeWebView;
	}
	public String getParams() {
		return params;
	}
	public void setParams(String params) {
		this.params = params;
	}
	
}
