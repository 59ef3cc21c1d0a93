/*
 * Builds the header row of a search list. initView inflates the header layout, stores its footer
 * button in a ViewHolder and tags the row with it. initData reads that holder back and attaches a
 * click listener to the button.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;

/**
 * 搜索列表头部Holder
 */
public class HolderSearchHeaderManager extends BaseSearchHolderManager {
    private static final String TAG = HolderSearchHeaderManager.class.getSimpleName();

    protected static final String TAG_BLANK = "";

    @Override
    public View initView(Context context, View convertView, BaseViewHolder mBaseViewHolder) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        LayoutInflater mInflater = LayoutInflater.from(context); 
        // The incoming convertView is always replaced, so each call inflates a fresh header.
        convertView = mInflater.inflate(R.layout.listitem_search_header, null);
        mViewHolder.home_bottom_footer_btn = (ImageView) convertView.findViewById(R.id.home_bottom_footer_btn);
        // The row tag carries the holder whose button initData later wires up.
        convertView.setTag(mViewHolder);
        return convertView;
    }

    @Override
    public void initData(Context context, BaseViewHolder mBaseViewHolder, ContentModel mChannelCellInfo,
            int i, int imageWidth, int imageHeight, View view, String categoryCode) {
    	// The cast requires a holder created by getHolder of this class.
    	ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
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
    
    /**
     * Holds only the footer button reference, filled in by initView.
     */
    class ViewHolder extends BaseViewHolder {
        /* 底部框 */
        ImageView home_bottom_footer_btn;

        public ViewHolder(BaseSearchHolderManager mBaseHolderManager) {
            super(mBaseHolderManager);
        }
    }
   
}
