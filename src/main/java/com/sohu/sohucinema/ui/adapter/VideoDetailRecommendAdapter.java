/*
 * Binds recommended albums into the portrait item rows of a horizontal list, showing each album's
 * name, an IMDb-style score split at its decimal point, an optional series badge and a thumbnail.
 * getView fills a row from its cached ViewHolder and starts an image request. If no bitmap comes
 * back at once, a default picture is shown, and ListImageResponse later finds the visible row by
 * its stored position and swaps in the loaded bitmap. setSeriesId and setOnRecommendClickListener
 * set shared state that later getView calls and row clicks read.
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
import com.sohu.sohucinema.model.AlbumModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.ui.widget.HorListViewController;

import java.util.Collection;

public class VideoDetailRecommendAdapter extends ArrayAdapter<AlbumModel> {
	private static final String TAG = VideoDetailRecommendAdapter.class.getSimpleName();

	/**
	 * Suffix appended to the fractional part of the score, or to the whole score when it has no
	 * dot.
	 */
	private static final String MIN = "分";

	private Context mContext;

	private HorListViewController mListView;

	private final RequestManagerEx mRequestManager;

	/**
	 * Decode size asked for each thumbnail: a third of the screen width, with height at 11/8 of
	 * that, so a 1080 px screen gives 360 by 495.
	 */
	private int mVideoViewHeight, mVideoViewWidth;
	
	/**
	 * Width forced onto every row's parent layout, ten thirty-thirds of the screen; for 1080 px
	 * that is 10800 / 33 = 327 px after integer division.
	 */
	private int mPortItemWidth;
	
	/**
	 * Series id of the current video; it stays -1 until setSeriesId, and any value of zero or less
	 * disables both the badge and the episode flag.
	 */
	private long mSid = -1;

	public VideoDetailRecommendAdapter(Context context, HorListViewController listview) {
		super(context, R.layout.listitem_port_image);
		mContext = context;
		mListView = listview;
		mRequestManager = new RequestManagerEx();
		
		mVideoViewWidth = DisplayUtils.getScreenWidth(mContext) / 3;
		mVideoViewHeight = (mVideoViewWidth * 11) >> 3;
		mPortItemWidth = (DisplayUtils.getScreenWidth(mContext) * 10) / 33;
	}
	
	public OnRecommendClickListener mListener;
	
	public void setOnRecommendClickListener(OnRecommendClickListener listener){
		this.mListener = listener;
	}
	
	public void setSeriesId(long sid){
		this.mSid = sid;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final AlbumModel model = getItem(position);

		ViewHolder viewHolder;
		// A fresh row is inflated and its child lookups cached in a ViewHolder tag; a recycled row
		// reuses that tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.listitem_port_image, parent, false);
			viewHolder.iv_corner = (ImageView) convertView.findViewById(R.id.iv_corner);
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
		
		// With no model for this position the row is returned without being rebound.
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
		
		// A negative score hides the score block. Otherwise the text form is split at its last
		// dot, so 7.5 shows "7" in scoreHigh and ".5" plus MIN in scoreLow, while a value with no
		// dot goes wholly into scoreLow and scoreHigh is hidden.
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
		
		// Only rows whose series id equals a positive mSid get the badge; the same test is sent as
		// isEpisode when the row is clicked.
		if(mSid > 0 && mSid ==model.getSeries_id()){
			viewHolder.iv_corner.setBackgroundResource(R.drawable.iv_corner_serise);
			viewHolder.iv_corner.setVisibility(View.VISIBLE);
		} else{
			viewHolder.iv_corner.setVisibility(View.GONE);
		}

		// Stamps the row with its current position so ListImageResponse can find it; rebinding a
		// recycled row overwrites this, so a late response for its old item no longer matches.
		viewHolder.position = position;

		String imgUrl = ImageSelectTools.getVideoItemImagePath(model);

		// A non-null return is drawn at once, stretched to fill; otherwise the default bitmap is
		// centered until ListImageResponse replaces it.
		Bitmap bm = mRequestManager.startImageRequestAsync(imgUrl, mVideoViewWidth,
				mVideoViewHeight, new ListImageResponse(viewHolder.position));

		if (bm != null) {
			viewHolder.thumb.setDisplayImage(bm);
			viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
		} else {
			viewHolder.thumb.setDisplayImage(DefaultImageTools.getDefaultVideoBitmap(mContext));
			viewHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mListener != null){
					mListener.onRecommendClick(model.getAlbum_id(), mSid > 0 && mSid == model.getSeries_id());
				}
			}
		});
		

		return convertView;
	}

	/**
	 * Type 1 yields the dot and everything after it, and any other type yields the part before the
	 * last dot; a string without a dot comes back whole.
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
	public void addAll(Collection<? extends AlbumModel> collection) {
		// ArrayAdapter.addAll exists only from Honeycomb on, so older platforms add the elements
		// one at a time; a null collection is ignored in that branch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			super.addAll(collection);
		} else {
			if (collection != null) {
				for (AlbumModel c : collection) {
					super.add(c);
				}
			}
		}
	}

	private static class ViewHolder {

		ImageView iv_corner;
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
		 * Position last bound to this row, compared against ListImageResponse.mPosition.
		 */
		int position;

		LinearLayout parentLayout;
	}

	/**
	 * Routes a loaded thumbnail to whichever visible child currently holds the requested position.
	 */
	private class ListImageResponse implements IImageResponseListener {

		private final int mPosition;

		public ListImageResponse(final int position) {
			mPosition = position;
		}

		@Override
		public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
			// Only the list's current children are searched, so a row that has scrolled away or
			// been rebound drops the bitmap; the first match is updated and the scan stops.
			int itemCount = mListView.getChildCount();
			for (int i = 0; i < itemCount; i++) {
				if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
					ViewHolder holder = (ViewHolder) mListView.getChildAt(i).getTag();
					if (holder != null && holder.position == mPosition) {
						holder.thumb.setDisplayImage(notNullBitmap);
						holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
						return;
					}
				}
			}

		}

		/**
		 * Nothing is done, so the default bitmap set in getView stays.
		 */
		@Override
		public void onFailure() {

		}
	}
	
	/**
	 * isEpisode is true when the clicked album's series id equals the positive id given to
	 * setSeriesId.
	 */
	public interface OnRecommendClickListener{
		void onRecommendClick(long id, boolean isEpisode);
	}
}
