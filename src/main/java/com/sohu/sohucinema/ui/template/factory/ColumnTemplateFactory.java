/*
 * Turns one column section into rows for a two-per-row grid. createTemplate casts its inputs to a
 * SectionModel and a ColumnListModel. switchModelDataProcess stamps channel and section ids onto
 * each content item and wraps a copy of the item list in one group, which is then cut into clones
 * holding two items each, with a short last row marked by its size. The rows collect in
 * mColumnList while cacheList holds the row being built; both fields and mRowsCount are shared by
 * all calls on the instance. The listener gets mColumnList itself, or null when any step throws.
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
import java.util.concurrent.atomic.AtomicInteger;

public class ColumnTemplateFactory extends AbstractTemplateFactory {

    private static final String TAG = ColumnTemplateFactory.class.getSimpleName();
    /**
     * Rows from the latest createTemplate call; the listener receives this same list, so the next
     * call's clear also empties what it was given.
     */
    private ArrayList<ColumnListModel> mColumnList = new ArrayList<ColumnListModel>();
    /**
     * Items of the row in progress; addToColumnListModel copies it into a row and then clears it.
     */
    private ArrayList<ContentModel> cacheList = new ArrayList<ContentModel>();
    /**
     * Counts finished rows while one group is split; reset to 0 afterwards so the next group
     * starts at row 0.
     */
    private AtomicInteger mRowsCount = new AtomicInteger();

    @Override
    public <T> void createTemplate(ArrayList<? extends AbsTemplateModel> historyList,
            ArrayList<? extends AbsTemplateModel> pendList,
            ArrayList<? extends AbsTemplateModel> recommendList,
            ArrayList<? extends AbsTemplateModel> originalList, ITemplateListener<T> listener) {
    }

    @Override
    public <T> void createTemplate(AbsTemplateModel model, ITemplateListener<T> listener, int type) {

    }
    
    /**
     * Example: a column of 5 items yields rows of 2, 2 and 1 items, the last with unMatchSize 1. A
     * failed cast, a null column or any other exception lands in the catch and reports null.
     */
    @Override
    public <T> void createTemplate(AbsTemplateModel parentModel, AbsTemplateModel originalModel, ITemplateListener<T> listener) {
        long startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "createTemplate  START");
        
        // Runs outside the try, so a call after release throws to the caller instead of reporting
        // null.
        mColumnList.clear();
        try {
        ArrayList<ColumnListModel> list = switchModelDataProcess((SectionModel)parentModel, (ColumnListModel)originalModel);
        for (ColumnListModel groupModel : list) {
            // Groups from switchModelDataProcess are always typed PORT_TWO, and both branches
            // split with one row minimum and two items per row.
            if (groupModel.getTemplateType() == TEMPLATE_ID_PORT_TWO){
                createChildTemplate(mColumnList, groupModel, 1, 2, TEMPLATE_ID_PORT_TWO);    
            }else {
                createChildTemplate(mColumnList, groupModel, 1, 2, TEMPLATE_ID_PORT_TWO);
            }
        }
        
        long endTime = System.currentTimeMillis();
        LogUtils.d(TAG, "模板解析时间是:::  " + (endTime - startTime) + "ms");
        // The cast is unchecked; the elements are ColumnListModel whatever T the caller chose.
        listener.createTemplateListener((ArrayList<T>) mColumnList);
        } catch (Exception e) {
            LogUtils.e(TAG, "exception break out!!!", e);
            listener.createTemplateListener(null);
        }
    }

    /**
     * 创建小格子的数据列
     * @param mColumnList
     * @param groupModel
     * @param TOTAL_ROWS
     * @param ROW_COLUMN_COUNT
     * @param templateType
     * @return
     */
    private int createChildTemplate(ArrayList<ColumnListModel> mColumnList, ColumnListModel groupModel,
            int TOTAL_ROWS, int ROW_COLUMN_COUNT, int templateType) {
        int error = -1;
        if (!ListUtils.isEmpty(groupModel.getResults())) {
            LogUtils.d(TAG, "createContentTemplate ======= "
                    + groupModel.getResults());
            error = createContentTemplate(mColumnList, groupModel, TOTAL_ROWS,
                    ROW_COLUMN_COUNT, templateType);
        }
        // -1 when the group had no results; createTemplate ignores the value.
        return error;
    }

    /**
     * Picks a layout by size. With 2 per row and 1 row: size 1 takes the first branch (one clone,
     * unMatchSize 1, returns -1); size 2 or more gives groupSize / 2 >= 1 and is split, e.g. size
     * 3 gives [0,1] and [2].
     */
    private int createContentTemplate(ArrayList<ColumnListModel> mColumnList, ColumnListModel groupModel,
            int TOTAL_ROWS, int ROW_COLUMN_COUNT, int templateType) {
        int groupSize;
        int error = -1;
        groupSize = groupModel.getResults().size();
        LogUtils.d(TAG,"groupSize ======= " + groupSize);
        if ( groupSize < ROW_COLUMN_COUNT) {// 小于组元数个数
            createExceptionChildList(mColumnList, groupModel, templateType, false);
        } else if (groupSize / ROW_COLUMN_COUNT < TOTAL_ROWS) {
            createExceptionChildList(mColumnList, groupModel, templateType, true);
            error = 0; 
        } else {
            cacheList.clear();
            ArrayList<ContentModel> childList = groupModel.getResults();
            final  int size = childList.size();
            for (int i = 0; i < size; i++) {
                // i / ROW_COLUMN_COUNT is item i's row; the counter rises after each full row, so
                // starting from 0 the check holds for every i, e.g. i=2 is row 1 and the counter
                // is 1 after items 0 and 1.
                if (i / ROW_COLUMN_COUNT <= mRowsCount.get() ) { 
                    createChildList(mColumnList, cacheList, childList, groupModel, i, ROW_COLUMN_COUNT, templateType);
                    // Last column of a row, which createChildList has just emitted.
                    if (i % ROW_COLUMN_COUNT == ROW_COLUMN_COUNT - 1) {
                        mRowsCount.incrementAndGet();
                    }
                    // Flushes a short final row flagged with unMatchSize; with an even size the
                    // cache is already empty and nothing is added.
                    if (i == size - 1 && cacheList.size() != 0) {
                        addToColumnListModel(mColumnList, cacheList, groupModel, templateType, false);
                    }
                }
            }
            mRowsCount.set(0);
            error = 0;
        }
        return error;
    }

    /**
     * Appends item i to the pending row and emits it once full. It writes to the field mColumnList
     * rather than the columnList parameter; createTemplate passes that same field, so both name
     * one list.
     */
    private void createChildList(ArrayList<ColumnListModel> columnList,
            ArrayList<ContentModel> cacheList, ArrayList<ContentModel> childList,
            ColumnListModel groupModel, int i,
            final int ROW_COLUMN_COUNT, int templateType) {
        cacheList.add(childList.get(i));
        if (cacheList.size() == ROW_COLUMN_COUNT) {
                addToColumnListModel(mColumnList, cacheList, groupModel, templateType, true); 
        }
    }
    
   /**
    * The pending items are copied because cacheList is cleared and reused for the next row;
    * without the copy every row would share one list. isNormalPosition false records a short row's
    * size as unMatchSize.
    */
   private void addToColumnListModel(ArrayList<ColumnListModel> columnList, ArrayList<ContentModel> cacheList,
           ColumnListModel groupModel, int templateType, boolean isNormalPosition) {
           ColumnListModel tempModel = (ColumnListModel)groupModel.clone();
           tempModel.setTemplateType(templateType);
           if (!isNormalPosition) {
           tempModel.setUnMatchSize(cacheList.size());//更改组元长度
           }
           ArrayList<ContentModel> tempList = (ArrayList<ContentModel>) cacheList.clone(); 
           tempModel.setResults(tempList);
           columnList.add(tempModel);
           cacheList.clear();
   }
   
   
   /**
    * Emits the whole group as one row: a clone carrying a copy of all its results, with
    * unMatchSize set only when isNormalPosition is false.
    */
   private void createExceptionChildList(ArrayList<ColumnListModel> columnList, ColumnListModel groupModel,
           int templateType, boolean isNormalPosition) {
           ColumnListModel tempModel = (ColumnListModel)groupModel.clone();
           ArrayList<ContentModel> tempList=(ArrayList<ContentModel>) groupModel.getResults().clone();
           tempModel.setTemplateType(templateType);
           if (!isNormalPosition) {
               tempModel.setUnMatchSize(tempList.size());       
           }
           tempModel.setResults(tempList);
           columnList.add(tempModel);
   }

    /**
     * Empties and nulls both lists, which also empties any list a listener got from the last call.
     */
    @Override
    public void release() {
        if (mColumnList != null) {
            mColumnList.clear();
            mColumnList = null;
         }
        if (cacheList != null) {
            cacheList.clear();
            cacheList = null;
        }
    }
    
    /**
     * Returns an empty list when the column has no results, else one group: a clone typed PORT_TWO
     * with a new list of the same ContentModel objects, so the edits made in the loop show through
     * both the group and the caller's column.
     */
    private ArrayList<ColumnListModel> switchModelDataProcess(SectionModel parentModel, ColumnListModel originalTopicModelcolumnList) {
        ArrayList<ColumnListModel> cachelist = new ArrayList<ColumnListModel>();
        if (!ListUtils.isEmpty(originalTopicModelcolumnList.getResults())) {
            ColumnListModel topicModel = (ColumnListModel) originalTopicModelcolumnList.clone();
            ArrayList<ContentModel> contentList = new ArrayList<ContentModel>();
            contentList.addAll(originalTopicModelcolumnList.getResults());
            topicModel.setTemplateType(TEMPLATE_ID_PORT_TWO);
            topicModel.setResults(contentList);// 改组元内容

            ArrayList<ContentModel> contents = originalTopicModelcolumnList
                    .getResults();

            if (!ListUtils.isEmpty(contents)) {
                for (ContentModel model : contents) {
                    // Null items are skipped only for stamping; they stay in the group's list.
                    if (model == null) {// 防止空指针
                        LogUtils.e(TAG, "model == null");
                        continue;
                    }

                    // 设置渠道号
                    model.setChannel_ed(TextUtils.isEmpty(originalTopicModelcolumnList.getChannel_ed()) ? ""
                            : originalTopicModelcolumnList.getChannel_ed());
                    // Without a section only the column's channel is set; its override and section
                    // id are skipped.
                    if (parentModel == null) {// 防止空指针
                        LogUtils.e(TAG, "model == null");
                        continue;
                    }
                    
                    // A non-empty more-channel value of the section replaces the column channel
                    // set just above.
                    if (!TextUtils.isEmpty(parentModel.getMore_channel_ed())) {
                        model.setChannel_ed(parentModel.getMore_channel_ed());
                    }
                    model.setSectionid(parentModel.getSection_id());
                }
            }
            cachelist.add(topicModel);
      }
        return cachelist;
   }
}
