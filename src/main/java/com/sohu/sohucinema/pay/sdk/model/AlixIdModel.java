/*
 * Int request codes offset from a zero base, giving the values one and two.
 */
package com.sohu.sohucinema.pay.sdk.model;

public final class AlixIdModel {

	public static final int BASE_ID = 0;

	public static final int RQF_PAY = BASE_ID + 1;

	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
}
