/*
 * Three int privilege codes, numbered one to three.
 */
package com.sohu.sohucinema.pay.util;

public class PrivilegeDefine {
	
	public static final int PRIVILEGE_NO_AD = 1;
	public static final int PRIVILEGE_SUPER_VIP = 2;
	public static final int PRIVILEGE_SOHUCINEMA = 3;
}
