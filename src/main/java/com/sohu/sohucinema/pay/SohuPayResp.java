/*
 * Builds WeChat's PayResp from a Bundle through the superclass constructor.
 */
package com.sohu.sohucinema.pay;

import android.os.Bundle;

import com.tencent.mm.sdk.modelpay.PayResp;

public class SohuPayResp extends PayResp {

    public SohuPayResp(Bundle bundle) {
        super(bundle);
    }

}
