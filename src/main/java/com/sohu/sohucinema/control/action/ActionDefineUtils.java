/*
 * Scheme prefixes that ActionManager compares links against: its own action scheme, plus plain and
 * secure web schemes.
 */
package com.sohu.sohucinema.control.action;

/**
 * 协议解析规则
 */
public class ActionDefineUtils {	
	public static final String HEADER_PROTOCOL = "avs://";
	public static final String HEADER_PROTOCOL_SYSTEM_HTTP = "http://";
	public static final String HEADER_PROTOCOL_SYSTEM_HTTPS = "https://";
}
