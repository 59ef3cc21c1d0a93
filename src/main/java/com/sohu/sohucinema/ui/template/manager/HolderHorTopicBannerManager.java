/*
 * Builds the banner row of a topic-detail list, showing the image of the first album in a
 * TopicAlbumModel. Callers use getHolder, then initView, which inflates the layout and tags the
 * view with the holder, then initData. initData requires the passed view to be the owning
 * ListView. setDataToHolder shows the bitmap returned by the image worker, or a default picture,
 * at once. ListImageResponse later finds the attached row whose holder still has the same position
 * and animates the loaded image into it.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.TopicAlbumModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;

import java.util.ArrayList;

/**
 * 专题详情Banner模版
 */
public class HolderHorTopicBannerManager extends BaseTopicHolderManager {
	private static final String TAG = HolderHorTopicBannerManager.class.getSimpleName();

	protected ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	protected static final String TAG_BLANK = "";

	class ViewHolder extends BaseTopicHolderManager.BaseViewHolder {
		protected SohuImageView focusImg;
		/**
		 * The list position last bound to this holder. ListImageResponse uses it to skip rows that
		 * were recycled for another position before the image arrived.
		 */
		protected int position;
		
		public ViewHolder(BaseTopicHolderManager mBaseHolderManager) {
			super(mBaseHolderManager);
		}
		
	}
	
	@Override
	public BaseTopicHolderManager.BaseViewHolder getHolder() {
		return new ViewHolder(this);
	}

	@Override
	public View initView(Context context, View convertView,
			BaseTopicHolderManager.BaseViewHolder mBaseViewHolder) {
		final ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;

		// convertView is ignored, so each call inflates a fresh banner.
		View view = LayoutInflater.from(context).inflate(
				R.layout.listitem_land_topicdetail_banner, null);
		mViewHolder.focusImg = (SohuImageView) view.findViewById(R.id.thumb);
		view.setTag(mViewHolder);
		
		return view;
	}

	@Override
	public void initData(Context context,
			BaseTopicHolderManager.BaseViewHolder mBaseViewHolder,
			TopicAlbumModel mChannelCellInfo, int position,
			int width, int height, View view) {
		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		// Throws ClassCastException unless the caller passes the ListView that owns this row.
		ListView mListView = (ListView) view;
		bindMatchViewData(context, mListView, mViewHolder, mChannelCellInfo, position, width, height);
	}
	

	private void bindMatchViewData(Context context, ListView listView, ViewHolder viewHolder,
			TopicAlbumModel mChannelCellInfo, int position, int width, int height) {
		if (mChannelCellInfo != null) {
			// This emptiness check is what makes videolist.get(0) in setDataToHolder valid.
			// Callers of the public setDataToHolder must pass a non-empty list themselves.
			if (!ListUtils.isEmpty(mChannelCellInfo.getAlbums())) {
				ArrayList<ContentModel> videoList = mChannelCellInfo.getAlbums();
				setDataToHolder(context, listView, viewHolder, mChannelCellInfo, videoList, position, width, height);
			}
		}
	}

	public void setDataToHolder(Context context, ListView listView,
			ViewHolder viewHolder, TopicAlbumModel channelCellInfo, ArrayList<ContentModel> videolist, final int position, int width,
			int height) {
		// Set before the request is built, so the callback carries the same position it will later
		// look for.
		viewHolder.position = position;
		
		// 设置图片
		String imgUrl = ImageSelectTools
				.getTopicDetailIteHorImagePath(videolist.get(0));
		Bitmap bm = getImageWorker().startImageRequestAsync(
				imgUrl, width, height,
				new ListImageResponse(listView, viewHolder.position));

		// A non-null return is displayed stretched with FIT_XY. Otherwise a default bitmap is
		// shown with CENTER_INSIDE until the listener delivers the image.
		if (bm != null) {
			viewHolder.focusImg.setScaleType(ScaleType.FIT_XY);
			viewHolder.focusImg.setDisplayImage(bm);
		} else {
			viewHolder.focusImg.setScaleType(ScaleType.CENTER_INSIDE);
			viewHolder.focusImg
					.setDisplayImage(DefaultImageTools
							.getTopicDetailItemHorDefaultBitmap(context));
		}
		
		setOnClickEvent(context, viewHolder, videolist, channelCellInfo);
	}

	private void setOnClickEvent(final Context mContext,
			ViewHolder viewHolder, final ArrayList<ContentModel> videolist, final TopicAlbumModel channelCellInfo) {
	}

	/**
	 * 封装Listview相关的图片处理逻辑
	 */
	protected class ListImageResponse implements IImageResponseListener {
		private int mPosition;
		private ListView mListView;

		public ListImageResponse(ListView listview, int pos) {
			mPosition = pos;
			mListView = listview;
		}

		/* (non-Javadoc)
		 * @see com.sohu.daylily.interfaces.IImageResponseListener#onSuccess(android.graphics.Bitmap, boolean)
		 */
		@Override
		public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
			// Scans only attached children and stops at the first holder with a matching position.
			// If the row has scrolled out or been rebound, the bitmap is dropped and the default
			// picture stays.
			int itemCount = mListView.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				Object tag = mListView.getChildAt(i).getTag();
				if (tag != null && tag instanceof ViewHolder) {
					ViewHolder viewHolder = (ViewHolder) tag;
					if (viewHolder.position == mPosition) {
						viewHolder.focusImg.setScaleType(ScaleType.FIT_XY);
						viewHolder.focusImg.setDisplayImageInAnimation(notNullBitmap);
						break;
					}
				}
			}
		}

		/* (non-Javadoc)
		 * @see com.sohu.daylily.interfaces.IImageResponseListener#onFailure()
		 */
		@Override
		public void onFailure() {
		}
	}
}
