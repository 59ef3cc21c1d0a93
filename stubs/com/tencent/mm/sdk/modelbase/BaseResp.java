// Stand-in for the WeChat SDK: the base of WeChat's answers.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
	public int errCode;
	public String transaction;

	public interface ErrCode {
		int ERR_OK = 0;
	}
}
