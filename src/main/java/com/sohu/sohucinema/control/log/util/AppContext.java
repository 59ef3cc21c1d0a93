/*
 * Process-wide singleton that tracks whether the app is in the foreground, times each foreground
 * session, and sends app-level user-action logs on start, foreground and background transitions.
 * Activities report through onActivityStateChanged or onActivityDestory. Both post work to
 * mHandler, which counts foreground reports and sends the start log on the first one.
 * updateAppState then compares the report with the top running task to call enterForeground or
 * enterBackground. A screen-state receiver registered in initInstance feeds screen off, screen on
 * and unlock events into the same path. initInstance must run first, because most methods read
 * _context, which is null until then.
 */
package com.sohu.sohucinema.control.log.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Handler;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.PackageUtils;
import com.android.sohu.sdk.common.toolbox.TimerUtil;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.system.PreferenceTools;
import com.sohu.sohucinema.util.DeviceInfoUtils;

import java.util.List;

public class AppContext {
    private static final String TAG = "AppContext";
    public static final int GLOBLE_TIMER_INTEVAL = 1000;
    public static final String APPKEY_FOR_MUT_VIDEO = "YOUR_APP_KEY";
    public static final String SOHU_NEWS_PACKAGENAME = "com.sohu.newsclient";
    public static final String SOGOU_INPUT_METHOD_PACKAGENAME = "com.sohu.inputmethod.sogou";
    public static final String SOHU_CINEMA_PACKAGE_NAME = "com.sohu.sohucinema";
    public static final String SOHU_VIDEO_PACKAGE_NAME = "com.sohu.sohuvideo";
    public static final String SOHU_TV_PACKAGE_NAME = "com.sohu.tv";
    public static final String RUNNING_IN_FOREGROUND_EVENT_ID = "runningInForegroundEventId";
    public static final String FROM_WHERE = "from_where";
    public static final String EVENT_PRIMARY_KEY = "eventPrimaryKey";

    private static AppContext _instance = null;

    private Context _context = null;

    // transient state
    private boolean isRunningForeground = false;

    /**
     * Static and shared. Once either first-use path clears it, neither sends the 1001 log again
     * unless it is set back to true.
     */
    public static boolean isFirstUseApp = true;
    private boolean isAppNormalStart = false;
    /**
     * Counts foreground reports, not open activities: checkToSendAppStartLog increments it, and
     * only resetForegroundActivityCountWhenNeed sets it back to 0. The value 1 marks the first
     * report after start or reset.
     */
    private int mForegroundActivityCount = 0;

    /**
     * Number of times enterForeground has run in this process.
     */
    private int mActiveTime = 0;
    private boolean mIsNewUser = false;
    /**
     * Start timestamp in epoch millis as text, set by resetParamsWhenAppStart; it is empty until
     * then.
     */
    private String mStartId = "";
    private String mEnterId = "";

    /**
     * Makes resetParamsWhenAppStart act once per start, until resetForegroundActivityCountWhenNeed
     * clears it.
     */
    private boolean hasSetAppStartParams = false;

    /**
     * hasInited is read and written only while holding this lock.
     */
    private final Object mLock = new Object();
    private boolean hasInited = false;

    /**
     * The no-arg constructor binds this handler to the Looper of the thread that first builds the
     * singleton, so that thread needs a Looper. All state changes posted here run on it one at a
     * time.
     */
    Handler mHandler = new Handler();

    /**
     * 进入搜搜视频入口
     */
    public static final int APP_ENTRANCE_PUSH = 1;

    private AppContext() {
    }

    private boolean hasInited() {
        synchronized (mLock) {
            return hasInited;
        }
    }

    private void setHasInited(boolean hasInited) {
        synchronized (mLock) {
            this.hasInited = hasInited;
        }
    }


    /**
     * Later calls see hasInited and keep the first context, timer and receiver. getInstance
     * creates the singleton if needed.
     */
    static public void initInstance(Context context) {
        _instance = getInstance();
        if (!_instance.hasInited()) {
            _instance.setContext(context);
            // 启动记录app运行时间的定时器
            TimerUtil.getTimerByTag("com.sohu.app.tag.app_runtime").start();
            _instance.setHasInited(true);

            _instance.registerScreenStateReceiver();
        }
    }

