/*
 * Builds a row with a section title, a "more" label and a horizontal scrolling list of ranking
 * videos. Callers use getHolder, then initView, then initData. bindMatchViewData skips sections
 * that are null or have no contents, then setDataToHolder refills one adapter owned by this
 * manager. The label shows the section's more_text plus " >", for example "Top 100 >". It falls
 * back to "更多 >" when that text is empty. The label's click opens the ranking page and sends a
 * statistics log, but only for sections whose has_more flag is set.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.adapter.RankVideoListAdapter;
import com.sohu.sohucinema.ui.adapter.VideoListAdapter;
import com.sohu.sohucinema.ui.widget.HorListViewController;
import com.sohu.sohucinema.util.PageSwitchUtil;

import java.util.ArrayList;

/**
 * 排行榜 hor listview 模版
 */
public class HolderHorRankListManager extends BaseChannelHolderManager {
	private static final String TAG = HolderHorRankListManager.class
			.getSimpleName();

	protected ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	/**
	 * One adapter per manager instance, reused for every row bound through it.
	 */
	private RankVideoListAdapter mAdapter;

	protected static final String TAG_BLANK = "";

	class ViewHolder extends BaseChannelHolderManager.BaseViewHolder {
		protected HorListViewController mHorListView;
		protected TextView mColumnTitle, mMoreTitle;
		protected VideoListAdapter mHorAdapter;
		
		public ViewHolder(BaseChannelHolderManager mBaseHolderManager) {
			super(mBaseHolderManager);
		}

	}

	@Override
	public BaseChannelHolderManager.BaseViewHolder getHolder() {
		return new ViewHolder(this);
	}

	@Override
	public View initView(Context context, View convertView,
			BaseChannelHolderManager.BaseViewHolder mBaseViewHolder) {
		final ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		// convertView is ignored, so each call inflates a new row.
		View view = LayoutInflater.from(context).inflate(
				R.layout.listitem_land_video_list, null);
		mViewHolder.mHorListView = (HorListViewController) view
				.findViewById(R.id.hor_listview);
		mViewHolder.mColumnTitle = (TextView) view
				.findViewById(R.id.colmun_title);
		mViewHolder.mMoreTitle = (TextView) view.findViewById(R.id.more_title);
		view.setTag(mViewHolder);

		return view;
	}

	/*
	 * (non-Javadoc)
	 * @see com.sohu.sohucinema.ui.template.manager.BaseChannelHolderManager#initData(android.content.Context, com.sohu.sohucinema.ui.template.manager.BaseChannelHolderManager.BaseViewHolder, com.sohu.sohucinema.model.SectionModel, int, int, int, android.view.View)
	 */
	@Override
	public void initData(Context context,
			BaseChannelHolderManager.BaseViewHolder mBaseViewHolder,
			SectionModel mChannelCellInfo, int position, int width, int height,
			View view) {
		ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
		bindMatchViewData(context, position, mViewHolder, mChannelCellInfo);
	}

	/**
	 * 绑定数据
	 * 
	 * @param context
	 * @param position
	 * @param viewHolder
	 * @param mChannelCellInfo
	 */
	private void bindMatchViewData(Context context, int position, ViewHolder viewHolder,
			SectionModel mChannelCellInfo) {
		if (mChannelCellInfo != null) {
			// An empty or missing contents list leaves the row unbound.
			if (!ListUtils.isEmpty(mChannelCellInfo.getContents())) {
				
				ArrayList<ContentModel> videoList = mChannelCellInfo.getContents();
				setDataToHolder(context, position, viewHolder, mChannelCellInfo, videoList);
			}
		}
	}

	/**
	 * 填充view内容数据
	 */
	public void setDataToHolder(Context context, int position, 
			ViewHolder viewHolder, 
			SectionModel channelCellInfo,
			ArrayList<ContentModel> videolist) {
		// 初始化列表adapter
		if (mAdapter == null) {
			// The adapter is attached to a holder's list only here, when it is first created.
			// Later binds only refill it.
			mAdapter = new RankVideoListAdapter(context, viewHolder.mHorListView);
			viewHolder.mHorListView.setAdapter(mAdapter);
			// clear() runs before addAll so the list shows only this section's videos instead of
			// appending to the last bind.
			mAdapter.clear();
			mAdapter.addAll(videolist);
			// The adapter also receives the whole section model, not just the video list.
			mAdapter.addDataList(channelCellInfo);
		} else {
			mAdapter.clear();
			mAdapter.addAll(videolist);
			mAdapter.addDataList(channelCellInfo);
		}

		// 栏目名
		viewHolder.mColumnTitle.setText(TextUtils.isEmpty(channelCellInfo
				.getName()) ? TAG_BLANK : channelCellInfo.getName());
		// 有更多
		viewHolder.mMoreTitle
				.setText(TextUtils.isEmpty(channelCellInfo.getMore_text()) ? "更多 >"
						: channelCellInfo.getMore_text() + " >");
		setOnClickEvent(context, position, viewHolder, videolist, channelCellInfo);
	}

	private void setOnClickEvent(final Context mContext, final int position, 
			ViewHolder viewHolder,
			final ArrayList<ContentModel> videolist,
			final SectionModel channelCellInfo) {
		// When has_more is false the listener is set to null, so a label reused from an earlier
		// section stops navigating. The label text is still set in both cases.
		if (channelCellInfo.isHas_more()) {
			// 更多
			viewHolder.mMoreTitle.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the row's position in the outer list. The log call sends it
					// together with the section name.
					PageSwitchUtil.moreRankContentSwitchToggle(mContext, channelCellInfo);
					
					// 点击更多的日志上报
					UserActionStatistUtil.sendTopicMoreLog(
							26002,
							channelCellInfo.getName(), position,
							RecommendActivity.TAG);
				}
			});
		} else {
			viewHolder.mMoreTitle.setOnClickListener(null);
		}
	}
}
