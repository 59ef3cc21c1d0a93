/*
 * Builds and fills one row of a ranking-detail list: an image banner, the title, an IMDB score
 * line and a line with the year and categories. Callers use getHolder to create a ViewHolder, then
 * initView to inflate the row and store the holder as the view's tag, then initData to bind a
 * ContentModel. initData must receive the ListView that holds the row. Images load asynchronously:
 * setDataToHolder shows either the returned bitmap or a default banner at once. ListImageResponse
 * later finds the matching row among the ListView's attached children, using the tag and stored
 * position, and shows the loaded image there.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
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

/**
 * 排行榜详情Banner模版
 */
public class HolderHorRankBannerManager extends BaseRankHolderManager {
	private static final String TAG = HolderHorRankBannerManager.class
			.getSimpleName();

	/**
	 * Wraps the score. If getScore() prints as 8.5, the score line reads "IMDB 8.5分".
	 */
	private static final String IMDB_SCORE = "IMDB ";
	private static final String TAG_IMDB_SCORE = "分";
	/**
	 * Separates year from categories. For year 1994 with categories A and B, the line reads "1994
	 * | A B ", with a trailing space because every name is followed by one.
	 */
	private static final String TAG_SIGN = " | ";
	protected static final String TAG_BLANK = "";

	protected ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	
	/**
	 * 类别名称
	 */
	private StringBuffer cateBuffer = new StringBuffer();
	
	/**
	 * position holds the list position this holder was last bound to. ListImageResponse compares
	 * it with its own position so a late image is not drawn into a row that now shows another
	 * item.
	 */
	class ViewHolder extends BaseRankHolderManager.BaseViewHolder{
		protected SohuImageView focusImg;
		protected TextView rank_title;
		protected TextView rank_imdb_score;
		protected TextView rank_year;
		protected int position;
		
		public ViewHolder(BaseRankHolderManager mBaseHolderManager) {
			super(mBaseHolderManager);
		}
		
	}
	
	@Override
	public BaseRankHolderManager.BaseViewHolder getHolder() {
		return new ViewHolder(this);
	}

	@Override
	public View initView(Context context, View convertView,
			BaseRankHolderManager.BaseViewHolder mBaseViewHolder) {
		final ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;

		// convertView is ignored, so every call inflates a fresh row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.listitem_land_rankdetail_banner, null);
		mViewHolder.focusImg = (SohuImageView) view.findViewById(R.id.thumb);
		mViewHolder.rank_title = (TextView) view.findViewById(R.id.rank_title);
		mViewHolder.rank_imdb_score = (TextView) view.findViewById(R.id.rank_imdb_score);
		mViewHolder.rank_year = (TextView) view.findViewById(R.id.rank_year);
		// The tag is how ListImageResponse.onSuccess finds this holder among the ListView's
		// children.
		view.setTag(mViewHolder);
		
		return view;
	}

	@Override
	public void initData(Context context,
			BaseRankHolderManager.BaseViewHolder mBaseViewHolder,
			SectionModel sectionModel, ContentModel mChannelCellInfo, int position,
			int width, int height, View view) {
		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		// The cast requires the caller to pass the owning ListView as view; any other view type
		// throws ClassCastException.
		ListView mListView = (ListView) view;
		bindMatchViewData(context, mListView, mViewHolder, sectionModel, mChannelCellInfo, position, width, height);
	}
	

	private void bindMatchViewData(Context context, ListView listView, ViewHolder viewHolder, SectionModel sectionModel,
			ContentModel mChannelCellInfo, int position, int width, int height) {
		// A null content model skips binding entirely, so the views keep whatever they showed
		// before.
		if (mChannelCellInfo != null) {
			setDataToHolder(context, listView, viewHolder, sectionModel, mChannelCellInfo, position, width, height);
		}
	}

	public void setDataToHolder(Context context, ListView listView,
			ViewHolder viewHolder, SectionModel sectionModel, 
			ContentModel channelCellInfo, 
			int position, int width,
			int height) {
		// Stored before the request starts, so the callback built below can be matched back to
		// this row.
		viewHolder.position = position;

		// 设置图片
		String imgUrl = ImageSelectTools
				.getRankDetailItemHorImagePath(channelCellInfo);
		// A non-null return is shown immediately. On null a default banner is shown, and the
		// listener replaces it if the request later succeeds.
		Bitmap bm = getImageWorker().startImageRequestAsync(
				imgUrl, width, height,
				new ListImageResponse(listView, viewHolder.position));

		if (bm != null) {
			// FIT_XY stretches the real image to the banner bounds. CENTER_INSIDE in the else
			// branch keeps the default picture from being scaled up.
			viewHolder.focusImg.setScaleType(ScaleType.FIT_XY);
			viewHolder.focusImg.setDisplayImage(bm);
		} else {
			viewHolder.focusImg.setScaleType(ScaleType.CENTER_INSIDE);
			viewHolder.focusImg
					.setDisplayImage(DefaultImageTools
							.getRankDetailItemBannerBitmap(context));
		}
		// 影片名称
		viewHolder.rank_title.setText(StringUtils.isEmpty(channelCellInfo.getName()) ? TAG_BLANK : channelCellInfo.getName());
		viewHolder.rank_imdb_score.setText(IMDB_SCORE + String.valueOf(channelCellInfo.getScore()) + TAG_IMDB_SCORE);
		
		// cateBuffer is a field shared by every bind. Resetting it keeps one row's categories from
		// being appended to the previous row's.
		cateBuffer.setLength(0);
		if(!ListUtils.isEmpty(channelCellInfo.getCategories())){
			ArrayList<CategoryModel> list = channelCellInfo.getCategories();
			for(CategoryModel cate : list){
				cateBuffer.append(cate.getName() + " ");
			}
		}
		
		LogUtils.d(TAG, "cateBuffer.toString() ============== " + cateBuffer.toString());
		// With no categories this still prints the year and separator, for example "1994 | ".
		viewHolder.rank_year.setText(String.valueOf(channelCellInfo.getYear()) + TAG_SIGN + cateBuffer.toString());
		
		setOnClickEvent(context, viewHolder, sectionModel, channelCellInfo);
	}

	private void setOnClickEvent(final Context mContext,
			ViewHolder viewHolder, final SectionModel sectionModel, final ContentModel channelCellInfo) {

		// Only the image is clickable. The listener captures this bind's section and content and
		// is replaced on every rebind, so a recycled row never opens the old item.
		viewHolder.focusImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				PageSwitchUtil.columnContentSwitchToggle(mContext, sectionModel, channelCellInfo);
			}
		});

	}

	/**
	 * 封装Listview相关的图片处理逻辑
	 */
	protected class ListImageResponse implements IImageResponseListener {
		/**
		 * Position captured when the request was made. It is compared against each attached
		 * holder's current position.
		 */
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
			// Only children currently attached to the ListView are scanned. If the row scrolled
			// away, or was rebound to another position, no holder matches and the bitmap is not
			// shown. The loop stops at the first match.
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
