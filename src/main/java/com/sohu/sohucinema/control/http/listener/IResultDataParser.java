/*
 * Converts a raw response object into a typed T, signalling JSON, remote-status or I/O failures.
 */
package com.sohu.sohucinema.control.http.listener;

import com.sohu.sohucinema.control.http.exception.RemoteException;

import java.io.IOException;

import org.json.JSONException;

/**
 * Parse the response stream
 */
public interface IResultDataParser<T> {

	T parse(Object obj) throws JSONException, RemoteException, IOException;

}
