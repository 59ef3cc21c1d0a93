/*
 * Builds one performance log record. The constructor stamps the creation time, setters fill the
 * per-event fields, and fillGlobleAppParams and fillRealTimeRarams copy device and network details
 * into fields inherited from LogItem. fillParams gathers all of these into an ordered key map.
 * getParamsPairs turns that map into URL-encoded name/value pairs led by a fixed msg entry, and
 * toUrl trims the inherited built URL. The flag overrides mark the record for real-time sending
 * rather than heartbeat sending, for a single send, and as not a GET request. Test and formal
 * builds share one upload base.
 */
package com.sohu.sohucinema.control.log.item;

import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.EncodeUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.MapUtils;
import com.sohu.sohucinema.control.log.util.LoggerUtil;
import com.sohu.sohucinema.system.AppConfigHelper;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.DeviceInfoUtils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 性能日志
 */
public class CapabilityLogItem extends LogItem {

    private static final long serialVersionUID = 2061687165202251318L;
    /**
     * Every string field except mDuration starts as an empty string, so its getter returns ""
     * until the setter runs.
     */
    private String logId = "";
    private String logType = "";
    private String logReason = "";
    private String dateTime = "";
    private String webInfo = "";
    private String cellid = "";
    private String lac = "";
    private String startId = "";
    private String playId = "";
    private String site = "";
    /**
     * mDuration has no initializer, so getDuration returns null until setDuration is called.
     * Neither it nor reqStatus is among the keys that fillParams writes.
     */
    private String mDuration;//总时间
    private String reqStatus = "";//请求码
    private String bufferNumber = "";//缓冲次数
    private String videoBuffering = "";//总的缓冲时长
    private String extraContent = "";

    public String getExtraContent() {
        return extraContent;
    }

    public void setExtraContent(String content) {
        this.extraContent = content;
    }

    public String getReqStatus() {
        return reqStatus;
    }

    public void setReqStatus(String status) {
        this.reqStatus = status;
    }


    public CapabilityLogItem() {
        //关联开始时间
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");//设置日期格式
        setDateTime(df.format(new Date()));// new Date()为获取当前系统时间
        // This calls the override below, so the epoch-millisecond value lands in this class's
        // startId field.
        setStartId(String.valueOf(System.currentTimeMillis()));
    }

    /**
     * @return the logId
     */
    public String getLogId() {
        return logId;
    }

    /**
     * @param logId the logId to set
     */
    public void setLogId(String logId) {
        this.logId = logId;
    }

    /**
     * @return the logType
     */
    public String getLogType() {
        return logType;
    }

    /**
     * @param logType the logType to set
     */
    public void setLogType(String logType) {
        this.logType = logType;
    }

    /**
     * @return the logReason
     */
    public String getLogReason() {
        return logReason;
    }

    /**
     * @param logReason the logReason to set
     */
    public void setLogReason(String logReason) {
        this.logReason = logReason;
    }

    /**
     * @return the dateTime
     */
    public String getDateTime() {
        return dateTime;
    }

    /**
     * @param dateTime the dateTime to set
     */
    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    /**
     * @return the webInfo
     */
    public String getWebInfo() {
        return webInfo;
    }

    /**
     * @param webInfo the webInfo to set
     */
    public void setWebInfo(String webInfo) {
        this.webInfo = webInfo;
    }

    /**
     * @return the cellid
     */
    public String getCellid() {
        return cellid;
    }

    /**
     * @param cellid the cellid to set
     */
    public void setCellid(String cellid) {
        this.cellid = cellid;
    }

    /**
     * @return the lac
     */
    public String getLac() {
        return lac;
    }

    /**
     * @param lac the lac to set
     */
    public void setLac(String lac) {
        this.lac = lac;
    }

    /**
     * @return the startId
     */
    @Override
    public String getStartId() {
        // The override makes the startid key in fillParams read this class's field.
        return startId;
    }

    /**
     * @param startId the startId to set
     */
    @Override
    public void setStartId(String startId) {
        this.startId = startId;
    }

