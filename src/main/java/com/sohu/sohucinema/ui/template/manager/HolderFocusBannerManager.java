/*
 * Binds the focus-banner row of a section list. initData loads the section into the gallery and
 * then installs a scroll listener on the enclosing ListView, which stops auto-flipping once the
 * first visible item is past index 2 and restarts it otherwise. Gallery positions are taken modulo
 * the content count, so positions beyond the list wrap around. A selection updates the title and
 * the highlighted dot, and a click opens the content through PageSwitchUtil and sends a statistics
 * log with a one-based index.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.adapter.FocusGalleryAdapter;
import com.sohu.sohucinema.ui.view.GalleryView;
import com.sohu.sohucinema.util.PageSwitchUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row with an auto-flipping focus image gallery, a strip of indicator dots and a title line. The
 * gallery adapter and the dot list belong to the manager, not the holder, so they are built once
 * and reused by later binds; the dots are built again when the list size changes.
 */
public class HolderFocusBannerManager extends BaseChannelHolderManager {

	private static final String TAG = HolderFocusBannerManager.class.getSimpleName();
	/**
	 * Blank fallback used for the title and for the reported action URL.
	 */
	protected static final String TAG_BLANK = "";
	/**
	 * One dot view per content item, in list order; the selection listener indexes into it to pick
	 * the dot to highlight.
	 */
	protected ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	private FocusGalleryAdapter mGalleryAdapter;
	
	class ViewHolder extends BaseViewHolder {
		protected GalleryView mGalleryView;
		protected LinearLayout mPointContainerLinearLayout;// 焦点图红点容器

		protected TextView mGalleryVideoTitle ;
		protected FocusGalleryAdapter mGalleryAdapter;
		public ViewHolder(BaseChannelHolderManager baseHolderManager) {
			super(baseHolderManager);
		}
	}

	@Override
	public View initView(Context context, View view, BaseViewHolder holder) {
		
			// The passed view is ignored and a new layout is inflated on every call; the holder is
			// set as the tag so it can be read back from the view.
			ViewHolder mViewHolder = (ViewHolder) holder;
			View focusBannerView = LayoutInflater.from(context).inflate(R.layout.listitem_land_focus_banner, null);
			
			mViewHolder.mGalleryView = (GalleryView)focusBannerView.findViewById(R.id.homepage_poster_gallery_layout);
			mViewHolder.mPointContainerLinearLayout = (LinearLayout)focusBannerView.findViewById(R.id.homepage_gallery_point_container);
			mViewHolder.mGalleryVideoTitle = (TextView)focusBannerView.findViewById(R.id.homepage_gallery_image_title);
		
		focusBannerView.setTag(mViewHolder);
		return focusBannerView;
	}

	@Override
	public BaseViewHolder getHolder() {
		return new ViewHolder(this);
	}

	@Override
	public void initData(Context context, BaseViewHolder holder,SectionModel model,int position,int loadType,int flag,View listView) {
		ViewHolder mViewHolder = (ViewHolder) holder;
		// The cast throws ClassCastException unless the row's list is a ListView.
		ListView mListView = (ListView)listView;
		// Binding runs first; the scroll listener is installed even when binding returned early
		// because the model was null or empty.
		bindMatchViewData(context,mViewHolder,model);
		controlAutoScrollToggle(mViewHolder, mListView);
	}
	
