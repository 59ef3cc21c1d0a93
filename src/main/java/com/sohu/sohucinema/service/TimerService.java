/*
 * Runs a repeating timer that sends an activity statistic at most once per 24 hours. Each start
 * replaces any running timer with one that runs MyTask immediately and then every three hours. The
 * task compares the current time with the stored last active time.
 */
package com.sohu.sohucinema.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.ui.intent.IntentTools;

import java.util.Timer;
import java.util.TimerTask;

public class TimerService extends Service {

    private Timer timer;


    public class MyTask extends TimerTask {
        @Override
        public void run() {
            long time = PreferenceTools.getLastActiveTime(TimerService.this);
            // 86400000 ms is 24 hours; storing the new time before logging keeps the following
            // three-hourly runs from sending again.
            if (System.currentTimeMillis() - time >= 86400000) {
                PreferenceTools.updateLastActiveTime(TimerService.this, System.currentTimeMillis());

                UserActionStatistUtil.sendUserManagerLog(5001,"","");
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Cancelling the old timer keeps repeated starts from stacking several schedules.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new MyTask(), 0, 3 * 60 * 60 * 1000);
        return START_STICKY;
    }


    public static void startTimerService(Context context) {
        context.startService(IntentTools.getTimerService(context));
    }
}
