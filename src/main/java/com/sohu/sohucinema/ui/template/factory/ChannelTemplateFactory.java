/*
 * Builds the ordered section list for a channel page from the server's channel sections and the
 * user's history, pend and recommend items, then hands it to a listener on the calling thread. The
 * list-based createTemplate clears mColumnList and calls switchModelDataProcess. That method sorts
 * and tags the sections, inserts one section of personal items before the first non-gallery
 * section, and remaps two template ids. A footer section is then appended. Any exception makes the
 * listener receive null instead. mColumnList is reused and passed out directly, so a later call
 * empties the list an earlier listener received.
 */
package com.sohu.sohucinema.ui.template.factory;

import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.model.AbsTemplateModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ChannelTemplateFactory extends AbstractTemplateFactory {
    
    private static final String TAG = ChannelTemplateFactory.class.getSimpleName();
    /**
     * Values passed to setRecordType for items from the history, pend and recommend lists
     * respectively.
     */
    public static final String TYPE_HISTORY = "history";
    public static final String TYPE_PEND = "pend";
    public static final String TYPE_RECOMMEND = "recommend";
    
    /**
     * Reused across calls and given to the listener as this same object, not as a copy.
     */
    private ArrayList<SectionModel> mColumnList;
    
    /**
     * Delegates to SectionModel.compareTo, so section order is whatever that method defines.
     */
    private final Comparator<SectionModel> COMPARATOR = new Comparator<SectionModel>() {

        @Override
        public int compare(SectionModel object1, SectionModel object2) {
            return object1.compareTo(object2);
        }
    };

    public ChannelTemplateFactory() {
        super();
        mColumnList = new ArrayList<SectionModel>();
    }
    
    @Override
    public void release() {
        
    }

    @Override
    public <T> void createTemplate(AbsTemplateModel parentModel, AbsTemplateModel model, ITemplateListener<T> listener) {
        
    }

    @Override
    public <T> void createTemplate(AbsTemplateModel model, ITemplateListener<T> listener, int type) {
        
    }

	@Override
    public <T> void createTemplate(ArrayList<? extends AbsTemplateModel> historyList, ArrayList<? extends AbsTemplateModel> pendList, 
    		                           ArrayList<? extends AbsTemplateModel> recommendList, ArrayList<? extends AbsTemplateModel> channelModels, ITemplateListener<T> listener) {
        
    	long t1 = System.currentTimeMillis();
    	 LogUtils.d(TAG, "createTemplate  START");


        // Clearing here also empties the list handed to the previous listener, since it is the
        // same object.
        mColumnList.clear();
        
        
        // These casts are unchecked and cannot fail here; a wrong element type shows up later as a
        // ClassCastException inside the try below.
        ArrayList<ContentModel> mPlayHistoryList = (ArrayList<ContentModel>) historyList;
        ArrayList<ContentModel> mPendList = (ArrayList<ContentModel>) pendList;
        ArrayList<ContentModel> mRecommendList = (ArrayList<ContentModel>) recommendList;
        ArrayList<SectionModel> mOdinaryList = (ArrayList<SectionModel>) channelModels;
        
        // Any exception below, including a NullPointerException from a null history, pend or
        // recommend list at the size() logging, leads to the listener receiving null.
        try {
            // 各种模型转换处理
            ArrayList<SectionModel> result = switchModelDataProcess(mPlayHistoryList, mPendList, mRecommendList,
                    mOdinaryList);
            mColumnList.addAll(result);
            // 添加拖拽界面footer topic
            SectionModel footerTopic = new SectionModel();
            // The footer is always appended last, so a successful call delivers at least one
            // section even when no channel section is kept.
            footerTopic.setTemplate_type(TEMPLATE_ID_FOOTER);
            mColumnList.add(footerTopic);
            
            long t2 = System.currentTimeMillis();
            LogUtils.d(TAG,  "模板解析时间是:::  " + (t2-t1) + "ms");
            
            listener.createTemplateListener((ArrayList<T>) mColumnList);	

        } catch (Exception e) {
            LogUtils.e(TAG, "exception break out!!!", e);
            listener.createTemplateListener(null);
        }
        
    }
    
    /**
     * 将服务端给回来的数字模板类型数据，换成对应的程序里用的模板类.
     * 
     * @param historyList
     * @param pendList
     * @param recommendList
     * @param originalList
     * @return
     */
    private ArrayList<SectionModel> switchModelDataProcess(ArrayList<ContentModel> historyList,
            ArrayList<ContentModel> pendList, ArrayList<ContentModel> recommendList,
            ArrayList<SectionModel> originalList) {
        
        LogUtils.d(TAG, "mPlayHistoryList ======== " + historyList.size());
        LogUtils.d(TAG, "mPendList ======== " + pendList.size());
        LogUtils.d(TAG, "mRecommendList ======== " + recommendList.size());
        // 模型二次分析封装技术，方便填充到视图上
        ArrayList<SectionModel> cachelist = new ArrayList<SectionModel>();
        // With no channel sections, the personal lists are neither used nor cleared, and the
        // result holds no personal section.
        if (ListUtils.isEmpty(originalList)) {
            return cachelist;
        }
        
        // Sorts the caller's list in place.
        Collections.sort(originalList, this.COMPARATOR); 
        
        // 我的片单只插入一次
        boolean hasAddHistoryColumn = false;
        // Sections whose contents are empty are skipped entirely: they are not added and cannot
        // trigger the personal-section insert.
        for (SectionModel columnModel : originalList) {
            // 处理统计需要的模型字节，给每个模型加上频道ID值
            if (!ListUtils.isEmpty(columnModel.getContents())) {
                
                ArrayList<ContentModel> contents = columnModel.getContents();
                if (!ListUtils.isEmpty(contents)) {
                    for (ContentModel model : contents) {
                        if (model == null) {
                            LogUtils.e(TAG, "model == null");
                            continue;
                        }
                        // Stamps each item with its section's ids; a blank channel_ed is stored as
                        // an empty string.
                        model.setChannel_ed(
                                TextUtils.isEmpty(columnModel.getChannel_ed()) ? "" : columnModel.getChannel_ed());
                        model.setSectionid(columnModel.getSection_id());
                        model.setMore_channel_ed(
                                TextUtils.isEmpty(columnModel.getMore_channel_ed()) ? "" : columnModel.getMore_channel_ed());
                    }
                }
            
                int templateType = columnModel.getTemplate_type();
                
                // Gallery sections are kept unchanged and do not trigger the insert.
                if (templateType == TEMPLATE_ID_GALLERY) {
                    cachelist.add(columnModel);
                }
                // 第一个非多图栏目前插入我的片单
                else {
                    
                    //还未插入我的片单时
                     if (!hasAddHistoryColumn) {
                     
                        // Runs once, at the first non-gallery section that has contents; e.g.
                        // sorted [gallery A, topic B, profile C] becomes [A, personal, B, C]. The
                        // flag is set even when nothing is added, so no later section tries again.
                        addPlayHistoryVideoList(columnModel, cachelist, historyList, pendList, recommendList);
                        hasAddHistoryColumn = true;
                        
                     }
                    
                    // The else-if stops chaining: a server 3 becomes 4 and a server 4 becomes 5,
                    // never 3 to 5. The inserted personal section keeps 3 because it is added
                    // directly and never passes through here.
                    if (columnModel.getTemplate_type() == AbstractTemplateFactory.TEMPLATE_ID_PROFILE) {
                        columnModel.setTemplate_type(AbstractTemplateFactory.TEMPLATE_ID_HORLISTVIEW);
                    }else if(columnModel.getTemplate_type() == AbstractTemplateFactory.TEMPLATE_ID_HORLISTVIEW){
                        columnModel.setTemplate_type(AbstractTemplateFactory.TEMPLATE_ID_HOR_RANK);
                    }
                    
                    cachelist.add(columnModel);
                    
                    
                }
            }
            
        }
        return cachelist;
    }
    
    
    /**
     * Merges items in the order history, pend, recommend into one new section and appends it at
     * the current end of cachelist, which puts it right before columnModel because the caller adds
     * that next.
     */
    private void addPlayHistoryVideoList(SectionModel columnModel, 
                                         ArrayList<SectionModel> cachelist,
                                         ArrayList<ContentModel> historyList,
                                         ArrayList<ContentModel> pendList, 
                                         ArrayList<ContentModel> recommendList) {
        
        SectionModel playHistoryColumnModel = new SectionModel();
        ArrayList<ContentModel> videoModelList = new ArrayList<ContentModel>(); 
        
        int size = 0;
        
      //填充历史
      if (!ListUtils.isEmpty(historyList)) {
            size = historyList.size();
            for (int i = 0; i < size; i++) {
                ContentModel model = historyList.get(i);
                // Every item from all three lists is tagged, transformed and given the same fixed
                // channel_ed.
                model.setRecordTagPos(true);
                model.setRecordType(TYPE_HISTORY);
                model.transform();
                model.setChannel_ed("1000010004");
                videoModelList.add(model);
            }
            // The caller's lists are cleared after copying, so their items move into the new
            // section and a second call with the same lists finds them empty.
            historyList.clear();//移除数据
        }
      
      //填充pend
      if (!ListUtils.isEmpty(pendList)) {
         size = pendList.size();
         for (int i = 0; i < size; i++) {
             ContentModel model = pendList.get(i);
             model.setRecordTagPos(true);
             model.setRecordType(TYPE_PEND);
             model.transform();
             model.setChannel_ed("1000010004");
             videoModelList.add(model);
         }
         pendList.clear();
      }
      
      //填充推荐
      if (!ListUtils.isEmpty(recommendList)) {
        
         size = recommendList.size();
         for (int i = 0; i < size; i++) {
             ContentModel model = recommendList.get(i);
             model.setRecordTagPos(true);
             model.setRecordType(TYPE_RECOMMEND);
             model.transform();
             model.setChannel_ed("1000010004");
             videoModelList.add(model);
        }
         recommendList.clear();
      }

        // When all three lists were empty, no section is added.
        if (ListUtils.isNotEmpty(videoModelList)) {
            playHistoryColumnModel.setTemplate_type(AbstractTemplateFactory.TEMPLATE_ID_PROFILE);
            playHistoryColumnModel.setContents(videoModelList);
            playHistoryColumnModel.setName("我的片单");
        } else {
            return;
        }

        ArrayList<ContentModel> contents = columnModel.getContents();
        if (!ListUtils.isEmpty(contents)) {
            for (ContentModel model : contents) {
                if (model == null) {
                    LogUtils.e(TAG, "model == null");
                    continue;
                }
                model.setChannel_ed(
                        TextUtils.isEmpty(columnModel.getChannel_ed()) ? "" : columnModel.getChannel_ed());
            }
        }
        
        cachelist.add(playHistoryColumnModel);
        
    }

	
}
