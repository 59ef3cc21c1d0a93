/*
 * Backs a horizontal list of play-record entries, with one ContentModel per item. getView picks
 * the corner icon, which views respond to taps and which corners show from the model's record
 * type: "history", "pend", anything else, or none. It then binds the name, score and thumbnail.
 * Thumbnails follow a load-or-placeholder path: RequestManagerEx may return a bitmap at once,
 * otherwise a default image is shown until ListImageResponse finds the visible row whose holder
 * position matches and swaps in the loaded image. Every tap leads to VideoDetailActivity.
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
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.ui.VideoDetailActivity;
import com.sohu.sohucinema.ui.widget.HorListViewController;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 点播记录中视频列表适配器
 */
public class RecordsVideoListAdapter extends ArrayAdapter<ContentModel> {
    private final static String TAG = RecordsVideoListAdapter.class.getSimpleName();
    
    private static final String MIN = "";

    private Context mContext;

    private final RequestManagerEx mRequestManager;

    /**
     * The image callback searches this view's visible children for the row that requested a
     * bitmap.
     */
    private HorListViewController mListView;

    /**
     * A separate list from the items that getView reads through getItem; getDataList returns this
     * list.
     */
    private ArrayList<ContentModel> dataList = new ArrayList<ContentModel>();

    private int mVideoViewWidth;

    private int mVideoViewHeight;
    
    private int mPortItemWidth;
    
    public RecordsVideoListAdapter(Context context, HorListViewController listview) {
        super(context, R.layout.listitem_port_image);
        mContext = context;
        mListView = listview;
        mRequestManager = new RequestManagerEx();
        // Example: on a 1080px-wide screen, width = 360 and height = (360 * 11) >> 3 = 495, a
        // portrait 8:11 box.
        mVideoViewWidth = DisplayUtils.getScreenWidth(mContext) / 3;
        mVideoViewHeight = (mVideoViewWidth * 11) >> 3;
        
        // Forced onto each row's container. Example: 1080 * 10 / 33 = 327 after integer division.
        mPortItemWidth = DisplayUtils.getScreenWidth(mContext) * 10 / 33;
    }
    
