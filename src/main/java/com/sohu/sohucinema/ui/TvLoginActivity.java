/*
 * Shows a screen with a titled top bar and confirm and cancel buttons, started through one of two
 * startAct overloads. An optional URL extra is read into backUrl when the screen opens. The top
 * bar's left button and the cancel button both finish the activity, while the confirm button and
 * the top bar's right button have empty handlers.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.sohu.sohucinema.R;
import com.sohu.sohucinema.ui.view.TopBar;

public class TvLoginActivity extends BaseActivity {

    private TopBar topBar;
    private Button commitBtn;
    private Button cancelBtn;

    /**
     * The extra key is shared by startAct(Activity, String), which writes it, and parseIntent,
     * which reads it.
     */
    private static String key_url = "key_url";
    private String backUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_login);
        parseIntent();
        initView();
        initListener();
    }

    private void parseIntent() {
        if (getIntent() != null) {
            // getStringExtra returns null when the extra is absent, as with startAct(Activity), so
            // backUrl may be null.
            backUrl = getIntent().getStringExtra(key_url);
        }
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleStr(getString(R.string.title_tv_login));
        commitBtn = (Button) findViewById(R.id.commitBtn);
        cancelBtn = (Button) findViewById(R.id.cancleBtn);
    }

    @Override
    protected void initListener() {
        topBar.setMylistener(new TopBar.TopBarOnClickListener() {

            @Override
            public void onTopBarRightBtnClick() {

            }

            @Override
            public void onTopBarLeftBtnClick() {
                TvLoginActivity.this.finish();
            }
        });
        // The confirm click is currently a no-op.
        commitBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TvLoginActivity.this.finish();
            }
        });
    }

    public static void startAct(Activity act) {
        Intent jumpIntent = new Intent(act, TvLoginActivity.class);
        act.startActivity(jumpIntent);
    }

    public static void startAct(Activity act, String backUrl) {
        Intent jumpIntent = new Intent(act, TvLoginActivity.class);
        jumpIntent.putExtra(key_url, backUrl);
        act.startActivity(jumpIntent);
    }
}
