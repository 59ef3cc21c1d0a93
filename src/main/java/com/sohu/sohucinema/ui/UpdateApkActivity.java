/*
 * Follows an APK update through UpdateController, with a progress bar on screen. The screen reads
 * a VersionModel from the intent, and initView creates the controller and registers this activity
 * as its callback. From then on the controller drives the screen: download progress moves the bar,
 * a finished download starts the install, and a version reply that needs a forced update closes
 * the app. onDestroy cancels the controller's requests.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.update.UpdateController;
import com.sohu.sohucinema.model.VersionModel;

/**
 * Extends the plain Activity rather than BaseActivity, but still calls
 * BaseActivity.closeApplication for forced updates.
 */
public class UpdateApkActivity extends Activity implements UpdateController.UpdateControllerCallBack {
    public static final String KEY_INTENT_VERSION = "key_intent_version";

    /**
     * Starts as the intent's version, or null, and is replaced by each onVersionBack.
     */
    private VersionModel curVersionModel;

    private UpdateController updateController;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_apk);
        parseIntent(getIntent());
        initView();
        initListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (updateController != null) {
            // Stops the controller's outstanding requests when the screen is destroyed; skipped if
            // initView never ran.
            updateController.canleAllRequest();
        }
    }

    private void parseIntent(Intent intent) {
        if (intent != null) {
            // Null when started through startAct(Activity), which sets no version extra.
            curVersionModel = (VersionModel) intent.getSerializableExtra(KEY_INTENT_VERSION);
        }
    }

    private void initView() {
        progressBar = (ProgressBar) findViewById(R.id.loading_progressbar);
        updateController = new UpdateController(this);
        updateController.setCallBack(this);
    }

    private void initListener() {

    }

    @Override
    public void onVersionBack(VersionModel model) {
        curVersionModel = model;
        // Only an update that isNeedUpdate accepts is examined; any other type than 1 takes no
        // action here.
        if (updateController.isNeedUpdate(model)) {
            int updateType = model.getUpdate_type();
            // 1: forced update
            if (updateType == 1) {
                BaseActivity.closeApplication();
            }
        }
    }

    @Override
    public void onProgressUpdate(Long... progress) {
        try {
            // progress[0] is the total and progress[1] the amount done.
            long total = progress[0];
            long current = progress[1];
            // Multiplying before dividing keeps precision: total 2000 and current 500 give 50000 /
            // 2000 = 25. A zero total or fewer than two values throws, the empty catch swallows
            // it, and the bar keeps its last value.
            int curProgress = (int) (100 * current / total);
            progressBar.setProgress(curProgress);
        } catch (Exception e) {

        }
    }

    @Override
    public void onLoadSuccess() {
        // The install starts as soon as the download reports success.
        updateController.installApk();
    }

    @Override
    public void onError(UpdateController.ErrorCode errorType) {

    }

    public static void startAct(Activity act) {
        Intent jumpIntent = new Intent(act, UpdateApkActivity.class);
        act.startActivity(jumpIntent);
    }

    public static void startAct(Activity act, VersionModel version) {
        Intent jumpIntent = new Intent(act, UpdateApkActivity.class);
        jumpIntent.putExtra(KEY_INTENT_VERSION, version);
        act.startActivity(jumpIntent);
    }
}
