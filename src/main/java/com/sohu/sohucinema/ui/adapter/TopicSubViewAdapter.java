/*
 * Lists topic sections of several templates, and each TopicAlbumModel's getTemplateType chooses
 * which holder manager builds and fills its row. For a new row, getView creates a
 * HolderHorTopicBannerManager or a HolderPortTopicDetailListManager, gives it the shared
 * RequestManagerEx and lets it inflate the view. For a recycled row, the manager is found again
 * through the view's tag. Binding then passes the item, its position, the image sizes worked out
 * once in initImageSize and the list view to the manager's initData. The public methods replace,
 * append or clear data, and each calls notifyDataSetChanged.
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
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.TopicAlbumModel;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohucinema.ui.template.manager.BaseTopicHolderManager;
import com.sohu.sohucinema.ui.template.manager.HolderHorTopicBannerManager;
import com.sohu.sohucinema.ui.template.manager.HolderPortTopicDetailListManager;
import com.sohu.sohucinema.ui.widget.PullRefreshView;

import java.util.ArrayList;

public class TopicSubViewAdapter extends BaseAdapter {
    
    private static final String TAG = TopicSubViewAdapter.class.getSimpleName();
    
    private ArrayList<TopicAlbumModel> mColumnList = new ArrayList<TopicAlbumModel>();
    /**
     * Shared by every holder manager created in getView, so clearDataList can cancel all of their
     * image requests with one call.
     */
    private RequestManagerEx mRequestManager;
    private Context mContext;
    private final ListView mListView;
    
    private int mBannerLandImgWidth, mBannerLandImgHeight;
    private int mPortImgWidth, mPortImgHeight;
    
    public TopicSubViewAdapter(Context context, PullRefreshView listView) {
        mRequestManager = new RequestManagerEx();
        mContext = context;
        mListView = listView;
        initImageSize(mContext);
    }
    
    /**
     * The shorter screen side is used, so the sizes come out the same whatever the orientation
     * when the adapter is created.
     */
    private void initImageSize(Context context) {
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        int width = disMetrics.widthPixels;
        if (disMetrics.widthPixels > disMetrics.heightPixels) {
            width = disMetrics.heightPixels;
        }
        // Banner width is 80% of the short side less three 6dp gaps, and its height is width*9/16.
        // If 6dp converts to 18 px on a 1080 px side: (1080 - 54) * 0.8 = 820.8, cast to 820; then
        // 820*9 = 7380, and shifting right by 4 gives 461.
        mBannerLandImgWidth = (int) ((width - DisplayUtils.dipToPx(context, 6.0F) * 3) * 0.8);
        mBannerLandImgHeight = (mBannerLandImgWidth * 9) >> 4;
        
        // Portrait width fits three columns with four 6dp gaps, and its height is width*11/8. With
        // 18 px gaps and a 1080 px side: (1080 - 72) / 3 = 336; then 336*11 = 3696, and shifting
        // right by 3 gives 462.
        mPortImgWidth = (width - DisplayUtils.dipToPx(context, 6.0F) * 4) / 3;
        mPortImgHeight = (mPortImgWidth * 11) >> 3;
        LogUtils.d(TAG, "mPortImgWidth  ================  " + mPortImgWidth + "   mPortImgHeight  ============= " + mPortImgHeight);
    }
    
    public void addDataToList(ArrayList<TopicAlbumModel> columnList) {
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
    
    public ArrayList<TopicAlbumModel> getData() {
        return mColumnList;
    }
    
    /**
     * Empties each section's album list as well as the section list, then notifies the view and
     * cancels pending image requests.
     */
    public void clearDataList() {
        if (!ListUtils.isEmpty(mColumnList)) {
            for (TopicAlbumModel model : mColumnList) {
                 if (!ListUtils.isEmpty(model.getAlbums())) {
                     ArrayList<ContentModel> tempList = model.getAlbums();
                     tempList.clear();
                 }
            }
           mColumnList.clear();
        }
        notifyDataSetChanged();
        if (null != mRequestManager) mRequestManager.cancelAllImageRequest();
    }
    
    /**
     * The list is cleared before the insert at index 0, so it ends up holding only the given
     * items.
     */
    public void addHeadDataList (ArrayList<TopicAlbumModel> list) {
        mColumnList.clear();
        mColumnList.addAll(0, list);
        notifyDataSetChanged();
    }
    
    public void addFootDataList (ArrayList<TopicAlbumModel> list) {
        mColumnList.addAll(list);
        notifyDataSetChanged();
    }
    
    /**
     * ListView expects each type to lie between 0 and getViewTypeCount() - 1, so template ids must
     * stay below TEMPLATE_COUNT. ListView also hands back a convertView only for the same type,
     * which getView relies on when it reuses the tag.
     */
    @Override
    public int getItemViewType(int position) {
        return ListUtils.isEmpty(mColumnList) ? 0 : mColumnList.get(position).getTemplateType();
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
        int type = getItemViewType(position);
        BaseTopicHolderManager mBaseHolderManager;
        BaseTopicHolderManager.BaseViewHolder mBaseViewHolder;
        if (convertView == null) {
            // Any template id other than the banner falls to the portrait manager, both here when
            // building and below when binding.
            switch (type) {
                case AbstractTemplateFactory.TEMPLATE_ID_HOR_BANNER:
                    mBaseHolderManager = new HolderHorTopicBannerManager();
                    break;
                case AbstractTemplateFactory.TEMPLATE_ID_PORT_TWO:
                    mBaseHolderManager = new HolderPortTopicDetailListManager();
                    break;
                default:
                    mBaseHolderManager = new HolderPortTopicDetailListManager();
                    break;
            }
            mBaseHolderManager.setImageWorker(mRequestManager);
            mBaseViewHolder = mBaseHolderManager.getHolder();
            convertView = mBaseHolderManager.initView(mContext, convertView, mBaseViewHolder);
        } else {
            // The holder that initView stored as the tag carries its manager, so a recycled row is
            // refilled by the manager that built it.
            mBaseViewHolder = (BaseTopicHolderManager.BaseViewHolder) convertView.getTag();
            mBaseHolderManager = mBaseViewHolder.getBaseHolderManager();
        }
        
        if (getCount() > position) {
            TopicAlbumModel mChannelCellInfo = mColumnList.get(position);
            if (mChannelCellInfo != null) {
                // Banner rows get the landscape size, and all other rows get the portrait size
                // from initImageSize.
                switch (type) {
                    case AbstractTemplateFactory.TEMPLATE_ID_HOR_BANNER:
                        mBaseHolderManager.initData(mContext, mBaseViewHolder, mChannelCellInfo, position, mBannerLandImgWidth, mBannerLandImgHeight, mListView);
                        break;
                    case AbstractTemplateFactory.TEMPLATE_ID_PORT_TWO:
                        mBaseHolderManager.initData(mContext, mBaseViewHolder, mChannelCellInfo, position, mPortImgWidth, mPortImgHeight, mListView);
                        break;
                    default:
                        mBaseHolderManager.initData(mContext, mBaseViewHolder, mChannelCellInfo, position, mPortImgWidth, mPortImgHeight, mListView);
                        break;
                }
            }
        }
        return convertView;
    }
}
