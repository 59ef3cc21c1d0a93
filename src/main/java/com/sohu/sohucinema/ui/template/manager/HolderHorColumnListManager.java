/*
 * Binds a section row that shows a title, a "more" link and a horizontal list of the section's
 * contents. initData passes non-empty sections to setDataToHolder. That method loads the contents
 * into a VideoListAdapter kept on the manager, sets the title and the more label, and wires the
 * more link to open the section's more page and log the row position. Null sections or sections
 * without contents leave the row as an earlier bind set it.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.adapter.VideoListAdapter;
import com.sohu.sohucinema.ui.widget.HorListViewController;
import com.sohu.sohucinema.util.PageSwitchUtil;

import java.util.ArrayList;

public class HolderHorColumnListManager extends BaseChannelHolderManager {

	private static final String TAG = HolderHorColumnListManager.class.getSimpleName();
	protected static final String TAG_BLANK = "";
	/**
	 * Created on the first bind with that bind's HorListViewController and kept for later binds,
	 * each of which clears and refills it.
	 */
	private VideoListAdapter mAdapter;
	protected ArrayList<ImageView> imageViewList = new ArrayList<ImageView>();
	

	
	class ViewHolder extends BaseViewHolder {
		
        protected HorListViewController mHorListView; 	
        protected VideoListAdapter mHorAdapter;
        protected TextView mColumnTitle;
        protected TextView mMoreTitle;
		public ViewHolder(BaseChannelHolderManager baseHolderManager) {
			super(baseHolderManager);
		}
	}

	@Override
	public View initView(Context context, View view, BaseViewHolder holder) {
		
			// The passed view is ignored and a new layout is inflated on every call; the holder is
			// stored as the view's tag.
			ViewHolder mViewHolder = (ViewHolder) holder;
			View mHorListViewView = LayoutInflater.from(context).inflate(R.layout.listitem_land_video_list, null);
			
			mViewHolder.mHorListView = (HorListViewController)mHorListViewView.findViewById(R.id.hor_listview);
			mViewHolder.mColumnTitle = (TextView) mHorListViewView.findViewById(R.id.colmun_title);
			mViewHolder.mMoreTitle = (TextView) mHorListViewView.findViewById(R.id.more_title);
		
		mHorListViewView.setTag(mViewHolder);
		return mHorListViewView;
	}

	@Override
	public BaseViewHolder getHolder() {
		return new ViewHolder(this);
	}

	@Override
	public void initData(Context context, BaseViewHolder holder,SectionModel model,int position,int type,int flag,View listView) {
		ViewHolder mViewHolder = (ViewHolder) holder;

		bindMatchViewData(context,position,mViewHolder,model);
	}

	private void bindMatchViewData(Context context,int position,ViewHolder viewHolder,SectionModel model) {
		if (model != null && !ListUtils.isEmpty(model.getContents())) {
			ArrayList<ContentModel> videoList = model.getContents();
			setDataToHolder(context,position,viewHolder,model, videoList);
		}
	}
	
	
	public void setDataToHolder(Context context,int position, ViewHolder viewHolder,SectionModel channelCellInfo, ArrayList<ContentModel> videolist) {
		
		// Only the first bind calls setAdapter; later binds refill this same adapter without
		// attaching it to the holder's list view.
		if (mAdapter == null) {
			mAdapter = new VideoListAdapter(context,viewHolder.mHorListView);
			viewHolder.mHorListView.setAdapter(mAdapter);
            // Clearing before addAll leaves only this section's contents, not those of earlier
            // binds.
            mAdapter.clear();
            mAdapter.addAll(videolist);
            mAdapter.addDataList(channelCellInfo);
		} else {	
            mAdapter.clear();
            mAdapter.addAll(videolist);
            mAdapter.addDataList(channelCellInfo);
		}
		// A null or empty section name shows as blank.
		viewHolder.mColumnTitle.setText(TextUtils.isEmpty(channelCellInfo.getName())?TAG_BLANK:channelCellInfo.getName());
		// A more text such as "All" shows as "All >", and a null or empty one falls back to the
		// default label.
		viewHolder.mMoreTitle.setText(TextUtils.isEmpty(channelCellInfo.getMore_text())?"更多 >":channelCellInfo.getMore_text()+" >");
		setOnClickEvent(context,position,viewHolder, videolist,channelCellInfo);
	}
	
	
	/**
	 * The row position is captured so the more-link log reports which row was tapped.
	 */
	private void setOnClickEvent(final Context mContext,final int position, final ViewHolder viewHolder,
			final ArrayList<ContentModel> videolist ,final SectionModel channelCellInfo) {
		
		// The listener for the more link is set only when the section reports that it has more
		// content; otherwise any earlier listener is cleared.
		if(channelCellInfo.isHas_more()){
			viewHolder.mMoreTitle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Opens the section's more page, then logs a fixed code with the section name,
					// the row position and RecommendActivity.TAG.
					PageSwitchUtil.moreContentSwitchToggle(mContext, channelCellInfo);
					
					//首页横向列表更多上报
					UserActionStatistUtil.sendTopicMoreLog(
							26002,channelCellInfo.getName(), position, RecommendActivity.TAG);			
				}
			});
		} else {
			viewHolder.mMoreTitle.setOnClickListener(null);
		}
	}
}
