/*
 * Feeds a channel page list in which each row is one SectionModel rendered by a template chosen
 * from its template_type. getView creates a holder manager matching that type for a new row, gives
 * it the shared RequestManagerEx, and lets it build the view; recycled rows get their manager back
 * from the BaseViewHolder stored in the view tag. Binding then passes the section, the position, a
 * width and height picked per template from sizes computed once in the constructor, and the list
 * view. The add, reset and clear methods replace or extend mColumnList and call
 * notifyDataSetChanged.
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
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.template.factory.AbstractTemplateFactory;
import com.sohu.sohucinema.ui.template.manager.BaseChannelHolderManager;
import com.sohu.sohucinema.ui.template.manager.HolderFocusBannerManager;
import com.sohu.sohucinema.ui.template.manager.HolderFooterManager;
import com.sohu.sohucinema.ui.template.manager.HolderHorColumnListManager;
import com.sohu.sohucinema.ui.template.manager.HolderHorRankListManager;
import com.sohu.sohucinema.ui.template.manager.HolderHorRecordsListManager;
import com.sohu.sohucinema.ui.template.manager.HolderHorTopicListManager;
import com.sohu.sohucinema.ui.widget.PullRefreshView;

import java.util.ArrayList;

/***
 * 频道子项ListView适配器
 * 
 */
public class RecommendSubViewAdapter extends BaseAdapter {

    /** 频道子列表项 */
    private ArrayList<SectionModel> mColumnList = new ArrayList<SectionModel>();
    /** 横屏图片宽度和高度 */
    private int mLandImgWidth;
    /**
     * All size fields are set once in initImageSize and are not recomputed on rotation.
     */
    private int mLandImgHeight;
    /** 竖屏图片宽度和高度 */
    private int mPortImgWidth;
    private int mPortImgHeight;
    /** 焦点图宽度和高度 */
    private int mBannerLandImgWidth;
    private int mBannerLandImgHeight;
    private Context mContext;
    /**
     * Shared by every holder manager through setImageWorker, so clearDataList can cancel all their
     * image requests at once.
     */
    private RequestManagerEx mRequestManager;
    /**
     * Passed to every holder manager in initData.
     */
    private final ListView mListView;
    private static final String TAG = "ChannelSubViewAdapter";

    /**
     * 构造函数
     * 
     * @param context
     */
    public RecommendSubViewAdapter(Context context, PullRefreshView listView) {
        super();
        mRequestManager = new RequestManagerEx();
        mContext = context;
        mListView = listView;
        initImageSize(mContext);
    }

    /**
     * 根据屏幕大小定义图片显示的大小
     * 
     * @param context
     */
    private void initImageSize(Context context) {
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        int width = disMetrics.widthPixels;
        // Sizes are based on the shorter screen side, so the values are the same whether the
        // adapter is created in portrait or landscape.
        if (disMetrics.widthPixels > disMetrics.heightPixels) {// 横屏处理
            width = disMetrics.heightPixels;
        }
        //轮播图大小设为画图的8/10
        mBannerLandImgWidth = (int) ((width - DisplayUtils.dipToPx(context, 6) * 3) * 0.8);
        // Banner is 80% of the width left after three 6dp gaps, at 16:9; e.g. width 1080 with 6dp
        // = 18 px gives (1080-54)*0.8 = 820 and 820*9>>4 = 461.
        mBannerLandImgHeight = (mBannerLandImgWidth * 9) >> 4;
        
        // Two landscape images per row after three gaps, at 16:9; with the same numbers
        // (1080-54)>>1 = 513 wide and 513*9>>4 = 288 high.
        mLandImgWidth = (width - DisplayUtils.dipToPx(context, 6) * 3) >> 1;
        mLandImgHeight = (mLandImgWidth * 9) >> 4;
        // Three portrait images per row after four gaps, at 8:11; e.g. (1080-72)/3 = 336 wide and
        // 336*11>>3 = 462 high.
        mPortImgWidth = (width - DisplayUtils.dipToPx(context, 6) * 4) / 3;
        mPortImgHeight = (mPortImgWidth * 11) >> 3;
        LogUtils.d(TAG, "width  ================  " + mLandImgWidth
                + "   mImageHeight  ============= " + mLandImgHeight);
    }

    /**
     * 添加列表数据
     * 
     * @param list
     */
    public void addDataToList(ArrayList<SectionModel> list) {
        // Replaces all sections with the given list; a null list would throw in addAll after the
        // old data is already cleared.
        mColumnList.clear();
        mColumnList.addAll(list);
        notifyDataSetChanged();
    }
    /**
     * 重置列表数据
     */
    public void resetListData () {
        mColumnList.clear();
        notifyDataSetChanged();
    }

    public boolean isListEmpty() {
        return ListUtils.isEmpty(mColumnList);
    }

    /**
     * Returns the live list, so callers that change it must call notifyDataSetChanged themselves.
     */
    public ArrayList<SectionModel> getData() {
        return mColumnList;
    }

    public void clearDataList() {
        if (!ListUtils.isEmpty(mColumnList)) {
            for (SectionModel model : mColumnList) {
                // Each section's list from getContents is emptied before the sections are dropped.
                if (!ListUtils.isEmpty(model.getContents())) {
                    ArrayList<ContentModel> tempList = model.getContents();
                    tempList.clear();
                }
            }
            mColumnList.clear();
        }
        notifyDataSetChanged();
        // Pending image requests are cancelled after the list is emptied so no callback fills rows
        // that no longer exist.
        if (mRequestManager != null) {
            mRequestManager.cancelAllImageRequest();
        }
    }

