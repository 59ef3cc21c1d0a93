/*
 * Builds the explicit Intents the app uses to open its screens and start its background services.
 * Each static factory creates an Intent aimed at one component class and attaches extras under the
 * key constants declared here. The class holds no state, and callers get the Intent back and must
 * start it themselves. The key constants are the contract between sender and receiver: the
 * receiving component has to read each value with the same key and a getter of the same type used
 * here. Some keys, such as the channel and video id keys, are shared by several targets, so one
 * reader can serve more than one factory.
 */
package com.sohu.sohucinema.ui.intent;

import android.content.Context;
import android.content.Intent;

import com.sohu.sohucinema.control.log.item.Logable;
import com.sohu.sohucinema.control.log.util.LogService;
import com.sohu.sohucinema.model.CommoditieModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.pay.ui.ChooseTypeAndPayActivity;
import com.sohu.sohucinema.service.RegisterPushService;
import com.sohu.sohucinema.service.TimerService;
import com.sohu.sohucinema.service.UploadRecordService;
import com.sohu.sohucinema.service.UserRelativeUpdateService;
import com.sohu.sohucinema.ui.ActiveCodeActivity;
import com.sohu.sohucinema.ui.ColumnListActivity;
import com.sohu.sohucinema.ui.OrderListActivity;
import com.sohu.sohucinema.ui.RankListActivity;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.SearchActivity;
import com.sohu.sohucinema.ui.TopicDetailActivity;
import com.sohu.sohucinema.ui.TopicListActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.VipPayActivity;
import com.sohu.sohucinema.ui.WebViewActivity;

/**
 * 页面跳转通用工具，使用方法：IntentTools.getXXXActivityIntent(...)
 * 
 */
public class IntentTools {

    /**
     * 该Activity来自splash界面
     */
    public static final String PARAMS_FROM_SPLASH       = "PARAMS_FROM_SPLASH";
    public static final int    PARAMS_FROM_SPLASH_TYPE  = 28932;

    public static final String EXTRA_TOPIC_GID           = "EXTRA_TOPIC_GID";
    public static final String EXTRA_TOPIC_MODEL         = "EXTRA_TOPIC_MODEL";
    /**
     * EXTRA_SECTION_ID and EXTRA_SECTIONID further down are different strings, so a reader must
     * use exactly the key its sender wrote or it gets the default value.
     */
    public static final String EXTRA_SECTION_ID       = "EXTRA_SECTION_ID";
    public static final String EXTRA_CHANNEL_ED       = "EXTRA_CHANNEL_ED";

    public static final String EXTRA_WEBVIEW_TITLE       = "EXTRA_WEBVIEW_TITLE";
    public static final String EXTRA_WEBVIEW_URL         = "EXTRA_WEBVIEW_URL";
    /**
     * The web view factory writes this key as a String, but the video detail overloads write it as
     * an int, so the getter a receiver needs depends on which factory built the Intent.
     */
    public static final String EXTRA_ACTIVITY_FROM   = "EXTRA_ACTIVITY_FROM";

    public static final String EXTRA_VIP_PAY_COMMODITIES = "EXTRA_VIP_PAY_COMMODITIES";

    public static final String EXTRA_VIP_PAY_ISRENEW     = "EXTRA_VIP_PAY_ISRENEW";
    public static final String EXTRA_PAY_COMMODITE       = "EXTRA_PAY_COMMODITE";
    public static final String EXTRA_PAY_BUY_TYPE        = "EXTRA_PAY_BUY_TYPE";

    public static final String EXTRA_VIDEO_DETAIL_CONTENT = "EXTRA_VIDEO_DETAIL_CONTENT";
    public static final String EXTRA_VIDEO_ID            = "EXTRA_VIDEO_ID";
    
    public static final String EXTRA_ALBUM_ID            = "EXTRA_ALBUM_ID";
    
    public static final String EXTRA_COLUMN_MODEL        = "EXTRA_COLUMN_MODEL";
    
    /**
     * Written only by the upload record factories; aid and vid go in as long and position as int.
     */
    public static final String EXTRA_UPLOAD_RECORD_PASSPORT        = "EXTRA_UPLOAD_RECORD_PASSPORT";
    public static final String EXTRA_UPLOAD_RECORD_TOKEN        = "EXTRA_UPLOAD_RECORD_TOKEN";
    public static final String EXTRA_UPLOAD_RECORD_AID        = "EXTRA_UPLOAD_RECORD_AID";
    public static final String EXTRA_UPLOAD_RECORD_VID        = "EXTRA_UPLOAD_RECORD_VID";
    public static final String EXTRA_UPLOAD_RECORD_POSITION        = "EXTRA_UPLOAD_RECORD_POSITION";
    
