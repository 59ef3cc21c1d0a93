/*
 * Feeds a GalleryView that appears endless. While the section has contents, getCount reports
 * Integer.MAX_VALUE and each position maps to a real item by modulo. getFirstPositon gives a start
 * near the middle that falls on item 0, so the user can scroll either way. getView loads a focus
 * image per position through one RequestManagerEx, showing a returned bitmap or a default one.
 * ListImageResponse later updates the visible child whose holder still has the requested position.
 */
package com.sohu.sohucinema.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.ui.view.GalleryView;

public class FocusGalleryAdapter extends BaseAdapter{
	
	private final static String TAG = "FocusGalleryAdapter";
	private Context mContext;
	private SectionModel mFocusListModel;
	private GalleryView mGalleryView;
	private RequestManagerEx mRequestManager;
	private LayoutInflater mInflater;
	private int mImageWidth;
	private int mImageHeight;
	
	/**
	 * The image width is 80% of the shorter screen side and the height is 9/16 of the width:
	 * 1080px gives 864 by 486.
	 */
	public FocusGalleryAdapter(Context context, GalleryView listView){
		mContext = context;
		mGalleryView = listView;
		mRequestManager = new RequestManagerEx();
		mInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
		int width = disMetrics.widthPixels;
		if (disMetrics.widthPixels > disMetrics.heightPixels) {
			width = disMetrics.heightPixels;
		}
		mImageWidth = (int)(width*0.8);
		mImageHeight = (mImageWidth*9) >> 4;
		LogUtils.d(TAG, "width  ================  " + mImageWidth + "   mImageHeight  ============= " + mImageHeight);
	}
	
	/**
	 * Sizes here differ from the other constructor: half the shorter side, with height at
	 * width*9/4, so 1080px gives 540 by 1215.
	 */
	public FocusGalleryAdapter(Context context, SectionModel mFocusListModel, GalleryView galleryView) {
		mContext = context;
		this.mFocusListModel = mFocusListModel;
		mGalleryView = galleryView;
		mRequestManager = new RequestManagerEx();
		mInflater =(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
		int width = disMetrics.widthPixels;
		if (disMetrics.widthPixels > disMetrics.heightPixels) {
			width = disMetrics.heightPixels;
		}
		mImageWidth = width >> 1;
		mImageHeight = (mImageWidth*9) >> 2;
	}
	
	/**
	 * Only the reference is swapped; nothing is notified here, so the gallery shows the new data
	 * only once something else refreshes it.
	 */
	public void addDataList(SectionModel list){
		mFocusListModel = list;
	}
	
	
	
	@Override
	public int getCount() {
		return mFocusListModel!=null&&!ListUtils.isEmpty(mFocusListModel.getContents())?Integer.MAX_VALUE:0;
	}

	@Override
	public Object getItem(int position) {
		// position % size maps any virtual position onto a real item; with 5 items, position 12
		// gives index 2.
		return mFocusListModel!=null&&!ListUtils.isEmpty(mFocusListModel.getContents())?mFocusListModel.getContents().get(position%mFocusListModel.getContents().size()):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getRealCount(){
	    return this.mFocusListModel!=null&&!ListUtils.isEmpty(mFocusListModel.getContents())?mFocusListModel.getContents().size():0;
	}
	
	public int getRealPosition(int position){
	    int realCount = getRealCount();
	    // Returns 0 when there are no contents, which avoids a modulo by zero.
	    return realCount == 0 ? 0 : position % getRealCount();
	}
	
	/**
	 * middle is 1073741823. With 5 items, 1073741823 % 5 = 3 is subtracted, giving 1073741820, a
	 * multiple of 5, so the gallery opens on item 0 with about half the range on each side.
	 */
	public int getFirstPositon(){
	    int middle = Integer.MAX_VALUE >> 1;
	    return getRealCount() == 0 ? 0 : middle-middle%getRealCount();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContentModel videoInfo = (ContentModel)getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listitem_gallery_focus, null);
			holder = new ViewHolder();
			holder.focusImg = (SohuImageView) convertView.findViewById(R.id.focus_item_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// An empty section gives a count of 0, so the inflated view is returned without an image
		// being bound.
		if(getCount() > position){
		    holder.position = position;
	        holder.videoInfo = videoInfo;
	        String imgUrl = ImageSelectTools.getFocusItemImagePath(holder.videoInfo);
	        // The virtual position, not the real index, goes to the listener, which tells apart
	        // on-screen copies of the same item.
	        Bitmap bm = mRequestManager.startImageRequestAsync(imgUrl, mImageWidth, mImageHeight, new ListImageResponse(holder.position));
	        if (bm != null) {
	            holder.focusImg.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
	            holder.focusImg.setDisplayImage(bm);
	        } else {
	            holder.focusImg.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
	            holder.focusImg.setDisplayImage(DefaultImageTools.getRcommandFocusDefaultBitmap(mContext));
	        }
		}

		return convertView;
	}
	
	   static class ViewHolder {
	        SohuImageView focusImg; // 视频图片
	        int position;
	        ContentModel videoInfo; // 视频信息
	    }
	    /**
	     * Matches the virtual position, so among several visible copies of one item only the
	     * requested view gets the bitmap. A failure leaves the default image.
	     */
	    private class ListImageResponse implements IImageResponseListener {
	        private int mPosition;

	        public ListImageResponse(int position) {
	            mPosition = position;
	        }

	        @Override
	        public void onFailure() {
	        }

	        @Override
	        public void onSuccess(Bitmap notNullBitmap,boolean isCache) {
	            int count = mGalleryView.getChildCount();
	            for (int i = 0; i < count; i++) {
	                ViewHolder viewHolder = (ViewHolder) mGalleryView.getChildAt(i).getTag();
	                if (viewHolder != null && viewHolder.position == mPosition) {
	                    viewHolder.focusImg.setScaleType(ImageView.ScaleType.FIT_XY);
	                    viewHolder.focusImg.setDisplayImageInAnimation(notNullBitmap);
	                    break;
	                }
	            }
	        }
	    }
	
}
