/*
 * Loads key/value settings from properties resources bundled on the classpath and caches each
 * loaded Properties object by its path. On class initialization, the online_address flag in the
 * domain control file picks the online or the offline domain file as the active domain set, and
 * the app config file is loaded. The same block writes that choice to preferences through
 * PreferenceTools, which calls SohuApplication.getInstance, so the class must not be touched
 * before the Application is constructed. Domain and app-config lookups fall back to a caller
 * default when a key is missing or empty. switchOnlineUrlToOfflineUrlToggle can later replace the
 * active domain set with the other cached file.
 */
package com.sohu.sohucinema.system;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Properties;

/**
 * 读取properties文件帮助类
 */
public class PropertiesHelper {
    
    private static final String TAG = PropertiesHelper.class.getSimpleName();
    
    // 线上还是线下环境切换开关
    public static final String ADDRESS_TOGGLE = "online_address";
    
    /** app通用常量(/assets/common.properties) */
    public static final String PROPERTIES_COMMON_PATH = "/assets/common.properties";

    /** app配置：渠道号 平台号 产品号(/assets/app_config.properties) */
    public static final String PROPERTIES_APP_CONFIG = "/assets/app_config.properties";
    
    /** 切换域名开关路径(/assets/domain_control.properties) */
    public static final String PROPERTIES_DOMAIN_CONTROL_PATH = "/assets/domain_control.properties";
    
    /** 正式环境上域名配置路径(/assets/online_domain.properties) */
    public static final String PROPERTIES_DOMAIN_ONLINE_PATH = "/assets/online_domain.properties";

    /** 预测试环境上域名配置路径(/assets/offline_domain.properties) */
    public static final String PROPERTIES_DOMAIN_OFFLINE_PATH = "/assets/offline_domain.properties";
    
    public static String API_FILM_DOMIAN = "api_film_domain";
    
    public static String API_STORE_DOMIAN = "api_store_domain";
    
    public static String M_PASSPORT = "m_passport";
    
    public static String USER_REGISTRATION = "user_registration";
    
    public static String SOHU_H5 = "sohu_h5";
    
    /**
     * Key read from the domain control file in SohuApplication.onCreate to turn debug logging on
     * or off.
     */
    public static String SHOW_LOG = "showLog";
    
    public static String SOHU_PUSH = "sohu_push";
    
    public static String APP_CONFIG_PLATFORM_ID = "platform_Id";
    
    public static String APP_CONFIG_APP_ID = "app_Id";
    
    public static String APP_CONFIG_VENDOR_ID = "vendor_Id";
    
    public static String APP_CONFIG_PN = "pn";
    
    public static String PARTNERNO = "partnerNo";
    
    public static String BUILDNO = "buildNo";
    
    /** 按配置文件路径缓存已读取的配置对象 **/
    private static HashMap<String, Properties> propertiesMap = new HashMap<String, Properties>();

    // 域名配置类
    private static Properties domainProperties;

    // 应用配置类
    private static Properties appConfigProperties;

    static {
        // 判断线上环境还是测试环境
        String addressValue = getProperties(PROPERTIES_DOMAIN_CONTROL_PATH).getProperty(ADDRESS_TOGGLE);
        // Only the exact lowercase string "true" selects the online file; a missing key gives null
        // and falls through to the offline file, as do "TRUE" and "yes".
        if ("true".equals(addressValue)) {
            // 正式环境
            domainProperties = getProperties(PROPERTIES_DOMAIN_ONLINE_PATH);
        } else {
            // 预测试环境
            domainProperties = getProperties(PROPERTIES_DOMAIN_OFFLINE_PATH);
        }
        // 解析app_config配置文件
        appConfigProperties = getProperties(PROPERTIES_APP_CONFIG);
        // 更新上线还是线下设置开关
        PreferenceTools.updateOnlineUrlToggle(SohuApplication.getInstance(), "true".equals(addressValue));
    }