    public static final String EXTRA_TOPIC_ID        = "EXTRA_TOPIC_ID";
    
    public static final String EXTRA_ACTIVE_CODE        = "EXTRA_ACTIVE_CODE";
    
    //seriesId
    public static final String EXTRA_SERIES_ID         = "EXTRA_SERIES_ID";

    /**
     * One key for each parameter of getRegisterPushServiceIntent; isRevPushMsg, plat and the two
     * push time bounds are stored as int, and the rest as String.
     */
    public static final String EXTRA_APP_VERSION        = "EXTRA_APP_VERSION";
    public static final String EXTRA_BRAND        = "EXTRA_BRAND";
    public static final String EXTRA_CHANNEL        = "EXTRA_CHANNEL";
    public static final String EXTRA_DEVICETOKEN        = "EXTRA_DEVICETOKEN";
    public static final String EXTRA_IMEI        = "EXTRA_IMEI";
    public static final String EXTRA_ISREVPUSHMSG        = "EXTRA_ISREVPUSHMSG";
    public static final String EXTRA_MAC        = "EXTRA_MAC";
    public static final String EXTRA_MODEL        = "EXTRA_MODEL";
    public static final String EXTRA_PASSPORT        = "EXTRA_PASSPORT";
    public static final String EXTRA_PHONENO        = "EXTRA_PHONENO";
    public static final String EXTRA_PLAT        = "EXTRA_PLAT";
    public static final String EXTRA_POID        = "EXTRA_POID";
    public static final String EXTRA_REVPUSHBTIME        = "EXTRA_REVPUSHBTIME";
    public static final String EXTRA_REVPUSHETIME        = "EXTRA_REVPUSHETIME";
    
    public static final String EXTRA_WEBVIEW_PARAMS        = "EXTRA_WEBVIEW_PARAMS";

    public static final String  EXTRA_SECTIONID           = "EXTRA_SECTIONID";
    public static final String EXTRA_TOPICID          = "EXTRA_TOPICID";
    
    public static Intent getMainActivityIntent(Context context){
      Intent intent=new Intent(context,RecommendActivity.class);
       return intent;
    }
    
    /**
     * section_id is stored as a long, so the list screen must read it with getLongExtra;
     * getIntExtra on the same key would return its default value instead of, say, 12.
     */
    public static Intent getTopicListActivityIntent(Context context, String gid, long section_id, String more_channel_ed){
        Intent intent=new Intent(context,TopicListActivity.class);
        intent.putExtra(EXTRA_TOPIC_GID, gid);
        intent.putExtra(EXTRA_SECTION_ID, section_id);
        intent.putExtra(EXTRA_CHANNEL_ED, more_channel_ed);
        return intent;
    }
    
    /**
     * putExtra picks its overload from the declared type of contentModel at compile time, so
     * ContentModel must be Parcelable or Serializable for this to compile; a null model is stored
     * as null and read back as null.
     */
    public static Intent getTopicDetailActivityIntent(Context context, ContentModel contentModel){
        Intent intent=new Intent(context,TopicDetailActivity.class);
        intent.putExtra(EXTRA_TOPIC_MODEL, contentModel);
        return intent;
    }

    /**
     * Uses the same EXTRA_COLUMN_MODEL key as the rank list factory below, so one SectionModel can
     * open either screen and both receivers read it the same way.
     */
    public static Intent getColumnListActivityIntent(Context context, SectionModel sectionModel) {
        Intent intent=new Intent(context,ColumnListActivity.class);
        intent.putExtra(EXTRA_COLUMN_MODEL, sectionModel);
        return intent;
    }
    
    public static Intent getRankListActivityIntent(Context context, SectionModel sectionModel) {
        Intent intent=new Intent(context,RankListActivity.class);
        intent.putExtra(EXTRA_COLUMN_MODEL, sectionModel);
        return intent;
    }
    
    /**
     * An empty Intent followed by setClass gives the same explicit component as the two-argument
     * constructor used by the other factories.
     */
    public static Intent getSearchActIntent(Context context){
    	Intent intent = new Intent();
    	intent.setClass(context, SearchActivity.class);
    	return intent;
    }
    
