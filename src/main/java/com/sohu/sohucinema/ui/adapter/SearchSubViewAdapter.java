/*
 * Adapter for the search suggestion and result list. It keeps its own copy of the rows, picks a
 * row manager by each row's template type, and lets that manager inflate and fill the row. A
 * manager is created only when a new view is needed; a recycled view carries its holder in the
 * tag, and the holder points back to its manager, so later binds go through the same manager. One
 * request manager loads the images for every row, and clearDataList cancels its pending image
 * requests. Poster size is computed once in the constructor.
 */
package com.sohu.sohucinema.ui.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohucinema.ui.template.manager.BaseSearchHolderManager;
import com.sohu.sohucinema.ui.template.manager.HolderPortSearchRelateManager;
import com.sohu.sohucinema.ui.template.manager.HolderPortSearchResultManager;
import com.sohu.sohucinema.ui.template.manager.HolderSearchHeaderManager;
import com.sohu.sohucinema.ui.widget.PullRefreshView;

import java.util.ArrayList;

/**
 * 搜索联想/结果列表：按模板类型选行管理器（10 联想，11 结果，12 无结果头部）。
 * 保存自己的一份列表，因为两个结果页共用模板工厂的同一个列表。
 */
public class SearchSubViewAdapter extends BaseAdapter {

    private ArrayList<ContentModel> mColumnList = new ArrayList<ContentModel>();
    private RequestManagerEx mRequestManager;
    private Context mContext;
    /**
     * Passed to the row managers on every bind.
     */
    private final ListView mListView;
    /**
     * Keyword handed to the row managers with each row; addDataToList sets it.
     */
    private String mKeyword;
    private int mPortImgWidth;
    private int mPortImgHeight;

    public SearchSubViewAdapter(Context context, PullRefreshView listView) {
        mRequestManager = new RequestManagerEx();
        mContext = context;
        mListView = listView;
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        // Uses the shorter screen side, so the poster size is the same in either orientation.
        int width = Math.min(disMetrics.widthPixels, disMetrics.heightPixels);
        // 与栏目页相同的竖图尺寸：一行三张，宽高比 8:11
        mPortImgWidth = (width - DisplayUtils.dipToPx(context, 6.0F) * 4) / 3;
        // Multiplying by 11 then shifting right by 3 divides by 8 in integers. Example: shorter
        // side 1080 and 6dp as 18px give (1080 - 72) / 3 = 336 wide and 336 * 11 / 8 = 462 high.
        mPortImgHeight = (mPortImgWidth * 11) >> 3;
    }

    public void addDataToList(ArrayList<ContentModel> list, String keyword) {
        // Keyword and rows are replaced together; a null list leaves the adapter empty but still
        // records the keyword.
        mKeyword = keyword;
        mColumnList.clear();
        if (list != null) {
            mColumnList.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clearDataList() {
        mColumnList.clear();
        notifyDataSetChanged();
        if (mRequestManager != null) {
            // Stops image loads still pending for rows that are no longer shown.
            mRequestManager.cancelAllImageRequest();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The template type is used directly as the view type, so ListView needs it to be at least
        // 0 and below TEMPLATE_COUNT.
        return mColumnList.get(position).getTemplateType();
    }

    @Override
    public int getViewTypeCount() {
        return AbstractTemplateFactory.TEMPLATE_COUNT;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mColumnList) ? 0 : mColumnList.size();
    }

    @Override
    public Object getItem(int position) {
        return mColumnList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseSearchHolderManager manager;
        BaseSearchHolderManager.BaseViewHolder holder;
        if (convertView == null) {
            // The no-result type gets the header manager, the result type gets the result manager,
            // and any other type falls to the suggestion manager.
            switch (getItemViewType(position)) {
                case AbstractTemplateFactory.TEMPLATE_ID_NO_RESULT:
                    manager = new HolderSearchHeaderManager();
                    break;
                case AbstractTemplateFactory.TEMPLATE_ID_PORT_BANNER_RESULT:
                    manager = new HolderPortSearchResultManager();
                    break;
                default:
                    manager = new HolderPortSearchRelateManager();
                    break;
            }
            manager.setImageWorker(mRequestManager);
            holder = manager.getHolder();
            // The else branch reads the holder back from the view's tag, so the view built here
            // has to carry it there.
            convertView = manager.initView(mContext, convertView, holder);
        } else {
            holder = (BaseSearchHolderManager.BaseViewHolder) convertView.getTag();
            manager = holder.getBaseHolderManager();
        }
        // Every bind passes the precomputed poster size, the list view and the current keyword
        // along with the row.
        manager.initData(mContext, holder, mColumnList.get(position), position, mPortImgWidth, mPortImgHeight,
                mListView, mKeyword);
        return convertView;
    }
}
