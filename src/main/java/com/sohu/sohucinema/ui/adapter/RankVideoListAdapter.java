/*
 * Shows a horizontal list of ranked videos, one row per ContentModel held by the ArrayAdapter,
 * each with its name, IMDb-style score, a rank badge for the first ten positions and a thumbnail.
 * getView binds a recycled or newly inflated row through a ViewHolder and asks the shared
 * RequestManagerEx for the thumbnail. A bitmap returned at once is shown directly; otherwise a
 * placeholder is shown and ListImageResponse later scans the visible children of the list for the
 * holder with the matching position. The SectionModel set by addDataList is read only when a row
 * is clicked, where it is passed with the row's model to PageSwitchUtil.
 */
package com.sohu.sohucinema.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.ui.widget.HorListViewController;
import com.sohu.sohucinema.util.PageSwitchUtil;

import java.util.Collection;

/**
 * 搜索中评分榜所用的适配器
 * 
 *
 */
public class RankVideoListAdapter extends ArrayAdapter<ContentModel> {
    private static final String TAG = "VideoListAdapter";
    private static final String MIN = "";
    /**
     * One request manager serves every row, so all thumbnail requests from this adapter go through
     * the same instance.
     */
    private final RequestManagerEx mRequestManager;
    private Context mContext;
    /**
     * Only used by ListImageResponse, which walks this view's children to find the row whose image
     * has arrived.
     */
    private HorListViewController mListView;
    /**
     * Starts as an empty SectionModel so a click before addDataList still passes a non-null
     * section.
     */
    private SectionModel sectionModel = new SectionModel();
    private int mVideoViewWidth;
    private int mVideoViewHeight;
    private int mPortItemWidth;//竖屏一个item的宽度
    /**
     * Indexed directly by list position, so only positions 0 to 9 get a badge; getView hides the
     * badge for any other position.
     */
    private static final int[] rankImage = {
	R.drawable.icon_search_no1,
	R.drawable.icon_search_no2,
	R.drawable.icon_search_no3,
	R.drawable.icon_search_no4,
	R.drawable.icon_search_no5,
	R.drawable.icon_search_no6,
	R.drawable.icon_search_no7,
	R.drawable.icon_search_no8,
	R.drawable.icon_search_no9,
	R.drawable.icon_search_no10
	};

    /**
     * 构造函数
     * 
     * @param context
     *            上下文
     * @param listview
     *            列表控件
     */
    public RankVideoListAdapter(Context context, HorListViewController listview) {
        super(context, R.layout.listitem_port_image);
        mContext = context;
        mListView = listview;
        mRequestManager = new RequestManagerEx();
        // Thumbnail request size is one third of the screen width at an 8:11 aspect, e.g. a 1080
        // px screen gives 360 wide and 360*11>>3 = 495 high.
        mVideoViewWidth = DisplayUtils.getScreenWidth(mContext) / 3;
        mVideoViewHeight = (mVideoViewWidth * 11) >> 3;
        // Row width is 10/33 of the screen, e.g. 1080*10/33 = 327 px with integer division.
        mPortItemWidth = DisplayUtils.getScreenWidth(mContext) * 10 / 33;
    }

