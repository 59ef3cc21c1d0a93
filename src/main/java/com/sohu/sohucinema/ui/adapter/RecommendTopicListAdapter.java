/*
 * Backs a horizontal list of recommended topics in which each row shows two ContentModel items
 * side by side. getCount reports rows rather than items, and getView maps row r to items 2r and
 * 2r+1, binding each item's score block through setScore and its thumbnail through
 * RequestManagerEx. When no bitmap comes back at once, a placeholder is shown; ListImageResponse1
 * or ListImageResponse2 later scans the visible children of the HorListViewController for the
 * holder whose stored position matches, and swaps in the loaded image. Taps open the item together
 * with the SectionModel kept by addDataList; before addDataList runs, a default-constructed
 * SectionModel is passed.
 */
package com.sohu.sohucinema.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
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
import com.sohu.sohucinema.util.CommonUtils;
import com.sohu.sohucinema.util.PageSwitchUtil;

import java.util.Collection;

/**
 * 推荐专题列表适配器，每行显示两个专题
 */
public class RecommendTopicListAdapter extends ArrayAdapter<ContentModel> {
    private final static String TAG = RecommendTopicListAdapter.class.getSimpleName();
    
    /**
     * Suffix appended after the low part of the score text in setScore.
     */
    private static final String MIN = "\u5206";

    private Context mContext;

    /**
     * One request manager per adapter, shared by all thumbnail loads of both slots.
     */
    private final RequestManagerEx mRequestManager;

    /**
     * The image callbacks search this view's visible children, so it must be the list this adapter
     * feeds, or loaded images never find their row.
     */
    private HorListViewController mListView;

    /**
     * Decode size requested for every thumbnail; set once in the constructor.
     */
    private int mVideoViewWidth;

    private int mVideoViewHeight;
    
    /**
     * Width forced onto each row's container on every bind.
     */
    private int mLandItemWidth;
    
    /**
     * Replaced by addDataList; until then this empty instance goes out with every click.
     */
    private SectionModel sectionModel = new SectionModel();

    public RecommendTopicListAdapter(Context context, HorListViewController listview) {
        super(context, R.layout.listitem_land_image);
        mContext = context;
        mListView = listview;
        mRequestManager = new RequestManagerEx();
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        int width = disMetrics.widthPixels;
        // Uses the shorter screen side, so thumbnail sizes are the same in portrait and landscape.
        if (disMetrics.widthPixels > disMetrics.heightPixels) {
            width = disMetrics.heightPixels;
        }
        
        // Three 6dp gaps are taken off and the rest is halved for two thumbnails. Example: a
        // 1080px short side at 3x density gives 18px gaps, so (1080 - 54) >> 1 = 513; the height
        // is then (513 * 9) >> 4 = 288, a 16:9 box.
        mVideoViewWidth = (width - DisplayUtils.dipToPx(context, 6.0F) * 3) >> 1;
        mVideoViewHeight = (mVideoViewWidth * 9) >> 4;

        // Unlike the sizes above, this uses the current screen width, so it changes with
        // orientation: 1920 * 5 / 11 = 872.
        mLandItemWidth = DisplayUtils.getScreenWidth(mContext) * 5 / 11;
    }
    
    public int getCount () {
        // Rounds the item count up to whole rows: 5 items give 3 rows, 4 give 2, and 0 give 0.
        return (super.getCount() % 2 == 1) ? ((super.getCount() >> 1) + 1) : (super.getCount() >> 1);
    }
    
