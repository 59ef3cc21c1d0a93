/*
 * Describes one video-playback statistics record. It keeps per-play values as text, adds
 * device-level values such as the mobile network code in fillGlobleAppParams, and turns everything
 * into an ordered parameter map in fillParams. Each int/String setter pair writes the same field;
 * the int form converts with String.valueOf, so every value is stored as text. Fields start as
 * empty strings rather than null, so a setter that is never called still yields an empty value in
 * the map. Items are stored in the video-play storage from StorageFactory and are flagged for both
 * real-time and heartbeat sending.
 */
package com.sohu.sohucinema.control.log.item;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.control.log.storage.Storage;
import com.sohu.sohucinema.control.log.util.StorageFactory;
import com.sohu.sohucinema.control.user.UserManager;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.DeviceInfoUtils;
import com.sohu.sohucinema.util.UserSessionUtil;

import java.util.LinkedHashMap;
import java.util.Map;

public class VideoPlayLogItem extends LogItem {
	private static final long serialVersionUID = 7050512717518099294L;
	/**
	 * Free-text message, used both in the log title and as the first parameter "msg".
	 */
	private String mMsg = "";

	private String mVideoType = "";		//视频类型
	private String mPlayTime = "";		//播放时长
	private String mVideoDuration = "";		//视频时长
	private String mVideoDefinition = "";	//视频清晰度
	private String mCategoryId = "";	//视频类别
	private String mProductionCompany = "";	//制作公司
	private String mLanguage = "";		//语言
	private String mChanneled = "";		//专辑频道
	private String mArea = "";			//地区
	private String mWatchType = "";		//观看类型
	private String mPlayId = "";
	private String mPlayerType = "";	//播放器type
	private String mScreenType = "";	//视窗大小
	private String mPid = "";	//Pid
	private String mSite = "";	//Site
	private String mnc = "";	//移动网络代码
	private boolean mIsUnicom = false;	//判断联通网络
	
	/**
	 * Watch type starts as "1", player type as "0" and screen type as "0". These three parameters
	 * are therefore non-empty unless a caller overwrites them.
	 */
	public VideoPlayLogItem(){
		super();
		mWatchType = String.valueOf(1);
		mPlayerType = String.valueOf(0);
		mScreenType = String.valueOf(0);
	}
	
	@Override
	protected String buildFormalUrl() {
		// Both endpoint strings end in "?", so they act as prefixes that the encoded parameters
		// are expected to follow.
		return "http://mb.hd.sohu.com.cn/mvv.gif?";
	}

	@Override
	protected String buildTestUrl() {
		return "http://stat.m.tv.sohu.com/mobiledata_test/mvv/mvv.gif?";
	}
	
	@Override
	public String getTitleOfLog() {
		// For example, msg "start" gives the title "视频播放统计:start"; an unset msg gives just the
		// prefix and colon.
		return "视频播放统计:"+this.getMsg();
	}

	@Override
	public Storage getStorage() {
		// Video-play records share a dedicated storage obtained from the StorageFactory singleton
		// instead of a per-item store.
		return StorageFactory.getInstance().getVideoPlayStorage();
	}

	public String getMsg() {
		return mMsg;
	}

	public void setMsg(String msg) {
		this.mMsg = msg;
	}

	/**
	 * 视频类型
	 * @param videoType
	 */
	public void setVideoType(int videoType){
		// The numeric overloads store decimal text; for example, setVideoType(2) stores "2". The
		// String overloads store the argument as given, so a null passed there reaches fillParams
		// as a null map value.
		mVideoType = String.valueOf(videoType);
	}
	
	public void setVideoType(String videoType) {
		this.mVideoType = videoType;
	}
	
	public String getVideoType(){
		return mVideoType;
	}

	public String getPlayTime() {
		return mPlayTime;
	}

	/**
	 * 播放时长
	 * @param playTime
	 */
	public void setPlayTime(int playTime) {
		// The play time is kept as text; for example, setPlayTime(95) stores "95", which
		// fillParams sends under "playtime".
		mPlayTime = String.valueOf(playTime);
	}
	public void setPlayTime(String playTime) {
		this.mPlayTime = playTime;
	}
	
	public String getVideoDuration() {
		return mVideoDuration;
	}
	
