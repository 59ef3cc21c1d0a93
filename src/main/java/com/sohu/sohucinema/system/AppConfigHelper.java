/*
 * Loads four system parameters (platform id, app id, vendor id and pn) from the app configuration
 * into a lazily created singleton and serves them through static getters. Each getter goes through
 * getInstance, so the first call of any getter performs the read. A key with no configured value
 * falls back to the matching AppConstants default.
 */
package com.sohu.sohucinema.system;

import com.android.sohu.sdk.common.toolbox.LogUtils;

/**
 * 应用配置内相关内容的读取、初始化类
 */
public class AppConfigHelper {
	
	private static final String TAG = AppConfigHelper.class.getSimpleName();
	
	private String platformId;
	private String appId;
	private String vendorId;
	private String pn;
	
	private static AppConfigHelper instance;
	/**
	 * Not synchronized; the single instance is created on the first call, and its constructor has
	 * already filled the fields by the time it is returned.
	 */
	public static AppConfigHelper getInstance() {
		if(instance == null) {
			instance = new AppConfigHelper();
		}
		return instance;
	}
	
	private AppConfigHelper() {
		initAppConfig();
	}

	
	/**
	* <p>Title: initAppConfig</p>
	* <p>Description: 从应用配置里更新PlatformId、AppId、VendorId、Pn四个系统信息参数</p>
	 */
	public void initAppConfig() {
		// Can be called again on the existing instance; each call overwrites all four fields with
		// the current config values.
		LogUtils.d(TAG, "initAppConfig");
		platformId = PropertiesHelper.getAppConfigValue(PropertiesHelper.APP_CONFIG_PLATFORM_ID, AppConstants.DEFAULT_PLATFORM_ID);
		appId = PropertiesHelper.getAppConfigValue(PropertiesHelper.APP_CONFIG_APP_ID, AppConstants.DEFAULT_APP_ID);
		vendorId = PropertiesHelper.getAppConfigValue(PropertiesHelper.APP_CONFIG_VENDOR_ID, AppConstants.DEFAULT_VENDOR_ID);
		pn = PropertiesHelper.getAppConfigValue(PropertiesHelper.APP_CONFIG_PN, AppConstants.DEFAULT_PN);
	}
	
	
	public static String getPlatformId() {
		// The other getters work the same way; a getter called before any other access first
		// triggers construction and the config read.
		return getInstance().platformId;
	}
	
	public static String getAppId() {
		return getInstance().appId;
	}
	
	public static String getVendorId() {
		return getInstance().vendorId;
	}
	
	public static String getPn() {
		return getInstance().pn;
	}
	
}
