/*
 * Builds a row with a section title, an always-visible "更多 >" label and a horizontal list of
 * videos. Callers use getHolder, then initView, then initData. bindMatchViewData binds only
 * non-null sections with a non-empty contents list, and setDataToHolder refills one
 * RecordsVideoListAdapter owned by this manager. Clicking the label always opens FilmListActivity
 * and sends a statistics log, whatever the section's has_more flag says.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.FilmListActivity;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.adapter.RecordsVideoListAdapter;
import com.sohu.sohucinema.ui.adapter.VideoListAdapter;
import com.sohu.sohucinema.ui.widget.HorListViewController;

import java.util.ArrayList;

/**
 * hor listview 模版
 */
public class HolderHorRecordsListManager extends BaseChannelHolderManager {
	private static final String TAG = HolderHorRecordsListManager.class
			.getSimpleName();

	protected ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();

	/**
	 * Shared by every row bound through this manager. It is created and attached on the first bind
	 * and only refilled afterwards.
	 */
	private RecordsVideoListAdapter mAdapter;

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
		// convertView is ignored, so every call inflates a fresh row.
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
	private void bindMatchViewData(Context context, int position,
			ViewHolder viewHolder, SectionModel mChannelCellInfo) {
		if (mChannelCellInfo != null) {
			// Null sections and sections with an empty contents list are skipped, leaving the
			// row's views untouched.
			if (!ListUtils.isEmpty(mChannelCellInfo.getContents())) {

				ArrayList<ContentModel> videoList = mChannelCellInfo
						.getContents();
				setDataToHolder(context, position, viewHolder, mChannelCellInfo,
						videoList);
			}

		}
	}

	/**
	 * 填充view内容数据
	 */
	public void setDataToHolder(Context context, int position,
			ViewHolder viewHolder, SectionModel channelCellInfo,
			ArrayList<ContentModel> videolist) {
		// 初始化列表adapter
		if (mAdapter == null) {
			// The adapter is attached to a list only on creation. Each call clears the adapter
			// before adding, so the list holds only the current section's videos.
			mAdapter = new RecordsVideoListAdapter(context,
					viewHolder.mHorListView);
			viewHolder.mHorListView.setAdapter(mAdapter);
			mAdapter.clear();
			mAdapter.addAll(videolist);
		} else {
			mAdapter.clear();
			mAdapter.addAll(videolist);
		}

		// 栏目名
		viewHolder.mColumnTitle.setText(TextUtils.isEmpty(channelCellInfo
				.getName()) ? TAG_BLANK : channelCellInfo.getName());
		// 有更多
		viewHolder.mMoreTitle.setText("更多 >");
		// Made visible on every bind, so a reused label is never left hidden.
		ViewUtils.setVisibility(viewHolder.mMoreTitle, View.VISIBLE);
		setOnClickEvent(context, position, viewHolder, videolist,
				channelCellInfo);
	}

	/**
	 * Unlike the rank list, the listener is attached for every section and never cleared.
	 * videolist is passed in but not read by the listener.
	 */
	private void setOnClickEvent(final Context mContext, final int position,
			ViewHolder viewHolder,
			final ArrayList<ContentModel> videolist,
			final SectionModel channelCellInfo) {
		// 更多
		viewHolder.mMoreTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The Context must be an Activity; otherwise the cast throws ClassCastException
				// when the label is clicked, not at bind time.
				FilmListActivity.startAct((Activity) mContext);
				// 点击更多的日志上报
				UserActionStatistUtil.sendTopicMoreLog(
						26002,
						channelCellInfo.getName(), position,
						RecommendActivity.TAG);
			}
		});
	}
}
