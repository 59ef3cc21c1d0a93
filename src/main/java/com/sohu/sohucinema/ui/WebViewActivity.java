/*
 * Hosts a WebView that loads a URL from the launch intent and keeps every later navigation under
 * app control. Valid URLs are reloaded with the app's request headers. When the user is logged in
 * and params were supplied, passport and token query parameters are appended, but only for the
 * starting URL's host. Other URLs go to ActionManager. A static instance field lets other code
 * reach the live activity, and the back key walks web history before closing, leading to
 * RecommendActivity when launched from the splash screen.
 */
package com.sohu.sohucinema.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.action.ActionManager;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.ui.intent.IntentTools;
import com.sohu.sohucinema.ui.view.TopBar;

public class WebViewActivity extends BaseActivity {
	/**
	 * Set in onCreate and cleared in onDestroy, so getInstance returns null once the activity is
	 * destroyed.
	 */
	public static WebViewActivity instance;
	private TopBar topBar;
	private WebView webView;
	private String title;
	private String url;
	private String backUrl;
	private String params;
	private String activityFrom;
	private ActionManager actionManager;

	private static String KEY_TITLE = "key_title";
	private static String KEY_URL = "key_url";
	private static String KEY_BACK_URL = "key_back_url";
	private static String KEY_PARAMS = "key_params";

	public static WebViewActivity getInstance() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		instance = this;
		parseIntent(getIntent());
		initView();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		instance = null;
	}

	/**
	 * Missing extras become null. params matters only through being non-empty, which turns on
	 * credential appending; activityFrom controls back handling.
	 */
	protected void parseIntent(Intent jumpIntent) {
		if (jumpIntent != null) {
			title = jumpIntent.getStringExtra("EXTRA_WEBVIEW_TITLE");
			url = jumpIntent.getStringExtra("EXTRA_WEBVIEW_URL");
			backUrl = jumpIntent.getStringExtra("EXTRA_WEBVIEW_BACK_URL");
			params = jumpIntent.getStringExtra("EXTRA_WEBVIEW_PARAMS");
			activityFrom = jumpIntent.getStringExtra("EXTRA_ACTIVITY_FROM");
		}
	}

	@Override
	protected void initView() {
		topBar = (TopBar) findViewById(R.id.topBar);
		if (StringUtils.isNotEmpty(title)) {
			topBar.setTitleStr(title);
		} else {
			topBar.setTitleStr("\u641c\u72d0\u5f71\u9662");
		}
		webView = (WebView) findViewById(R.id.webView);
		webView.getSettings().setJavaScriptEnabled(true);
		// Appends a fixed tag, after "; ", to the WebView's default user-agent string.
		webView.getSettings().setUserAgentString(webView.getSettings().getUserAgentString() + "; " + "sohucinema");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true for every URL means the WebView never navigates by itself; valid
				// URLs are reloaded through loadUrl so that headers and credentials can be added.
				if (URLUtil.isValidUrl(url)) {
					String host = Uri.parse(url).getHost();
					if (UserManager.getInstance().isLogin() && StringUtils.isNotEmpty(params)
							&& host != null && host.equalsIgnoreCase(Uri.parse(WebViewActivity.this.url).getHost())) {
						if (url.contains("?")) {
							url+="&";
						} else {
							url+="?";
						}
						url+="passport=" + UserManager.getInstance().getmUserSession().getPassport()
								+ "&token=" + UserManager.getInstance().getmUserSession().getAuth_token(); 
					}
					view.loadUrl(url, DataRequestUtils.getDaylilyRequestHeader());
				} else {
					// non-http urls are handled as in-app actions
					actionManager = new ActionManager(getContext(), url);
					if (actionManager.checkIfActionCorrect()) {
						actionManager.processAction();
					}
				}
				return true;
			}
		});
		// The same appending for the initial load. It changes the url field that the host check
		// above reads, but never its host.
		if (UserManager.getInstance().isLogin() && StringUtils.isNotEmpty(params)) {
			if (url.contains("?")) {
				url+="&";
			} else {
				url+="?";
			}
			url+="passport=" + UserManager.getInstance().getmUserSession().getPassport()
					+ "&token=" + UserManager.getInstance().getmUserSession().getAuth_token(); 
		}
		webView.loadUrl(url, DataRequestUtils.getDaylilyRequestHeader());
	}

	@Override
	protected void initListener() {
		topBar.setMylistener(new TopBar.TopBarOnClickListener() {
			@Override
			public void onTopBarRightBtnClick() {
			}

			@Override
			public void onTopBarLeftBtnClick() {
				onBackPress();
			}
		});
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		parseIntent(intent);
		// Re-runs initView so the new intent's title, URL and params take effect, installing a
		// fresh WebViewClient and loading the new URL.
		initView();
		initListener();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;

		// Back first steps through web history. Once there is no history, it closes through
		// onBackPress when a source was given, and otherwise falls back to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(activityFrom)) {
			onBackPress();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	public void onBackPress() {
		// A launch from the splash screen opens RecommendActivity before finishing, so closing
		// lands there instead of leaving the app.
		if ("PARAMS_FROM_SPLASH".equals(activityFrom)) {
			RecommendActivity.startActivity(this);
			finish();
		} else {
			finish();
		}
	}

	// 进入某个WebActivity(包含title)
	public static void startAct(Activity act, String title, String url) {
		act.startActivity(IntentTools.getWebViewActIntent(act, title, url));
		act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
	}

	// 进入某个WebActivity(包含title,url,及params)
	public static void startAct(Activity act, String title, String url, String params) {
		act.startActivity(IntentTools.getWebViewActIntent(act, title, url, params));
		act.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
	}

	// 进入某个WebActivity(包含Title,URL,FROM参数)
	public static void startActivity(Activity context, String title, String url, String from) {
		context.startActivity(IntentTools.getWebViewActivityIntent(context, title, url, from));
		context.overridePendingTransition(R.anim.fragment_animation_fade_in, R.anim.fragment_animation_fade_out);
	}

	/**
	 * Lets other code that holds getInstance() close this screen.
	 */
	public void closeWebAct() {
		finish();
	}

}
