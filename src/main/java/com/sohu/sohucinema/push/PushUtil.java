/*
 * Declares the class PushUtil with no fields or methods.
 */
package com.sohu.sohucinema.push;

public class PushUtil
{
}
