package com.sohu.sohucinema.control.http.url;

import com.sohu.sohucinema.system.Domains;

/**
 * URL Domain utilities
 */
public class DataHostUtils {

	/**
	 * Returns the URL of Sohu Video Film API Domain.
	 */
	public static String getSohuTvFilmApiHost() {
		return Domains.getApi_film_domian();
	}

	/**
	 * Returns the URL of Sohu Video User API Domain.
	 */
	public static String getSohuTvUserApiHost() {
		return Domains.getApi_store_domian();
	}

	/**
	 * Returns the URL of find password.
	 */
	public static String getUrlFindPassword() {
		return Domains.getM_passport();
	}

	/**
	 * Returns the URL of the register protocol.
	 */
	public static String getUrlUserRegistrationProtocol() {
		return Domains.getUser_registration();
	}

	/**
	 * Returns the URL of Sohu H5 API Domain.
	 */
	public static String getSohuH5ApiHost() {
		return Domains.getSohu_h5();
	}

	/**
	 * Returns the URL of Sohu push API Domain.
	 */
	public static String getSohuPushApiHost() {
		return Domains.getSohu_push();
	}
}