    /**
     * @return the playId
     */
    public String getPlayId() {
        return playId;
    }

    /**
     * @param playId the playId to set
     */
    public void setPlayId(String playId) {
        this.playId = playId;
    }

    /**
     * @return the site
     */
    public String getSite() {
        return site;
    }

    /**
     * @param site the site to set
     */
    public void setSite(String site) {
        this.site = site;
    }

    public String getDuration() {
        // Returns null, not an empty string, when setDuration was never called.
        return mDuration;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public String getBufferNumber() {
        return bufferNumber;
    }

    public void setBufferNumber(String bufferNumber) {
        this.bufferNumber = bufferNumber;
    }

    public String getVideoBuffering() {
        return videoBuffering;
    }

    public void setVideoBuffering(String videoBuffering) {
        this.videoBuffering = videoBuffering;
    }

    @Override
    public Map<String, String> fillParams() {

        // A LinkedHashMap keeps insertion order, so the pairs built from it follow the order of
        // the writes below. Device and app identity come first, then the album, video and tv ids,
        // then the log-specific fields.
        Map<String, String> params = new LinkedHashMap<String, String>();
        // Getters not defined in this class, such as getDeviceId, getPlatform, getTvId and
        // getExtraInfo, read fields inherited from LogItem.
        MapUtils.putMapNotEmptyKeyAndValue(params, "uid", getDeviceId());
        MapUtils.putMapNotEmptyKeyAndValue(params, "mtype", getPlatform());
        MapUtils.putMapNotEmptyKeyAndValue(params, "cv", getClientVersion());
        MapUtils.putMapNotEmptyKeyAndValue(params, "mos", getOperatingSystem());
        MapUtils.putMapNotEmptyKeyAndValue(params, "mosv", getOperatingSystemVersion());
        MapUtils.putMapNotEmptyKeyAndValue(params, "pro", getProductId());
        MapUtils.putMapNotEmptyKeyAndValue(params, "mfo", getManufacturer());
        MapUtils.putMapNotEmptyKeyAndValue(params, "mfov", getModel());
        MapUtils.putMapNotEmptyKeyAndValue(params, "channelid", getPartnerNo());
        MapUtils.putMapNotEmptyKeyAndValue(params, "webtype", getNetworkType());
        MapUtils.putMapNotEmptyKeyAndValue(params, "catecode", getGlobleCategoryCode());
        MapUtils.putMapNotEmptyKeyAndValue(params, "loc", getLocation());
        MapUtils.putMapNotEmptyKeyAndValue(params, "playlistid", getAlbumId());
        MapUtils.putMapNotEmptyKeyAndValue(params, "vid", getVideoId());
        MapUtils.putMapNotEmptyKeyAndValue(params, "tvid", getTvId());
        MapUtils.putMapNotEmptyKeyAndValue(params, "logid", getLogId());
        MapUtils.putMapNotEmptyKeyAndValue(params, "logtype", getLogType());
        MapUtils.putMapNotEmptyKeyAndValue(params, "logreason", getLogReason());
        MapUtils.putMapNotEmptyKeyAndValue(params, "datetime", getDateTime());
        MapUtils.putMapNotEmptyKeyAndValue(params, "webinfo", getWebInfo());
        MapUtils.putMapNotEmptyKeyAndValue(params, "cellid", getCellid());
        MapUtils.putMapNotEmptyKeyAndValue(params, "lac", getLac());
        MapUtils.putMapNotEmptyKeyAndValue(params, "startid", getStartId());
        MapUtils.putMapNotEmptyKeyAndValue(params, "playid", getPlayId());
        MapUtils.putMapNotEmptyKeyAndValue(params, "site", getSite());
        // memo takes the inherited extra info, while content takes this class's extraContent; they
        // are separate fields.
        MapUtils.putMapNotEmptyKeyAndValue(params, "memo", getExtraInfo());
        MapUtils.putMapNotEmptyKeyAndValue(params, "content", getExtraContent());
        // The key here is camel-cased bufferNum, unlike the all-lowercase keys around it.
        MapUtils.putMapNotEmptyKeyAndValue(params, "bufferNum", getBufferNumber());
        MapUtils.putMapNotEmptyKeyAndValue(params, "videobuffering", getVideoBuffering());

        return params;

    }

    @Override
    public void fillGlobleAppParams() {
        // Sets identity values for the app's run. The operating system and product id are fixed
        // strings, while the model and device id are read through the application singleton's
        // context.
        setClientVersion(DeviceInfoUtils.getAppVersion());//客户版本号
        setOperatingSystem("2");//操作系统平台
        setPlatform(AppConstants.PLATFORM_ID);
        setOperatingSystemVersion(DeviceInfoUtils.getSystemVersion());//操作系统版本信息
        setManufacturer(DeviceInfoUtils.getManufacturer());//生产厂家
        setModel(DeviceInfoUtils.getDeviceModel(SohuApplication.getInstance().getApplicationContext()));//生产厂家型号
        setPartnerNo(AppConfigHelper.getPn());

        setProductId("21");
        setDeviceId(DeviceInfoUtils.getUid(SohuApplication.getInstance().getApplicationContext()));

    }

    @Override
    public void fillRealTimeRarams() {
        // Network type, cell area code, cell id and network info are re-read on every call, so
        // each record reflects the connection at the moment it is filled.
        setNetworkType(LoggerUtil.getNetworkType());//网络类型
        setLac(LoggerUtil.getPhoneLAC());//基站位置区域码
        setCellid(LoggerUtil.getPhoneCellId());//基站标识
        setWebInfo(LoggerUtil.getPhoneWebInfo());//发送方网络信息
        // The start time is written only while it is still empty, so repeated calls keep the first
        // timestamp; mStartTime is inherited.
        if (TextUtils.isEmpty(mStartTime)) {
            setStartTime(String.valueOf(System.currentTimeMillis()));
        }
    }

    @Override
    public boolean needSendRealtime() {
        // Paired with needSendByHeartbeat returning false, this marks the record for immediate
        // sending rather than heartbeat batching.
        return true;//时时统计消息
    }

    @Override
    public boolean needSendByHeartbeat() {
        return false;
    }

    @Override
    public boolean isGetMethod() {
        return false;
    }

    @Override
    public String toUrl() {
        // buildUrl is inherited, and the last character of its result is dropped: a 40-character
        // result returns its first 39 characters. If the result were just the formal base, its
        // trailing "?" would be removed.
        String url = buildUrl();
        return url.substring(0, url.length() - 1);
    }

    @Override
    public List<NameValuePair> getParamsPairs() {
        // fillParams builds a fresh map on each call, so the pairs show the fields as they are at
        // this moment.
        Map<String, String> params = fillParams();
        List<NameValuePair> params2 = new ArrayList<NameValuePair>();
        // msg always comes first and is not encoded; the map entries follow in insertion order.
        params2.add(new BasicNameValuePair("msg", "APPAndAPI"));
        Set<Map.Entry<String, String>> set = params.entrySet();

        for (Iterator<Map.Entry<String, String>> it = set.iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            if (entry != null) {
                String value = entry.getValue();
                // If the encoding is unsupported, the error is logged and the unencoded value is
                // sent in its place.
                try {
                    value = EncodeUtils.urlEncode(value);
                } catch (UnsupportedEncodingException e) {
                    LogUtils.e(e);
                }
                params2.add(new BasicNameValuePair(entry.getKey(), value));
            }
        }
        return params2;
    }

    @Override
    public boolean isOnlySendOnce() {
        // True marks the record for a single send.
        return true;
    }

    @Override
    protected String buildFormalUrl() {
        // The formal upload base already ends with "?", so query text can be appended directly.
        return "http://capability-log.example/upload?";
    }

    @Override
    protected String buildTestUrl() {
        // Test builds post to the same base as formal builds.
        return buildFormalUrl();
    }

}
