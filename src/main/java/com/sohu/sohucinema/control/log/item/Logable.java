/*
 * Base type for every log item: it turns the subclass's parameter map into a GET request URL whose
 * prefix is the formal or test endpoint, chosen from a bundled properties file. Subclasses supply
 * fillParams, the two endpoints and the real-time and heartbeat flags. The remaining hooks default
 * to GET, no POST pairs, repeatable sending, an empty title and no storage.
 */
package com.sohu.sohucinema.control.log.item;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.control.log.storage.Storage;
import com.sohu.sohucinema.system.PropertiesHelper;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;

import org.apache.http.NameValuePair;

public abstract class Logable implements Serializable {

    private static final long serialVersionUID = 2023136148101829008L;

    public static final String TAG = "logable";

    public abstract Map<String, String> fillParams();

    protected abstract String buildTestUrl();

    protected abstract String buildFormalUrl();

    /**
     * fillParams is called afresh each time, so the URL reflects the field values at the moment of
     * the call.
     */
    public String toUrl() {
        String str = paramsToUrl(fillParams());
        return str;
    }

    private String paramsToUrl(Map<String, String> params) {
        String result = "";
        // A null or empty map yields the empty string, and buildUrl is not consulted.
        if (params != null && !params.isEmpty()) {
            Set<Entry<String, String>> set = params.entrySet();
            Iterator<Entry<String, String>> it = set.iterator();
            StringBuilder sb = new StringBuilder();
            int count = 0;
            while (it.hasNext()) {
                if (count > 0) {
                    sb.append("&");
                }
                ++count;
                Entry<String, String> entry = it.next();
                String key = entry.getKey();
                String value = entry.getValue();

                if (StringUtils.isEmpty(key)) {
                    key = "";
                }
                if (StringUtils.isEmpty(value)) {
                    value = "";
                }

                // Only values are URL-encoded; keys go in as given. For example, {uid="a b",
                // poid="21"} becomes "uid=a+b&poid=21". UTF-8 is a charset every Java platform
                // must support, so the catch is not expected to run.
                try {
                    sb.append(key).append("=").append(URLEncoder.encode(value, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(e);
                }
            }
            result = sb.toString();
            LogUtils.d(TAG, "toUrl:" + result);
            // The endpoint is prepended with no separator, so it must end in '?'; both subclass
            // endpoints here do.
            result = new StringBuilder(String.valueOf(buildUrl())).append(result).toString();
        }
        return result;
    }

    public boolean isGetMethod() {
        return true;
    }

    public List<NameValuePair> getParamsPairs() {
        return null;
    }

    public abstract boolean needSendRealtime();

    public abstract boolean needSendByHeartbeat();

    public boolean isOnlySendOnce() {
        return false;
    }

    public String getTitleOfLog() {
        return "";
    }

    public Storage getStorage() {
        return null;
    }

    // Chooses the production or test endpoint depending on the bundled domain configuration
    protected String buildUrl() {
        Properties prop = PropertiesHelper.getProperties("/assets/domain_control.properties");
        // Boolean.valueOf returns true only for "true", ignoring case. A missing key gives null
        // and therefore false, which selects the test endpoint.
        boolean isOnLine = Boolean.valueOf(prop.getProperty("online_address"));
        return isOnLine ? buildFormalUrl() : buildTestUrl();
    }
}
