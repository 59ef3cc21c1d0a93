/*
 * Binds the content items of one section into the portrait rows of a horizontal list, showing a
 * name, a score split at its decimal point and a thumbnail that fades in. getView fills each row
 * from a cached ViewHolder and requests the image. If the bitmap is not returned at once, a
 * default picture is shown, and ListImageResponse later locates the row by its stored position and
 * swaps in the loaded image. addDataList must run before clicks so that PageSwitchUtil receives
 * the right section alongside the tapped item.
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

public class VideoListAdapter extends ArrayAdapter<ContentModel> {

	private static final String TAG = "VideoListAdapter";

	/**
	 * Empty suffix, so the fractional score is shown with no unit.
	 */
	private static final String MIN = "";

	private Context mContext;

	private HorListViewController mListView;

	private final RequestManagerEx mRequestManager;

	/**
	 * Decode size for thumbnails: a third of the screen width, with height 11/8 of it, for example
	 * 360 by 495 on a 1080 px screen.
	 */
	private int mVideoViewHeight, mVideoViewWidth;
	
	/**
	 * Row width set in getView, screen width times 10 divided by 33, 327 px on a 1080 px screen.
	 */
	private int mPortItemWidth;

	public VideoListAdapter(Context context, HorListViewController listview) {
		super(context, R.layout.listitem_port_image);
		mContext = context;
		mListView = listview;
		mRequestManager = new RequestManagerEx();
		
		mVideoViewWidth = DisplayUtils.getScreenWidth(mContext) / 3;
		mVideoViewHeight = (mVideoViewWidth * 11) >> 3;
		mPortItemWidth = (DisplayUtils.getScreenWidth(mContext) * 10) / 33;
	}
	/**
	 * Section passed to PageSwitchUtil on every click; it is an empty SectionModel until
	 * addDataList stores a clone of the caller's section.
	 */
	private SectionModel sectionModel = new SectionModel();
	public void addDataList(SectionModel sectionmodel) {
		sectionModel = (SectionModel) sectionmodel.clone();
	}
	

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ContentModel model = getItem(position);

		ViewHolder viewHolder;
		// Only a new row is inflated and has its views looked up; recycled rows carry their
		// ViewHolder in the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.listitem_port_image, parent, false);
			viewHolder.thumb = (SohuImageView) convertView.findViewById(R.id.thumb);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.scoreHigh = (TextView) convertView.findViewById(R.id.scoreHigh);
			viewHolder.scoreLow = (TextView) convertView.findViewById(R.id.scoreLow);
			viewHolder.imdbContainer = convertView.findViewById(R.id.imdbContainer);
			viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parentlayout);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)(convertView.getTag());
		}
		
		// The row is returned unchanged when there is no model for this position.
		if (getCount() <= position || model == null) {
			return convertView;
		}
		
		//adjust  item width
		ViewGroup.LayoutParams imageParams = viewHolder.parentLayout.getLayoutParams();
		if (imageParams != null) {
			imageParams.width = mPortItemWidth;
		}
		

		if (StringUtils.isNotEmpty(model.getName())) {
			viewHolder.name.setText(model.getName());
			viewHolder.name.setVisibility(View.VISIBLE);
		} else {
			viewHolder.name.setVisibility(View.INVISIBLE);
		}
		
		// A negative score hides the block. For 8.2 the text becomes "8" in scoreHigh and ".2" in
		// scoreLow, and a score with no dot is shown entirely in scoreLow with scoreHigh hidden.
		if (model.getImdb_score() < 0) {
			viewHolder.imdbContainer.setVisibility(View.INVISIBLE);
		} else {
			viewHolder.imdbContainer.setVisibility(View.VISIBLE);
			if (isContainsDot(String.valueOf(model.getImdb_score()))) {
				viewHolder.scoreHigh.setText(splitScore(0, String.valueOf(model.getImdb_score())));
				viewHolder.scoreLow.setText(splitScore(1,
						String.valueOf(model.getImdb_score())) + MIN);
				ViewUtils.setVisibility(viewHolder.scoreHigh, View.VISIBLE);
				ViewUtils.setVisibility(viewHolder.scoreLow, View.VISIBLE);
			} else {
				viewHolder.scoreLow.setText(String.valueOf(model.getImdb_score()) + MIN);
				ViewUtils.setVisibility(viewHolder.scoreHigh, View.INVISIBLE);
				ViewUtils.setVisibility(viewHolder.scoreLow, View.VISIBLE);
			}
		}

		// Saved so ListImageResponse can match this row; rebinding replaces it, so an answer for
		// the previous item is not drawn here.
		viewHolder.position = position;

		String imgUrl = ImageSelectTools.getVideoItemImagePath(model);

		// A bitmap returned at once is animated in and stretched; otherwise the column default
		// image is shown centered until the asynchronous load finishes.
		Bitmap bm = mRequestManager.startImageRequestAsync(imgUrl, mVideoViewWidth,
				mVideoViewHeight, new ListImageResponse(viewHolder.position));

		if (bm != null) {
			viewHolder.thumb.setDisplayImageInAnimation(bm);
			viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			viewHolder.thumb.setDisplayImageInAnimation(DefaultImageTools.getRecommendColumnListDefaultVideoBitmap(mContext));
			viewHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		

		// The click reads sectionModel at click time, so a later addDataList changes the section
		// passed for rows already bound.
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PageSwitchUtil.columnContentSwitchToggle(mContext, sectionModel, model);
			}
		});

		return convertView;
	}

	/**
	 * Type 1 returns the last dot and what follows, and other types return the text before it;
	 * text without a dot is returned as is.
	 */
	private String splitScore(int type, String score) {
		String highTemp = score;
		
		int tag = score.lastIndexOf(".");
		if (tag != -1) {
			if (type == 1) {
				highTemp = score.substring(tag);
			} else {
				highTemp = score.substring(0, tag);
			}
		}
		return highTemp;
	}

	private boolean isContainsDot(String text) {
		if (TextUtils.isEmpty(text)) {
			return false;
		}
		if (text.lastIndexOf(".") != -1) {
			return true;
		}
		return false;
	}

	@SuppressLint("NewApi")
	@Override
	public void addAll(Collection<? extends ContentModel> collection) {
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

	private static class ViewHolder {

		SohuImageView thumb;

		/**
		 * 影片名
		 */
		TextView name;

		/**
		 * 评分
		 */
		TextView scoreHigh;

		TextView scoreLow;

		View imdbContainer;

		/**
		 * Adapter position last bound, compared with ListImageResponse.mPosition.
		 */
		int position;

		LinearLayout parentLayout;
	}

	/**
	 * Hands a finished thumbnail to the visible row whose holder still records the requested
	 * position.
	 */
	private class ListImageResponse implements IImageResponseListener {

		private final int mPosition;

		public ListImageResponse(final int position) {
			mPosition = position;
		}

		@Override
		public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
			// Only the list's current children are scanned; if none matches, the bitmap is not
			// shown, and only the first match is updated.
			int itemCount = mListView.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder) mListView.getChildAt(i).getTag();
					if (holder != null && holder.position == mPosition) {
						holder.thumb.setDisplayImageInAnimation(notNullBitmap);
						holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
						return;
					}
				}
			}

		}

		/**
		 * Empty, so a failed load leaves the default image in place.
		 */
		@Override
		public void onFailure() {

		}
	}
}