    synchronized static public AppContext getInstance() {
        if (_instance == null) {
            _instance = new AppContext();
        }
        return _instance;
    }

    private void setContext(Context context) {
        _context = context;
    }

    public Context getContext() {
        return _context;
    }

    public void setNewUser(boolean isNewUser) {
        mIsNewUser = isNewUser;
    }

    public boolean isNewUser() {
        return mIsNewUser;
    }

    public void setEnterId(String id) {
        mEnterId = id;
    }

    public String getEnterId() {
        return mEnterId;
    }

    public void setStartId(String id) {
        mStartId = id;
    }

    public String getStartId() {
        return mStartId;
    }

    /**
     * topActivity is belong to cinema package and the screen is not locked.
     *
     * @return -
     */
    public boolean isTopActivity() {
        boolean isTop = false;
        // getRunningTasks(1) returns at most the top task. The app counts as on top only when that
        // task's top activity is in this app's package and ScreenStateReceiver has not marked the
        // screen locked.
        ActivityManager am = ((ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            LogUtils.d(TAG, "topActivity:" + tasksInfo.get(0).topActivity);
            if (_context.getPackageName().equals(
                    tasksInfo.get(0).topActivity.getPackageName())) {
                isTop = true;
                if (isScreenLocked()) {
                    isTop = false;
                }
            }
        }

        return isTop;
    }

    public String getTopActivity() {
        // Returns the class name of the top task's top activity, read the same way as in
        // isTopActivity.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        ComponentName cn = runningTaskInfos.get(0).topActivity;
        return cn.getClassName();
    }

    /**
     * Only a change of state acts. If isRunningForeground is true, a background report while
     * something else is on top (or the screen is locked) triggers enterBackground. If it is false,
     * a foreground report while this app is on top triggers enterForeground. A background report
     * while another of this app's activities is still on top changes nothing.
     */
    private synchronized void updateAppState(Activity activity,
                                             boolean isForeground, boolean onDestroy) {
        boolean isTop = isTopActivity();
        LogUtils.d(TAG, "updateAppState, isTop : " + isTop
                + ", foreground : " + isForeground
                + (activity == null ? "" : activity.getClass().getName())
                + " ,isRunningForeground : " + isRunningForeground);
        if (isRunningForeground && (!isTop) && (!isForeground)) {
            enterBackground(onDestroy);
        } else if (!isRunningForeground && isForeground && isTop) {
            enterForeground(activity);
        }
    }

    private void enterBackground(boolean onDestroy) {
        LogUtils.d(TAG, "enterBackground...");
        isRunningForeground = false;
        // pause the app run-time timer
        TimerUtil.getTimerByTag("com.sohu.app.tag.app_runtime").pause();

        // 机型每24h发一次
        long lasttime = PreferenceTools.getLastBackToBackGround(_context);
        // 24 * 60 * 60 * 1000 is 86,400,000 ms, one day. If the stored time is 09:00, the package
        // scan next runs on the first background entry at or after 09:00 the following day. The
        // timestamp is updated even when onDestroy suppresses the log.
        if (System.currentTimeMillis() >= (lasttime + 24 * 60 * 60 * 1000)) {
            PreferenceTools.updateLastBackToBackGround(_context, System.currentTimeMillis());
            List<PackageInfo> infos = _context.getPackageManager().getInstalledPackages(0);
            // Sent as the text "1" or "0": 1 when a package with the matching name is installed.
            int hasNews = 0;
            int hasIme = 0;
            if (infos != null && infos.size() > 0) {
                for (PackageInfo info : infos) {
                    if ("com.sohu.newsclient".equals(info.packageName)) {
                        hasNews = 1;
                    } else if ("com.sohu.inputmethod.sogou".equals(info.packageName)) {
                        hasIme = 1;
                    } else if ("com.sohu.sohucinema".equalsIgnoreCase(info.packageName)) {
                        continue;
                    }
                }
            }
            // A destroy-driven background entry skips the 2001 log in both branches, but it still
            // sends the 4001 duration log below.
            if (!onDestroy) {
                UserActionStatistUtil.sendAppKernelDataLog(hasNews + "", hasIme + "",
                        2001);
            }
        } else {
            if (!onDestroy) {
                UserActionStatistUtil.sendAppKernelDataLog("", "",
                        2001);
            }
        }

        resetEnterIdWhenEnterBackgroud();
        // The timer duration is in ms and is sent in whole seconds: 125,400 ms becomes "125".
        String duration = (TimerUtil.getTimerByTag("com.sohu.app.tag.app_runtime").getDuration() / 1000) + "";
        UserActionStatistUtil.sendAppKernelDataLog(duration, "",
                4001);
        LogUtils.d(TAG, "duration:" + TimerUtil.getTimerByTag("com.sohu.app.tag.app_runtime").getDuration());
    }

    private void enterForeground(Activity activity) {
        LogUtils.d(TAG, "enterForeground...");
        isRunningForeground = true;

        TimerUtil.getTimerByTag("com.sohu.app.tag.app_runtime").restart();
        this.mActiveTime++;

        if (this.mActiveTime == 1 && activity != null) {
            LogUtils.d(TAG, "activity:" + activity.getClass().getName());
        }
        // checkToSendAppStartLog runs just before this in the same posted task. On the first
        // foreground report the count is 1 and the 1002 start log has just gone out, so 2002 is
        // skipped. Later returns (count 2 or more) send 2002 with "1" on a rooted device and "0"
        // otherwise.
        if (mForegroundActivityCount != 1) {
            int actionId = 2002;
            if (DeviceInfoUtils.isRootSystem()) {
                UserActionStatistUtil.sendAppKernelDataLog("1", "", actionId);
            } else {
                UserActionStatistUtil.sendAppKernelDataLog("0", "", actionId);
            }
        }
    }

    private void initMutLaunch(Context context) {
        LogUtils.d(TAG, "initMutLaunch");
    }

    public Object getSystemService(String name) {
        return _context.getSystemService(name);
    }

    public void startService(Intent service) {
        _context.startService(service);
    }

    /**
     * Called When Any Activity of this application changed its state
     *
     * @param activity -
     * @param isForeground -
     */
    public void onActivityStateChanged(Activity activity, boolean isForeground) {
        // The state handling is posted, while the first-use check below runs at once, so its 1001
        // log can go out before the posted foreground work.
        onActivityStateChanged(activity, isForeground, false);
        // This is skipped once sendAppStartLog has run (isAppNormalStart), since that path sends
        // its own 1001 log. isFirstUseApp is cleared before the preference check, so this check
        // runs once even when the preference says the app is not newly installed.
        if (isForeground && isFirstUseApp && !isAppNormalStart) {
            isFirstUseApp = false;
            boolean isFirstInstallApp = PreferenceTools.isFirstInstallApp(activity);
            if (isFirstInstallApp) {
                String userId = DeviceInfoUtils.getDeviceId(activity);
                UserActionStatistUtil.sendAppKernelDataLog(userId, "",
                        1001);
                PreferenceTools.updateFirstInstallApp(activity, false);
            }
        }
    }

    private void onActivityStateChanged(final Activity activity, final boolean isForeground, final boolean onDestroy) {
        // Destroy reports wait 500 ms, so isTopActivity is sampled after that delay rather than at
        // the moment of destruction. Other reports run on the handler's next turn.
        int delay = onDestroy ? 500 : 0;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Counting first lets enterForeground see whether this was the very first report.
                checkToSendAppStartLog(isForeground, activity);
                updateAppState(activity, isForeground, onDestroy);

                LogUtils.i(TAG, "App is running foreground?" + isRunningForeground);
                // app state
                if (!isRunningForeground) {
                    LogUtils.i(TAG, "App has run " + getAppRunTime() / 1000 + " second(s)");
                }
            }
        }, delay);
    }

    private void checkToSendAppStartLog(boolean isForeground, Activity activity) {
        if (isForeground) {
            mForegroundActivityCount++;
            LogUtils.d(TAG, "mForegroundActivityCount:" + mForegroundActivityCount);
            // Only the first foreground report after start or reset sends 1002. Its first value is
            // "1", whereas sendAppStartLog sends "0"; the second value is "1" on a rooted device.
            if (mForegroundActivityCount == 1) {
                resetParamsWhenAppStart(activity);
                LogUtils.d(TAG, "LoggerUtil.ActionId.APP_START");
                if (DeviceInfoUtils.isRootSystem()) {
                    UserActionStatistUtil.sendAppKernelDataLog("1", "1", 1002);
                } else {
                    UserActionStatistUtil.sendAppKernelDataLog("1", "0", 1002);
                }
            }
        }
    }

    private void resetParamsWhenAppStart(Activity activity) {
        if (!hasSetAppStartParams) {
            LogUtils.d(TAG, "resetParamsWhenAppStart");
            // Any generation type other than 2 counts as a new user.
            setNewUser(DeviceInfoUtils.getmGenType(_context) != 2);
            setStartId(System.currentTimeMillis() + "");
            hasSetAppStartParams = true;
            // init mute
            initMutLaunch(activity);
        }
    }

    /**
     * The explicit start path sends 1002 with first value "0" and sets isAppNormalStart, so later
     * foreground reports skip their first-use check. It also sends 1001 if isFirstUseApp is still
     * set, without consulting the install preference.
     */
    public void sendAppStartLog(Activity activity) {
        LogUtils.d(TAG, "send memo=0...");
        resetParamsWhenAppStart(activity);
        if (DeviceInfoUtils.isRootSystem()) {
            UserActionStatistUtil.sendAppKernelDataLog("0", "1", 1002);
        } else {
            UserActionStatistUtil.sendAppKernelDataLog("0", "0", 1002);
        }
        isAppNormalStart = true;

        if (isFirstUseApp) {
            String userId = DeviceInfoUtils.getDeviceId(activity);
            UserActionStatistUtil.sendAppKernelDataLog(userId, "", 1001);
            isFirstUseApp = false;
        }
    }

    public long getAppRunTime() {
        return TimerUtil.getTimerByTag("com.sohu.app.tag.app_runtime").getDuration();
    }

    private void registerScreenStateReceiver() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_SCREEN_ON);
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        intentFilter.addAction(Intent.ACTION_USER_PRESENT);
        _context.registerReceiver(new ScreenStateReceiver(), intentFilter);
    }

    /**
     * Written by ScreenStateReceiver: true after screen off, until screen on or unlock.
     */
    private boolean isScreenLocked = false;

    public boolean isScreenLocked() {
        return isScreenLocked;
    }

    /**
     * 不在前台时更新enterId
     *
     * @param enterIdFromPush 进入属性id来源
     */
    public void updateEnterIdIfNeed(String enterIdFromPush) {
        // Ignored while in the foreground. enterBackground clears the id, so a value set in the
        // background lasts until the next background entry.
        if (!isRunningForeground) {
            setEnterId(enterIdFromPush);
        }
    }

    /**
     * 进入后台的时候重置enterId
     */
    private void resetEnterIdWhenEnterBackgroud() {
        setEnterId("");
    }

    /**
     * 重置前台activity计数、hasSetAppStartParams和isAppNormalStart
     */
    public void resetForegroundActivityCountWhenNeed() {
        // After this, the next foreground report counts as a fresh start: it sends 1002, sets new
        // start parameters and re-enables the first-use check.
        mForegroundActivityCount = 0;
        hasSetAppStartParams = false;
        isAppNormalStart = false;
    }

    public void onActivityDestory(Activity activity, boolean isFromNormal) {
        onActivityStateChanged(activity, false, true);
        /**
         * not from startup or exit normal flow ,go to this
         */
        if (!isAppNormalStart || isFromNormal) {
            DeviceInfoUtils.generateGID(_context);
        }
    }

    public boolean isAppNormalStart() {
        return isAppNormalStart;
    }

    public class ScreenStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            boolean isForeground = true;
            boolean isUserDeblocking = false;
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                isScreenLocked = true;
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                isScreenLocked = false;
            } else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                isScreenLocked = false;
                isUserDeblocking = true;
            }
            if (mForegroundActivityCount > 0) { // 后台不应该响应屏幕变化
                // Only the process whose name matches the package name reacts.
                String mProcessName = PackageUtils.getCurProcessName(context);
                if ("com.sohu.sohucinema".equalsIgnoreCase(mProcessName)) {
                    // The value passed is true only for ACTION_USER_PRESENT. Screen off sets
                    // isScreenLocked and screen on leaves isUserDeblocking false, so both report
                    // background; unlock clears the lock and sets isUserDeblocking. A true report
                    // also increments the foreground count.
                    onActivityStateChanged(null, isScreenLocked || !isUserDeblocking ? isForeground = false : isForeground);
                }
            }
        }
    }
}
