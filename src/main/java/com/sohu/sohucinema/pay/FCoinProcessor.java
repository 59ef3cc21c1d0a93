/*
 * Completes payment at once without contacting any service: pay ignores its order and Activity and
 * calls handlePayResult(null), which reports onPaySuccess if a listener is set.
 */
package com.sohu.sohucinema.pay;

import android.app.Activity;

import com.sohu.sohucinema.pay.sdk.model.PayNewOrderModel;

public class FCoinProcessor extends PayProcessor {

    // 支付
    @Override
    public void pay(PayNewOrderModel order, Activity context){
        handlePayResult(null);
    }

    @Override
    public void handlePayResult(IPayResult result) {
        if(listener != null){
            listener.onPaySuccess();
        }
    }

    @Override
    protected boolean isSupport() {
        return true;
    }

}
