/*
 * Exception carrying a numeric status and optional status text from a remote API; getMessage joins
 * both with the superclass message.
 */
package com.sohu.sohucinema.control.http.exception;

import android.text.TextUtils;

/**
 * Provides Exception for statuses that contained in xml or json data that returned from a REST API.
 */
public class RemoteException extends Exception {
	private int status;
	private String statusText;

	private static final long serialVersionUID = -1460894893738016580L;

	public RemoteException(int errorCode, String errorMessage) {
		super(errorMessage);
		this.status = errorCode;
		this.statusText = errorMessage;
	}
	
	/**
	 * statusText stays null here, so getMessage prints empty text followed by the cause's
	 * toString.
	 */
	public RemoteException(int resposeCode, Throwable throwable) {
		super(throwable);
		this.status = resposeCode;
	}

	public int getErrorCode() {
		return status;
	}

	@Override
	public String getMessage() {
		// With status 3 and text "bad", the result is "status = 3statusText = bad bad", with no
		// space after the number.
		StringBuilder sb = new StringBuilder();
		sb.append("status = ");
		sb.append(status);
		sb.append("statusText = ");
		sb.append(TextUtils.isEmpty(statusText) ? "" : statusText);
		sb.append(" ");
		sb.append(super.getMessage());
		return sb.toString();
	}

}
