/*
 * Builds and fills one list row that shows up to two topic albums side by side, and later puts
 * downloaded posters into that row. initView inflates the row, collects both halves' views into a
 * ViewHolder and stores it as the row view's tag. initData then picks a path: a nonzero unmatched
 * size goes to bindUnMatchViewData, otherwise both halves are filled from album entries 0 and 1.
 * Each half writes its row and column into the holder before it starts an image request.
 * ListImageResponse later scans the ListView's attached children for a holder with that same row
 * and column, so a poster lands only on the half that asked for it.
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
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.TopicAlbumModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.VideoDetailActivity;

/**
 * 专题详情两列列表Holder
 */
public class HolderPortTopicDetailListManager extends BaseTopicHolderManager {
    private static final String TAG = HolderPortTopicDetailListManager.class.getSimpleName();

    /**
     * Shown in place of an empty album name.
     */
    protected static final String TAG_BLANK = "";
    /**
     * Unmatched size meaning only the left half has an album.
     */
    private static final int COLUMNS_ONE = 1;

    @Override
    public View initView(Context context, View convertView, BaseViewHolder mBaseViewHolder) {
        // The cast requires a holder created by getHolder of this class.
        final ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        final LayoutInflater mInflater = LayoutInflater.from(context);
        // The incoming convertView is always replaced, so every call inflates a fresh row.
        convertView = mInflater.inflate(R.layout.listitem_port_topic_image, null);
        bindViewByHolder1(mViewHolder, convertView);
        bindViewByHolder2(mViewHolder, convertView);
        
        // The row tag is how ListImageResponse.onSuccess finds this holder when it scans the
        // list's children.
        convertView.setTag(mViewHolder);
        return convertView;
    }

    @Override
    public void initData(final Context context, BaseViewHolder mBaseViewHolder, TopicAlbumModel mChannelCellInfo,
            int position, int width, int height, View view) {
        final ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        // The view passed in must be the ListView hosting the row; it is handed on to every image
        // callback.
        ListView mListView = (ListView) view;
        // A nonzero unmatched size means the row does not have a full pair of albums.
        if (mChannelCellInfo.getUnMatchSize() != 0) {
            bindUnMatchViewData(context, mListView, mChannelCellInfo, mViewHolder, width, height,
                    mChannelCellInfo.getUnMatchSize(), position);
        } else {
            // Both halves are filled here, so the albums list must hold at least two entries,
            // because setDataToHolder2 reads index 1.
            bindMatchViewData(context, mListView, mViewHolder, mChannelCellInfo, width, height, position);
        }
    }

    /**
     * 初始化holder（左半边）
     * 
     * @param mHolder
     * @param convertView
     */
    protected void bindViewByHolder1(ViewHolder mHolder, View convertView) {
        // Both halves use the same child ids, so each lookup is scoped to its half's container
        // rather than to the whole row.
        mHolder.channel_item_first = convertView.findViewById(R.id.channel_item_first);

        mHolder.thumb1 = (SohuImageView) mHolder.channel_item_first.findViewById(R.id.thumb);
        mHolder.name1 = (TextView) mHolder.channel_item_first.findViewById(R.id.name);
        mHolder.scoreHigh1 = (TextView) mHolder.channel_item_first.findViewById(R.id.scoreHigh);
        mHolder.scoreLow1 = (TextView) mHolder.channel_item_first.findViewById(R.id.scoreLow);
        mHolder.imdbContainer1 = mHolder.channel_item_first.findViewById(R.id.imdbContainer);
    }

    /**
     * 初始化holder（右半边）
     * 
     * @param mHolder
     * @param convertView
     */
    protected void bindViewByHolder2(ViewHolder mHolder, View convertView) {
        mHolder.channel_item_second = convertView.findViewById(R.id.channel_item_second);

        mHolder.thumb2 = (SohuImageView) mHolder.channel_item_second.findViewById(R.id.thumb);
        mHolder.name2 = (TextView) mHolder.channel_item_second.findViewById(R.id.name);
        mHolder.scoreHigh2 = (TextView) mHolder.channel_item_second.findViewById(R.id.scoreHigh);
        mHolder.scoreLow2 = (TextView) mHolder.channel_item_second.findViewById(R.id.scoreLow);
        mHolder.imdbContainer2 = mHolder.channel_item_second.findViewById(R.id.imdbContainer);
    }

    /**
     * 频道菜单的条目点击事件
     * 
     * @param onclick
     * @param view
     * @param data
     */
    protected void setOnChannelClickEvent(View.OnClickListener onclick, View view, Object data) {
        // This tag on the half's view carries the album model; it is separate from the row view's
        // tag, which holds the ViewHolder.
        view.setOnClickListener(onclick);
        view.setTag(data);
    }

    @Override
    public BaseViewHolder getHolder() {
        return new ViewHolder(this);
    }