	public void setVideoDuration(int videoDuration) {
		this.mVideoDuration = String.valueOf(videoDuration);
	}
	public void setVideoDuration(String videoDuration) {
		this.mVideoDuration = videoDuration;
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
	 * 视频分类ID
	 * @return
	 */
	public String getCategoryId() {
		return mCategoryId;
	}
	
	/**
	 * 视频分类ID
	 * @param categoryId
	 */
	public void setCategoryId(int categoryId) {
		this.mCategoryId = String.valueOf(categoryId);
	}
	
	/**
	 * 视频分类ID
	 * @param categoryId
	 */
	public void setCategoryId(String categoryId) {
		this.mCategoryId = categoryId;
	}
	
	public String getProductionCompany() {
		return mProductionCompany;
	}

	public void setProductionCompany(String company) {
		this.mProductionCompany = company;
	}
	
	public String getLanguage() {
		return mLanguage;
	}

	/**
	 * 语言
	 * @param language
	 */
	public void setLanguage(int language) {
		mLanguage = String.valueOf(language);
	}
	public void setLanguage(String language) {
		this.mLanguage = language;
	}
	
	/**
	 * 频道，关联专辑时的参数
	 * @return
	 */
	public String getChanneled() {
		return mChanneled;
	}
	
	public void setChanneled(String channeled){
		this.mChanneled = channeled;
	}
	
	public String getArea() {
		return mArea;
	}
	
	public void setArea(String area){
		this.mArea = area;
	}
	
	public String getWatchType(){
		return mWatchType;
	}
	
	public void setWatchType(int watchType) {
		this.mWatchType = String.valueOf(watchType);
	}
	public void setWatchType(String watchType) {
		this.mWatchType = watchType;
	}
	
	
	public String getPlayId(){
		return mPlayId;
	}
	
	public void setPlayId(String playId){
		this.mPlayId = playId;
	}
	
	public String getPlayerType(){
		return mPlayerType;
	}
	/**
	 * 播放器type
	 * @param playerType
	 */
	public void setPlayerType(int playerType){
		this.mPlayerType = String.valueOf(playerType);
	}
	
	public void setPlayerType(String playerType){
		this.mPlayerType = playerType;
	}
	
	public String getScreenType(){
		return mScreenType;
	}
	
	/**
	 * 0:普通，1:全屏
	 * @param screenType
	 */
	public void setScreenType(int screenType){
		this.mScreenType = String.valueOf(screenType);
	}
	
	public void setScreenType(String screenType){
		this.mScreenType = screenType;
	}
		
	public String getPid() {
		return mPid;
	}
	
	public void setPid(String mPid) {
		this.mPid = mPid;
	}
	
	public String getSite() {
		return mSite;
	}
	
	public void setSite(String mSite) {
		this.mSite = mSite;
	}
	
	/**
	 * 是否联通网络
	 * @return
	 */
	public boolean getIsUnicom() {
		return mIsUnicom;
	}
	
	public void setIsUnicom(boolean isUnicom) {
		this.mIsUnicom = isUnicom;
	}
	
	/**
	 * 移动网络代码
	 * @return
	 */
	public String getMnc() {
		return mnc;
	}
	
	public void setMnc(String mnc) {
		this.mnc = mnc;
	}
	
	/**
	 * 是否Vip
	 * @return
	 */
	public boolean getIsVip() {
		// VIP status is computed on every call from the UserManager session and defaults to false
		// when nobody is logged in. It is not stored in a field and fillParams does not send it.
		boolean isVip = false;
		
		UserManager userManager = UserManager.getInstance();
		if (userManager.isLogin()) {
			isVip = UserSessionUtil.isVip(userManager.getmUserSession());
		}
		return isVip;
	}
	
	@Override
	public void fillGlobleAppParams() {
		// The base class fills its shared fields first. The network code read afterwards from the
		// application context replaces any value set earlier through setMnc.
		super.fillGlobleAppParams();
		
		setMnc(DeviceInfoUtils.getMobileNetwrokCode(SohuApplication.getInstance().getApplicationContext()));
	}
	
	@Override
	public Map<String, String> fillParams() {
		// LinkedHashMap keeps the put order, so iterating the map yields the parameters in exactly
		// the sequence written below.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		
		params.put("msg", getMsg());
		// Several keys differ from their getter names; for example, the device id goes out as
		// "uid" and the album id as "playlistid". A maintainer renaming a key changes what the
		// receiver sees.
		params.put("uid", getDeviceId());
		params.put("vid", getVideoId());
		params.put("type", getVideoType());
		params.put("playtime", getPlayTime());
		params.put("ltype", getLivePlayType());
		params.put("mtype", getPlatform());
		params.put("cv", getClientVersion());
		params.put("mos", getOperatingSystem());
		params.put("mosv", getOperatingSystemVersion());
		params.put("pro", getProductId());
		params.put("mfo", getManufacturer());
		params.put("mfov", getModel());
		params.put("td", getVideoDuration());
		params.put("webtype", getNetworkType());
		params.put("memo", getExtraInfo());
		params.put("version", getVideoDefinition());
		params.put("time", getStartTime());
		
		params.put("passport", getPassport());	// 当前登录用户的PassPort
		params.put("cateid", getCategoryId());	//视频类别
		params.put("company", getProductionCompany());	//制作公司
		params.put("channeled", getChanneled());	//专辑频道
		params.put("playlistid", getAlbumId());	//专辑ID
		params.put("language", getLanguage());	//语言
		params.put("area", getArea());	//地区
		params.put("wtype", getWatchType());	//观看类型
		params.put("channelid", getPartnerNo());	//合作商编号 
		params.put("sim", getHasSim());	//是否有sim卡
		params.put("catecode", getGlobleCategoryCode());	//分类编码
		params.put("preid", getParentActionId());	//上一个actionid的批次号
		params.put("newuser", getIsNewUser());	//是否新用户
		params.put("enterid", getEnterId());	//当前页面的批次号
		params.put("playid", getPlayId());	//播放批次号
		params.put("startid", getStartId());	//本次打开应用的批次号
		params.put("playmode", getPlayerType());  //播放器type
		params.put("screen", getScreenType());   //0:普通，1:全屏
		params.put("loc", getLocation());   //终端所在的地理位置
		
		params.put("pid", getPid());
		params.put("site", getSite());
		
		// Only guid and mnc are conditional: they are left out when empty. Every other key is put
		// even if its value is empty or null.
		if (StringUtils.isNotEmpty(getGuid())) {
			params.put("guid", getGuid());
		}
		
		if (StringUtils.isNotEmpty(getMnc())) {
			params.put("mnc", getMnc());
		}
		
		// The build number is always put last, after the optional guid and mnc entries.
		params.put("build", getBuildNo());
		
		return params;
	}

	@Override
	public boolean needSendRealtime() {
		// Returning true asks the log pipeline to send this record immediately instead of waiting
		// for a batch.
		return true;
	}

	/**
	 * 是否需要发送播放心跳
	 * @return
	 */
	@Override
	public boolean needSendByHeartbeat() {
		// Also returns true, so video-play records take part in heartbeat sending as well.
		return true;
	}
}
