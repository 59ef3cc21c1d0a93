/*
 * Describes one playback-quality event: player type, definition, error code, stall time, CDN and
 * buffering details, added to the shared LogItem fields. fillParams lays these out in a fixed key
 * order, and Logable.toUrl joins them into the query after the formal or test endpoint. The item
 * is flagged for real-time sending, not heartbeat, reports isOnlySendOnce as true, and names the
 * play-quality storage from StorageFactory.
 */
package com.sohu.sohucinema.control.log.item;

import com.sohu.sohucinema.control.log.storage.Storage;
import com.sohu.sohucinema.control.log.util.StorageFactory;

import java.util.LinkedHashMap;
import java.util.Map;

public class PlayQualityLogItem extends LogItem {

    private static final long serialVersionUID = -8515515333801342368L;

    private String mPlayerType = "";
    private String mVideoDefinition = "";
    private String mCode = "";
    private String mError = "";
    private String mDuration = "";
    private String mCatonTime = "";
    /**
     * Defaults to "0" rather than empty, so an item that is never given a value still sends
     * isp2p=0.
     */
    private String mIsP2p = "0";
    private String mCdnId = "";
    private String mCdnIp = "";
    private String mClientIp = "";
    private String mDuFile = "";
    private String mCdnFile = "";
    private String mHttpCode = "";
    private String mBufferNum = "";
    private String mPlayId = "";
    private String mCttime = "";
    private String mTip = "";
    private String mOther = "";


    /**
     * Overrides the Logable default of false.
     */
    @Override
    public boolean isOnlySendOnce() {
        return true;
    }

    @Override
    protected String buildFormalUrl() {
        // Ends in '?' because paramsToUrl appends the query string directly after it.
        return "http://quality.stats.example/caton/video/?";
    }

    @Override
    protected String buildTestUrl() {
        return "http://stat-test.stats.example/mobiledata_test/caton/video/?";
    }

    @Override
    public Storage getStorage() {
        // Fetched from the StorageFactory instance on each call rather than held in a field, so
        // the item itself carries no storage reference.
        return StorageFactory.getInstance().getPlayQualityStorage();
    }

    @Override
    public String getTitleOfLog() {
        // Replaces the empty default title with a fixed string.
        return "播放质量统计：";
    }

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        this.mCode = code;
    }

    public String getError() {
        return mError;
    }

    public void setError(String error) {
        this.mError = error;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public String getCatonTime() {
        return mCatonTime;
    }

    public void setCatonTime(String catonTime) {
        this.mCatonTime = catonTime;
    }

    public String getIsP2p() {
        return mIsP2p;
    }

    public void setIsP2p(String isP2p) {
        this.mIsP2p = isP2p;
    }

    public String getCdnId() {
        return mCdnId;
    }

    public void setCdnId(String cdnId) {
        this.mCdnId = cdnId;
    }

    public String getCdnIp() {
        return mCdnIp;
    }

    public void setCdnIp(String cdnIp) {
        this.mCdnIp = cdnIp;
    }

    public String getClientIp() {
        return mClientIp;
    }

    public void setClientIp(String clientIp) {
        this.mClientIp = clientIp;
    }

    public String getDuFile() {
        return mDuFile;
    }

    public void setDuFile(String duFile) {
        this.mDuFile = duFile;
    }

    public String getCdnFile() {
        return mCdnFile;
    }

    public void setCdnFile(String cdnFile) {
        this.mCdnFile = cdnFile;
    }

    public String getHttpCode() {
        return mHttpCode;
    }

    public void setHttpCode(String httpCode) {
        this.mHttpCode = httpCode;
    }

    public String getBufferNum() {
        return mBufferNum;
    }

    /**
     * Stores the number as decimal text, e.g. 3 becomes "3", so both overloads leave the same kind
     * of value for buffernm.
     */
    public void setBufferNum(int bufferNum) {
        this.mBufferNum = String.valueOf(bufferNum);
    }
    
    public void setBufferNum(String bufferNum) {
        this.mBufferNum = bufferNum;
    }

    public String getPlayId() {
        return mPlayId;
    }

    public void setPlayId(String playId) {
        this.mPlayId = playId;
    }

    public String getCttime() {
        return mCttime;
    }

    public void setCttime(String cttime) {
        this.mCttime = cttime;
    }

    public String getTip() {
        return mTip;
    }

    public void setTip(String tip) {
        this.mTip = tip;
    }

    public String getOther() {
        return mOther;
    }

    public void setOther(String other) {
        this.mOther = other;
    }

    public String getPlayerType() {
        return mPlayerType;
    }

    /**
     * Like setBufferNum(int), the number is kept as decimal text so fillParams can put it straight
     * into the map.
     */
    public void setPlayerType(int playerType) {
        this.mPlayerType = String.valueOf(playerType);
    }
    
    public void setPlayerType(String playerType) {
        this.mPlayerType = playerType;
    }

    public String getVideoDefinition() {
        return mVideoDefinition;
    }

    public void setVideoDefinition(int videoDefinition) {
        this.mVideoDefinition = String.valueOf(videoDefinition);
    }
    
    public void setVideoDefinition(String videoDefinition) {
        this.mVideoDefinition = videoDefinition;
    }

    /**
     * Always reported for real-time sending, while needSendByHeartbeat is always false;
     * UserActionLogItem instead decides heartbeat sending by action id.
     */
    @Override
    public boolean needSendRealtime() {
        return true;
    }

    @Override
    public boolean needSendByHeartbeat() {
        return false;
    }

    @Override
    public Map<String, String> fillParams() {
        // LinkedHashMap keeps insertion order, so the query keys appear in exactly the order of
        // the puts below.
        Map<String, String> maps = new LinkedHashMap<String, String>();

        maps.put("uid", getDeviceId());
        maps.put("poid", getProductId());
        maps.put("plat", getPlatform());
        maps.put("sver", getClientVersion());
        maps.put("os", getOperatingSystem());
        maps.put("sysver", getOperatingSystemVersion());
        maps.put("net", getNetworkType());
        maps.put("playmode", getPlayerType());
        maps.put("sid", getAlbumId());
        maps.put("vid", getVideoId());
        maps.put("tvid", getTvId());
        // ltype carries mLivePlayType, which stays empty unless one of the setLivePlayType
        // overloads was called.
        maps.put("ltype", getLivePlayType());
        // The pn key is filled from getModel(), the device model.
        maps.put("pn", getModel());
        maps.put("version", getVideoDefinition());
        maps.put("code", getCode());
        maps.put("error", getError());
        maps.put("duration", getDuration());
        maps.put("ct", getCatonTime());
        maps.put("isp2p", getIsP2p());
        maps.put("cdnid", getCdnId());
        maps.put("cdnip", getCdnIp());
        maps.put("clientip", getClientIp());
        maps.put("duFile", getDuFile());
        maps.put("cdnFile", getCdnFile());
        // time is the start time that fillRealTimeRarams stamps when it is still empty.
        maps.put("time", getStartTime());
        maps.put("httpcode", getHttpCode());
        maps.put("buffernm", getBufferNum());
        maps.put("startid", getStartId());
        maps.put("playid", getPlayId());
        maps.put("cttime", getCttime());
        maps.put("vtype", getVtype());
        maps.put("tip", getTip());
        maps.put("catecode", getGlobleCategoryCode());
        maps.put("other", getOther());

        return maps;
    }
}