    /**
     * Keeps both halves' views plus the row and column ids that image callbacks match against;
     * there is one instance per row view.
     */
    class ViewHolder extends BaseViewHolder {
        /* 左边item */
        View channel_item_first;
        SohuImageView thumb1; // 海报
        TextView name1; // 电影名称
        TextView scoreHigh1; // 总分的整数位
        TextView scoreLow1; // 总分的小数位

        /* 右边item */
        View channel_item_second;
        SohuImageView thumb2; // 海报
        TextView name2; // 电影名称
        TextView scoreHigh2; // 总分的整数位
        TextView scoreLow2; // 总分的小数位

        View imdbContainer1; // 评分
        View imdbContainer2; // 评分
        /**
         * Position of the last fill; both halves share it, while columnid1 becomes 0 and columnid2
         * becomes 1 once their halves are filled.
         */
        public int rowid;
        public int columnid1;
        public int columnid2;

        public ViewHolder(BaseTopicHolderManager mBaseHolderManager) {
            super(mBaseHolderManager);
        }
    }

    /**
     * 分割分数
     * 
     * @param type 1取小数部分，否则取整数部分
     * @param value
     * @return
     */
    private String splitScore(int type, String value) {
        // With type 1 this returns the dot and the digits after the last dot, otherwise the part
        // before it. "8.5" gives "8" or ".5", and a value with no dot comes back unchanged. The
        // value must not be null.
        String result = value;
        int index = value.lastIndexOf(".");

        if (index != -1) {
            if (type == 1) {
                result = value.substring(index);
            } else {
                result = value.substring(0, index);
            }
        }
        return result;
    }


    private boolean isContainsDot(final String entity) {
        // False for null or empty text, so splitScore is only reached with a dot present.
        return !TextUtils.isEmpty(entity) && entity.lastIndexOf(".") != -1;
    }

    /**
     * 检测可能出现的情况，并填充数据
     */
    protected void bindUnMatchViewData(Context context, ListView mListView, TopicAlbumModel mChannelCellInfo,
            final ViewHolder mViewHolder, int width, int height, int differentCount, int position) {
        // Only a size of COLUMNS_ONE is handled: the left half is filled and the right half is
        // made INVISIBLE, which keeps its layout space.
        if (mChannelCellInfo.getUnMatchSize() == COLUMNS_ONE) {
            ViewUtils.setVisibility(mViewHolder.channel_item_first, View.VISIBLE);
            ViewUtils.setVisibility(mViewHolder.channel_item_second, View.INVISIBLE);
            setDataToHolder1(context, mListView, mChannelCellInfo, mViewHolder, width, height, position);
        }
    }

    /**
     * 无缺省情况，直接填充两个Item
     */
    private void bindMatchViewData(Context context, ListView listview,final ViewHolder mViewHolder,
            TopicAlbumModel mChannelCellInfo, int width, int height, int position) {
        setDataToHolder1(context, listview, mChannelCellInfo, mViewHolder, width, height, position);
        setDataToHolder2(context, listview, mChannelCellInfo, mViewHolder, width, height, position);
    }

