/*
 * Application subclass that stores itself as a process-wide singleton in its constructor and runs
 * app startup in onCreate in a fixed order. The order is: native binary setup, the log switch read
 * from the domain control file, toasts, the domain environment and app config, the user session,
 * the network library, the database folder, StrictMode in debug, the timer service, and the
 * logging context. It then starts a minimum-priority thread that initializes the crash handler and
 * registers push, and it registers a connectivity receiver. runOnUiThread uses the thread recorded
 * during onCreate to choose between running a task inline and posting it to a main-thread Handler.
 */
package com.sohu.sohucinema.system;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.player.DecSohuBinaryFile;
import com.sohu.sohucinema.control.log.util.AppContext;
import com.sohu.sohucinema.control.receiver.NetStateChangeReceiver;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.provider.database.constant.DBContants;
import com.sohu.sohucinema.service.RegisterPushService;
import com.sohu.sohucinema.service.TimerService;
import com.xiaomi.mipush.sdk.MiPushClient;

public class SohuApplication extends Application {

    private static final String TAG = "SohuApplication";
    /**
     * Set in the constructor, so getInstance returns null until the system constructs the
     * Application. PropertiesHelper's static block calls getInstance and depends on this.
     */
    private static SohuApplication instance = null;
    private CrashHandler crashHandler;
    private NetStateChangeReceiver netStateReceiver;
    /**
     * The Handler is created without a Looper argument in a field initializer, so it binds to the
     * thread that constructs the Application, which is the main thread.
     */
    private Handler handler = new Handler();
    /**
     * Runs on the background thread started near the end of onCreate. crashHandler is assigned
     * before that thread starts, so init never sees null here.
     */
    private Runnable runTask = new Runnable() {
        @Override
        public void run() {
            crashHandler.init();
            MiPushClient.registerPush(SohuApplication.getInstance(), "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            RegisterPushService.startRegisterPushService(instance, true);
        }
    };

    private String guid;

    public SohuApplication() {
        instance = this;
    }

    public static SohuApplication getInstance() {
        return instance;
    }

    /**
     * Finds this process's name by matching its pid against the running-process list, and returns
     * "" if no entry matches.
     */
    public String getCurProcessName() {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return "";
    }

    private Thread mUiThread;

    @SuppressLint("NewApi")
    @Override
    public void onCreate() {
        super.onCreate();
        DecSohuBinaryFile.dec2SBF(this, null);
        // 开发过程中打开日志开关
        String showLog = PropertiesHelper.getValueA(PropertiesHelper.PROPERTIES_DOMAIN_CONTROL_PATH,
                PropertiesHelper.SHOW_LOG);
        // Boolean.valueOf is case-insensitive, and null or any other text gives false, so logging
        // stays off when the key is missing.
        boolean isShowLog = Boolean.valueOf(showLog);
        LogUtils.setDebugMode(isShowLog);
        LogUtils.d(TAG, "LOG开关状态：  " + isShowLog);
        // Toast初始化
        ToastUtils.initToast("com.sohu.sohucinema");
        // 线上还是线下地址切换，是否显示日志等常量变量初始化
        initDomainToggle();
        initAppConfig();
        // Recorded here because onCreate runs on the main thread. Before this assignment mUiThread
        // is null, so runOnUiThread would always post.
        mUiThread = Thread.currentThread();
        // 账号相关
        UserManager.getInstance().initUserWhenAppCreated();
        // Only constructed here; its init runs later on the background thread in runTask.
        crashHandler = new CrashHandler();
        // 具体的网络请求库初始化
        RequestManagerEx.initiate(getApplicationContext());
        DBContants.setDatabaseDir(getFilesDir() + DBContants.DATABASE_FOLDER);
        // StrictMode logs violations only when debug logging was enabled from the properties file
        // and the device is API 9 or newer.
        if (LogUtils.isDebug() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
        }
        TimerService.startTimerService(instance);
        // 日志初始化————非常重要
        AppContext.initInstance(this.getApplicationContext());

        // Started after crashHandler is assigned and the logging context is set, so runTask can
        // rely on both.
        Thread t = new Thread(runTask);
        // 将线程的优先级调到最低
        t.setPriority(Thread.MIN_PRIORITY);
        t.start();
        LogUtils.d(TAG, "end SohuApplication");
        LogUtils.d(TAG, "dpi " + DisplayUtils.getDensityDpi(this) + " width " + DisplayUtils.getScreenWidth(this)
                + " height " + DisplayUtils.getScreenHeight(this));
        // 判断联网类型
        netStateReceiver = new NetStateChangeReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netStateReceiver, filter);

    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    private void unzipPlayerSo() {
    }

    /**
     * Runs the action immediately when already on the recorded main thread; otherwise it posts the
     * action to the main-thread Handler, so the action runs later and this call returns first.
     */
    public final void runOnUiThread(Runnable action) {
        if (Thread.currentThread() != mUiThread) {
            handler.post(action);
        } else {
            action.run();
        }
    }

    /**
     * 读取app_config.properties文件，获取平台Id，产品ID，渠道号
     */
    protected void initAppConfig() {
        AppConfigHelper.getInstance();
    }

    /**
     * 域名切换：本地存储的开关关闭且渠道为sohu时，切换到预测试环境的域名配置，
     * 然后初始化域名的值。
     */
    private void initDomainToggle() {
        // 只有sohu渠道会读本地域名开关，切换域名环境
        if (!PreferenceTools.getOnlineUrlToggle(SohuApplication.getInstance())
                && "sohu".equals(AppConfigHelper.getVendorId())) {
            // Switches to offline domains only when the stored online preference is false and the
            // vendor id is exactly "sohu"; in every other case the set chosen by
            // PropertiesHelper's static block stays. Domains.initDomains runs afterwards in both
            // cases.
            PropertiesHelper.switchOnlineUrlToOfflineUrlToggle(true);
        }
        // 初始化域名的值
        Domains.initDomains();
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getGuid() {
        return guid;
    }

}
