/*
 * Holds the device, app, user and content fields that log items share, all as strings, and fills
 * them from device and config helpers. Every field except mIsNewUser starts as an empty string.
 * fillGlobleAppParams copies values that stay fixed for the app run. fillRealTimeRarams copies
 * values that can change between events and stamps the start time. fillGlobleAppParamsForErrorInfo
 * is a reduced form of the global fill. Subclasses read these fields in their fillParams, so the
 * fill methods must run before toUrl for those parameters to carry data.
 */
package com.sohu.sohucinema.control.log.item;

import android.text.TextUtils;

import com.sohu.sohucinema.control.log.util.LoggerUtil;
import com.sohu.sohucinema.system.AppConfigHelper;
import com.sohu.sohucinema.system.AppConstants;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.DeviceInfoUtils;

/**
 * Abstract without declaring abstract members of its own; fillParams, both endpoints and the two
 * send flags are still left to subclasses through Logable.
 */
public abstract class LogItem extends Logable {

    /**
     * A fixed serialVersionUID keeps already serialized items readable after compatible changes to
     * this class.
     */
    private static final long serialVersionUID = -7766508464112231555L;

    protected String mClientVersion = "";
    protected String mOperatingSystem = "";
    protected String mOperatingSystemVersion = "";
    protected String mPlatform = "";
    protected String mManufacturer = "";
    protected String mModel = "";
    protected String mPartnerNo = "";
    protected String mProductId = "";
    protected String mDeviceId = "";
    protected String mNetworkType = "";
    protected String mPassport = "";
    protected String mHasSim = "";
    protected String mVideoId = "";
    protected String mAlbumId = "";
    protected String mEnterId = "";
    protected String mStartId="";
    /**
     * Unlike the other fields, this starts null rather than empty until setIsNewUser or
     * fillRealTimeRarams assigns it.
     */
    protected String mIsNewUser;
    protected String mGlobleCategoryCode = "";
    protected String mStartTime = "";
    protected String mExtraInfo = "";
    protected String mParentActionId = "";
    protected String mLivePlayType = "";
    protected String mLocation = "";
    protected String mVtype = "";
    protected String mTkey = "";
    
    protected String mGuid = "";
    protected String mBuildNo = "";
    protected String tvId = "";
    
    public String getmTkey() {
        return mTkey;
    }

    public void setmTkey(String mTkey) {
        this.mTkey = mTkey;
    }

    public String getClientVersion() {
        return mClientVersion;
    }

    public void setClientVersion(String clientVersion) {
        this.mClientVersion = clientVersion;
    }

    public String getOperatingSystem() {
        return mOperatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.mOperatingSystem = operatingSystem;
    }

    public String getOperatingSystemVersion() {
        return mOperatingSystemVersion;
    }

    public void setOperatingSystemVersion(String operatingSystemVersion) {
        this.mOperatingSystemVersion = operatingSystemVersion;
    }

    public String getPlatform() {
        return mPlatform;
    }

    public void setPlatform(String platform) {
        this.mPlatform = platform;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.mManufacturer = manufacturer;
    }

    public String getModel() {
        return mModel;
    }

    public void setModel(String model) {
        this.mModel = model;
    }

    public String getPartnerNo() {
        return mPartnerNo;
    }

    public void setPartnerNo(String partnerNo) {
        this.mPartnerNo = partnerNo;
    }

    public String getProductId() {
        return mProductId;
    }

