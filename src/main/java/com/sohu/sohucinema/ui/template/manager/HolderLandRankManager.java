/*
 * Binds one ranked item per row in a landscape rank detail list, showing thumbnail, title, IMDB
 * score, year with categories, and a rank badge for the first ten places. initView inflates the
 * row and stores its views in a ViewHolder tagged on the row. initData then passes the ListView,
 * the section and one ContentModel to setDataToHolder. An image that is not returned at once
 * arrives later through ListImageResponse. That class finds the visible row by the position saved
 * in its holder. A click on the content layout opens the item through PageSwitchUtil.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.CategoryModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.util.PageSwitchUtil;

import java.util.ArrayList;

public class HolderLandRankManager extends BaseRankHolderManager {

    private static final String TAG = HolderLandRankManager.class.getSimpleName();
    
    private static final String IMDB_SCORE = "IMDB ";
    private static final String TAG_IMDB_SCORE = "分";
    private static final String TAG_SIGN = " | ";

    /**
     * Ten rank badges indexed by zero-based list position: position 0 uses the "no1" badge and
     * position 9 the "no10" badge. Only positions 0 to 9 may index it.
     */
    private static final int[] rankImage = {
        R.drawable.icon_search_no1,R.drawable.icon_search_no2,R.drawable.icon_search_no3,R.drawable.icon_search_no4,R.drawable.icon_search_no5,
        R.drawable.icon_search_no6,R.drawable.icon_search_no7,R.drawable.icon_search_no8,R.drawable.icon_search_no9,R.drawable.icon_search_no10,
    };

    /**
     * One buffer is shared by every bind of this manager. It is emptied with setLength(0) before
     * each category string is built, so names from the previous row never carry over.
     */
    private StringBuffer cateBuffer = new StringBuffer();
    
    @Override
    public View initView(Context context, View convertView, BaseViewHolder mBaseViewHolder) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_land_rankdetail_list, null);
        mViewHolder.thumb = (SohuImageView) view.findViewById(R.id.thumb);
        mViewHolder.title = (TextView) view.findViewById(R.id.title);
        mViewHolder.imdb_score = (TextView) view.findViewById(R.id.imdb_score);
        mViewHolder.category = (TextView) view.findViewById(R.id.category);
        mViewHolder.icon_rank_order = (ImageView) view.findViewById(R.id.icon_rank_order);
        mViewHolder.content_layout = (LinearLayout) view.findViewById(R.id.content_layout);
        view.setTag(mViewHolder);
        return view;
    }

    @Override
    public void initData(Context context, BaseViewHolder mBaseViewHolder, SectionModel sectionModel,
            ContentModel mChannelCellInfo, int position, int requestWidth, int requestHeight, View convertView) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        // The view passed in here is cast to ListView. It is handed on so that late image
        // callbacks can search the list's visible rows.
        ListView mListView = (ListView)convertView;
        bindMatchViewData(context, mListView, mViewHolder, sectionModel, mChannelCellInfo, position, requestWidth, requestHeight);
    }

    @Override
    public BaseViewHolder getHolder() {
        return new ViewHolder(this);
    }

    private void bindMatchViewData(Context context, ListView listView, ViewHolder viewHolder, SectionModel sectionModel,
            ContentModel mChannelCellInfo, int position, int requestWidth, int requestHeight) {
        // A null item binds nothing, so a recycled row keeps its previous content.
        if (null != mChannelCellInfo) {
            setDataToHolder(context, listView, viewHolder, sectionModel, mChannelCellInfo, position, requestWidth, requestHeight);
        }
    }

    public void setDataToHolder(Context context, ListView listView, ViewHolder holder, SectionModel sectionModel, ContentModel model, int position, int width, int height) {
        // Storing the position on the holder lets ListImageResponse tell whether this row view is
        // still showing the same item when the image arrives.
        holder.position = position;

        String imgUrl = ImageSelectTools.getRankDetailItemHorImagePath(model);
        // A bitmap returned at once is shown stretched with FIT_XY. Otherwise a centred default
        // image is shown, and the listener swaps in the real image when it loads.
        Bitmap bm = getImageWorker().startImageRequestAsync(imgUrl, width, height, new ListImageResponse(holder.position,listView));
        if (bm != null) {
            holder.thumb.setDisplayImageInAnimation(bm);
            holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            holder.thumb.setDisplayImageInAnimation(DefaultImageTools.getRankDetailItemHorDefaultBitmap(context));
            holder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        
        holder.title.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
        // A score of 8.1 is shown as "IMDB 8.1分".
        holder.imdb_score.setText(IMDB_SCORE + String.valueOf(model.getScore()) + TAG_IMDB_SCORE);
        cateBuffer.setLength(0);
        if (!ListUtils.isEmpty(model.getCategories())) {
            ArrayList<CategoryModel> list = model.getCategories();
            for(CategoryModel cate : list) {
                // Each category name is followed by one space. Year 2012 with categories Drama and
                // War gives "2012 | Drama War ".
                cateBuffer.append(cate.getName() + " ");
            }
        }
        LogUtils.d(TAG, "cateBuffer.toString() ============== " + cateBuffer.toString());
        holder.category.setText(String.valueOf(model.getYear()) + TAG_SIGN + cateBuffer.toString());
        
        // 显示排行号码
        if (position >= 0 && position < 10) {
            holder.icon_rank_order.setImageResource(rankImage[position]);
            ViewUtils.setVisibility(holder.icon_rank_order, View.VISIBLE);
        } else {
            ViewUtils.setVisibility(holder.icon_rank_order, View.INVISIBLE);
        }
        
        setOnClickEvent(context, holder, sectionModel, model);
    }
    
    /**
     * Receives the loaded bitmap for one list position and draws it into whichever visible row
     * currently shows that position.
     */
    private class ListImageResponse implements IImageResponseListener{
        private final int mPosition;
        private ListView mListView;
        
        public ListImageResponse(final int position,ListView listview){
            mPosition = position;
            mListView = listview;
        }
        
        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            ViewHolder viewHolder = null;

            // Only rows attached to the list at callback time are searched. If the row has
            // scrolled away, nothing matches and the bitmap is not drawn. The first matching row
            // wins.
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                if(mListView.getChildAt(i).getTag() instanceof ViewHolder){
                    viewHolder = (ViewHolder) mListView.getChildAt(i).getTag();
                    if (viewHolder != null && viewHolder.position == mPosition) {
                        viewHolder.thumb.setDisplayImageInAnimation(notNullBitmap);
                        viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        break;
                    }
                }
            }
        }
        @Override
        public void onFailure() {
        }
    }
    
    private void setOnClickEvent(final Context context, ViewHolder viewHolder, final SectionModel sectionModel, final ContentModel videoModel) {
        setOnChannelClickEvent(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PageSwitchUtil.columnContentSwitchToggle(context, sectionModel, videoModel);
            }
        }, viewHolder.content_layout, videoModel);
    }
    
    /**
     * Overridable hook that installs each row's click listener on its content layout.
     */
    protected void setOnChannelClickEvent(View.OnClickListener listener, View view, Object model) {
        view.setOnClickListener(listener);
    }
    
    class ViewHolder extends BaseViewHolder {
        protected int position;
        protected SohuImageView thumb;
        private TextView title;
        private TextView imdb_score;
        private TextView category;
        private ImageView icon_rank_order;
        private LinearLayout content_layout;

        public ViewHolder(BaseRankHolderManager mBaseHolderManager) {
            super(mBaseHolderManager);
        }
    }
}
