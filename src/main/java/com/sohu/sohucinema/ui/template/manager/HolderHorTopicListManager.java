/*
 * Shows one section as a horizontal strip of topic items with a title and a "more" label. The base
 * holder manager calls getHolder, then initView to inflate the row and fill the holder, then
 * initData to bind a SectionModel. initData hands the section's contents to a single adapter that
 * this manager keeps between binds. Binding then sets the title and more texts and attaches a
 * click listener to the more label only when the section reports more content.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SectionModel;
import com.sohu.sohucinema.ui.RecommendActivity;
import com.sohu.sohucinema.ui.TopicListActivity;
import com.sohu.sohucinema.ui.adapter.RecommendTopicListAdapter;
import com.sohu.sohucinema.ui.widget.HorListViewController;
import com.sohu.sohucinema.util.CommonUtils;

import java.util.ArrayList;

public class HolderHorTopicListManager extends BaseChannelHolderManager {

    private static final String TAG = HolderHorTopicListManager.class.getSimpleName();
    protected static final String TAG_BLANK = "";
    /**
     * Created on the first bind and kept for the life of this manager. Later binds reuse it and
     * only swap its data, so it stays attached to the horizontal list of the holder that was bound
     * first.
     */
    private RecommendTopicListAdapter mAdapter;

    @Override
    public View initView(Context context, View convertView, BaseViewHolder mBaseViewHolder) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_land_topic_list, null);
        mViewHolder.mHorListView = (HorListViewController) view.findViewById(R.id.hor_listview);
        mViewHolder.mColumnTitle = (TextView) view.findViewById(R.id.colmun_title);
        mViewHolder.mMoreTitle = (TextView) view.findViewById(R.id.more_title);
        view.setTag(mViewHolder);
        return view;
        
    }

    @Override
    public void initData(Context mContext, BaseViewHolder mBaseViewHolder, SectionModel mChannelCellInfo, int position,
            int requestWidth, int requestHeight, View convertView) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        bindMatchViewData(mContext, position, mViewHolder, mChannelCellInfo);
    }

    @Override
    public BaseViewHolder getHolder() {
        return new ViewHolder(this);
    }

    /**
     * Nothing is bound when the section is null or has no contents, so the row keeps whatever it
     * showed before.
     */
    private void bindMatchViewData(Context mContext, int position, ViewHolder viewHolder, SectionModel mChannelCellInfo) {
        if (null != mChannelCellInfo && !ListUtils.isEmpty(mChannelCellInfo.getContents())) {
            ArrayList<ContentModel> videoList = mChannelCellInfo.getContents();
            setDataToHolder(mContext, position, viewHolder, mChannelCellInfo, videoList);
        }
    }

    public void setDataToHolder(Context mContext, int position, ViewHolder viewHolder, SectionModel channelCellInfo,
            ArrayList<ContentModel> videolist) {
        // Both branches clear the adapter before adding, so after each bind it holds only this
        // section's contents plus the section itself, not rows left over from an earlier section.
        if (mAdapter == null) {
            mAdapter = new RecommendTopicListAdapter(mContext, viewHolder.mHorListView);
            viewHolder.mHorListView.setAdapter(mAdapter);
            mAdapter.clear();
            mAdapter.addAll(videolist);
            mAdapter.addDataList(channelCellInfo);
        } else {
            mAdapter.clear();
            mAdapter.addAll(videolist);
            mAdapter.addDataList(channelCellInfo);
        }
        LogUtils.d(TAG, "channelCellInfo.getMore_text() =========== " + channelCellInfo.getMore_text());
        viewHolder.mColumnTitle.setText(TextUtils.isEmpty(channelCellInfo.getName()) ? TAG_BLANK : channelCellInfo.getName());
        // A more_text such as "全部" is shown as "全部 >". An empty or null value falls back to the
        // fixed "更多 >" label.
        viewHolder.mMoreTitle.setText(TextUtils.isEmpty(channelCellInfo.getMore_text()) ? "更多 >" : channelCellInfo.getMore_text() + " >");
        setOnClickEvent(mContext, position, viewHolder, videolist,channelCellInfo);
    }
    

    private void setOnClickEvent(final Context mContext, final int position, final ViewHolder viewHolder, final ArrayList<ContentModel> videolist, final SectionModel channelCellInfo) {
        // The listener is attached only when has_more is true. When it is false, any earlier
        // listener is cleared.
        if(channelCellInfo.isHas_more()) {
            viewHolder.mMoreTitle.setOnClickListener(new View.OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    // Rapid repeat taps are dropped here, before navigation or logging, so one
                    // burst of taps opens the topic list at most once.
                    if (CommonUtils.isFastFrequentlyClick()) {
                        LogUtils.e(TAG, "onClick event is frequently click...");
                        return;
                    }
                    // 跳转到更多
                    TopicListActivity.startActivity(mContext, String.valueOf(channelCellInfo.getGid()), channelCellInfo.getSection_id(), String.valueOf(channelCellInfo.getMore_channel_ed()));
                    // The position was captured when this listener was attached, so the log
                    // reports the row that was bound then.
                    UserActionStatistUtil.sendTopicMoreLog(26002, channelCellInfo.getName(), position, RecommendActivity.TAG);
                }
            });
        } else {
            viewHolder.mMoreTitle.setOnClickListener(null);
        }
    }
    
    /**
     * Its view fields are filled once in initView and then reused on every later bind of the same
     * row view.
     */
    class ViewHolder extends BaseViewHolder {
        protected HorListViewController mHorListView;
        protected RecommendTopicListAdapter mHorAdapter;
        protected TextView mColumnTitle;
        protected TextView mMoreTitle;
        public ViewHolder(BaseChannelHolderManager mBaseHolderManager) {
            super(mBaseHolderManager);
        }
    }
}