    public void setProductId(String productId) {
        this.mProductId = productId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getNetworkType() {
        return mNetworkType;
    }

    public void setNetworkType(String networkType) {
        this.mNetworkType = networkType;
    }

    public String getPassport() {
        return mPassport;
    }

    public void setPassport(String passport) {
        this.mPassport = passport;
    }

    public String getHasSim() {
        return mHasSim;
    }

    public void setHasSim(String hasSim) {
        this.mHasSim = hasSim;
    }

    public String getVideoId() {
        return mVideoId;
    }

    public void setVideoId(String videoId) {
        this.mVideoId = videoId;
    }

    public String getAlbumId() {
        return mAlbumId;
    }

    public void setAlbumId(String albumId) {
        this.mAlbumId = albumId;
    }
    
    public String getEnterId() {
        return mEnterId;
    }

    public void setEnterId(String enterId) {
        this.mEnterId = enterId;
    }
    
    public String getStartId() {
        return mStartId;
    }

    public void setStartId(String startId) {
        this.mStartId = startId;
    }
    
    public String getIsNewUser() {
        return mIsNewUser;
    }
    
    public void setIsNewUser(String isNewUser) {
        this.mIsNewUser = isNewUser;
    }

    public String getGlobleCategoryCode() {
        return mGlobleCategoryCode;
    }

    public void setGlobleCategoryCode(String globleCategoryCode) {
        this.mGlobleCategoryCode = globleCategoryCode;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public void setStartTime(String startTime) {
        this.mStartTime = startTime;
    }

    public String getExtraInfo() {
        return mExtraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.mExtraInfo = extraInfo;
    }

    public String getParentActionId() {
        return mParentActionId;
    }

    public void setParentActionId(String parentActionId) {
        this.mParentActionId = parentActionId;
    }
    
    public String getLivePlayType() {
        return mLivePlayType;
    }

    /**
     * The int overload stores decimal text, e.g. 2 becomes "2", so the field stays a String that
     * fillParams can put straight into the map.
     */
    public void setLivePlayType(int livePlayType) {
        this.mLivePlayType = String.valueOf(livePlayType);
    }
    
    public void setLivePlayType(String livePlayType) {
        this.mLivePlayType = livePlayType;
    }

    public String getLocation() {
        return mLocation;
    }

    public void setLocation(String location) {
        this.mLocation = location;
    }
    
    public void setVtype(String vtype) {
        this.mVtype = vtype;
    }
    
    public String getVtype() {
        return mVtype;
    }

    public String getGuid() {
        return mGuid;
    }

    public void setGuid(String mGuid) {
        this.mGuid = mGuid;
    }
    
    public String getBuildNo() {
        return mBuildNo;
    }

    public void setBuildNo(String buildNo) {
        this.mBuildNo = buildNo;
    }

    public String getTvId() {
        return tvId;
    }

    public void setTvId(String tvId) {
        this.tvId = tvId;
    }

    /**
     * Each value is read from a helper at the moment of the call, so calling it again picks up the
     * current values; the operating system and product id are fixed literals.
     */
    public void fillGlobleAppParams() {
        setClientVersion(DeviceInfoUtils.getAppVersion());
        setOperatingSystem("2");
        setOperatingSystemVersion(DeviceInfoUtils.getSystemVersion());
        setPlatform(AppConstants.PLATFORM_ID);
        setManufacturer(DeviceInfoUtils.getManufacturer());
        // The model lookup needs a Context, taken from the SohuApplication instance.
        setModel(DeviceInfoUtils.getDeviceModel(SohuApplication.getInstance().getApplicationContext()));
        setPartnerNo(AppConfigHelper.getPn());
        setProductId("21");
        setDeviceId(DeviceInfoUtils.getUid(SohuApplication.getInstance().getApplicationContext()));
        // Enter id and start id come from LoggerUtil rather than from the device helpers.
        setEnterId(LoggerUtil.getEnterId());
        setStartId(LoggerUtil.getStartId());
        setBuildNo(DeviceInfoUtils.getBuildNo());
    }

    /**
     * Overwrites network type, passport, new-user flag and SIM state on every call, so it should
     * run close to the moment the event is logged.
     */
    public void fillRealTimeRarams() {
        setNetworkType(LoggerUtil.getNetworkType());
        setPassport(LoggerUtil.getPassport());
        setIsNewUser(LoggerUtil.isNewUser());
        setHasSim(LoggerUtil.getSimState());
        // The start time is stamped only while still empty, so a time already set through
        // setStartTime or by an earlier call is kept; calling this twice leaves the first
        // System.currentTimeMillis() value in place.
        if(TextUtils.isEmpty(mStartTime)) {
            setStartTime(String.valueOf(System.currentTimeMillis()));
        }
    }
    
    /**
     * Fills the same fields as fillGlobleAppParams except that the partner number comes from
     * DeviceInfoUtils.getPartnerNo instead of AppConfigHelper.getPn. Enter id, start id and build
     * number are left as they were.
     */
    public void fillGlobleAppParamsForErrorInfo() {
        setClientVersion(DeviceInfoUtils.getAppVersion());
        setOperatingSystem("2");
        setOperatingSystemVersion(DeviceInfoUtils.getSystemVersion());
        setPlatform(AppConstants.PLATFORM_ID);
        setManufacturer(DeviceInfoUtils.getManufacturer());
        setModel(DeviceInfoUtils.getDeviceModel(SohuApplication.getInstance().getApplicationContext()));
        setPartnerNo(DeviceInfoUtils.getPartnerNo());
        setProductId("21");
        setDeviceId(DeviceInfoUtils.getUid(SohuApplication.getInstance().getApplicationContext()));
    }
}