	private void controlAutoScrollToggle(final ViewHolder viewHolder, ListView listView) {

		// AbsListView holds a single OnScrollListener, so each bind replaces the previous
		// listener, including one set elsewhere on this list.
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 3 stops flipping, while 0, 1 or 2 restarts it; the
				// helpers check isAutoStart, so repeated scroll callbacks do not restart or stop
				// it again.
				if(firstVisibleItem > 2) {
						closeGalleryAutoToggle(viewHolder);
				} else {
						openGalleryAutoToggle(viewHolder);
				}
			}
		});
		
		
	}

	private void bindMatchViewData(Context context,ViewHolder viewHolder,SectionModel model) {
		// A null model or empty contents leaves the views as an earlier bind set them.
		if (model == null) {
			return;
		}
		LogUtils.d(TAG, "mChannelCellInfo.getContents() ================ "
				+ (model.getContents() == null ? 0 : model.getContents().size()));
		if (model != null && ListUtils.isEmpty(model.getContents())) {
			return;
		}

		ArrayList<ContentModel> videoList = model.getContents();

		setDataToHolder(context, viewHolder,model, videoList);
	}
	
	/**
	 * Starts flipping only when auto start is off, so frequent onScroll calls don't call
	 * startFlipping each time.
	 */
	protected void openGalleryAutoToggle(ViewHolder viewHolder) {
		if (!viewHolder.mGalleryView.isAutoStart()) {
			viewHolder.mGalleryView.setAutoStart(true);
			viewHolder.mGalleryView.startFlipping();
		}
	}
	
	/**
	 * Stops only when auto start is on, mirroring openGalleryAutoToggle.
	 */
	private void closeGalleryAutoToggle(ViewHolder viewHolder) {
		if (viewHolder.mGalleryView.isAutoStart()) {
			LogUtils.d(TAG,"closeGalleryAutoToggle stopFlipping  start");
			viewHolder.mGalleryView.setAutoStart(false);
			viewHolder.mGalleryView.stopFlipping();
		}
	}	
	
	
	public void setDataToHolder(Context context, ViewHolder viewHolder,SectionModel model, ArrayList<ContentModel> videolist) {

		// The first bind creates the adapter. Later binds refresh the adapter, and every bind
		// makes sure the number of dots matches the list size.
		if (mGalleryAdapter == null) {
			mGalleryAdapter = new FocusGalleryAdapter(context,viewHolder.mGalleryView);
			// The adapter receives the whole section, while the dots are built from its contents
			// list only.
			mGalleryAdapter.addDataList(model);
			viewHolder.mGalleryView.setAdapter(mGalleryAdapter);
			
			buildPointContainerLayout(context, viewHolder, videolist);
		} else {
			mGalleryAdapter.addDataList(model);
			mGalleryAdapter.notifyDataSetChanged();
			buildPointContainerLayout(context, viewHolder, videolist);
		}

		setOnClickEvent(context, viewHolder, videolist,model);
	}
	
	public void buildPointContainerLayout(Context context, ViewHolder viewHolder, ArrayList<ContentModel> videolist) {
		// Dots are reused while their count matches the list size.
		if (videolist == null || !(videolist.size() > 0) || imageViewList.size() == videolist.size()) {
			return;
		}
		// Old dots are removed from the container and the list is cleared together, so
		// imageViewList always matches what the container shows.
		viewHolder.mPointContainerLinearLayout.removeAllViews();
		imageViewList.clear();
		LinearLayout.LayoutParams params = null;
		int count = videolist.size();
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		for (int i = 0; i < count; i++) {
			ImageView imageView = new ImageView(context);
			imageView.setLayoutParams(params);
			imageView.setImageResource(R.drawable.gallery_switch_selector);
			imageView.setPadding(15, 0, 15, 0);
			// Ids run from 0 to count minus one, matching each dot's index in imageViewList.
			imageView.setId(i);
			imageViewList.add(imageView);
			viewHolder.mPointContainerLinearLayout.addView(imageView);
		}
	}
	
	/**
	 * Deselects every dot, then selects v, so when v is one of the dots exactly one shows as
	 * selected; any exception is only logged.
	 */
	public void changeImageView(View v) {
		try {
			for (int i = 0; i < imageViewList.size(); i++) {
				imageViewList.get(i).setSelected(false);
			}
			v.setSelected(true);
		} catch (Exception e) {
			LogUtils.e(TAG, "推荐页焦点图切换发生异常!!!", e);
		}
	}
	
	private void setOnClickEvent(final Context mContext, final ViewHolder viewHolder,
			final ArrayList<ContentModel> videolist, final SectionModel channelCellInfo) {
		if (mGalleryAdapter != null) {
			// Each bind moves the gallery to the adapter's getFirstPositon before attaching the
			// listeners.
			viewHolder.mGalleryView.setSelection(mGalleryAdapter.getFirstPositon());
		}
		// The listeners capture this bind's list and section; a later bind replaces them.
		viewHolder.mGalleryView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (videolist == null || !(videolist.size() > 0)) {
					return;
				}
				LogUtils.d(TAG,
						"onItemSelected videolist size : " + videolist.size() + " ,imageViewList.size : "
								+ imageViewList.size());

				// Example: with 5 items, gallery position 12 maps to item 2.
				int videoFixedPos = position % videolist.size();
				
				String videoTitle = TAG_BLANK;
				if (videolist.get(videoFixedPos) != null) {
					videoTitle = videolist.get(videoFixedPos).getPromotion_title();
					// Titles longer than 15 characters keep their first 15 plus "...", so a
					// 20-character title becomes 18 characters.
					if (videoTitle != null && videoTitle.length() > 15) {
						videoTitle = videoTitle.substring(0, 15) + "...";
					}
					LogUtils.d(TAG, "videoTitle ================  " + videoTitle);
				}

				// Covers a null or empty promotion title from the model, so setText always gets a
				// blank string rather than null.
				if (StringUtils.isEmpty(videoTitle)) {
					videoTitle = TAG_BLANK;
				}
				viewHolder.mGalleryVideoTitle.setText(videoTitle);
				// Because the dots were built to the list size, this normally equals
				// videoFixedPos; the modulo keeps the index in range if the sizes differ.
				int imageViewListPos = videoFixedPos % imageViewList.size();
				changeImageView(imageViewList.get(imageViewListPos));
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		viewHolder.mGalleryView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!ListUtils.isEmpty(videolist)) {
					int size = videolist.size();
					// Example: size 5 and position 7 open item 2 and report index 3.
					ContentModel videoModel = videolist.get(position % size);
					// The stored index is the wrapped position, and the report below sends the
					// wrapped position plus one, which is one-based.
					videoModel.setIndex(position % size);
					PageSwitchUtil.columnContentSwitchToggle(mContext,channelCellInfo, videoModel);
					// 焦点图点击上报
					JSONObject jsonObj = new JSONObject();
					String actionUrl = TAG_BLANK;
					try {
						jsonObj.put("index", position % size + 1);
						jsonObj.put("action_url", actionUrl);
					} catch (JSONException e) {
						LogUtils.e(e);
					}
					LogUtils.d(TAG, "onclick  ================  " + videoModel.getChannel_ed());
					// The log gets a fixed code, the video id, the blank action URL, the one-based
					// wrapped index and RecommendActivity.TAG.
					UserActionStatistUtil.sendFocusImageLog(
							30002,
							videoModel.getVid(), actionUrl, position % size + 1,
							RecommendActivity.TAG);
				}
			}
		});
	}
	
}
