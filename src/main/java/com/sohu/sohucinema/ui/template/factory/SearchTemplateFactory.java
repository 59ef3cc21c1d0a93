/*
 * Builds the item list for search screens from a SearchSuggestModel. The three-argument
 * createTemplate is synchronized and casts the model, and switchModelDataProcess tags every item
 * with a template type and a channel string chosen by the type argument. When results is empty but
 * no_results is not, a header item typed TEMPLATE_ID_NO_RESULT precedes the fallback items. The
 * items fill mColumnList and the listener receives a new copy of that list, or null if anything
 * throws.
 */
package com.sohu.sohucinema.ui.template.factory;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.model.AbsTemplateModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SearchSuggestModel;

import java.util.ArrayList;

public class SearchTemplateFactory extends AbstractTemplateFactory {
    /**
     * Values for the type argument of createTemplate.
     */
    public static final int SEARCH_TEMPLATE_RELATE = 0;
    public static final int SEARCH_TEMPLATE_RESULT = 1;

    private static final String TAG = SearchTemplateFactory.class.getSimpleName();
    /**
     * Rebuilt on each call; it is copied before being handed out, so a later call's clear does not
     * touch a listener's list.
     */
    private ArrayList<ContentModel> mColumnList = new ArrayList<ContentModel>();


    @Override
    public void release() {

    }
    
    @Override
    public <T> void createTemplate(AbsTemplateModel parentModel, AbsTemplateModel model, ITemplateListener<T> listener) {

    }

    /**
     * Synchronized on the instance so two calls cannot interleave clearing and filling
     * mColumnList. A null model yields an empty list; a null item in the results throws inside the
     * loop, and the listener gets null.
     */
    @SuppressWarnings("unchecked")
    @Override
    public synchronized <T> void createTemplate(AbsTemplateModel model, ITemplateListener<T> listener, int type) {
        long startTime = System.currentTimeMillis();
        LogUtils.d(TAG, "createTemplate  START");
        mColumnList.clear();
        try {
            ArrayList<ContentModel> list = switchModelDataProcess((SearchSuggestModel)model, type);
            mColumnList.addAll(list);
            long endTime = System.currentTimeMillis();
            LogUtils.d(TAG, "模板解析时间是:::  " + (endTime - startTime) + "ms");

            listener.createTemplateListener((ArrayList<T>) new ArrayList<ContentModel>(mColumnList));
        } catch (Exception e) {
            LogUtils.e(TAG, "exception break out!!!", e);
            listener.createTemplateListener(null);
        }
    }

    @Override
    public <T> void createTemplate(ArrayList<? extends AbsTemplateModel> historyList,
            ArrayList<? extends AbsTemplateModel> pendList, ArrayList<? extends AbsTemplateModel> recommendList, ArrayList<? extends AbsTemplateModel> originalList, ITemplateListener<T> listener) {

    }
    
    /**
     * results take priority: no_results is read only when results is empty; if both are empty the
     * list comes back empty.
     */
    private ArrayList<ContentModel> switchModelDataProcess(SearchSuggestModel model, int type) {
        ArrayList<ContentModel> cachelist = new ArrayList<ContentModel>();
        if (model != null) {
            if (!ListUtils.isEmpty(model.getResults())) {
                // 给数组中的每个子元素添加类型
                ArrayList<ContentModel> results = new ArrayList<ContentModel>(model.getResults());
                for (ContentModel content : results) {
                    // Any type other than SEARCH_TEMPLATE_RELATE gets the result template, while
                    // the channel check below tests SEARCH_TEMPLATE_RESULT; a type of 2 pairs the
                    // result template with the second channel string.
                    if (type == SEARCH_TEMPLATE_RELATE) {
                        content.setTemplateType(TEMPLATE_ID_PORT_BANNER_RELATE);
                    } else {
                        content.setTemplateType(TEMPLATE_ID_PORT_BANNER_RESULT);
                    }

                    if (type == SEARCH_TEMPLATE_RESULT) {// 搜索结果
                        content.setChannel_ed("1000080001");
                    } else {
                        content.setChannel_ed("1000080003");
                    }
                }
                // The copied list holds the model's own items, so the type and channel edits also
                // show in the model.
                cachelist.addAll(results);
                return cachelist;
            } else if (!ListUtils.isEmpty(model.getNo_results())) { // 搜索结果为空
                // 添加提示信息头
                ContentModel tempHeaderModel = new ContentModel();
                // A blank ContentModel carrying only the template type, kept first in the returned
                // list.
                tempHeaderModel.setTemplateType(TEMPLATE_ID_NO_RESULT);
                cachelist.add(tempHeaderModel);

                // 给数组中的每个子元素添加类型
                ArrayList<ContentModel> no_results = new ArrayList<ContentModel>(model.getNo_results());
                for (ContentModel content : no_results) {
                    if (type == SEARCH_TEMPLATE_RELATE) {
                        content.setTemplateType(TEMPLATE_ID_PORT_BANNER_RELATE);
                    } else {
                        content.setTemplateType(TEMPLATE_ID_PORT_BANNER_RESULT);
                    }

                    if (type == SEARCH_TEMPLATE_RESULT) {// 搜索结果
                        content.setChannel_ed("1000080001");
                    } else {
                        content.setChannel_ed("1000080003");
                    }
                }

                cachelist.addAll(no_results);

                return cachelist;
            }
        }
        return cachelist;
    }
}
