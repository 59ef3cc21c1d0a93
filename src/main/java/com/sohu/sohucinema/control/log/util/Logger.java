/*
 * Static entry point that stamps a log item with global and realtime parameters and hands it to
 * LogService through startService, using the application context.
 */
package com.sohu.sohucinema.control.log.util;

import android.content.Context;
import android.content.Intent;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.control.log.item.LogItem;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.intent.IntentTools;

/**
 * log service提供接口给外部调用
 */
public class Logger {

    private static final String TAG = "Logger";

    /**
     * A null item is ignored; the item is filled before the intent is built, so the service
     * receives the completed values.
     */
    public static void log(LogItem item) {
        if (item != null) {
            item.fillGlobleAppParams();

            item.fillRealTimeRarams();

            Context context = SohuApplication.getInstance().getApplicationContext();
            Intent intent = IntentTools.getLogServiceIntent(context, item);
            context.startService(intent);
            
            LogUtils.d(TAG, item.toString());
        }
    }

}