    public void addDataList(SectionModel model) {
        // Keeps the result of model.clone() rather than the caller's instance; every click handler
        // passes this field along.
        sectionModel = (SectionModel)model.clone();
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ViewHolder viewHolder;
        // A holder is built only when a row is inflated; recycled rows get theirs back from the
        // view tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.listitem_land_image, parent, false);
            viewHolder.thumb1 = (SohuImageView) convertView.findViewById(R.id.thumb1);
            viewHolder.scoreHigh1 = (TextView) convertView.findViewById(R.id.scoreHigh1);
            viewHolder.scoreLow1 = (TextView) convertView.findViewById(R.id.scoreLow1);
            viewHolder.imdbContainer1 = convertView.findViewById(R.id.imdbContainer1);
            viewHolder.thumb2 = (SohuImageView) convertView.findViewById(R.id.thumb2);
            viewHolder.scoreHigh2 = (TextView) convertView.findViewById(R.id.scoreHigh2);
            viewHolder.scoreLow2 = (TextView) convertView.findViewById(R.id.scoreLow2);
            viewHolder.imdbContainer2 = convertView.findViewById(R.id.imdbContainer2);
            viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.topiclayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // Row r reads item 2r. With 5 items, row 2 reads item 4 and has no partner.
        final ContentModel modelRow1 = getItem(position * 2);

        // modelRow1 is null-checked because getItem may return a null entry; in that case the
        // recycled row keeps its old content.
        if (getCount() > position && modelRow1 != null) {
        	
        	// The width is forced on every bind because recycled rows may come back with other
        	// layout params.
        	ViewGroup.LayoutParams imageParams = viewHolder.parentLayout.getLayoutParams();
        	if (imageParams != null) {
        		imageParams.width = mLandItemWidth;
        	}
         
        	
            setScore(modelRow1, viewHolder.imdbContainer1, viewHolder.scoreHigh1, viewHolder.scoreLow1);
            
            // 数据个数为奇数时，最后一行只显示一个专题
            if (position == (super.getCount() >> 1)) {
                // INVISIBLE rather than GONE keeps the second slot's space, so the lone thumbnail
                // stays the same width and position as in full rows.
                ViewUtils.setVisibility(viewHolder.thumb2, View.INVISIBLE);
                ViewUtils.setVisibility(viewHolder.imdbContainer2, View.INVISIBLE);
                
                // position1 is the key ListImageResponse1 compares when the image arrives later.
                viewHolder.position1 = position;
                String imgUrl1 = ImageSelectTools.getTopicItemImagePath(modelRow1);
                // A non-null return is shown right away with FIT_XY. Otherwise the default image
                // is centred, and the listener replaces it if the load succeeds.
                Bitmap bm1 = mRequestManager.startImageRequestAsync(imgUrl1, mVideoViewWidth,mVideoViewHeight, new ListImageResponse1(viewHolder.position1));
                if (bm1 != null) {
                    viewHolder.thumb1.setDisplayImageInAnimation(bm1);
                    viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    viewHolder.thumb1.setDisplayImageInAnimation(DefaultImageTools.getRecommendTopicVideoBitmap(mContext));
                    viewHolder.thumb1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                
                viewHolder.thumb1.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View v) {
            			 // Repeated fast taps are logged and dropped, so one topic is not opened
            			 // twice.
            			 if (CommonUtils.isFastFrequentlyClick()) {
                              LogUtils.e(TAG, "onClick event is frequently click...");
                              return ;
                         }
            			 modelRow1.setMore_channel_ed("");
            			 PageSwitchUtil.columnContentSwitchToggle(mContext,sectionModel,modelRow1);
            		}
                });
            } else {
            	// Recycled rows may have had thumb2 hidden by the odd-count branch, so it is shown
            	// again here.
            	ViewUtils.setVisibility(viewHolder.thumb2, View.VISIBLE);
                
            	viewHolder.position1 = position;
                String imgUrl1 = ImageSelectTools.getTopicItemImagePath(modelRow1);
                Bitmap bm1 = mRequestManager.startImageRequestAsync(imgUrl1, mVideoViewWidth,mVideoViewHeight, new ListImageResponse1(viewHolder.position1));
                if (bm1 != null) {
                    viewHolder.thumb1.setDisplayImageInAnimation(bm1);
                    viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    viewHolder.thumb1.setDisplayImageInAnimation(DefaultImageTools.getRecommendTopicVideoBitmap(mContext));
                    viewHolder.thumb1.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
                
                // Guards the item read for the second slot, since super.getCount() counts items,
                // not rows.
                if ((position * 2 + 1) < super.getCount()) {
                	final ContentModel modelRow2 = getItem(position * 2 + 1);
                	
                	setScore(modelRow2, viewHolder.imdbContainer2, viewHolder.scoreHigh2, viewHolder.scoreLow2);
                	
	                // Unlike position1, this stores the item index; ListImageResponse2 matches
	                // against this value.
	                viewHolder.position2 = position * 2 + 1;
	                String imgUrl2 = ImageSelectTools.getTopicItemImagePath(modelRow2);
	                Bitmap bm2 = mRequestManager.startImageRequestAsync(imgUrl2, mVideoViewWidth,mVideoViewHeight, new ListImageResponse2(viewHolder.position2));
	                if (bm2 != null) {
	                    viewHolder.thumb2.setDisplayImageInAnimation(bm2);
	                    viewHolder.thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
	                } else {
	                	viewHolder.thumb2.setDisplayImageInAnimation(DefaultImageTools.getRecommendTopicVideoBitmap(mContext));
	                	viewHolder.thumb2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
	                }
                	
                	// Listeners are reattached on every bind so a recycled row opens its current
                	// models, not the ones captured in an earlier bind.
                	viewHolder.thumb1.setOnClickListener(new View.OnClickListener() {
	            		@Override
	            		public void onClick(View v) {
	            			 if (CommonUtils.isFastFrequentlyClick()) {
	                             LogUtils.e(TAG, "onClick event is frequently click...");
	                             return ;
	                        }
	            			 modelRow1.setMore_channel_ed("");
	            			 PageSwitchUtil.columnContentSwitchToggle(mContext,sectionModel,modelRow1);
	            		}
	                });
	                
	                viewHolder.thumb2.setOnClickListener(new View.OnClickListener() {
	            		@Override
	            		public void onClick(View v) {
            			 if (CommonUtils.isFastFrequentlyClick()) {
                             LogUtils.e(TAG, "onClick event is frequently click...");
                             return ;
                        }
            			 modelRow2.setMore_channel_ed("");
            			 PageSwitchUtil.columnContentSwitchToggle(mContext,sectionModel,modelRow2);
	            		}
	                });
                }
                
            }
        }
        return convertView;
    }

    /**
     * A negative score hides the score block. INVISIBLE keeps its space, so the rows stay aligned.
     * Otherwise the text is split at the last dot: "7.5" shows "7" in the high view and ".5" plus
     * MIN in the low view. With no dot the high view is hidden, since its text from an earlier bind
     * stays.
     */
    private void setScore(ContentModel model, View imdbContainer, TextView scoreHigh, TextView scoreLow) {
        if (model.getImdb_score() < 0) {
            imdbContainer.setVisibility(View.INVISIBLE);
        } else {
            imdbContainer.setVisibility(View.VISIBLE);
            if (isContainsDot(String.valueOf(model.getImdb_score()))) {
                scoreHigh.setText(splitScore(0, String.valueOf(model.getImdb_score())));
                scoreLow.setText(splitScore(1, String.valueOf(model.getImdb_score())) + MIN);
                ViewUtils.setVisibility(scoreHigh, View.VISIBLE);
                ViewUtils.setVisibility(scoreLow, View.VISIBLE);
            } else {
                scoreLow.setText(String.valueOf(model.getImdb_score()) + MIN);
                ViewUtils.setVisibility(scoreHigh, View.INVISIBLE);
                ViewUtils.setVisibility(scoreLow, View.VISIBLE);
            }
        }
    }
    
    /**
     * 读取评分高低位
     *@param type : 0：高位；1:低位
     */
    private String splitScore(int type,String str){
    	// Splits at the last dot. For "8.25", type 0 returns "8" and type 1 returns ".25". Any
    	// type other than 1 gives the high part, and a string with no dot is returned whole.
    	String highTemp = "";
    	int tag = str.lastIndexOf(".");
    	if(tag != -1){
    		if(type == 1){
    			highTemp = str.substring(tag);
    		}else{
    			highTemp = str.substring(0, tag);
    		}
    	}else{
    		highTemp = str;
    	}
    	return highTemp;
    }
    
    /**
     * 是否有小数点
     */
    private boolean isContainsDot(String str){
    	// Null or empty input counts as having no dot, so setScore takes the no-dot path.
    	if(TextUtils.isEmpty(str)){
    		return false;
    	}else{
    		if(str.lastIndexOf(".") != -1){
    			return true;
    		}else{
    			return false;
    		}
    	}
    	
    }

    /**
     * Cached on each row through setTag. The two position fields are the keys the image callbacks
     * use to find the row that asked for a bitmap.
     */
    private static class ViewHolder {
    	int position1;
        int position2;
        SohuImageView thumb1;
        TextView scoreHigh1;
        TextView scoreLow1;
        View imdbContainer1;
        SohuImageView thumb2;
        TextView scoreHigh2;
        TextView scoreLow2;
        View imdbContainer2;
        LinearLayout parentLayout;
    }

    @SuppressLint("NewApi")
    public void addAll(Collection<? extends ContentModel> collection) {
        // API 11 and later use the bulk addAll. Older versions add the items one by one and skip a
        // null collection.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            super.addAll(collection);
        } else {
            if (collection != null) {
                for (ContentModel c : collection) {
                    super.add(c);
                }
            }
        }
    }

    /**
     * Delivers a loaded bitmap to the first slot of whichever visible row still carries the
     * requested position1.
     */
    private class ListImageResponse1 implements IImageResponseListener {
        private final int mPosition;

        public ListImageResponse1(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // Only rows that are currently attached are searched. If the requesting row has
            // scrolled off or been rebound to another position, the bitmap is not shown.
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder viewHolder = ((ViewHolder) mListView.getChildAt(i).getTag());
                    if (viewHolder != null && viewHolder.position1 == mPosition){
                        viewHolder.thumb1.setDisplayImageInAnimation(notNullBitmap);
                        viewHolder.thumb1.setScaleType(ImageView.ScaleType.FIT_XY);
                        // Stops at the first match, so at most one row is updated per load.
                        return;
                    }
                }
            }
        }

        /**
         * A failed load leaves the placeholder that getView already set.
         */
        @Override
        public void onFailure() {

        }
    }
    
    /**
     * Same lookup as ListImageResponse1, but for the second slot, keyed by position2.
     */
    private class ListImageResponse2 implements IImageResponseListener {
        private final int mPosition;

        public ListImageResponse2(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder viewHolder = ((ViewHolder) mListView.getChildAt(i).getTag());
                    // Matches position2, which getView sets to the item index 2r + 1.
                    if (viewHolder != null && viewHolder.position2 == mPosition){
                        viewHolder.thumb2.setDisplayImageInAnimation(notNullBitmap);
                        viewHolder.thumb2.setScaleType(ImageView.ScaleType.FIT_XY);
                        return;
                    }
                }
            }
        }

        @Override
        public void onFailure() {

        }
    }

}
