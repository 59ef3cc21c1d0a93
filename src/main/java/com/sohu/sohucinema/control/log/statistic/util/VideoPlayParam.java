/*
 * Captures playback values from a PlayModel once, at construction, converting ids and times to
 * text and mapping fullScreen to screen type 1 or 0. toVideoPlayLogItem then copies them into a
 * new VideoPlayLogItem with fixed video type "vrs". Extra info is read again from the retained
 * model at conversion time, so only that part reflects later changes to the model.
 */
package com.sohu.sohucinema.control.log.statistic.util;

import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.control.log.item.VideoPlayLogItem;
import com.sohu.sohucinema.model.PlayModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.DeviceInfoUtils;

import org.json.JSONObject;

public class VideoPlayParam {
	private static final String TAG = "VideoPlayParam";
	long vid;
	private long aid;
	String duration;
	private String videoType;
	
	private String cateId;//分类id
	
	
	private String catecode;
	private String extraInfo = "";
	
	private String company = "";//制作公司
	private String albumId;
	
	private int definition;//清晰度
	
	private String language = "";
	private String area;
	
	private int livePlayType;
	
	private int watchType; //观看类型
	private String channeled;
	
	private int screenType; //全屏 1；普通 0
	private int playerType;//播放器类型
	long tvId;
	public int site;
	public long pid;
	private String vType;
	private PlayModel sohuPlayData;
	
	public VideoPlayParam(PlayModel sohuPlayData, boolean fullScreen){
		
		// With a null model, every field keeps its default (0, null or ""). toVideoPlayLogItem
		// then uses the default extraInfo instead of reading sohuPlayData.
		if (sohuPlayData != null) {
			this.sohuPlayData = sohuPlayData;
			duration = String.valueOf(sohuPlayData.getCountTime());
			// Falls back to "0" when the converted play length is empty.
			if(StringUtils.isEmpty(duration)){
				duration = "0";
			}
			
			cateId = String.valueOf(sohuPlayData.getCategoryId());
			
			albumId = String.valueOf(sohuPlayData.getAlbumId());
			catecode = sohuPlayData.getGlobleCategoryCode();
			// An empty category code is normalised to "".
			if(StringUtils.isEmpty(catecode)){
				catecode = "";
			}
			
			area = String.valueOf(sohuPlayData.getArea());
			aid = sohuPlayData.getAlbumId();
			
			screenType = fullScreen?1:0;
			definition = sohuPlayData.getVideoDefinition();
			playerType = sohuPlayData.getPlayerType();
			livePlayType = sohuPlayData.getLivePlayType();
			
			channeled = sohuPlayData.getChanneled();
			vid = sohuPlayData.getVid();
			
			watchType = toWatchType();
			// The video format is set to "m3u8" only when a model is given; otherwise vtype stays
			// null.
			vType = "m3u8";
			language = sohuPlayData.getLanguage();
			company = sohuPlayData.getCompany();
			
		}
		
	}
	
	
	private int toWatchType() {
		// Always 1, which matches the default watch type in VideoPlayLogItem.
		return 1;
	}
	
	
	public VideoPlayLogItem toVideoPlayLogItem(){ 
		VideoPlayLogItem item = new VideoPlayLogItem();
		item.setVideoId(String.valueOf(vid));
		item.setTvId(String.valueOf(tvId));
		item.setVideoType("vrs");
		item.setVideoDuration(duration);
		item.setCategoryId(cateId);
		item.setProductionCompany(company);
		item.setAlbumId(albumId);
		item.setLanguage(language);
		item.setArea(area);
		item.setGlobleCategoryCode(catecode);
		item.setScreenType(screenType);
		item.setVideoDefinition(definition);
		item.setPlayerType(playerType);
		item.setLivePlayType(livePlayType);
		item.setChanneled(channeled);
		item.setWatchType(watchType);
		item.setVtype(vType);
		// The extra info is a JSON object with the keys channeled, topicid, sectionid and index,
		// taken from the model. Without a model it falls back to the empty extraInfo string.
		item.setExtraInfo(sohuPlayData != null ? getMemo(sohuPlayData.getChanneled(),sohuPlayData.getTopicId(),sohuPlayData.getSectionId(),sohuPlayData.getIndex()) : extraInfo);
		
		// The guid is always filled here. fillParams sends it only when it is non-empty.
		item.setGuid(DeviceInfoUtils.getUid(SohuApplication.getInstance()));
		return item;
	}
	
	


	public boolean shouldSendBeatHeart() {
		
		// Always true, in line with VideoPlayLogItem requesting heartbeat sending.
		return true;
	}


	public long getVid(){
		return vid;
	}
	
	public long getTvId(){
		return tvId;
	}
	
	
	public String getCatecode() {
		return catecode;
	}


	public long getAid() {
		return aid;
	}
	
	/**
	 * Any exception during put is swallowed, and whatever keys were added up to that point are
	 * returned as JSON text.
	 */
	private String getMemo(String channeled,String topicid,String sectionid,String index) {
		JSONObject json = new JSONObject();
		try {
			json.put("channeled", channeled);
			json.put("topicid", topicid);
			json.put("sectionid", sectionid);
			json.put("index", index);
			
		} catch (Exception e) {

		}
		return json.toString();
		
	}
	
	
}