    /**
     * Returns an empty Properties rather than null when the path is empty, the resource is
     * missing, or reading fails; failures are logged, not thrown, so callers cannot tell a missing
     * file from an empty one.
     */
    private static Properties loadProperties(String path) {
        InputStream in = null;
        Properties props = new Properties();
        try {
            if (!StringUtils.isEmpty(path)) {
                // 以流的形式进行读取
                in = PropertiesHelper.class.getResourceAsStream(path);
                // getResourceAsStream yields null for a resource that does not exist, so the load
                // is skipped and the empty Properties is returned.
                if (in != null) {
                    props.load(in);
                }
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "loadProperties发生异常!!!", e);
        } finally {
            // Closing happens in finally so the stream is released even when load throws.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.e(TAG, "loadProperties发生异常!!!", e);
                }
            }
        }
        return props;
    }
    
    /**
     * Checks the cache first, and on a miss loads the file and stores it under the path. Because
     * loadProperties never returns null, the result is never null either. A path whose file was
     * missing is cached as an empty Properties and is not read again.
     */
    public static Properties getProperties(final String propertiesPath) {
        // 从内存里面取出该路径的配置类
        Properties properties = propertiesMap.get(propertiesPath);
        synchronized (propertiesMap) {
            if (properties == null) {
                synchronized (propertiesMap) {
                    properties = loadProperties(propertiesPath);
                    propertiesMap.put(propertiesPath, properties);
                }
            }
        }
        if (properties == null) {
            return null;
        }
        return properties;
    }
    
    /**
     * getDomainValue:读取域名配置的值. <br/>
     *
     * @param key          变量名称
     * @param defaultValue 没有读到值时返回的默认值
     */
    public static String getDomainValue(String key, String defaultValue) {
        // Starts from defaultValue and replaces it only with a value that StringUtils.isEmpty does
        // not reject, so a key present with an empty value still yields the default. Example:
        // getDomainValue("sohu_h5", "x") returns "x" when the active domain file lacks sohu_h5.
        String value = defaultValue;
        if (domainProperties != null) {
            value = domainProperties.getProperty(key);
            if (!StringUtils.isEmpty(value)) {
                return value;
            } else {
                value = defaultValue;
            }
        }
        return value;
    }
    
    /**
     * 读取配置文件中某个变量的值
     *
     * @param propertiesPath 文件路径
     * @param valuekey       变量名称
     */
    public static String getValueA(final String propertiesPath, String valuekey) {
        // 从内存里面取出该路径的配置类
        Properties properties = propertiesMap.get(propertiesPath);
        synchronized (propertiesMap) {
            if (properties == null) {
                synchronized (propertiesMap) {
                    properties = loadProperties(propertiesPath);
                    propertiesMap.put(propertiesPath, properties);
                }
            }
        }
        if (properties == null) {
            return null;
        }
        // Returns null when the key is absent, with no default. SohuApplication copes with this by
        // passing the result to Boolean.valueOf, which turns null into false.
        return properties.getProperty(valuekey);
    }
    
    /**
     * getAppConfigValue:读取app默认配置. <br/>
     *
     * @param key          变量名称
     * @param defaultValue 没有读到值时返回的默认值
     */
    public static String getAppConfigValue(String key, String defaultValue) {
        // Same fallback rule as getDomainValue, applied to the app_config file loaded in the
        // static block.
        String value = defaultValue;
        if (appConfigProperties != null) {
            value = appConfigProperties.getProperty(key);
            if (!StringUtils.isEmpty(value)) {
                return value;
            } else {
                value = defaultValue;
            }
        }
        return value;
    }

    /**
     * 是否开启切换上线/线下地址开关
     *
     * @return true：正式环境
     * false：预测试环境
     */
    public static boolean isOnlineUrlToggleOpen() {
        // Reads the cached control file each time, so it reports the bundled flag and not any
        // later switch made by switchOnlineUrlToOfflineUrlToggle.
        String addressValue = getProperties(PROPERTIES_DOMAIN_CONTROL_PATH).getProperty(ADDRESS_TOGGLE);
        return "true".equals(addressValue);
    }
    
    /**
     * 更改当前域名
     *
     * @param toOffline : true：预测试环境，false：正式环境
     */
    public static void switchOnlineUrlToOfflineUrlToggle(boolean toOffline) {
        // Only replaces the active domain set used by getDomainValue; the preference written in
        // the static block and the cached files stay unchanged.
        if (!toOffline) {
            domainProperties = getProperties(PROPERTIES_DOMAIN_ONLINE_PATH);
        } else {
            domainProperties = getProperties(PROPERTIES_DOMAIN_OFFLINE_PATH);
        }
    }
}
