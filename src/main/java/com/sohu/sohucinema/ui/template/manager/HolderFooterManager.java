/*
 * Builds the footer row of a section list. initView inflates the footer layout and keeps its image
 * button in the holder, and initData gives that button a click listener.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.SectionModel;

public class HolderFooterManager extends BaseChannelHolderManager {
	protected static final String TAG_BLANK = "";
	private static final String TAG = HolderFooterManager.class.getSimpleName();

	class ViewHolder extends BaseViewHolder {
		ImageView home_bottom_footer_btn;

		public ViewHolder(BaseChannelHolderManager baseHolderManager) {
			super(baseHolderManager);
		}
	}

	@Override
	public View initView(Context context, View view, BaseViewHolder holder) {
		ViewHolder mViewHolder = (ViewHolder) holder;
		// A new footer layout is inflated on every call, whatever view is passed in.
		View footerView = LayoutInflater.from(context).inflate(R.layout.listitem_recommand_footer, null);

		mViewHolder.home_bottom_footer_btn = (ImageView) footerView
				.findViewById(R.id.home_bottom_footer_btn);

		footerView.setTag(mViewHolder);
		return footerView;
	}

	@Override
	public void initData(Context context, BaseViewHolder holder,SectionModel model,int position,int type,int flag,View listView) {
		ViewHolder mViewHolder = (ViewHolder) holder;
		// Each bind sets a new listener, replacing the one from an earlier bind; its onClick body
		// is empty.
		mViewHolder.home_bottom_footer_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
	}

	@Override
	public BaseViewHolder getHolder() {
		return new ViewHolder(this);
	}

}