    /**
     * 添加数据
     * 
     * @param sectionModel
     *            专辑信息
     */
    public void addDataList(SectionModel sectionModel) {
        // Replaces the section used for clicks; the rows themselves come from the ArrayAdapter's
        // own items, filled through add or addAll.
        this.sectionModel = (SectionModel) sectionModel.clone();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        final ContentModel model = getItem(position);
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Views are looked up once per inflated row and cached in the tag, so the reuse branch
            // below only reads the tag.
            convertView = 
        	    LayoutInflater.from(getContext()).inflate(R.layout.listitem_port_rank_image, parent, false);
            viewHolder.thumb = (SohuImageView) convertView
            	    .findViewById(R.id.thumb);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.scoreHigh = (TextView)convertView.findViewById(R.id.scoreHigh);
            viewHolder.scoreLow = (TextView)convertView.findViewById(R.id.scoreLow);
            viewHolder.imdbContainer = convertView.findViewById(R.id.imdbContainer);
            viewHolder.icon_score_rank = (ImageView)convertView.findViewById(R.id.icon_score_rank);
            viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.ranklayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null model leaves the recycled row showing whatever it held before, with its old click
        // listener.
        if (getCount() > position && model != null) {
        	ViewGroup.LayoutParams imageParams = viewHolder.parentLayout.getLayoutParams();
            if (imageParams != null) {
        	// The row's width is changed in place on the existing LayoutParams; if the layout has
        	// none, the default width is kept.
        	imageParams.width = mPortItemWidth;
            }
            if (StringUtils.isNotEmpty(model.getName())) {
        	viewHolder.name.setText(model.getName());
        	viewHolder.name.setVisibility(View.VISIBLE);
            } else {
        	viewHolder.name.setVisibility(View.INVISIBLE);
            }
            // A negative score hides the whole score block, but INVISIBLE keeps its space so rows
            // stay aligned.
            if (model.getImdb_score() < 0) {
        	viewHolder.imdbContainer.setVisibility(View.INVISIBLE);
            } else {
        	viewHolder.imdbContainer.setVisibility(View.VISIBLE);
        	//显示分数
        	 if (isContainsDot(String.valueOf(model.getImdb_score()))) {
     		// With a dot the score is split at the last dot, e.g. "8.5" shows "8" in scoreHigh and
     		// ".5" (dot kept) in scoreLow.
     		viewHolder.scoreHigh.setText(splitScore(0,
     			String.valueOf(model.getImdb_score())));
     		viewHolder.scoreLow.setText(splitScore(1,
     			String.valueOf(model.getImdb_score())) + "");
     		ViewUtils.setVisibility(viewHolder.scoreHigh, View.VISIBLE);
     		ViewUtils.setVisibility(viewHolder.scoreLow, View.VISIBLE);

     	    } else {
     		// Without a dot the whole value goes into scoreLow and scoreHigh is hidden.
     		viewHolder.scoreLow.setText(String
     			.valueOf(model.getImdb_score()) + "");
     		ViewUtils.setVisibility(viewHolder.scoreHigh, View.INVISIBLE);
     		ViewUtils.setVisibility(viewHolder.scoreLow, View.VISIBLE);
     	    }
        	 
            }
            if(position >= 0 && position < 10){
        	 viewHolder.icon_score_rank.setImageResource(rankImage[position]);
        	 ViewUtils.setVisibility(viewHolder.icon_score_rank, View.VISIBLE);
                } else{
        	 ViewUtils.setVisibility(viewHolder.icon_score_rank, View.INVISIBLE);
                }
            // The position stored here is what ListImageResponse compares against, so a recycled
            // holder now showing another row is not updated by an older request.
            viewHolder.position = position;
            // 先从缓存中拿出，如不存在就重新加载
            Bitmap bm = mRequestManager.startImageRequestAsync(ImageSelectTools
            	    .getVideoItemImagePath(model), mVideoViewWidth,
            	    mVideoViewHeight, new ListImageResponse(viewHolder.position));
            // A non-null result is drawn at once stretched with FIT_XY; otherwise the default
            // bitmap is drawn centred without scaling up, until onSuccess replaces it.
            if (bm != null) {
                viewHolder.thumb.setDisplayImageInAnimation(bm);
                viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                viewHolder.thumb.setDisplayImageInAnimation(DefaultImageTools
                	.getRecommendColumnListDefaultVideoBitmap(mContext));
                viewHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }

            // A new listener is set on every bind so a recycled row opens its current model;
            // sectionModel is read from the field at click time, so it reflects the latest
            // addDataList.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PageSwitchUtil.columnContentSwitchToggle(mContext, sectionModel,
                            model);
                }
            });
        }

        return convertView;
    }

    /**
     * 剔除小数点
     * 
     * @param type
     *            1 获取小数位，其他获取整数位
     * @param str
     *            分数
     * @return
     */
    private String splitScore(int type, String str) {
        // If str has no dot it is returned unchanged for either type; otherwise type 1 returns
        // from the dot onward, e.g. ".5", and any other type returns the part before it, e.g. "8".
        String highTemp = str;
        int tag = str.lastIndexOf(".");
        if (tag != -1) {
            if (type == 1) {
                // 剔除小数点，获取小数位
                highTemp = str.substring(tag);
            } else {
                // 剔除小数位，获取整数
                highTemp = str.substring(0, tag);
            }
        }
        return highTemp;
    }

    /**
     * 分数是否存在小数点
     * 
     * @param score
     * @return
     */
    private boolean isContainsDot(String score) {
        // Looks for the last dot, matching the split point used by splitScore.
        return !TextUtils.isEmpty(score) && score.lastIndexOf(".") != -1;
    }

    /**
     * API 11 以下没有 addAll，逐个添加
     */
    @Override
    @SuppressLint("NewApi")
    public void addAll(Collection<? extends ContentModel> items) {
        // From API 11 the framework addAll is used directly; below it each item is added one at a
        // time, and a null collection is ignored only on that older path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(items);
        } else if (items != null) {
            for (ContentModel item : items) {
                super.add(item);
            }
        }
    }

    private static class ViewHolder {
        SohuImageView thumb;
        TextView name;
        TextView scoreHigh;
        TextView scoreLow;
        View imdbContainer;
        ImageView icon_score_rank;
        LinearLayout parentLayout;
        int position;
    }

    /**
     * Callback bound to one list position; it does not hold a view, so it stays valid after the
     * row that asked for the image is recycled.
     */
    private class ListImageResponse implements IImageResponseListener {
        private final int mPosition;

        public ListImageResponse(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // Only children currently attached to the list are searched; if the row has scrolled
            // away nothing is updated, and the image is requested again when the row is next
            // bound.
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) mListView
                            .getChildAt(i).getTag();
                    if (viewHolder != null
                            && viewHolder.position == mPosition) {
                        viewHolder.thumb
                                .setDisplayImageInAnimation(notNullBitmap);
                        viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Stops at the first matching holder, since one position is shown by at
                        // most one visible row.
                        break;
                    }
                }
            }
        }

        /**
         * On failure the placeholder drawn in getView stays in place.
         */
        @Override
        public void onFailure() {
        }
    }

}
