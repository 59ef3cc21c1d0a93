/*
 * Routes a tap on list content, on a section's "more" entry, or on the splash image to the
 * matching activity, choosing it from integer type codes carried by the models.
 * columnContentSwitchToggle dispatches on ContentModel.getType. moreRankContentSwitchToggle sends
 * column-template sections with more_type 2 straight to the rank list and passes all others to
 * moreContentSwitchToggle. splashSwitchToggle checks the splash target, opens the page and
 * finishes the splash activity. Each entry point logs and returns when its required arguments are
 * null, and unknown column or splash types do nothing.
 */
package com.sohu.sohucinema.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.EditorLoadingImageModel;
import com.sohu.sohucinema.model.LoadingMoreModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.ColumnListActivity;
import com.sohu.sohucinema.ui.FilterConditionActivity;
import com.sohu.sohucinema.ui.RankListActivity;
import com.sohu.sohucinema.ui.TopicDetailActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.WebViewActivity;
import com.sohu.sohucinema.ui.intent.IntentTools;

/**
 * 页面跳转工具类
 */
public class PageSwitchUtil {
    private static final String TAG = PageSwitchUtil.class.getSimpleName();

    // 模板类型
    public static final int TEMPLATE_TYPE_COLUMN = 5; // 排行榜
    // 栏目列表更多入口类型
    public static final int MORE_CONTENT_TYPE_1 = 1; // h5
    public static final int MORE_CONTENT_TYPE_2 = 2; // id或者type参数
    public static final int MORE_CONTENT_TYPE_3 = 3; // 过滤条件
    // 栏目内容跳转类型
    public static final int COLUMN_CONTENT_TYPE_1 = 1; // 专辑
    public static final int COLUMN_CONTENT_TYPE_2 = 2; // 二级栏目
    public static final int COLUMN_CONTENT_TYPE_3 = 3; // 话题
    public static final int COLUMN_CONTENT_TYPE_6 = 6; // 电影
    
    //闪屏页面
    public static final int MORE_SPLASH_TYPE_1 = 1; //专辑   
    public static final int MORE_SPLASH_TYPE_2 = 2; //视频   
    public static final int MORE_SPLASH_TYPE_3 = 3; //话题   
    public static final int MORE_SPLASH_TYPE_4 = 4; //H5   

    /**
     * 栏目列表中的item跳转
     * 
     * @param sectionModel
     * @param contentModel
     */
    public static void columnContentSwitchToggle(Context context, SectionModel sectionModel, ContentModel contentModel) {
        // Only context and contentModel are checked here; sectionModel may be null and is checked
        // only in the second-level column case, the only case that uses it.
        if ((context == null) || (contentModel == null)) {
            LogUtils.e(TAG, "(context == null) || (sectionModel == null) || (contentModel == null)");
            return;
        }

        switch (contentModel.getType()) {
            case COLUMN_CONTENT_TYPE_1: // 专辑
                VideoDetailActivity.startVideoDetailActivity(context, contentModel);
                break;
            case COLUMN_CONTENT_TYPE_2: // 二级栏目列表
                if (sectionModel == null) {
                    LogUtils.e(TAG, "sectionModel == null");
                    return;
                }
                ColumnListActivity.startActivity(context, sectionModel);
                break;
            case COLUMN_CONTENT_TYPE_3: // 话题
                TopicDetailActivity.startActivity(context, contentModel);
                break;
            // Type 6 opens the detail page from the album id and channel alone, while type 1
            // passes the whole ContentModel.
            case COLUMN_CONTENT_TYPE_6: // 电影(type= 6 === 电影)
                VideoDetailActivity.startVideoDetailActivity(context, contentModel.getAlbum_id(), contentModel.getChannel_ed());
                break;
            default:
                // 其它类型、不处理
                break;
        }
    }

    /**
     * 更多入口排行榜跳转
     * 
     * 这里比moreContentSwitchToggle多了一个判定，是否是二级栏目列表的排行榜
     */
    public static void moreRankContentSwitchToggle(Context context, SectionModel sectionModel) {
        if ((context == null) || (sectionModel == null)) {
            LogUtils.e(TAG, "(context == null) || (sectionModel == null) ");
            return;
        }

        // moreContentSwitchToggle would send more_type 2 to the column list, so this check is what
        // lets a column-template section reach the rank list instead.
        if (sectionModel.getTemplate_type() == TEMPLATE_TYPE_COLUMN && sectionModel.getMore_type() == MORE_CONTENT_TYPE_2) {
            RankListActivity.startActivity(context, sectionModel);
        } else {
            moreContentSwitchToggle(context, sectionModel);
        }
    }

