/*
 * Abstract base for screens that keeps a static stack of every created instance, so the app can
 * find the most recent screen or finish all of them at once. Each instance pushes itself in
 * onCreate and removes itself in onDestroy. onResume and onPause set a paused flag, report
 * foreground state to the logging context, and forward to Umeng analytics. Subclasses must supply
 * initView and initListener. sendAppStart reads the first-install flag, clears it, and sends the
 * app-start log.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.sohu.sohucinema.control.log.util.AppContext;
import com.sohu.sohucinema.system.PreferenceTools;
import com.umeng.analytics.MobclickAgent;

import java.util.Stack;

/**
 * 这个BaseActivity主要是在系统退出时使用
 */
public abstract class BaseActivity extends FragmentActivity {
    private static final String TAG = BaseActivity.class.getSimpleName();
    // 用于保存已创建的Activity
    private static Stack<BaseActivity> sActivities = new Stack<BaseActivity>();
    private boolean mActivityPaused;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Pushed before super.onCreate, so the activity is on the stack even while its own
        // onCreate is running.
        addActivity(this);
        super.onCreate(savedInstanceState);
        
        MobclickAgent.openActivityDurationTrack(false);// 友盟统计
    }

    @Override
    protected void onDestroy() {
        removeActivity(this);
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }

    protected abstract void initListener();
    
    protected abstract void initView();
    
    // Resume后设置 mActivityPaused = false
    @Override
    protected void onResume() {
        super.onResume();
        mActivityPaused = false;
        onStateChanged(true);
        
        MobclickAgent.onResume(this);

    }

    // Pause后设置 mActivityPaused = true
    @Override
    protected void onPause() {
        super.onPause();
        mActivityPaused = true;
        onStateChanged(false);
        MobclickAgent.onPause(this);
    }

    // 将当前打开的Activity压入栈
    private static void addActivity(BaseActivity activity) {
        if (null != activity) {
            sActivities.push(activity);
        }
    }

    public static Stack<BaseActivity> getActivityStack() {
        return sActivities;
    }
    
    // 返回当前栈顶的Activity
    public static BaseActivity getTopActivity() {
        // Returns the most recently pushed activity, which is the last one created or refreshed
        // and not necessarily the visible one; returns null when the stack is empty.
        return sActivities.empty() ? null : sActivities.peek();
    }
    
    // 某个Activity关闭时，将其从栈中删除
    private static void removeActivity(BaseActivity activity) {
        // Stack.remove(Object) removes only the first matching entry.
        if (null != activity && sActivities.contains(activity)) {
            sActivities.remove(activity);
        }
    }
    
    // 关闭所有的Activity
    public static void closeApplication() {
        if (!sActivities.empty()) {
            // finish() only schedules destruction, so onDestroy and removeActivity run later,
            // after clear has emptied the stack.
            for (BaseActivity activity : sActivities) {
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
            sActivities.clear();
        }
    }

    public static void refreshTopActivity(BaseActivity activity) {
        // Moves an already-tracked activity to the top so that getTopActivity returns it.
        removeActivity(activity);
        addActivity(activity);
    }

    // 获得BaseActivity对象
    public Context getContext() {
        return BaseActivity.this;
    }

    /**
     * onStateChanged:状态变化. <br/>
     *
     * @param foregroud
     */
    private void onStateChanged(boolean foregroud) {
        // 前后台状态变化时通知日志统计
        AppContext.getInstance().onActivityStateChanged(this, foregroud);
    }

    /**
     * sendAppStart:(发送app启动日志). <br/>
     *
     * @param act
     */
    public static void sendAppStart(Activity act) {
        // 首次安装标记只使用一次
        AppContext.isFirstUseApp = PreferenceTools.isFirstInstallApp(act);
        // The flag is cleared right after it is read, so AppContext.isFirstUseApp is true only on
        // the first launch after install.
        if(AppContext.isFirstUseApp){
            PreferenceTools.updateFirstInstallApp(act, false);
        }
        AppContext.getInstance().sendAppStartLog(act);
    }

}