    /**
     * 添加数据至列表顶部
     * 
     * @param list
     */
    public void addHeadDataList(ArrayList<SectionModel> list) {
        // Clears before inserting, so the result is the same as addDataToList: the given list
        // replaces the old one.
        mColumnList.clear();
        mColumnList.addAll(0, list);
        notifyDataSetChanged();
    }

    /**
     * 添加数据至列表尾部
     * 
     * @param list
     */
    public void addFootDataList(ArrayList<SectionModel> list) {
        // Appends after existing sections without clearing them.
        mColumnList.addAll(list);
        notifyDataSetChanged();

    }

    @Override
    public int getItemViewType(int position) {
        // The returned template_type must lie between 0 and getViewTypeCount() - 1 for ListView
        // recycling; an empty list reports type 0.
        return ListUtils.isEmpty(mColumnList) ? 0
                : mColumnList.get(position).getTemplate_type();
    }

    @Override
    public int getViewTypeCount() {
        // One view type per template, so ListView only hands back a convertView built for the same
        // template.
        return AbstractTemplateFactory.TEMPLATE_COUNT;
    }

    @Override
    public int getCount() {
        return ListUtils.isEmpty(mColumnList) ? 0 : mColumnList.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions throw from ArrayList.get; a stored null section is returned as
        // null.
        return mColumnList.get(position) != null ? mColumnList.get(position)
                : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        BaseChannelHolderManager mBaseHolderManager = null;
        BaseChannelHolderManager.BaseViewHolder mBaseViewHolder;

        int type = getItemViewType(position);
        // Unknown template types fall back to the horizontal column list manager, the same as
        // TEMPLATE_ID_HORLISTVIEW.
        if (convertView == null) {
            switch (type) {
            case AbstractTemplateFactory.TEMPLATE_ID_GALLERY:
                mBaseHolderManager = new HolderFocusBannerManager();
                break;
            case AbstractTemplateFactory.TEMPLATE_ID_TOPIC:
                mBaseHolderManager = new HolderHorTopicListManager();
                break;
            case AbstractTemplateFactory.TEMPLATE_ID_PROFILE:
                mBaseHolderManager = new HolderHorRecordsListManager();
                break;
            case AbstractTemplateFactory.TEMPLATE_ID_HORLISTVIEW:
                mBaseHolderManager = new HolderHorColumnListManager();
                break;
            case AbstractTemplateFactory.TEMPLATE_ID_HOR_RANK:
                mBaseHolderManager = new HolderHorRankListManager();
                break;
            case AbstractTemplateFactory.TEMPLATE_ID_FOOTER:
                mBaseHolderManager = new HolderFooterManager();
                break;
            default:
                mBaseHolderManager = new HolderHorColumnListManager();
                break;
            }

            // The image worker must be set before initView so the manager has it when building the
            // row.
            mBaseHolderManager.setImageWorker(mRequestManager);
            mBaseViewHolder = mBaseHolderManager.getHolder();
            convertView = mBaseHolderManager.initView(mContext, convertView,
                    mBaseViewHolder);
        } else {
            // Recycled rows must carry a BaseViewHolder in their tag, which is how the manager
            // chosen when the row was created is recovered.
            mBaseViewHolder = (BaseChannelHolderManager.BaseViewHolder) convertView.getTag();
            mBaseHolderManager = mBaseViewHolder.getBaseHolderManager();
        }

        // Guards against a position beyond the list after a clear, in which case the view is
        // returned unbound.
        if (getCount() > position) {
            SectionModel mChannelCellInfo = mColumnList.get(position);

            if (mChannelCellInfo != null) {
                switch (type) {
                // Gallery rows get the two-per-row landscape size, not the banner size.
                case AbstractTemplateFactory.TEMPLATE_ID_GALLERY:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder,
                            mChannelCellInfo, position, mLandImgWidth,
                            mLandImgHeight, mListView);
                    break;
                // Topic rows get the larger 80%-width banner size.
                case AbstractTemplateFactory.TEMPLATE_ID_TOPIC:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder,
                            mChannelCellInfo, position, mBannerLandImgWidth,
                            mBannerLandImgHeight, mListView);
                    break;
                case AbstractTemplateFactory.TEMPLATE_ID_PROFILE:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder,
                            mChannelCellInfo, position, mLandImgWidth,
                            mLandImgHeight, mListView);
                    break;
                // Column and rank lists both use the three-per-row portrait size; every other
                // template uses the landscape size.
                case AbstractTemplateFactory.TEMPLATE_ID_HORLISTVIEW:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder,
                            mChannelCellInfo, position, mPortImgWidth,
                            mPortImgHeight, mListView);
                    break;
                case AbstractTemplateFactory.TEMPLATE_ID_HOR_RANK:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder,
                            mChannelCellInfo, position, mPortImgWidth,
                            mPortImgHeight, mListView);
                    break;
                case AbstractTemplateFactory.TEMPLATE_ID_FOOTER:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder,
                            mChannelCellInfo, position, mLandImgWidth,
                            mLandImgHeight, mListView);
                    break;
                default:
                    mBaseHolderManager.initData(mContext, mBaseViewHolder,
                            mChannelCellInfo, position, mLandImgWidth,
                            mLandImgHeight, mListView);
                    break;
                }
            }

        }
        return convertView;
    }
    
}