    /**
     * 填充左边的数据
     */
    protected void setDataToHolder1(final Context context, ListView mListView, TopicAlbumModel mChannelCellInfo,
            final ViewHolder mViewHolder, int width, int height, int position) {
        // Row and column are written before the image request starts, because the callback copies
        // these values and later compares them with the holder's current fields. If the holder is
        // later refilled for another position, older requests no longer match it.
        mViewHolder.rowid = position;
        mViewHolder.columnid1 = 0;
        ViewUtils.setVisibility(mViewHolder.channel_item_first, View.VISIBLE);
        // With a null model or no albums, the half stays visible but keeps whatever its views
        // showed before.
        if (mChannelCellInfo != null && !ListUtils.isEmpty(mChannelCellInfo.getAlbums())) {
            // The left half always shows the first album.
            final ContentModel videoModel = mChannelCellInfo.getAlbums().get(0);
            startImageRequest(mListView, videoModel, width, height, mViewHolder.rowid, mViewHolder.columnid1,
                    mViewHolder.thumb1);
            setTitle(mViewHolder.name1, videoModel.getName());
            setScore(mViewHolder.scoreHigh1, mViewHolder.scoreLow1, mViewHolder.imdbContainer1,
                    videoModel.getImdb_score());
            // The listener captures this album's model, so a click opens the video detail for
            // exactly this album.
            setOnChannelClickEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailActivity.startVideoDetailActivity(context, videoModel);

                }
            }, mViewHolder.channel_item_first, videoModel);
        }
    }

    /**
     * 填充右边的数据
     */
    protected void setDataToHolder2(final Context context, final ListView mListView, TopicAlbumModel mChannelCellInfo,
            final ViewHolder mViewHolder, int width, int height, int position) {
        mViewHolder.rowid = position;
        mViewHolder.columnid2 = 1;
        // Undoes the INVISIBLE that bindUnMatchViewData sets on the right half, if this holder
        // showed a one-album row before.
        ViewUtils.setVisibility(mViewHolder.channel_item_second, View.VISIBLE);
        if (mChannelCellInfo != null && !ListUtils.isEmpty(mChannelCellInfo.getAlbums())) {
            // Index 1 needs at least two albums; a one-element list would throw
            // IndexOutOfBoundsException here, so one-album rows must take the unmatched path.
            final ContentModel videoModel = mChannelCellInfo.getAlbums().get(1);
            startImageRequest(mListView, videoModel, width, height, mViewHolder.rowid, mViewHolder.columnid2,
                    mViewHolder.thumb2);
            setTitle(mViewHolder.name2, videoModel.getName());
            setScore(mViewHolder.scoreHigh2, mViewHolder.scoreLow2, mViewHolder.imdbContainer2,
                    videoModel.getImdb_score());
            setOnChannelClickEvent(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    VideoDetailActivity.startVideoDetailActivity(context, videoModel);
                }
            }, mViewHolder.channel_item_second, videoModel);
        }
    }

    protected void setTitle(TextView nameTv, String name) {
        // Setting blank text instead of skipping the call clears any title left from an earlier
        // fill.
        if (StringUtils.isEmpty(name)) {
            nameTv.setText(TAG_BLANK);
        } else {
            nameTv.setText(name);
        }
    }

    private void setScore(TextView scoreHigh, TextView scoreLow, View scoreContainer, float score) {
        // A negative score hides the whole score area; INVISIBLE keeps its space.
        if (score < 0) {
            scoreContainer.setVisibility(View.INVISIBLE);
        } else {
            scoreContainer.setVisibility(View.VISIBLE);
            // String.valueOf of a finite float always has a dot (8f gives "8.0", 7.5f gives
            // "7.5"), so 7.5 shows as "7" and ".5". The else branch is reached for NaN or
            // infinity, which show whole in scoreLow.
            if (isContainsDot(String.valueOf(score))) {
                scoreHigh.setText(splitScore(0, String.valueOf(score)));
                scoreLow.setText(splitScore(1, String.valueOf(score)));
                ViewUtils.setVisibility(scoreHigh, View.VISIBLE);
                ViewUtils.setVisibility(scoreLow, View.VISIBLE);
            } else {
                scoreLow.setText(String.valueOf(score));
                ViewUtils.setVisibility(scoreHigh, View.INVISIBLE);
                ViewUtils.setVisibility(scoreLow, View.VISIBLE);
            }
        }
    }

    protected void startImageRequest(ListView listView, ContentModel mVideoInfo, int width, int height, int rowid,
            int columnid, SohuImageView imageView) {
        String imgUrl = ImageSelectTools.getTopicDetailPortItemImagePath(mVideoInfo);
        // A non-null return means the bitmap was available at once; otherwise the
        // ListImageResponse built here may deliver it later.
        Bitmap mBitmap = getImageWorker().startImageRequestAsync(imgUrl, width, height,
                new ListImageResponse(listView, rowid, columnid));
        if (mBitmap != null) {
            // A ready poster is stretched to fill the view; the default image below is centered
            // unscaled, and onSuccess may later replace it.
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setDisplayImage(mBitmap);
        } else {
            imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            imageView.setDisplayImage(DefaultImageTools.getTopicDetailItemPortDefaultBitmap(SohuApplication
                    .getInstance()));
        }
    }

    /**
     * worker回调
     */
    protected class ListImageResponse implements IImageResponseListener {
        /**
         * Copies of the row and column taken when the request started, matched against live
         * holders when the image arrives.
         */
        private int mRowId;
        private int mColumnId;
        private ListView mListView;

        public ListImageResponse(ListView listview, int row, int column) {
            mRowId = row;
            mColumnId = column;
            mListView = listview;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // Only attached children are scanned. If the row scrolled away or was refilled for
            // another position, nothing matches and the bitmap is not shown.
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                Object animaltionTag = mListView.getChildAt(i).getTag();
                // Children whose tag is not this class's ViewHolder, such as other row types, are
                // skipped.
                if (animaltionTag != null && animaltionTag instanceof ViewHolder) {
                    ViewHolder temp = (ViewHolder) animaltionTag;
                    // The left column is checked first. Example: a request for row 4, column 1
                    // fails the columnid1 test (0), then matches columnid2 and sets thumb2.
                    if (temp.rowid == mRowId && temp.columnid1 == mColumnId) {
                        temp.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                        temp.thumb1.setDisplayImageInAnimation(notNullBitmap);
                        return;
                    } else if (temp.rowid == mRowId && temp.columnid2 == mColumnId) {
                        temp.thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                        temp.thumb2.setDisplayImageInAnimation(notNullBitmap);
                        return;
                    }
                }
            }
        }

        /**
         * Nothing happens on failure, so the default poster set in startImageRequest stays.
         */
        @Override
        public void onFailure() {
        }
    }
}
