package com.sohu.sohucinema.control.action;

import android.content.Context;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.android.sohu.sdk.common.toolbox.URLParser;
import com.google.gson.Gson;
import com.sohu.sohucinema.control.action.model.SourceDataModel;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.ui.ActiveCodeActivity;
import com.sohu.sohucinema.ui.BaseActivity;
import com.sohu.sohucinema.ui.LoginActivity;
import com.sohu.sohucinema.ui.WebViewActivity;

import java.net.URLDecoder;

/**
 * 协议解析处理者
 */
public class ActionManager {

	public static final String KEY_BACK_URL = "key_back_url";
	public static final String KEY_PARAMS = "key_params";
	private URLParser mURLParser;
	private boolean isCorrectAction;
	private String actionUrl;
	private Context mContext;

	public ActionManager(Context context, String action) {
		mContext = context;
		actionUrl = action;
		mURLParser = new URLParser(action);
		isCorrectAction = checkIfActionCorrect();
	}

	public boolean checkIfActionCorrect() {
		return (!StringUtils.isEmpty(actionUrl) && actionUrl
				.startsWith(ActionDefineUtils.HEADER_PROTOCOL));
	}

	/**
	 * 根据action码，处理相关动作
	 */
	public void processAction() {
		if (!checkIfActionCorrect()) {
			return;
		}

		String action = getParameter("action");
		if (StringUtils.isNotBlank(action)) {
		
			// Actions compare case-insensitively, and a blank or unrecognised action does nothing.
			if (action.equalsIgnoreCase("2.6")) {

				String json = getParameter(("more"));
				try {
					// The more parameter carries URL-encoded JSON holding a sourcedata object. A
					// missing more parameter, bad JSON, absent sourcedata or a context that is not
					// a BaseActivity each throw here; the exception is only printed, so the login
					// screen is not opened.
					json = URLDecoder.decode(json, "utf-8");
					SourceDataModel sourceData = new Gson().fromJson(json,
							SourceDataModel.class);
					//关闭webview
					if ("1".equalsIgnoreCase(sourceData.getSourcedata().getCloseWebView())
							&& (WebViewActivity.getInstance() != null)) {
						WebViewActivity.getInstance().closeWebAct();
					}
						
					// The callback action from the JSON is handed to the login screen.
					LoginActivity.startAct((BaseActivity) mContext,
							sourceData.getSourcedata().getCallbackAction(), "");
				} catch (Exception e) {
					e.printStackTrace();
				}

				
			} else if (action.equalsIgnoreCase("1.18")) {

				try {
					// Both parameters are URL-decoded; a missing one throws and is printed, and no
					// page opens.
					String urls = URLDecoder.decode(getParameter("urls"),
							"utf-8");
					String json = URLDecoder.decode(getParameter(("more")),
							"utf-8");
					SourceDataModel sourceData = new Gson().fromJson(json,
							SourceDataModel.class);
					WebViewActivity.startAct((BaseActivity) mContext, "",
							urls, sourceData.getSourcedata().getParams());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (action.equalsIgnoreCase("3.2")) {
				if (WebViewActivity.getInstance() != null) {
					WebViewActivity.getInstance().closeWebAct();
				}
			} else if (action.equalsIgnoreCase("3.1")) {
				String json = getParameter(("more"));
				try {
					json = URLDecoder.decode(json, "utf-8");
					// Unlike action 2.6, the close flag here must be exactly "1", compared
					// case-sensitively.
					SourceDataModel sourceData = new Gson().fromJson(json,
							SourceDataModel.class);
					//只有为1时再关闭
					if ("1".equals(sourceData.getSourcedata().getCloseWebView())
							&&WebViewActivity.getInstance() != null) {
						WebViewActivity.getInstance().closeWebAct();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This step runs whether or not the more parsing above succeeded.
				if (!UserManager.getInstance().isLogin()) {
					ToastUtils.ToastShort(mContext, "登陆之后重新扫码");
					LoginActivity.startAct((BaseActivity)mContext);
				} else {
					// ex1 carries the ticket id that is passed to the activation screen.
					String ticketId = getParameter("ex1");
					getParameter("ex2");
					ActiveCodeActivity.startActiveCodeActivity((BaseActivity)mContext, ticketId);
				}
			}
		}
	}

	public String getParameter(String key) {
		if (!checkIfActionCorrect()) {
			return null;
		}
		// The parser is rebuilt lazily if it is null; the constructor normally sets it.
		if (mURLParser == null) {
			mURLParser = new URLParser(actionUrl);
		}

		return mURLParser.getParamValue(key);
	}

	/**
	 * 检查是不是URL链接
	 */
	public boolean checkIfUrlCorrect() {
		return (!StringUtils.isEmpty(actionUrl) && (actionUrl
				.startsWith(ActionDefineUtils.HEADER_PROTOCOL_SYSTEM_HTTP) || 
				actionUrl.startsWith(ActionDefineUtils.HEADER_PROTOCOL_SYSTEM_HTTPS)));
	}

}
