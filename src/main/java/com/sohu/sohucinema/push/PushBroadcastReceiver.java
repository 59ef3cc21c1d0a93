/*
 * Registers the app with MiPush after the device finishes booting. onReceive ignores every action
 * except ACTION_BOOT_COMPLETED and stores the context. It calls registerPush only when shouldInit
 * confirms that the code runs in the main process.
 */
package com.sohu.sohucinema.push;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

/**
 * 小米推送
 */
public class PushBroadcastReceiver extends BroadcastReceiver {
    private String TAG = PushBroadcastReceiver.class.getSimpleName();
    private Context mContext = null;
    @Override
    public void onReceive(Context context, Intent intent) {
        if (context == null || intent == null) return;
        // shouldInit reads this field, so it must be set before that call.
        mContext = context;
        String action = intent.getAction();
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Log.v(TAG, "onReceive ACTION_BOOT_COMPLETED");
            if (shouldInit()) {
                Log.v(TAG, "onReceive ACTION_BOOT_COMPLETED MiPushClient.registerPush");
                MiPushClient.registerPush(context, PushConfig.XMPUSH_APP_ID, PushConfig.XMPUSH_APP_KEY);  //向小米推送注册
            }
        }
    }

    /**
     * Scans the running processes for one whose pid is this process and whose name equals the
     * package name, which is the main process name. Any other process, or a null context, yields
     * false.
     */
    private boolean shouldInit() {
        if (mContext == null) {
            return false;
        }
        ActivityManager am = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = mContext.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }
}
