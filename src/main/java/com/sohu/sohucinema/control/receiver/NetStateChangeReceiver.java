/*
 * Tracks the device's network type and turns system connectivity broadcasts into an in-app local
 * broadcast only when that type actually changes. The constructor seeds networkType, so the first
 * connectivity broadcast is compared against a real starting value. The outgoing intent carries
 * both the previous and the new type under the two extra keys.
 */
package com.sohu.sohucinema.control.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.content.LocalBroadcastManager;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.NetworkUtils;

/**
 * 监听网络变化receiver
 */
public class NetStateChangeReceiver extends BroadcastReceiver {
    private static final String TAG = NetStateChangeReceiver.class.getSimpleName();

    public static final String OLD_NETWORK_TYPE = "old_network_type";
    public static final String NEW_NETWORK_TYPE = "new_network_type";
    private int networkType;

    public NetStateChangeReceiver(Context context) {
        NetworkUtils.initNetworkType(context);
        networkType = NetworkUtils.getNetworkType(context);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The previous value is captured before the refresh, so it can be compared with the new
        // one and sent along with it.
        int oldNetworkType = networkType;
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            NetworkUtils.initNetworkType(context);
            networkType = NetworkUtils.getNetworkType(context);
            // Repeated connectivity broadcasts that report the same type are dropped, so listeners
            // hear only about real transitions.
            if (networkType != oldNetworkType) {
                Intent mIntent = new Intent("com.sohu.sohucinema.NETSTATECHANGE");
                mIntent.putExtra(OLD_NETWORK_TYPE, oldNetworkType);
                mIntent.putExtra(NEW_NETWORK_TYPE, networkType);

                // Type 0 is logged as no network, and every other type is logged by name.
                if (networkType != 0) {
                    LogUtils.d(TAG, "当前用的是:" + NetworkUtils.getNetworkStringByType(networkType) + "网络");
                } else {
                    LogUtils.d(TAG, "当前无网络");
                }
                // LocalBroadcastManager delivers only to receivers registered in this process.
                LocalBroadcastManager.getInstance(context).sendBroadcast(mIntent);
            }
        }
    }
}
