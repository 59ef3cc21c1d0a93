/*
 * Shows actors as fixed-width portrait cards in a HorListViewController, with ArrayAdapter holding
 * the items. getView fills a card with the actor's name, a director corner badge and a photo
 * requested from RequestManagerEx. Until the photo arrives, the card shows a default bitmap.
 * ListImageResponse then looks among the list's attached children for the card still bound to the
 * same position and sets the downloaded image. addAll keeps working below Honeycomb by adding
 * items one at a time.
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
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ActorModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.ui.widget.HorListViewController;

import java.util.Collection;

public class VideoDetailActorAdapter extends ArrayAdapter<ActorModel> {

    private static final String TAG = VideoDetailActorAdapter.class.getSimpleName();
    private final RequestManagerEx mRequestManager;
    private HorListViewController mListView;
    private Context mContext;
    
    private int mVideoViewWidth;
    private int mVideoViewHeight;
    private int mPortItemWidth;
    
    public VideoDetailActorAdapter(Context context, HorListViewController listview) {
        super(context, R.layout.listitem_port_image);
        mContext = context;
        mListView = listview;
        mRequestManager = new RequestManagerEx();
        // Images are requested at a third of the screen width and a height of width*11/8: on a
        // 1080 px screen that is 360 by 3960 >> 3 = 495. The card itself is 10/33 of the screen
        // width, 10800 / 33 = 327 by integer division, so the photo is scaled into a slightly
        // narrower slot.
        mVideoViewWidth = DisplayUtils.getScreenWidth(mContext) / 3;
        mVideoViewHeight = (mVideoViewWidth * 11) >> 3;
        mPortItemWidth = DisplayUtils.getScreenWidth(mContext) * 10 / 33;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Comes from ArrayAdapter's storage; the bind below is skipped if it returns null.
        ActorModel model = getItem(position);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_port_image, parent, false);
            viewHolder.thumb = (SohuImageView) convertView.findViewById(R.id.thumb);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.scoreHigh = (TextView) convertView.findViewById(R.id.scoreHigh);
            viewHolder.scoreLow = (TextView) convertView.findViewById(R.id.scoreLow);
            viewHolder.imdbContainer = convertView.findViewById(R.id.imdbContainer);
            viewHolder.iv_corner = (ImageView) convertView.findViewById(R.id.iv_corner);
            viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.parentlayout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (getCount() > position) {
            if (model != null) {
                // The card width is set on the existing layout params at each bind; if the layout
                // has no params yet, it keeps its inflated width.
                ViewGroup.LayoutParams imageParams = viewHolder.parentLayout.getLayoutParams();
                if (imageParams != null) {
                    imageParams.width = mPortItemWidth;
                }
                if (StringUtils.isNotEmpty(model.getName())) {
                    viewHolder.name.setText(model.getName());
                    viewHolder.name.setVisibility(View.VISIBLE);
                } else {
                    // INVISIBLE rather than GONE keeps the name line's space in the card's layout.
                    viewHolder.name.setVisibility(View.INVISIBLE);
                }
                
                if (model.isDirector()){
                    viewHolder.iv_corner.setBackgroundResource(R.drawable.iv_corner_director);
                    viewHolder.iv_corner.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.iv_corner.setVisibility(View.GONE);
                }
                
                // The imdbContainer area is hidden on every bind, whatever the actor.
                viewHolder.imdbContainer.setVisibility(View.GONE);
                // Recorded before the request, so ListImageResponse can match the card that still
                // shows this position.
                viewHolder.position = position;
                String imgUrl = ImageSelectTools.getVideoItemImagePath(model);
                Bitmap bm = mRequestManager.startImageRequestAsync(imgUrl, mVideoViewWidth,
                        mVideoViewHeight, new ListImageResponse(viewHolder.position));
                if (bm != null) {
                    viewHolder.thumb.setDisplayImage(bm);
                    viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                } else {
                    viewHolder.thumb.setDisplayImage(DefaultImageTools.getDefaultVideoBitmap(mContext));
                    viewHolder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                }
            }
        }
        return convertView;
    }

    private static class ViewHolder {
        TextView name;
        TextView scoreHigh;
        TextView scoreLow;
        View imdbContainer;
        ImageView iv_corner;
        SohuImageView thumb;
        int position;
        LinearLayout parentLayout;
    }
    
    private class ListImageResponse implements IImageResponseListener {
        
        private final int mPosition;
        
        public ListImageResponse(int position) {
            super();
            mPosition = position;
        }
        
        @Override
        public void onSuccess(@SuppressWarnings("NullableProblems") Bitmap notNullBitmap, boolean isCache) {
            // Searches only attached children; once the card has scrolled away or been rebound to
            // another position, nothing matches and the bitmap is dropped.
            int itemCount = mListView.getChildCount();
            for (int i = 0; i < itemCount; i++) {
                if (mListView.getChildAt(i).getTag() instanceof ViewHolder) {
                    ViewHolder viewHolder = (ViewHolder) mListView.getChildAt(i).getTag();
                    if (viewHolder != null && viewHolder.position == mPosition) {
                        viewHolder.thumb.setDisplayImage(notNullBitmap);
                        viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                        return;
                    }
                }
            }
        }
        
        /**
         * On failure the default bitmap set in getView stays.
         */
        @Override
        public void onFailure() {
        }
    }
    
    private String splitScore(int type, String str) {
        String highTemp = "";
        int tag = str.lastIndexOf(".");
        if (tag != -1) {
            if (type == 1) {
                highTemp = str.substring(tag);
            } else {
                highTemp = str.substring(0, tag);
            }
        } else {
            highTemp = str;
        }

        return highTemp;
    }
    
    private boolean isContainsDot(String str) {
        if (!TextUtils.isEmpty(str) && str.lastIndexOf(".") != -1) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * ArrayAdapter.addAll exists only from Honeycomb (API 11) on. Older platforms fall back to
     * single add calls, each of which notifies the list by default, and a null collection is
     * ignored on that path.
     */
    @SuppressLint("NewApi")
    @Override
    public void addAll(Collection<? extends ActorModel> collection) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {  
            super.addAll(collection);  
        } else {
            if (collection !=  null) {
                for (ActorModel c : collection) {  
                    super.add(c);  
                }  
            }
        }  
    }
}