    public static Intent getWebViewActivityIntent(Context context, String title, String url, String from){
        Intent intent=new Intent(context,WebViewActivity.class);
        intent.putExtra(EXTRA_WEBVIEW_TITLE, title);
        intent.putExtra(EXTRA_WEBVIEW_URL, url);
        intent.putExtra(EXTRA_ACTIVITY_FROM, from);
        return intent;
    }
    
    /**
     * vid is stored as a long under the shared EXTRA_VIDEO_ID key, the same key the choose-and-pay
     * factory uses.
     */
    public static Intent getVipPayActivityIntent(Context context, long vid, String channelEd ){
        Intent intent=new Intent(context,VipPayActivity.class);
        intent.putExtra(EXTRA_VIDEO_ID, vid);
        intent.putExtra(EXTRA_CHANNEL_ED, channelEd);
        return intent;
    }

    /**
     * Carries the whole purchase context in one Intent. buyType must be read with getIntExtra and
     * isRenew with getBooleanExtra, and the commodity model goes through the Parcelable or
     * Serializable overload.
     */
    public static Intent getChooseTypeAndPayIntent(Context context, int buyType,
            boolean isRenew,  CommoditieModel commoditieModel, long vid, String channelEd) {
        Intent intent = new Intent(context, ChooseTypeAndPayActivity.class);
        intent.putExtra(EXTRA_PAY_BUY_TYPE, buyType);
        intent.putExtra(EXTRA_VIP_PAY_ISRENEW, isRenew);
        intent.putExtra(EXTRA_PAY_COMMODITE, commoditieModel);
        intent.putExtra(EXTRA_VIDEO_ID, vid);
        intent.putExtra(EXTRA_CHANNEL_ED, channelEd);
        return intent;
    }
    
