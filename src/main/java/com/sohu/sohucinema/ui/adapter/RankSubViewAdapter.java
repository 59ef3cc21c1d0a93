/*
 * Feeds a PullRefreshView list of ranking cells, each drawn by a holder manager chosen from the
 * cell's template type. getView creates a manager and its holder for new views, reads the holder
 * back from the view tag on reuse, then passes the cell, the stored SectionModel and image sizes
 * matching the template to initData. Image sizes are computed once from the shorter screen side,
 * and one RequestManagerEx is handed to every manager so clearDataList can cancel all their image
 * loads. addDataToList and addHeadDataList replace the list, while addFootDataList extends it.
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
import com.sohu.sohucinema.ui.template.manager.BaseRankHolderManager;
import com.sohu.sohucinema.ui.template.manager.HolderHorRankBannerManager;
import com.sohu.sohucinema.ui.template.manager.HolderLandRankManager;
import com.sohu.sohucinema.ui.widget.PullRefreshView;

import java.util.ArrayList;

public class RankSubViewAdapter extends BaseAdapter{
    private static final String TAG = RankSubViewAdapter.class.getSimpleName();
    private Context mContext;
    private ArrayList<ContentModel> mColumnList;
    private RequestManagerEx mRequestManager;
    private SectionModel sectionModel;
    private int mHorImgWidth;

    private int mHorBannerImgWidth;
    private int mHorBannerImgHeight;
    private int mHorImgHeight;
    private final ListView mListView;
    public RankSubViewAdapter(Context context, PullRefreshView listView)
    {
        // Starts with an empty SectionModel so getView has a section to pass before addDataToList
        // runs.
        this.sectionModel = new SectionModel();
        this.mContext = context;
        this.mColumnList = new ArrayList<ContentModel>();
        this.mListView = listView;
        mRequestManager = new RequestManagerEx();
        initImageSize(mContext);
    }
    private void initImageSize(Context context)
    {
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        int width = disMetrics.widthPixels;
        // Taking the shorter screen side keeps the sizes the same in portrait and landscape.
        if (disMetrics.widthPixels > disMetrics.heightPixels)
        {
            width = disMetrics.heightPixels;
        }
        
        // Banner width is the shorter side minus 6dp on each edge; at a density where 6dp is 18
        // px, 1080 gives 1044 wide and 1044*9>>4 = 587 high.
        mHorBannerImgWidth = width - DisplayUtils.dipToPx(context, 6.0F) * 2;
        mHorBannerImgHeight = mHorBannerImgWidth * 9 >> 4;
        
        // Half of the banner width, e.g. 1044>>1 = 522 wide and 522*9>>4 = 293 high.
        mHorImgWidth = (((width - DisplayUtils.dipToPx(context, 6.0F) * 2) >> 1));
        mHorImgHeight = mHorImgWidth * 9 >> 4;
        LogUtils.d(TAG, "mHorImgWidth  ================  " + mHorImgWidth + "   mHorImgHeight  ============= " + mHorImgHeight);
    }
    public void addDataToList(SectionModel model,ArrayList<ContentModel> columnList)
    {
        // Stores the result of the model's clone() rather than the caller's object.
        sectionModel = (SectionModel) model.clone();
        this.mColumnList.clear();
        this.mColumnList.addAll(columnList);
        notifyDataSetChanged();
    }
    /** * 重置ListView数据 */
    public void resetListData()
    {
        this.mColumnList.clear();
        notifyDataSetChanged();
    }

    public boolean isListEmpty()
    {
        return ListUtils.isEmpty(this.mColumnList);
    }

    public ArrayList<ContentModel> getData()
    {
        return this.mColumnList;
    }
    /** * 清空ListView数据 */
    public void clearDataList()
    {
        if (!ListUtils.isEmpty(mColumnList))
            mColumnList.clear();
        notifyDataSetChanged();
        // Image loads of every manager are cancelled as well, since they all share this request
        // manager.
        if (mRequestManager != null)
            mRequestManager.cancelAllImageRequest();
    }
    /** * 增加数据到ListView头部 * * @param dataList */
    public void addHeadDataList(ArrayList<ContentModel> dataList)
    {
        // Clearing first makes this a full replacement, so inserting at index 0 gives the same
        // order as a plain add.
        mColumnList.clear();
        this.mColumnList.addAll(0, dataList);
        notifyDataSetChanged();
    }

    /** * 增加数据到ListView尾部 * * @param dataList */
    public void addFootDataList(ArrayList<ContentModel> dataList)
    {
        this.mColumnList.addAll(dataList);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position)
    {
        // ListView uses this value as an index into its recycle bins, so every template type must
        // be below the count from getViewTypeCount.
        return ListUtils.isEmpty(mColumnList) ? 0 : mColumnList.get(position).getTemplateType();
    }

    @Override
    public int getViewTypeCount()
    {
        return AbstractTemplateFactory.TEMPLATE_COUNT;
    }
    
    @Override
    public int getCount()
    {
        return ListUtils.isEmpty(mColumnList) ? 0 : mColumnList.size();
    }

    @Override
    public Object getItem(int position)
    {
        return mColumnList.get(position) != null ? mColumnList.get(position) : null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        int type = getItemViewType(position);
        BaseRankHolderManager mBaseHolderManager;
        BaseRankHolderManager.BaseViewHolder mBaseViewHolder;
        if (convertView == null)
        {
            // 7: 横幅榜单模板, 13: 横图榜单模板
            switch(type)
            {
                case AbstractTemplateFactory.TEMPLATE_ID_HOR_IMAGE:
                    mBaseHolderManager = new HolderLandRankManager();
                    break;

                case AbstractTemplateFactory.TEMPLATE_ID_HOR_BANNER:
                    mBaseHolderManager = new HolderHorRankBannerManager();
                    break;
                // Unknown template types fall back to the horizontal-image manager, and they are
                // bound below with the same sizes.
                default:
                    mBaseHolderManager = new HolderLandRankManager();
                    break;
            }
            // Every manager gets the adapter's request manager, which lets clearDataList cancel
            // their loads together.
            mBaseHolderManager.setImageWorker(mRequestManager);
            mBaseViewHolder = mBaseHolderManager.getHolder();
            convertView = mBaseHolderManager.initView(mContext, convertView, mBaseViewHolder);
        }
        else
        {
            // Reuse relies on initView having stored the holder as the view tag and on the holder
            // knowing its manager; matching view types make the recycled view fit this template.
            mBaseViewHolder = (BaseRankHolderManager.BaseViewHolder) convertView.getTag();
            mBaseHolderManager = mBaseViewHolder.getBaseHolderManager();
        }
        // A position at or past the current count leaves the view returned unbound.
        if (getCount() > position)
        {
            ContentModel mChannelCellInfo = mColumnList.get(position);
            if (mChannelCellInfo != null)
            {
                switch(type)
                {
                    case AbstractTemplateFactory.TEMPLATE_ID_HOR_IMAGE:
                        // Horizontal-image cells get the half-width size, banner cells the
                        // full-width size.
                        mBaseHolderManager.initData(mContext, mBaseViewHolder, sectionModel, mChannelCellInfo, position,mHorImgWidth, mHorImgHeight, mListView);
                        break;
                    case AbstractTemplateFactory.TEMPLATE_ID_HOR_BANNER:
                        mBaseHolderManager.initData(mContext, mBaseViewHolder, sectionModel, mChannelCellInfo, position,mHorBannerImgWidth, mHorBannerImgHeight, mListView);
                        break;
                    default:
                        mBaseHolderManager.initData(mContext, mBaseViewHolder, sectionModel, mChannelCellInfo, position,mHorImgWidth, mHorImgHeight, mListView);
                        break;
                }
                
            }
        }
        return convertView;
    }

}
