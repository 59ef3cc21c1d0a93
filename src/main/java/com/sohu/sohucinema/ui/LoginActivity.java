/*
 * Login screen that signs the user in either with a phone number and password or through one of
 * three SSO clients (WxSsoClient, TencentSsoClient, SinaSsoClient), then leaves the screen. Both
 * routes end in LoginController: the login button calls doLogin, while each SSO client reports to
 * its SnsLoginListener, which calls doLoginWithSso. Each call shows the loading dialog first, and
 * the controller's listener dismisses it on success, failure or cancel. A completed login is acted
 * on in onUpdateUser when UserManager reports LOGIN_TYPE: it follows the optional back URL, starts
 * push registration and the user update service, and closes the page. The WXManager and
 * UserManager listeners registered in onCreate are removed in onDestroy.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.LoginController;
import com.sohu.sohucinema.control.action.ActionManager;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.control.sso.OnSnsLoginListener;
import com.sohu.sohucinema.control.sso.SinaSsoClient;
import com.sohu.sohucinema.control.sso.TencentSsoClient;
import com.sohu.sohucinema.control.sso.WxSsoClient;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.model.UserSessionModel;
import com.sohu.sohucinema.push.PushType;
import com.sohu.sohucinema.service.RegisterPushService;
import com.sohu.sohucinema.service.UserRelativeUpdateService;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.view.TopBar;
import com.sohu.sohucinema.util.DialogTools;
import com.sohu.sohucinema.wxapi.WXManager;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

import java.util.List;

/**
 * 登录页
 * 四种登录方式：微信、QQ、新浪、手机号
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, WXManager.OnWxListener, UserManager.OnUpdateUserListener {
    /**
     * Used as the log tag and as the page name passed with the register-click statistics call.
     */
    public static final String TAG = LoginActivity.class.getSimpleName();
    private TopBar topBar;
    private TextView loginWx; // 微信登录
    private TextView loginQQ; // QQ登录
    private TextView loginSina;   // 新浪登录
    private TextView phoneRegister; // 手机号注册
    private TextView forgetPassWord;    // 忘记密码
    private Button loginBtn;    // 登录
    private EditText loginNameEt;
    private EditText loginPassWordEt;
    /**
     * Built once in initView with an empty message; shown before each doLogin or doLoginWithSso
     * call and dismissed by the LoginController listener in every outcome.
     */
    private Dialog mDialog; // 正在登录的动画
    /**
     * Read from "key_back_url"; after a login, onUpdateUser tries it first as an in-app action and
     * otherwise as a web URL.
     */
    private String backUrl;
    /**
     * Read from "key_params" together with backUrl.
     */
    private String params;
    private WxSsoClient wxSsoClient;
    private TencentSsoClient tencentSsoClient;
    private SinaSsoClient sinaSsoClient;

    public static final String USER_PROVIDER_WX = "wechat";
    public static final String USER_PROVIDER_QQ = "qq";
    public static final String USER_PROVIDER_SINA = "sina";

    private LoginController loginController;
    /**
     * Read from the EXTRA_ACTIVITY_FROM extra and compared with PushType.PUSH_USER_PASS_CHANGE in
     * finishActivity. If the extra is absent it keeps its earlier value, which is 0 on a fresh
     * instance.
     */
    private int mFrom;  // 来源标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        LogUtils.d(TAG, "onCreate");
        parseIntent(getIntent()); // 取出intent里面封装好的数据
        initView();
        initListener();
        // 注册微信登录监听器
        WXManager.getInstance().registerWxListener(this);
        // 添加用户信息更新回调
        UserManager.getInstance().addOnUpdateUserListener(this);
    }

    /**
     * 由意图得到跳转过来的地址、参数
     */
    private void parseIntent(Intent intent) {
        if (intent != null) {
            backUrl = intent.getStringExtra("key_back_url");
            params = intent.getStringExtra("key_params");

            if (intent.getExtras() != null) {
                // Extras are read through getIntent() rather than the parameter; onNewIntent calls
                // setIntent first, so both refer to the same intent.
                Bundle bundle = getIntent().getExtras();
                if (bundle.containsKey("EXTRA_ACTIVITY_FROM")) {
                    mFrom = bundle.getInt("EXTRA_ACTIVITY_FROM");
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 把intent重新设置
        setIntent(intent);
        // Must follow setIntent because parseIntent reads the extras through getIntent(). A reused
        // instance thus takes the new back URL and source, and backUrl and params become null if
        // the new intent lacks them.
        parseIntent(intent);
    }

    @Override
    protected void initView() {
        topBar = (TopBar) findViewById(R.id.topBar);
        topBar.setTitleStr(getString(R.string.text_login));
        loginWx = (TextView) findViewById(R.id.loginWX);
        loginQQ = (TextView) findViewById(R.id.loginQQ);
        loginSina = (TextView) findViewById(R.id.loginSina);
        forgetPassWord = (TextView) findViewById(R.id.loginForgetPassWord);

        phoneRegister = (TextView) findViewById(R.id.loginRegisterBtn);
        // 设置手机号注册文字的样式：下划线
        phoneRegister.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        forgetPassWord = (TextView) findViewById(R.id.loginForgetPassWord);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginNameEt = (EditText) findViewById(R.id.loginName);
        loginNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当手机号跟密码不为空时，登录按钮变可点
                loginBtn.setEnabled(s.toString().length() * loginPassWordEt.getText().toString().length() > 0);
            }
        });

        loginPassWordEt = (EditText) findViewById(R.id.loginPassWord);
        loginPassWordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 当手机号跟密码不为空时，登录按钮变可点
                loginBtn.setEnabled(s.toString().length() * loginNameEt.getText().toString().length() > 0);
            }
        });

        wxSsoClient = new WxSsoClient(this);
        // Each SSO client gets its own SnsLoginListener tagged with an id, which the listener
        // switches on when login succeeds.
        wxSsoClient.setmListener(new SnsLoginListener(SnsLoginListener.WX_LOGIN_ID));

        tencentSsoClient = new TencentSsoClient(this);
        tencentSsoClient.setmListener(new SnsLoginListener(SnsLoginListener.TENCENT_LOGIN_ID));

        sinaSsoClient = new SinaSsoClient(this);
        sinaSsoClient.setmListener(new SnsLoginListener(SnsLoginListener.SINA_LOGIN_ID));

        mDialog = new DialogTools().buildLoadingDialog(getContext(), "");
    }

    @Override
    protected void initListener() {
        // The back arrow goes through finishActivity, so the return to the splash screen for
        // push-opened logins applies here as well.
        topBar.setMylistener(new TopBar.TopBarOnClickListener() {
            @Override
            public void onTopBarLeftBtnClick() {
                finishActivity();
            }

            @Override
            public void onTopBarRightBtnClick() {
            }
        });
        phoneRegister.setOnClickListener(this);
        forgetPassWord.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        loginWx.setOnClickListener(this);
        loginQQ.setOnClickListener(this);
        loginSina.setOnClickListener(this);

        loginController = new LoginController(getContext());
        // All three outcomes only dismiss the loading dialog; leaving the page after a success is
        // handled in onUpdateUser.
        loginController.setLoginListener(new LoginController.LoginListener() {
            @Override
            public void onSuccess() {
                mDialog.dismiss();
            }

            @Override
            public void onFailure() {
                mDialog.dismiss();
            }

            @Override
            public void onCancel() {
                mDialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.loginWX:// 微信登录
                if (wxSsoClient != null) {
                    // Starts authorization; the response arrives through WXManager in onResp,
                    // which hands it back to this client.
                    wxSsoClient.sengAuthReq();
                }
                break;
            case R.id.loginQQ:// QQ登录
                if (tencentSsoClient != null) {
                    // The outcome is reported to the SnsLoginListener attached to this client in
                    // initView.
                    tencentSsoClient.sengAuthReq();
                }
                break;
            case R.id.loginSina:// 微博登录
                if (sinaSsoClient != null) {
                    // This client's result comes back through onActivityResult, which passes it to
                    // authorizeCallBack.
                    sinaSsoClient.sengAuthReq();
                }
                break;
            case R.id.loginForgetPassWord: {// 立即找回密码。打开WebViewActivity
                WebViewActivity.startAct(LoginActivity.this, getString(R.string.title_url_user_find_password), DataRequestUtils.getUrlFindPassword());
                break;
            }
            case R.id.loginRegisterBtn: // 登录页面的注册，跳转到RegisterActivity
                RegisterActivity.startActForResult(this);
                // Records the register click for user-action statistics, tagged with this page's
                // TAG.
                UserActionStatistUtil.sendUserManagerLog(21101, null, TAG);
                break;
            // 用手机号登录
            case R.id.loginBtn: {
                String nameStr = loginNameEt.getText().toString();
                String passStr = loginPassWordEt.getText().toString();
                // The dialog is shown before the request starts, and the listener set in
                // initListener dismisses it when doLogin finishes, fails or is cancelled.
                mDialog.show();
                loginController.doLogin(nameStr, passStr);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消微信登录监听器
        WXManager.getInstance().unRegisterWxListener(this);
        // 取消用户信息更新回调
        UserManager.getInstance().removeOnUpdateUserListener(this);
        // Stops the controller's outstanding requests and releases it; the null check covers a
        // destroy that happens before initListener has run.
        if (loginController != null) {
            loginController.cancelAllRequest();
            loginController = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this one request code is handled here; any other result gets just the super call.
        switch (requestCode) {
            // 新浪Sso登录。
            case 32973:
                if (sinaSsoClient != null) {
                    sinaSsoClient.authorizeCallBack(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public void onUpdateUser(UserSessionModel userSession, UserManager.UpdateType type) {
        LogUtils.d(TAG, "onUpdateUser");
        // 如果更新类型为登录
        if (type == UserManager.UpdateType.LOGIN_TYPE) {
            // A null or empty backUrl skips redirection. Otherwise it is processed as an app
            // action if ActionManager accepts it, else opened in WebViewActivity with an empty
            // title if it passes the URL check, and ignored if it passes neither.
            if (StringUtils.isNotEmpty(backUrl)) {
                ActionManager actionManager = new ActionManager(this, backUrl);
                if (actionManager.checkIfActionCorrect()) {
                    actionManager.processAction();
                } else if (actionManager.checkIfUrlCorrect()) {
                    WebViewActivity.startAct(this, "", backUrl);
                }
            }
            //登录成功后触发服务注册push
            RegisterPushService.startRegisterPushService(this, true);
            // 触发服务更新用户相关信息
            UserRelativeUpdateService.startService(this);
            // The toast is raised on the application context rather than this activity, which is
            // finished on the following line.
            ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.text_login_success);
            // 关闭登录页
            finishActivity();
        } else if (type == UserManager.UpdateType.LOGOUT_TYPE) {

        } else if (type == UserManager.UpdateType.USER_UPDATE_TYPE) {

        }
    }

    @Override
    public void onResp(BaseResp baseResp) {
        // 处理微信登录回调
        if (wxSsoClient != null) {
            // Forwards every response that WXManager delivers to the WX client, which then reports
            // to its SnsLoginListener.
            wxSsoClient.handleResp(baseResp);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    /**
     * Returns false for every response; the registration with WXManager is removed in onDestroy
     * instead.
     */
    @Override
    public boolean shouldUnRegisterAfterResp() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through finishActivity instead of the default finish, and returning
        // true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void finishActivity() {
        // When the page was opened from the password-change push and it is alone in the top task,
        // SplashActivity is started before finishing, so that leaving the page goes into the app.
        // Any other source simply finishes.
        if (mFrom == PushType.PUSH_USER_PASS_CHANGE) {//外部运行跳转登录，退出时跳转app
            ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);//获取当前栈里包含多少个activity
            if (am != null) {
                // Asks for at most one task, the topmost; a numActivities of 1 or less means this
                // page is the only activity in it.
                List<ActivityManager.RunningTaskInfo> appTask = am.getRunningTasks(1);
                if (appTask != null && appTask.size() > 0 &&
                        appTask.get(0).numActivities <= 1) {
                    Intent intent = new Intent(this, SplashActivity.class);
                    startActivity(intent);
                }
            }
        }
        finish();
    }

    /**
     * 直接打开登录页面
     */
    public static void startAct(Activity act) {
        // No extras are added, so backUrl is null and no redirect follows the login; mFrom keeps
        // its default of 0.
        Intent jumpIntent = new Intent(act, LoginActivity.class);
        act.startActivity(jumpIntent);
        act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
    }

    /**
     * 登录成功后会回调跳转activity
     */
    public static void startAct(Activity act, String backurl, String params) {
        // Both values go into extras that parseIntent reads; backUrl drives the redirect in
        // onUpdateUser after a login.
        Intent jumpIntent = new Intent(act, LoginActivity.class);
        jumpIntent.putExtra("key_back_url", backurl);
        jumpIntent.putExtra("key_params", params);
        act.startActivity(jumpIntent);
        act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
    }

    /**
     * Sso登录监听器
     */
    private class SnsLoginListener implements OnSnsLoginListener {
        public static final int WX_LOGIN_ID = 102;
        public static final int TENCENT_LOGIN_ID = 101;
        public static final int SINA_LOGIN_ID = 100;
        /**
         * Set by the constructor to one of the three ids below; onLoginSuccess switches on it.
         */
        private int loginId = 0;

        public SnsLoginListener(int loginId) {
            this.loginId = loginId;
        }

        @Override
        public void onLoginSuccess(String provider, String openid, String unionid, String token, final long expire_time, String nick, String show_name, String province, String city, String location, String image_url, int gender) {
            // All three ids do the same thing: show the loading dialog and pass the SSO profile
            // unchanged to doLoginWithSso. An id outside the three does nothing.
            switch (loginId) {
                case WX_LOGIN_ID:
                    mDialog.show();
                    loginController.doLoginWithSso(provider, openid, unionid, token, expire_time, nick, show_name, province, city, location, image_url, gender);
                    break;
                case TENCENT_LOGIN_ID:
                    mDialog.show();
                    loginController.doLoginWithSso(provider, openid, unionid, token, expire_time, nick, show_name, province, city, location, image_url, gender);
                    break;
                case SINA_LOGIN_ID:
                    mDialog.show();
                    loginController.doLoginWithSso(provider, openid, unionid, token, expire_time, nick, show_name, province, city, location, image_url, gender);
                    break;
            }
        }

        @Override
        public void onLoginFailed(String cause) {

        }

        @Override
        public void onFetchingUsernick() {

        }
    }
}
