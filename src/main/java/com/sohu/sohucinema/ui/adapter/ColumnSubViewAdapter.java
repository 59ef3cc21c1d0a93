/*
 * Feeds a list view with one row per ColumnListModel, kept in an internal list that callers
 * replace, extend or empty through the data methods, each of which ends with notifyDataSetChanged.
 * getView chooses a holder manager by the row's template type and hands it the shared
 * RequestManagerEx for images. On reuse it reads the holder back from the view's tag and takes the
 * manager from it. The manager's initData then binds the row, using portrait image sizes computed
 * once in the constructor from the screen's shorter side. clearDataList also empties each column's
 * result list and cancels pending image requests.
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
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.sohucinema.model.ColumnListModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohucinema.ui.template.manager.BaseColumnHolderManager;
import com.sohu.sohucinema.ui.template.manager.HolderPortColumnDetailListManager;
import com.sohu.sohucinema.ui.widget.PullRefreshView;

import java.util.ArrayList;

public class ColumnSubViewAdapter extends BaseAdapter {

    private static final String TAG = ColumnSubViewAdapter.class.getSimpleName();

    private ArrayList<ColumnListModel> mColumnList = new ArrayList<ColumnListModel>();
    private RequestManagerEx mRequestManager;
    private Context mContext;
    private int mPortImgWidth; // 竖直图片宽度
    private int mPortImgHeight; // 竖直图片高度

    private final ListView mListView;

    /**
     * The PullRefreshView is kept as a ListView and passed to every initData call. Image sizes are
     * fixed here, so a later screen change does not alter them.
     */
    public ColumnSubViewAdapter(Context context, PullRefreshView listView) {
        mRequestManager = new RequestManagerEx();
        mContext = context;
        mListView = listView;
        initImageSize(mContext);
    }

    /**
     * The shorter screen side is used, so sizes match in both orientations. Four 6dp gaps are
     * taken off and the rest is split into three columns, with height at width*11/8. Example:
     * 1080px at density 3 gives (1080-72)/3 = 336 wide and 336*11>>3 = 462 high.
     */
    @SuppressWarnings("deprecation")
    private void initImageSize(Context context) {
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        int width = disMetrics.widthPixels;
        if (disMetrics.widthPixels > disMetrics.heightPixels) {
            width = disMetrics.heightPixels;
        }
        mPortImgWidth = (width - DisplayUtils.dipToPx(context, 6.0F) * 4)
                / 3;
        mPortImgHeight = (mPortImgWidth * 11) >> 3;
        LogUtils.d(TAG, "mPortImgWidth  ================  " + mPortImgWidth + "   mPortImgHeight  ============= "
                + mPortImgHeight);
    }

    /**
     * Replaces rather than appends: the list is cleared first, so only the passed columns remain.
     */
    public void addDataToList(ArrayList<ColumnListModel> columnList) {
        mColumnList.clear();
        mColumnList.addAll(columnList);
        notifyDataSetChanged();
    }

    public void resetListData() {
        mColumnList.clear();
        notifyDataSetChanged();
    }

    public boolean isListEmpty() {
        return ListUtils.isEmpty(mColumnList);
    }

    public ArrayList<ColumnListModel> getData() {
        return mColumnList;
    }

    /**
     * Unlike resetListData, this also empties each column's result list in place, and it cancels
     * outstanding image requests on the manager shared by all rows.
     */
    public void clearDataList() {
        if (!ListUtils.isEmpty(mColumnList)) {
            for (ColumnListModel model : mColumnList) {
                if (!ListUtils.isEmpty(model.getResults())) {
                    ArrayList<ContentModel> tempList = model.getResults();
                    tempList.clear();
                }
            }
            mColumnList.clear();
        }
        notifyDataSetChanged();
        if (mRequestManager != null) {
            mRequestManager.cancelAllImageRequest();
        }
    }

    /**
     * Clearing before inserting at index 0 makes this behave like addDataToList: the passed list
     * replaces the content.
     */
    public void addHeadDataList(ArrayList<ColumnListModel> list) {
        mColumnList.clear();
        mColumnList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * The only data method that keeps existing columns; new ones go after them.
     */
    public void addFootDataList(ArrayList<ColumnListModel> list) {
        mColumnList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * The type must lie in 0..TEMPLATE_COUNT-1 for view recycling to work. An empty list yields
     * type 0.
     */
    @Override
    public int getItemViewType(int position) {
        return ListUtils.isEmpty(mColumnList)?0:mColumnList.get(position).getTemplateType();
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
        return mColumnList.get(position) != null ? mColumnList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseColumnHolderManager mBaseHolderManager;
        BaseColumnHolderManager.BaseViewHolder mBaseViewHolder;
        int type = getItemViewType(position);
        // A new row gets a fresh manager; every template type currently gets the same manager
        // class.
        if (convertView == null) {
            switch (type) {
                case AbstractTemplateFactory.TEMPLATE_ID_PORT_TWO:
                    mBaseHolderManager = new HolderPortColumnDetailListManager();
                    break;
                default:
                    mBaseHolderManager = new HolderPortColumnDetailListManager();
                    break;
            }
            mBaseHolderManager.setImageWorker(mRequestManager);
            mBaseViewHolder = mBaseHolderManager.getHolder();
            convertView = mBaseHolderManager.initView(mContext, convertView, mBaseViewHolder);
        } else {
            // A recycled view carries its holder as tag, and the holder links back to the manager
            // chosen when the view was created.
            mBaseViewHolder = (BaseColumnHolderManager.BaseViewHolder) convertView.getTag();
            mBaseHolderManager = mBaseViewHolder.getBaseHolderManager();

        }
        // When the position lies beyond the current list, nothing is bound and the view is
        // returned as it is.
        if(getCount() > position){
            ColumnListModel mChannelCellInfo = mColumnList.get(position);
            if (mChannelCellInfo != null) {
                // Both branches make the same call with the shared portrait sizes and the list
                // view.
                switch (type) {
                    default:
                        mBaseHolderManager.initData(mContext, mBaseViewHolder, mChannelCellInfo, position, mPortImgWidth, mPortImgHeight, mListView);
                        break;
                    case AbstractTemplateFactory.TEMPLATE_ID_PORT_TWO:
                        mBaseHolderManager.initData(mContext, mBaseViewHolder, mChannelCellInfo, position, mPortImgWidth, mPortImgHeight, mListView);
                        break;
                }
            }
    }
        return convertView;
    }

}
