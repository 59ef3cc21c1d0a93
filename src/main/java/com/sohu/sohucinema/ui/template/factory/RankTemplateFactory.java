/*
 * Flattens one ranking column into a plain list of content items. createTemplate casts its inputs
 * to a SectionModel and a ColumnListModel, and switchModelDataProcess stamps each non-null item
 * with a channel and section id, then returns the column's items in their order. The result
 * replaces the contents of mColumnList, which the listener receives; any exception, such as a
 * failed cast or a null column, makes the listener get null instead.
 */
package com.sohu.sohucinema.ui.template.factory;

import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.model.AbsTemplateModel;
import com.sohu.sohucinema.model.ColumnListModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;

import java.util.ArrayList;

/**
 * 排行榜模板解析工厂
 */
public class RankTemplateFactory extends AbstractTemplateFactory {

    private static final String TAG = RankTemplateFactory.class.getSimpleName();
    /**
     * Reused across calls and handed to the listener as is; after release nulls it, createTemplate
     * throws at its clear, which sits outside the try.
     */
    private ArrayList<ContentModel> mColumnList = new ArrayList<ContentModel>();

    @SuppressWarnings("unchecked")
    @Override
    public <T> void createTemplate(AbsTemplateModel parentModel, AbsTemplateModel originalModel, ITemplateListener<T> listener) {
        long startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "createTemplate  START");

        mColumnList.clear();
        try {
            ArrayList<ContentModel> list = switchModelDataProcess((SectionModel)parentModel, (ColumnListModel)originalModel);
            mColumnList.addAll(list);
            long endTime = System.currentTimeMillis();
            LogUtils.d(TAG, "模板解析时间是:::  " + (endTime - startTime) + "ms");
            listener.createTemplateListener((ArrayList<T>) mColumnList);
        } catch (Exception e) {
            LogUtils.e(TAG, "exception break out!!!", e);
            listener.createTemplateListener(null);
        }
    }
 
    @Override
    public <T> void createTemplate(ArrayList<? extends AbsTemplateModel> historyList,
            ArrayList<? extends AbsTemplateModel> pendList, ArrayList<? extends AbsTemplateModel> recommendList, ArrayList<? extends AbsTemplateModel> originalList, ITemplateListener<T> listener) {

    }

    @Override
    public <T> void createTemplate(AbsTemplateModel model, ITemplateListener<T> listener, int type) {

    }
    
    @Override
    public void release() {
        if (mColumnList != null) {
            mColumnList.clear();
            mColumnList = null;
        }
    }
    
    /**
     * Edits each non-null item in place: channel from the column, or "" when that is empty, then
     * with a section its more-channel value if non-empty and its section id. Returns an empty list
     * when the column has no results.
     */
    private ArrayList<ContentModel> switchModelDataProcess(SectionModel parentModel, ColumnListModel originalTopicModelcolumnList) {
        ArrayList<ContentModel> cachelist = new ArrayList<ContentModel>();
        if (!ListUtils.isEmpty(originalTopicModelcolumnList.getResults())) {
            ColumnListModel topicModel = (ColumnListModel) originalTopicModelcolumnList.clone();
            ArrayList<ContentModel> contentList = new ArrayList<ContentModel>();
            contentList.addAll(originalTopicModelcolumnList.getResults());
            topicModel.setResults(contentList); // 该组元内容

            for (ContentModel model : contentList) {
                if (model == null) {// 防止空指针
                    LogUtils.e(TAG, "model == null");
                    continue;
                }

                // 设置渠道号
                model.setChannel_ed(TextUtils.isEmpty(originalTopicModelcolumnList.getChannel_ed()) ? ""
                        : originalTopicModelcolumnList.getChannel_ed());

                // With a null section only the column channel is applied to the item.
                if (parentModel == null) {// 防止空指针
                    LogUtils.e(TAG, "parentModel == null");
                    continue;
                }

                if (!TextUtils.isEmpty(parentModel.getMore_channel_ed())) {
                    model.setChannel_ed(parentModel.getMore_channel_ed());
                }
                model.setSectionid(parentModel.getSection_id());
            }

            // Copies from the column's list, not contentList; both hold the same objects, so the
            // edits above are present and null entries are kept.
            cachelist.addAll(originalTopicModelcolumnList.getResults());
            return cachelist;
        }
        return cachelist;
    }
}
