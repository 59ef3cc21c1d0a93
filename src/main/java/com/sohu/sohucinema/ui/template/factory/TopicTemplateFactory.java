/*
 * Turns a topic into a banner row followed by album rows of two. createTemplate casts its inputs
 * to a ContentModel and a TopicAlbumModel. switchModelDataProcess builds up to two groups: a
 * one-item banner when the topic id is positive, and the topic's albums stamped with channel,
 * section and topic ids from the parent content. Banner groups are added as they are, while the
 * album group is cut into two-item rows through the shared cacheList and mRowsCount. The listener
 * gets mColumnList itself, or null if anything throws.
 */
package com.sohu.sohucinema.ui.template.factory;

import android.text.TextUtils;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.model.AbsTemplateModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.TopicAlbumModel;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 专题模板解析工厂
 */
public class TopicTemplateFactory extends AbstractTemplateFactory {

    private static final String TAG = TopicTemplateFactory.class.getSimpleName();
    /**
     * Rows from the latest call; the listener receives this list itself, so the next call's clear
     * empties it.
     */
    private ArrayList<TopicAlbumModel> mColumnList = new ArrayList<TopicAlbumModel>();
    /**
     * Albums of the row being built, copied and cleared each time a row is emitted.
     */
    private ArrayList<ContentModel> cacheList = new ArrayList<ContentModel>();
    /**
     * Finished-row counter for one split, reset to 0 when the split ends.
     */
    private AtomicInteger mRowsCount = new AtomicInteger();

    @SuppressWarnings("unchecked")
    @Override
    public <T> void createTemplate(AbsTemplateModel parentModel, AbsTemplateModel originalModel, ITemplateListener<T> listener) {
        long startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "createTemplate  START");
        // Outside the try, so calling this after release throws to the caller.
        mColumnList.clear();

        try {
            ArrayList<TopicAlbumModel> list = switchModelDataProcess((ContentModel)parentModel,
                    (TopicAlbumModel)originalModel);
            for (TopicAlbumModel groupModel : list) {
                // The banner group already holds its single item and is not split.
                if (groupModel.getTemplateType() == TEMPLATE_ID_HOR_BANNER) {
                    mColumnList.add(groupModel);
                } else if (groupModel.getTemplateType() == TEMPLATE_ID_PORT_TWO) {
                    // The album group is always typed PORT_TWO; both branches split it the same
                    // way.
                    createChildTemplate(mColumnList, groupModel, 1, 2, TEMPLATE_ID_PORT_TWO);
                } else {
                    createChildTemplate(mColumnList, groupModel, 1, 2, TEMPLATE_ID_PORT_TWO);
                }
            }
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
            ArrayList<? extends AbsTemplateModel> pendList,
            ArrayList<? extends AbsTemplateModel> recommendList, ArrayList<? extends AbsTemplateModel> originalList, ITemplateListener<T> listener) {

    }

    @Override
    public <T> void createTemplate(AbsTemplateModel model, ITemplateListener<T> listener, int type) {

    }

    /**
     * 创建大栅格的数据列
     * 
     * @param mColumnList
     * @param groupModel
     * @param TOTAL_ROWS
     * @param ROW_COLUMN_COUNT
     * @param templateType
     * @return
     */
    private int createChildTemplate(ArrayList<TopicAlbumModel> mColumnList,
            TopicAlbumModel groupModel, int TOTAL_ROWS, int ROW_COLUMN_COUNT,
            int templateType) {
        int error = -1;
        if (!ListUtils.isEmpty(groupModel.getAlbums())) {
            LogUtils.d(TAG, "createContentTemplate ======= " + groupModel.getAlbums());
            // -1 comes back only for a group without albums; createTemplate discards the value.
            error = createContentTemplate(mColumnList, groupModel, TOTAL_ROWS, ROW_COLUMN_COUNT,
                    templateType);
        }
        return error;
    }

    /**
     * With 2 per row and 1 row, a single album takes the first branch and gets unMatchSize 1,
     * while two or more albums give groupSize / 2 >= 1 and are split, e.g. 4 albums give two full
     * rows and no short row.
     */
    private int createContentTemplate(ArrayList<TopicAlbumModel> mColumnList,
            TopicAlbumModel groupModel, int TOTAL_ROWS, int ROW_COLUMN_COUNT, int templateType) {
        int groupSize;
        int error = -1;
        groupSize = groupModel.getAlbums().size();
        LogUtils.d(TAG, "groupSize ======= " + groupSize);
        if (groupSize < ROW_COLUMN_COUNT) {// 小于组元数个数
            createExceptionChildList(mColumnList, groupModel, templateType, false);
        } else if (groupSize / ROW_COLUMN_COUNT < TOTAL_ROWS) {
            createExceptionChildList(mColumnList, groupModel, templateType, true);
            error = 0;
        } else {
            cacheList.clear();
            ArrayList<ContentModel> childList = groupModel.getAlbums();
            final int size = childList.size();
            for (int i = 0; i < size; i++) {
                // The row of album i never runs ahead of the counter: the counter rises right
                // after each full row, so album 4 (row 2) comes after two rows and passes.
                if (i / ROW_COLUMN_COUNT <= mRowsCount.get()) {
                    createChildList(mColumnList, cacheList, childList, groupModel, i,
                            ROW_COLUMN_COUNT, templateType);
                    if (i % ROW_COLUMN_COUNT == ROW_COLUMN_COUNT - 1) {
                        mRowsCount.incrementAndGet();
                    }
                    // Only an odd count leaves albums here, e.g. 5 albums leave album 4 as a
                    // one-item row.
                    if (i == size - 1 && cacheList.size() != 0) {
                        addToColumnListModel(mColumnList, cacheList, groupModel, templateType,
                                false);
                    }
                }
            }
            // Reset so the next group or call starts at row 0 again.
            mRowsCount.set(0);
            error = 0;
        }
        return error;
    }

