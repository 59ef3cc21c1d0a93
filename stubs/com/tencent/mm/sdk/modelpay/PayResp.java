// Stand-in for the WeChat SDK: the pay answer, carried in a broadcast's extras; PayResp(Bundle) reads what toBundle wrote.
package com.tencent.mm.sdk.modelpay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	private static final String KEY_ERR_CODE = "_wxapi_baseresp_errcode";
	private static final String KEY_TRANSACTION = "_wxapi_baseresp_transaction";

	public PayResp() {
	}

	public PayResp(Bundle bundle) {
		fromBundle(bundle);
	}

	public void toBundle(Bundle bundle) {
		bundle.putInt(KEY_ERR_CODE, errCode);
		bundle.putString(KEY_TRANSACTION, transaction);
	}

	public void fromBundle(Bundle bundle) {
		if (bundle != null) {
			errCode = bundle.getInt(KEY_ERR_CODE);
			transaction = bundle.getString(KEY_TRANSACTION);
		}
	}
}
