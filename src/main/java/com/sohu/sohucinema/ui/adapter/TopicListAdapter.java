/*
 * Feeds a PullRefreshView with one banner-image row per ContentModel, and opens
 * TopicDetailActivity with that model when a row is tapped. getView binds a row and asks
 * RequestManagerEx for its image at screen width and a 16:9 height. It shows the returned bitmap,
 * or a default picture when nothing comes back at once. When the bitmap arrives later,
 * ListImageResponse searches the list's attached children for the holder still bound to the same
 * position. addListData replaces the adapter's items and addListDataMore extends them, and both
 * notify the list.
 */
package com.sohu.sohucinema.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.ui.TopicDetailActivity;
import com.sohu.sohucinema.ui.widget.PullRefreshView;

import java.util.ArrayList;

public class TopicListAdapter extends BaseAdapter {
    private static final String TAG = "VideoListAdapter";
    
    private Context mContext;
    private LayoutInflater inflater;
    private ArrayList<ContentModel> dataList = new ArrayList<ContentModel>();
    private final RequestManagerEx mRequestManager;
    private PullRefreshView mListView;
    /**
     * Requested image size is the full screen width and a height of width*9/16, done with a shift:
     * for 1080 px wide, 1080*9 = 9720, and shifting right by 4 gives 607.
     */
    private int mVideoViewWidth;
    private int mVideoViewHeight;
    
    public TopicListAdapter (Context context, PullRefreshView listview) {
        super();
        mContext = context;
        mListView = listview;
        mRequestManager = new RequestManagerEx();
        inflater = (LayoutInflater) context.getSystemService (
                Context.LAYOUT_INFLATER_SERVICE);
        mVideoViewWidth = DisplayUtils.getScreenWidth (mContext);
        mVideoViewHeight = (mVideoViewWidth * 9) >> 4;
    }
    
    public ArrayList<ContentModel> getDataList () {
        return dataList;
    }
    
    /**
     * Replaces rather than appends: the list is cleared before the new items go in, so this serves
     * a first load or a refresh.
     */
    public void addListData (ArrayList<ContentModel> list) {
        dataList.clear();
        dataList.addAll (list);
        notifyDataSetChanged();
    }
    
    /**
     * Appends after the existing items, which suits loading a further page.
     */
    public void addListDataMore (ArrayList<ContentModel> list) {
        dataList.addAll (list);
        notifyDataSetChanged();
    }
    
    public void clearListData () {
        if (dataList != null) {
            dataList.clear();
            dataList = null;
        }
    }

    @Override
    public int getCount () {
        return ListUtils.isEmpty(dataList) ? 0 : dataList.size();
    }

    @Override
    public Object getItem (int position) {
        return ListUtils.isEmpty(dataList) ? null : dataList.get(position);
    }

    @Override
    public long getItemId (int position) {
        return position;
    }

    @Override
    public View getView (int position, View convertView, ViewGroup parent) {
        
        ViewHolder viewHolder;
        
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.listitem_land_topiclist_banner, parent, false);
            viewHolder.thumb = (SohuImageView) convertView.findViewById(R.id.thumb);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // If the position is beyond the current data, the row view is returned without being
        // rebound.
        if (getCount() > position) {
            // The position is written into the holder before the request, so the callback below
            // can tell whether this recycled row still shows the same item.
            viewHolder.position = position;
            final ContentModel model = dataList.get(position);
            String imgUrl = ImageSelectTools.getTopicItemImagePath(model);
            // A non-null return is shown at once with FIT_XY; on null a default bitmap is shown
            // centred, and ListImageResponse replaces it if the download succeeds.
            Bitmap bm = mRequestManager.startImageRequestAsync (imgUrl, mVideoViewWidth,
                    mVideoViewHeight, new ListImageResponse(viewHolder.position));
            if (bm != null) {
                viewHolder.thumb.setDisplayImageInAnimation(bm);
                viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                viewHolder.thumb.setDisplayImageInAnimation(
                        DefaultImageTools.getRcommandFocusDefaultBitmap(mContext));
                viewHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
            
            // Set again on every bind, because a recycled row would otherwise keep a listener that
            // holds the model of an earlier position.
            convertView.setOnClickListener(new View.OnClickListener () {

                @Override
                public void onClick (View v) {
                    TopicDetailActivity.startActivity(mContext, model);
                }
            });
        }
        return convertView;
    }
    
    private static class ViewHolder {
        SohuImageView thumb;
        int position;
    }
    
    private class ListImageResponse implements IImageResponseListener {
        
        private final int mPosition;

        public ListImageResponse(int position) {
            super();
            mPosition = position;
        }
        
        @Override
        public void onSuccess(@SuppressWarnings("NullableProblems") Bitmap notNullBitmap, boolean isCache) {
            // Only children currently attached to the list are searched; if the row for mPosition
            // has scrolled away or been reused for another position, no holder matches and the
            // bitmap is not shown.
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) mListView.getChildAt(i).getTag();
                    if (viewHolder != null && viewHolder.position == mPosition) {
                        viewHolder.thumb.setDisplayImageInAnimation(notNullBitmap);
                        viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        return;
                    }
                }
            }
        }

        /**
         * Nothing to do here: the default image set in getView stays in place.
         */
        @Override
        public void onFailure() {
        }
    }
}