    /**
     * Writes to the field mColumnList, not columnList; createTemplate passes that same field, so
     * they are one list.
     */
    private void createChildList(ArrayList<TopicAlbumModel> columnList,
            ArrayList<ContentModel> cacheList, ArrayList<ContentModel> childList,
            TopicAlbumModel groupModel, int i, final int ROW_COLUMN_COUNT, int templateType) {
        cacheList.add(childList.get(i));
        if (cacheList.size() == ROW_COLUMN_COUNT) {
            addToColumnListModel(mColumnList, cacheList, groupModel, templateType, true);
        }
    }

    /**
     * Copies cacheList before attaching it, since it is cleared and reused for the next row. A
     * false isNormalPosition marks a short row by storing its album count as unMatchSize.
     */
    private void addToColumnListModel(ArrayList<TopicAlbumModel> columnList,
            ArrayList<ContentModel> cacheList, TopicAlbumModel groupModel, int templateType,
            boolean isNormalPosition) {
        TopicAlbumModel tempModel = (TopicAlbumModel) groupModel.clone();
        tempModel.setTemplateType(templateType);
        if (!isNormalPosition) {
            tempModel.setUnMatchSize(cacheList.size());// 更改组元长度
        }
        ArrayList<ContentModel> tempList = (ArrayList<ContentModel>) cacheList.clone();
        tempModel.setAlbums(tempList);
        columnList.add(tempModel);
        cacheList.clear();
    }

    /**
     * Emits the whole group as one row, attaching a copy of its albums to a clone; unMatchSize is
     * set only when isNormalPosition is false.
     */
    private void createExceptionChildList(ArrayList<TopicAlbumModel> columnList,
            TopicAlbumModel groupModel, int templateType, boolean isNormalPosition) {
        TopicAlbumModel tempModel = (TopicAlbumModel) groupModel.clone();
        ArrayList<ContentModel> tempList = (ArrayList<ContentModel>) groupModel.getAlbums().clone();
        tempModel.setTemplateType(templateType);
        if (!isNormalPosition) {
            tempModel.setUnMatchSize(tempList.size());
        }
        tempModel.setAlbums(tempList);
        columnList.add(tempModel);
    }

    /**
     * Empties and nulls both lists, including the list a listener got from the last call.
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
     * Returns an empty list when the id is not positive and there are no albums, otherwise the
     * banner group before the album group.
     */
    private ArrayList<TopicAlbumModel> switchModelDataProcess(ContentModel parentModel,
            TopicAlbumModel originalTopicModelcolumnList) {
        ArrayList<TopicAlbumModel> cachelist = new ArrayList<TopicAlbumModel>();
        // The banner row takes the topic's id, name and 640x360 background image, which becomes
        // the item's horizontal image.
        if (originalTopicModelcolumnList.getId() > 0) {// 没有就不添加banner
            TopicAlbumModel topicModel = new TopicAlbumModel();
            ContentModel bannerModel = new ContentModel();
            bannerModel.setAlbum_id(originalTopicModelcolumnList.getId());
            bannerModel.setName(originalTopicModelcolumnList.getName());
            bannerModel.setHorz_image(originalTopicModelcolumnList.getBackground_image_640x360());
            ArrayList<ContentModel> albums = new ArrayList<ContentModel>();
            albums.add(bannerModel);
            topicModel.setAlbums(albums);
            topicModel.setTemplateType(TEMPLATE_ID_HOR_BANNER);
            cachelist.add(topicModel);
        }
        LogUtils.d(TAG, "第二模板数量===================  " + (originalTopicModelcolumnList.getAlbums() == null ? 0
                : originalTopicModelcolumnList.getAlbums().size()));
        if (!ListUtils.isEmpty(originalTopicModelcolumnList.getAlbums())) {
            // The album group is a clone with a new list of the same ContentModel objects, so the
            // edits below also reach the topic's albums.
            TopicAlbumModel topicModel = (TopicAlbumModel) originalTopicModelcolumnList.clone();
            ArrayList<ContentModel> contentList = new ArrayList<ContentModel>();
            contentList.addAll(originalTopicModelcolumnList.getAlbums());
            if (!ListUtils.isEmpty(contentList)) {
                for (ContentModel model : contentList) {
                    if (model == null) {// 防止空指针
                        LogUtils.e(TAG, "model == null");
                        continue;
                    }

                    // Unlike the column factory, a null parent skips all stamping, channel
                    // included.
                    if (parentModel == null) {// 防止空指针
                        LogUtils.e(TAG, "parentModel == null");
                        continue;
                    }

                    // 设置渠道号
                    model.setChannel_ed(TextUtils.isEmpty(parentModel.getChannel_ed()) ? ""
                            : parentModel.getChannel_ed());
                    // A non-empty more-channel value replaces the parent channel just set.
                    if (!TextUtils.isEmpty(parentModel.getMore_channel_ed())) {
                        model.setChannel_ed(parentModel.getMore_channel_ed());
                    }

                    // Section and topic ids come from the parent content, not the topic model.
                    model.setSectionid(parentModel.getSectionid());
                    model.setTopic_id(parentModel.getTopic_id());
                }
            }
            topicModel.setTemplateType(TEMPLATE_ID_PORT_TWO);
            topicModel.setAlbums(contentList);// 改组元内容
            cachelist.add(topicModel);
        }
        return cachelist;
    }
}
