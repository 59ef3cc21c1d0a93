/*
 * Deprecated class with no members, so it defines no behavior.
 */
package com.sohu.sohucinema.pay.sdk.util;

@Deprecated
public class JsonUtils {
}
