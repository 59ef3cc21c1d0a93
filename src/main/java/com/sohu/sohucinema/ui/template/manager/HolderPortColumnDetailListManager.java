/*
 * Binds a portrait column detail list in which each list row holds up to two items side by side,
 * each with a thumbnail, name and split IMDB score. initData checks the row's unmatched count. A
 * full row fills both cells from results 0 and 1, while a row with one leftover item fills only
 * the first cell and hides the second. Each thumbnail request carries the row position and a
 * column index of 0 or 1. ListImageResponse then uses that pair to find the visible holder and the
 * cell to update when a bitmap arrives late. A click on either cell opens that item's video detail
 * page.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ColumnListModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.VideoDetailActivity;

public class HolderPortColumnDetailListManager extends BaseColumnHolderManager {

    private static final String TAG = HolderPortColumnDetailListManager.class.getSimpleName();
    /**
     * Unmatched count for which only the left cell is shown.
     */
    private static final int COLUMNS_ONE = 1;
    protected static final String TAG_BLANK = "";
    
    @Override
    public View initView(Context context, View convertView, BaseViewHolder mBaseViewHolder) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        // Both cells are always looked up, so the holder has every view it needs whether a later
        // bind fills one cell or two.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_port_topic_image, null);
        bindViewByHolder1(mViewHolder, view);
        bindViewByHolder2(mViewHolder, view);
        view.setTag(mViewHolder);
        return view;
    }

    @Override
    public void initData(Context context, BaseViewHolder mBaseViewHolder,
            ColumnListModel mChannelCellInfo, int position, int requestWidth, int requestHeight, View convertView) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        ListView mListView = (ListView)convertView;
        // A non-zero unmatched size marks a row with fewer items than columns. Zero means a full
        // row of two.
        if (0 != mChannelCellInfo.getUnMatchSize()) {
            bindUnMatchViewData(context, mListView, mChannelCellInfo, mViewHolder, requestWidth, requestHeight,
                    mChannelCellInfo.getUnMatchSize(), position);
        } else {
            bindMatchViewData(context, mListView, mViewHolder, mChannelCellInfo, requestWidth, requestHeight,position);
        }
    }

    protected void bindUnMatchViewData(Context context, ListView mListView, ColumnListModel model, ViewHolder viewHolder, int width, int height, int unMatchSize, int position) {
        // Only an unmatched size of 1 is handled. Any other non-zero size leaves both cells as
        // they were. The second cell is made INVISIBLE rather than GONE, so it keeps its space in
        // the layout.
        if (COLUMNS_ONE == model.getUnMatchSize()) {
            ViewUtils.setVisibility(viewHolder.channel_item_first, View.VISIBLE);
            ViewUtils.setVisibility(viewHolder.channel_item_second, View.INVISIBLE);
            setDataToHolder1(context, mListView, model, viewHolder, width, height, position);
        }
    }

    protected void bindViewByHolder1(ViewHolder mViewHolder, View convertView) {
        mViewHolder.channel_item_first = convertView.findViewById(R.id.channel_item_first);
        mViewHolder.thumb1 = (SohuImageView) mViewHolder.channel_item_first.findViewById(R.id.thumb);
        mViewHolder.name1 = (TextView) mViewHolder.channel_item_first.findViewById(R.id.name);
        mViewHolder.scoreHigh1 = (TextView) mViewHolder.channel_item_first.findViewById(R.id.scoreHigh);
        mViewHolder.scoreLow1 = (TextView) mViewHolder.channel_item_first.findViewById(R.id.scoreLow);
        mViewHolder.imdbContainer1 = mViewHolder.channel_item_first.findViewById(R.id.imdbContainer);
    }

    protected void bindViewByHolder2(ViewHolder mViewHolder, View convertView) {
        mViewHolder.channel_item_second = convertView.findViewById(R.id.channel_item_second);
        mViewHolder.thumb2 = (SohuImageView) mViewHolder.channel_item_second.findViewById(R.id.thumb);
        mViewHolder.name2 = (TextView) mViewHolder.channel_item_second.findViewById(R.id.name);
        mViewHolder.scoreHigh2 = (TextView) mViewHolder.channel_item_second.findViewById(R.id.scoreHigh);
        mViewHolder.scoreLow2 = (TextView) mViewHolder.channel_item_second.findViewById(R.id.scoreLow);
        mViewHolder.imdbContainer2 = mViewHolder.channel_item_second.findViewById(R.id.imdbContainer);
    }

    /**
     * The content model is tagged on the cell view, not on the row view that carries the
     * ViewHolder, so the row lookup in ListImageResponse still finds the holder.
     */
    protected void setOnChannelClickEvent(View.OnClickListener listener, View view, Object model) {
        view.setOnClickListener(listener);
        view.setTag(model);
    }
    
    /**
     * Type 1 returns the part from the last dot onward, and any other type returns the part before
     * it. For "7.5" this gives ".5" and "7". Text without a dot is returned whole for either type.
     */
    private String splitScore(int type, String scoreText) {
        int tag = scoreText.lastIndexOf(".");
        String highTemp;
        if (tag != -1) {
            if (type == 1) {
                highTemp = scoreText.substring(tag);
            } else {
                highTemp = scoreText.substring(0, tag);
            }
        } else {
            highTemp = scoreText;
        }
        return highTemp;
    }

    /**
     * The emptiness check comes first, so null or empty text counts as having no dot.
     */
    private boolean isContainsDot(String text) {
        return !TextUtils.isEmpty(text) && text.lastIndexOf(".") != -1;
    }

    class ViewHolder extends BaseViewHolder
    {
        View channel_item_first;
        SohuImageView thumb1;
        TextView name1;
        TextView scoreHigh1;
        TextView scoreLow1;
        View imdbContainer1;
        
        View channel_item_second;
        SohuImageView thumb2;
        TextView name2;
        TextView scoreHigh2;
        TextView scoreLow2;
        View imdbContainer2;
        /**
         * rowid is the list position. columnid1 is always set to 0 and columnid2 to 1, and the
         * image callback matches on the row and column pair to pick a thumbnail.
         */
        public int rowid;
        public int columnid1;
        public int columnid2;

        public ViewHolder(BaseColumnHolderManager mBaseHolderManager) {
            super(mBaseHolderManager);
        }
    }

    @Override
    public BaseViewHolder getHolder() {
        return new ViewHolder(this);
    }
    
    /**
     * A full row reads results at index 0 and 1, so the model must hold at least two results here.
     */
    private void bindMatchViewData(Context context, ListView listview, ViewHolder viewHolder , ColumnListModel model,
            int width, int height, int position) {
        setDataToHolder1(context, listview, model, viewHolder, width, height, position);
        setDataToHolder2(context, listview, model, viewHolder, width, height, position);
    }
    
    protected void setDataToHolder1(final Context context, final ListView mListView, ColumnListModel model, final ViewHolder viewHolder, int width, int height, int position){
        // The row and column ids are written before the image request starts, so the callback
        // created from them refers to this bind.
        viewHolder.rowid = position;
        viewHolder.columnid1 = 0;
        ViewUtils.setVisibility(viewHolder.channel_item_first, View.VISIBLE);
        // The cell is made visible even when the model is null or has no results. In that case it
        // keeps the image, text and listener from its previous bind.
        if (null != model && !ListUtils.isEmpty(model.getResults())) {
            final ContentModel videoModel = model.getResults().get(0);
            startImageRequest(mListView, videoModel, width, height, viewHolder.rowid, viewHolder.columnid1, viewHolder.thumb1);
            setTitle(viewHolder.name1, videoModel.getName());
            setScore(viewHolder.scoreHigh1, viewHolder.scoreLow1, viewHolder.imdbContainer1, videoModel.getImdb_score());
            setOnChannelClickEvent(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    VideoDetailActivity.startVideoDetailActivity(context, videoModel);
                }
            }, viewHolder.channel_item_first, videoModel);
        }
    }

    protected void setDataToHolder2(final Context context, ListView mListView, ColumnListModel model, ViewHolder viewHolder, int width, int height, int position){
        viewHolder.rowid = position;
        viewHolder.columnid2 = 1;
        ViewUtils.setVisibility(viewHolder.channel_item_second, View.VISIBLE);
        if (null != model && !ListUtils.isEmpty(model.getResults())) {
            // Index 1 is the row's second item, which exists only when the row is full.
            final ContentModel videoModel = model.getResults().get(1);
            startImageRequest(mListView, videoModel, width, height, viewHolder.rowid, viewHolder.columnid2, viewHolder.thumb2);
            setTitle(viewHolder.name2, videoModel.getName());
            setScore(viewHolder.scoreHigh2, viewHolder.scoreLow2, viewHolder.imdbContainer2, videoModel.getImdb_score());
            setOnChannelClickEvent(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    VideoDetailActivity.startVideoDetailActivity(context, videoModel);
                }
            }, viewHolder.channel_item_second, videoModel);
        }
    }
    
    protected void setTitle(TextView textView, String name) {
        if (StringUtils.isEmpty(name)) {
            textView.setText(TAG_BLANK);
        } else {
            textView.setText(name);
        }
    }

    private void setScore(TextView scoreHigh, TextView scoreLow, View imdbContainer, float score) {
        // A negative score hides the whole IMDB block with INVISIBLE, keeping its space.
        if (score < 0) {
            imdbContainer.setVisibility(View.INVISIBLE);
        } else {
            imdbContainer.setVisibility(View.VISIBLE);
            // A score of 8.0 becomes "8.0", so the large view shows "8" and the small view ".0".
            if (isContainsDot(String.valueOf(score))) {
                scoreHigh.setText(splitScore(0, String.valueOf(score)));
                scoreLow.setText(splitScore(1, String.valueOf(score)));
                ViewUtils.setVisibility(scoreHigh, View.VISIBLE);
                ViewUtils.setVisibility(scoreLow, View.VISIBLE);
            } else {
                // Without a dot the whole text goes to the small view, and the large view is
                // hidden.
                scoreLow.setText(String.valueOf(score));
                ViewUtils.setVisibility(scoreHigh, View.INVISIBLE);
                ViewUtils.setVisibility(scoreLow, View.VISIBLE);
            }
        }
    }
    
    protected void startImageRequest(ListView listView, ContentModel videoInfo, int width, int height, int rowid, int columnid, SohuImageView imageView){
        String imgUrl = ImageSelectTools.getColumnDetailPortItemImagePath(videoInfo);
        // A bitmap returned at once is stretched with FIT_XY. Otherwise a centred default image
        // from the application context is shown until the listener delivers the real one.
        Bitmap bmp = getImageWorker().startImageRequestAsync(imgUrl, width, height, new ListImageResponse(listView, rowid, columnid));
        if(bmp != null){
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setDisplayImage(bmp);
        }else{
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setDisplayImage(DefaultImageTools.getColumnDetailItemPortDefaultBitmap(SohuApplication.getInstance()));
        }
    }
    
    /**
     * Remembers which row and column requested an image so the bitmap lands in the right cell of
     * the right visible row.
     */
    protected class ListImageResponse implements IImageResponseListener{
        private int mRowId;
        private int mColumnId;
        private ListView mListView;
        
        public ListImageResponse(ListView listview, int row, int column){
            mRowId = row;
            mColumnId = column;
            mListView = listview;
        }
        
        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // Only attached rows are scanned, and the scan stops at the first match. For a request
            // from row 4, column 1, a holder with rowid 4 fails the first test because columnid1
            // is 0. It passes the second because columnid2 is 1, so thumb2 is updated.
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                Object tag = mListView.getChildAt(i).getTag();
                if(tag!=null && tag instanceof ViewHolder){
                    ViewHolder viewHolder = (ViewHolder) tag;
                    if (viewHolder.rowid == mRowId && viewHolder.columnid1 == mColumnId ) {
                        viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                        viewHolder.thumb1.setDisplayImageInAnimation(notNullBitmap);
                        return;
                    } else if(viewHolder.rowid == mRowId && viewHolder.columnid2 == mColumnId){
                        viewHolder.thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                        viewHolder.thumb2.setDisplayImageInAnimation(notNullBitmap);
                        return;
                    }
                }
            }
        }

        @Override
        public void onFailure() { }
    }
}