    public ArrayList<ContentModel> getDataList() {
        return dataList;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// The item is read before a row exists, and it is null-checked further down.
    	final ContentModel model = getItem(position);
        final ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(
                    R.layout.listitem_port_record_image, parent, false);
            viewHolder.thumb = (SohuImageView) convertView.findViewById(R.id.thumb);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.scoreHigh = (TextView) convertView.findViewById(R.id.scoreHigh);
            viewHolder.scoreLow = (TextView) convertView.findViewById(R.id.scoreLow);
            viewHolder.imdbContainer = convertView.findViewById(R.id.imdbContainer);
            viewHolder.tag_corner = (ImageView) convertView.findViewById(R.id.tag_corner);
            viewHolder.play_corner = (ImageView) convertView.findViewById(R.id.play_corner);
            viewHolder.attention_corner = (ImageView) convertView.findViewById(R.id.attention_corner);
            viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.recordlayout);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A null item leaves the recycled row showing whatever it held before.
        if (getCount() > position && model != null) {
        	
        	ViewGroup.LayoutParams imageParams = viewHolder.parentLayout.getLayoutParams();
        	if (imageParams != null) {
        		imageParams.width = mPortItemWidth;
        	}
        	 
        	// Each branch sets the tag icon, the two corners and the click target together, so a
        	// recycled row carries nothing over from a different record type.
        	if(!TextUtils.isEmpty(model.getRecordType())){
	        	 if("history".equals(model.getRecordType())){
	        		 // The tag icon shows only when isRecordTagPos is true. INVISIBLE keeps its
	        		 // space in the layout.
	        		 if(model.isRecordTagPos()){
	        			 viewHolder.tag_corner.setImageResource(R.drawable.icon_record_history);
	        			 ViewUtils.setVisibility(viewHolder.tag_corner, View.VISIBLE);
	        		 }else{
	        			 ViewUtils.setVisibility(viewHolder.tag_corner, View.INVISIBLE);
	        		 }
	        		 ViewUtils.setVisibility(viewHolder.attention_corner, View.VISIBLE);
	        		 ViewUtils.setVisibility(viewHolder.play_corner, View.VISIBLE);
	        		 // Removes any row-wide listener left by the other branches, so history rows
	        		 // respond only through their two corner buttons.
	        		 convertView.setOnClickListener(null);
	        		 
	        		 viewHolder.play_corner.setOnClickListener(new View.OnClickListener() {
	             		@Override
	             		public void onClick(View v) {
	             			// The type is checked again at click time. A history record opens the
	             			// detail page by album id and channel; every other type passes the
	             			// whole model.
	             			if("history".equals(model.getRecordType())){
		             			VideoDetailActivity.startVideoDetailActivity(mContext,model.getAlbum_id(),model.getChannel_ed());
		             		}else if("pend".equals(model.getRecordType())){
		             			VideoDetailActivity.startVideoDetailActivity(mContext,model);
		             		}else{
		             			VideoDetailActivity.startVideoDetailActivity(mContext,model);
		             		}
	             		}
	                 });
	            	 viewHolder.attention_corner.setOnClickListener(new View.OnClickListener() {
		             		@Override
		             		public void onClick(View v) {
		             			VideoDetailActivity.startVideoDetailActivity(mContext,model);
		             		}
		              });
	        		 
	        	 }else if("pend".equals(model.getRecordType())){
	        		 if(model.isRecordTagPos()){
	        			 viewHolder.tag_corner.setImageResource(R.drawable.icon_record_peng);
	        			 ViewUtils.setVisibility(viewHolder.tag_corner, View.VISIBLE);
	        		 }else{
	        			 ViewUtils.setVisibility(viewHolder.tag_corner, View.INVISIBLE);
	        		 }
	        		 ViewUtils.setVisibility(viewHolder.attention_corner, View.INVISIBLE);
	        		 ViewUtils.setVisibility(viewHolder.play_corner, View.INVISIBLE);
	        		 
	        		 convertView.setOnClickListener(new View.OnClickListener() {
	              		@Override
	              		public void onClick(View v) {
	              			VideoDetailActivity.startVideoDetailActivity(mContext,model);
	              		}
	                  });
	        	 }else{
	        		 if(model.isRecordTagPos()){
	        			 viewHolder.tag_corner.setImageResource(R.drawable.icon_record_recommend);
	        			 ViewUtils.setVisibility(viewHolder.tag_corner, View.VISIBLE);
	        		 }else{
	        			 ViewUtils.setVisibility(viewHolder.tag_corner, View.INVISIBLE);
	        		 }
	        		 ViewUtils.setVisibility(viewHolder.attention_corner, View.INVISIBLE);
	        		 ViewUtils.setVisibility(viewHolder.play_corner, View.INVISIBLE);
	        		 
	        		 convertView.setOnClickListener(new View.OnClickListener() {
	              		@Override
	              		public void onClick(View v) {
	              			VideoDetailActivity.startVideoDetailActivity(mContext,model);
	              		}
	                  });
	        	 }
        	}else{
        		 // With no record type at all, no tag or corner is shown and the whole row is the
        		 // click target.
        		 ViewUtils.setVisibility(viewHolder.tag_corner, View.INVISIBLE);
        		 ViewUtils.setVisibility(viewHolder.attention_corner, View.INVISIBLE);
        		 ViewUtils.setVisibility(viewHolder.play_corner, View.INVISIBLE);
        		 
        		 convertView.setOnClickListener(new View.OnClickListener() {
              		@Override
              		public void onClick(View v) {
              			VideoDetailActivity.startVideoDetailActivity(mContext,model);
              		}
                  });
        	}
        	
            if(StringUtils.isNotEmpty(model.getName())){
	            viewHolder.name.setText(model.getName());
	            viewHolder.name.setVisibility(View.VISIBLE);
	        }else{
	        	// INVISIBLE keeps the name's height, so rows with and without names line up.
	        	viewHolder.name.setVisibility(View.INVISIBLE);
	        }
            
            // A negative score hides the block. Otherwise the text is split at the last dot: the
            // part before it goes to scoreHigh, and the dot and decimals plus MIN go to scoreLow.
            if(model.getImdb_score() < 0){
       	     viewHolder.imdbContainer.setVisibility(View.INVISIBLE);
	        }else{
	       	     viewHolder.imdbContainer.setVisibility(View.VISIBLE);
	
	        	if(isContainsDot(String.valueOf(model.getImdb_score()))){
	     			viewHolder.scoreHigh.setText(splitScore(0,String.valueOf(model.getImdb_score())));
	     			viewHolder.scoreLow.setText(splitScore(1,String.valueOf(model.getImdb_score())) + MIN);
	     			ViewUtils.setVisibility(viewHolder.scoreHigh, View.VISIBLE);
	     			ViewUtils.setVisibility(viewHolder.scoreLow, View.VISIBLE);
	        	}else{
                    // With no dot, the whole value goes to scoreLow, and scoreHigh is hidden so
                    // text left from an earlier bind is not shown.
                    viewHolder.scoreLow.setText(String.valueOf(model.getImdb_score()) + MIN);
                    ViewUtils.setVisibility(viewHolder.scoreHigh, View.INVISIBLE);
                    ViewUtils.setVisibility(viewHolder.scoreLow, View.VISIBLE);
	     		}
	        }
            
            // Stored as the key ListImageResponse compares when the image arrives.
            viewHolder.position = position;
            String imgUrl = ImageSelectTools.getVideoItemImagePath(model);
            // A non-null return is shown right away. Otherwise the record placeholder is centred
            // until the callback replaces it.
            Bitmap bm = mRequestManager.startImageRequestAsync(imgUrl, mVideoViewWidth,mVideoViewHeight, new ListImageResponse(viewHolder.position));
            if (bm != null) {
                viewHolder.thumb.setDisplayImageInAnimation(bm);
                viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
            } else {
                viewHolder.thumb.setDisplayImageInAnimation(DefaultImageTools.getRecommendRecordDefaultVideoBitmap(mContext));
                viewHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            }
        }
        return convertView;
    }
    
    /**
     * 读取评分高低位
     *@param type : 0：高位；1:低位
     */
    private String splitScore(int type,String str){
    	// Splits at the last dot. For "6.8", type 0 gives "6" and type 1 gives ".8". Any type
    	// other than 1 gives the high part, and input with no dot is returned unchanged.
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
    	// Null or empty input is treated as having no dot.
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
     * Cached through setTag on each inflated row. position is the key the image callback matches.
     */
    private static class ViewHolder {
    	int position;
        SohuImageView thumb;
        TextView name;
        TextView scoreHigh;
        TextView scoreLow;
        View imdbContainer;
        ImageView tag_corner;
        ImageView play_corner;
        ImageView attention_corner;
        LinearLayout parentLayout;
    }

    @SuppressLint("NewApi")
    public void addAll(Collection<? extends ContentModel> collection) {
        // API 11 and later use the bulk addAll. Older versions add the items one at a time and
        // ignore a null collection.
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
     * Applies a loaded bitmap to the visible row whose holder still has the requested position.
     */
    private class ListImageResponse implements IImageResponseListener {
        private final int mPosition;

        public ListImageResponse(int position) {
            mPosition = position;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // Only attached children are scanned. If the row has been recycled for another
            // position, no match is found and the bitmap is not shown.
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder viewHolder = ((ViewHolder) mListView.getChildAt(i).getTag());
                    if (viewHolder != null && viewHolder.position == mPosition){
                        viewHolder.thumb.setDisplayImageInAnimation(notNullBitmap);
                        viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        return;
                    }
                }
            }
        }

        /**
         * A failed load leaves the placeholder set in getView.
         */
        @Override
        public void onFailure() {

        }
    }

}
