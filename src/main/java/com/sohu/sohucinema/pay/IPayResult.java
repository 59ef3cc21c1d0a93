/*
 * A status code and extra text, which processors' handlePayResult turns into listener callbacks.
 */
package com.sohu.sohucinema.pay;

public interface IPayResult {
	

	public int getResultStatus();
	
	public String getExtraMessage();
}