    /**
     * The album-based overloads identify the video by aid under EXTRA_ALBUM_ID, while the
     * ContentModel overloads use EXTRA_VIDEO_DETAIL_CONTENT, so the detail screen has to check
     * which of the two keys is present.
     */
    public static Intent getVideoDetailIntent(Context context, long aid, String channelEd) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, aid);
        intent.putExtra(EXTRA_CHANNEL_ED, channelEd);
        return intent;
        
    }
    
    /**
     * Same as the overload above, plus activityFrom stored as an int.
     */
    public static Intent getVideoDetailIntent(Context context, long aid, String channelEd,int activityFrom) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(EXTRA_ALBUM_ID, aid);
        intent.putExtra(EXTRA_CHANNEL_ED, channelEd);
        intent.putExtra(EXTRA_ACTIVITY_FROM, activityFrom);
        return intent;
        
    }

    /**
     * No channel extra is set here, so a receiver reading EXTRA_CHANNEL_ED gets null.
     */
    public static Intent getVideoDetailIntent(Context context, ContentModel contentModel) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(EXTRA_VIDEO_DETAIL_CONTENT, contentModel);
        return intent;
    }
    
    /**
     * Overload resolution decides which extra is written: getVideoDetailIntent(ctx, model, "home")
     * lands here and sets EXTRA_CHANNEL_ED, while getVideoDetailIntent(ctx, model, 3) goes to the
     * int overload below and sets EXTRA_ACTIVITY_FROM instead.
     */
    public static Intent getVideoDetailIntent(Context context, ContentModel contentModel,String channeled) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(EXTRA_VIDEO_DETAIL_CONTENT, contentModel);
        intent.putExtra(EXTRA_CHANNEL_ED, channeled);
        return intent;
    }
    
    public static Intent getVideoDetailIntent(Context context, ContentModel contentModel,int activityFrom) {
        Intent intent = new Intent(context, VideoDetailActivity.class);
        intent.putExtra(EXTRA_VIDEO_DETAIL_CONTENT, contentModel);
        intent.putExtra(EXTRA_ACTIVITY_FROM, activityFrom);
        return intent;
    }
    
    public static Intent RegisterPushService(Context context, String passport, String token, long aid, long vid, int postion){
        Intent intent = new Intent(context, UploadRecordService.class);
        intent.putExtra(EXTRA_UPLOAD_RECORD_PASSPORT, passport);
        intent.putExtra(EXTRA_UPLOAD_RECORD_TOKEN, token);
        intent.putExtra(EXTRA_UPLOAD_RECORD_AID, aid);
        intent.putExtra(EXTRA_UPLOAD_RECORD_VID, vid);
        intent.putExtra(EXTRA_UPLOAD_RECORD_POSITION, postion);
        return intent;
    }
    
    public static Intent getActiveCodeActivityIntent(Context context, String activeCode){
        Intent intent=new Intent(context,ActiveCodeActivity.class);
        // setFlags replaces any flags already on the Intent. With FLAG_ACTIVITY_SINGLE_TOP, if
        // ActiveCodeActivity is already on top of its task, that instance is reused and gets the
        // new code through onNewIntent, and no second copy is created.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(EXTRA_ACTIVE_CODE, activeCode);
        return intent;
    }
    
    /**
     * position is stored as an int, so reading it with getLongExtra would return the default
     * rather than the value passed in.
     */
    public static Intent getUploadRecordServiceIntent(Context context, String passport, String token, long aid, long vid, int postion){
        Intent intent = new Intent(context, UploadRecordService.class);
        intent.putExtra(EXTRA_UPLOAD_RECORD_PASSPORT, passport);
        intent.putExtra(EXTRA_UPLOAD_RECORD_TOKEN, token);
        intent.putExtra(EXTRA_UPLOAD_RECORD_AID, aid);
        intent.putExtra(EXTRA_UPLOAD_RECORD_VID, vid);
        intent.putExtra(EXTRA_UPLOAD_RECORD_POSITION, postion);
        return intent;
    }
    
    
    /**
     * The fourteen parameters map one-to-one to keys in the same order. Because most of them are
     * Strings, swapping two arguments such as imei and mac still compiles and stores each value
     * under the other key.
     */
    public static Intent getRegisterPushServiceIntent(Context context,
            String app_version, String brand, String channel,
            String deviceToken, String imei , int isRevPushMsg 
            , String mac , String model , String passport 
            , String phoneNo , int plat , String poid  
            , int revPushBtime , int revPushEtime ){
        Intent intent = new Intent(context, RegisterPushService.class);
        intent.putExtra(EXTRA_APP_VERSION, app_version);
        intent.putExtra(EXTRA_BRAND, brand);
        intent.putExtra(EXTRA_CHANNEL, channel);
        intent.putExtra(EXTRA_DEVICETOKEN, deviceToken);
        intent.putExtra(EXTRA_IMEI, imei);
        intent.putExtra(EXTRA_ISREVPUSHMSG, isRevPushMsg);
        intent.putExtra(EXTRA_MAC, mac);
        intent.putExtra(EXTRA_MODEL, model);
        intent.putExtra(EXTRA_PASSPORT, passport);
        intent.putExtra(EXTRA_PHONENO, phoneNo);
        intent.putExtra(EXTRA_PLAT, plat);
        intent.putExtra(EXTRA_POID, poid);
        intent.putExtra(EXTRA_REVPUSHBTIME, revPushBtime);
        intent.putExtra(EXTRA_REVPUSHETIME, revPushEtime);
        return intent;
    }
		
	/**
	 * Adds EXTRA_WEBVIEW_PARAMS. Unlike getWebViewActivityIntent, neither getWebViewActIntent
	 * overload sets EXTRA_ACTIVITY_FROM, so the web view reads null for that key when opened
	 * through them.
	 */
	public static Intent getWebViewActIntent(Context context, String title,
			String url, String params) {

		Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_WEBVIEW_TITLE, title);
        intent.putExtra(EXTRA_WEBVIEW_URL, url);
        intent.putExtra(EXTRA_WEBVIEW_PARAMS, params);
        return intent;
	}
	
	public static Intent getWebViewActIntent(Context context, String title,
			String url) {

		Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_WEBVIEW_TITLE, title);
        intent.putExtra(EXTRA_WEBVIEW_URL, url);
        return intent;
	}
	
	public static Intent getLogServiceIntent(Context context,Logable item){
		Intent intent=new Intent(context,LogService.class);
		// The action and the extra key are plain literals, not constants of this class, so any
		// change here must match wherever LogService reads them.
		intent.setAction("com.sohu.app.logsystem.cmd.log_received");
		intent.putExtra("com.sohu.app.logsystem.param.log_item", item);
		return intent;
	}

	/**
	 * Carries no extras, so the target is identified only by its class.
	 */
	public static Intent getOrderListActivityIntent(Context context) {
		Intent intent=new Intent(context,OrderListActivity.class);
	    return intent;
	}
	
	public static Intent getTimerService(Context context) {
		Intent intent=new Intent(context,TimerService.class);
	    return intent;
	}
	
	public static Intent getUpdateUserRelativeService(Context context) {
		Intent intent=new Intent(context,UserRelativeUpdateService.class);
	    return intent;
	}
}