    /**
     * 更多入口跳转
     * 
     * @param sectionModel
     */
    public static void moreContentSwitchToggle(Context context, SectionModel sectionModel) {
        if ((context == null) || (sectionModel == null)) {
            LogUtils.e(TAG, "(context == null) || (sectionModel == null) ");
            return;
        }

        // The context is cast to Activity for types 1 and 3, so a context that is not an Activity
        // makes those cases throw ClassCastException; any other more_type, including 0, opens the
        // rank list.
        switch (sectionModel.getMore_type()) {
            case MORE_CONTENT_TYPE_1:// H5
                WebViewActivity.startAct((Activity) context, "", sectionModel.getMore_url());
                break;
            case MORE_CONTENT_TYPE_2:// id或者type参数
                ColumnListActivity.startActivity(context, sectionModel);
                break;
            case MORE_CONTENT_TYPE_3:// 过滤条件
                FilterConditionActivity.startAct((Activity) context, sectionModel.getFilter_condition());
                break;
            default:// 排行榜
                RankListActivity.startActivity(context, sectionModel);
                break;
        }
    }
    
    /**
     * 开机图跳转
     */
    public static void splashSwitchToggle(Activity context, EditorLoadingImageModel model) {
        if ((context == null) || (model == null) || (model.getMore() == null)) {
            LogUtils.e(TAG, "(context == null) || (model == null) || (model.getMore() == null)");
            return;
        }
        // A splash activity that is already finishing opens nothing.
        if(context.isFinishing()) {
          LogUtils.e(TAG, "context.isFinishing()");
          return ; 
        }
        LoadingMoreModel more = model.getMore();
        switch (more.getType()) {
            case MORE_SPLASH_TYPE_1: // 专辑
                // Each case rejects a non-positive id or an empty URL and returns without
                // finishing the splash, so the splash stays on screen.
                if (more.getAlbum_id() <= 0) {
                    LogUtils.d(TAG, "illegal album_id !!!!" );
                    return;
                }
                // The splash is finished only after the target activity has been started.
                VideoDetailActivity.startVideoDetailActivity(context, more.getAlbum_id(), model.getChannel_ed(), IntentTools.PARAMS_FROM_SPLASH_TYPE);
                context.finish();
                break;
            case MORE_SPLASH_TYPE_2: // 视频
                if (more.getId() <= 0) {
                    LogUtils.d(TAG, "illegal id !!!!" );
                    return;
                }
                // The video id is stored as an album id in a new ContentModel so the ContentModel
                // overload of the detail page can be used.
                ContentModel vContent = new ContentModel();
                vContent.setAlbum_id(more.getId());
                VideoDetailActivity.startVideoDetailActivity(context, vContent, IntentTools.PARAMS_FROM_SPLASH_TYPE);
                context.finish();
                break;
            case MORE_SPLASH_TYPE_3: // 话题
                if (more.getId() <= 0) {
                    LogUtils.d(TAG, "illegal id !!!!" );
                    return;
                }
                ContentModel tContent = new ContentModel();
                tContent.setTopic_id(more.getId());
                tContent.setActivityFrom("PARAMS_FROM_SPLASH");
                TopicDetailActivity.startActivity(context, tContent);
                context.finish();
                break;
            case MORE_SPLASH_TYPE_4: // H5
                if (TextUtils.isEmpty(more.getUrl())) {
                    LogUtils.d(TAG, "illegal url !!!!" );
                    return;
                }
                // The SectionModel only holds the URL, which is read straight back and passed to
                // WebViewActivity.
                SectionModel sectionModel = new SectionModel();
                sectionModel.setMore_url(more.getUrl());
                WebViewActivity.startActivity(context, "", sectionModel.getMore_url(), "PARAMS_FROM_SPLASH");
                context.finish();
                break;
            // An unknown splash type logs nothing and leaves the splash running.
            default :
                break;
        }
    }
}
