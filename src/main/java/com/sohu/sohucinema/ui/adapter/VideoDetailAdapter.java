/*
 * Supplies a list with up to three rows for a video detail screen: a row with title, score,
 * purchase buttons and metadata, then a horizontal strip of series and recommended titles, then a
 * horizontal strip of the director and lead actors. Every row reads its data from the shared
 * VideoDetailController each time it is bound, so callers refresh the screen by changing that
 * controller (or the trailer flag) and calling notifyDataSetChanged, as notifyFollow and
 * notifyPlayingTrailer do. Taps on follow, play, VIP, buy and recommendation items are forwarded
 * to the registered VideoDetailAdapterListener. setVideoDetailController must run before the list
 * first asks for its count, because getCount reads the controller without a null check.
 */
package com.sohu.sohucinema.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.CommoditiesController.FilmEnum;
import com.sohu.sohucinema.control.CommoditiesController.PayType;
import com.sohu.sohucinema.control.CommoditiesController.VipEnum;
import com.sohu.sohucinema.control.VideoDetailController;
import com.sohu.sohucinema.model.ActorModel;
import com.sohu.sohucinema.model.AlbumModel;
import com.sohu.sohucinema.model.CategoryModel;
import com.sohu.sohucinema.model.VideoAlbumResultModel;
import com.sohu.sohucinema.ui.adapter.VideoDetailRecommendAdapter.OnRecommendClickListener;
import com.sohu.sohucinema.ui.widget.HorListViewController;
import com.sohu.sohucinema.ui.widget.PullRefreshView;

import java.util.ArrayList;

public class VideoDetailAdapter extends BaseAdapter {

    private final String TAG = VideoDetailAdapter.class.getSimpleName();

    /**
     * Receiver of all button and recommendation taps; every click handler checks it for null, so
     * taps before it is set are ignored.
     */
    public VideoDetailAdapterListener listener;
    private Context mContext;
    /**
     * These three constants equal the row positions, since getItemViewType returns the position
     * itself: 0 is the detail row, 1 the recommend row, 2 the actor row.
     */
    public final int item_video_detail = 0;
    public final int item_recommend = 1;
    public final int item_actor = 2;
    public VideoDetailController mVideoDetailController;
    /**
     * Recomputed from scratch on every getCount call, so its value is only meaningful right after
     * that call.
     */
    public int count = 3;
    public String channel_ed = "";
    /**
     * Chooses the label of the play button in getDetailView; change it through
     * notifyPlayingTrailer so the row is rebound.
     */
    public boolean isPlayingTrailer;

    /**
     * Callbacks for user actions in the rows; the adapter only forwards them and keeps no state
     * about them.
     */
    public interface VideoDetailAdapterListener {
        public void onPlayButtonClick();

        public void onFollowClick();

        public void onVipButtonClick();

        public void onSinglePayButtonClick();

        /**
         * aid and mIsSeries come straight from VideoDetailRecommendAdapter's own click callback.
         */
        public void onRecommendClick(long aid, boolean mIsSeries);
    }

    public VideoDetailAdapter(Context context, PullRefreshView mPullRefreshView) {
        super();
        mContext = context;
    }

    public void setVideoDetailAdapterListener(VideoDetailAdapterListener listener) {
        this.listener = listener;
    }

    public void setPlayingTrailer(boolean mIsPlayingTrailer) {
        this.isPlayingTrailer = mIsPlayingTrailer;
    }

    public void setVideoDetailController(VideoDetailController mVideoDetailController) {
        this.mVideoDetailController = mVideoDetailController;
    }

    @Override
    public int getCount() {
        count = 3;
        boolean isError = false;
        // the recommend row is dropped only when there are neither series nor recommendations
        if ((mVideoDetailController.mSeriesDataList == null || mVideoDetailController.mSeriesDataList.size() <= 0)
                && (mVideoDetailController.mRecommendDataList == null || mVideoDetailController.mRecommendDataList.size() <= 0)) {
            isError = true;
        }
        if (isError) {
            count = count - 1;
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = null;
        switch (getItemViewType(position)) {
            case item_video_detail:
                v = getDetailView(position, convertView, parent);
                break;
            case item_recommend:
                if ((mVideoDetailController.mSeriesDataList != null && mVideoDetailController.mSeriesDataList.size() > 0)
                        || (mVideoDetailController.mRecommendDataList != null && mVideoDetailController.mRecommendDataList.size() > 0)) {
                    v = getRecommendView(position, convertView, parent);
                } else {
                    v = getActorView(position, convertView, parent);
                }
                break;
            case item_actor:
                v = getActorView(position, convertView, parent);
                break;
        }
        return v;
    }

    /**
     * Inflates or reuses the detail row, then binds it from mAlbumModel and the commodities state;
     * if the controller or album is still missing, the empty layout is returned unbound.
     */
    public View getDetailView(int position, View convertView, ViewGroup parent) {
        View detailView = convertView;
        DetailHolder detailHolder = null;
        if (detailView == null) {
            detailHolder = new DetailHolder();
            LayoutInflater _LayoutInflater = LayoutInflater.from(mContext);
            detailView = _LayoutInflater.inflate(R.layout.vw_item_detail, parent, false);
            detailHolder.tv_film_name = (TextView) detailView.findViewById(R.id.tv_film_name);
            detailHolder.tv_film_imdb = (TextView) detailView.findViewById(R.id.tv_film_imdb);
            detailHolder.layout_follow = detailView.findViewById(R.id.layout_follow);
            detailHolder.iv_follow = (ImageView) detailView.findViewById(R.id.iv_follow);
            detailHolder.tv_follow = (TextView) detailView.findViewById(R.id.tv_follow);
            detailHolder.tv_play = (TextView) detailView.findViewById(R.id.tv_play);
            detailHolder.btn_vip = (Button) detailView.findViewById(R.id.btn_vip);
            detailHolder.btn_buy = (Button) detailView.findViewById(R.id.btn_buy);
            detailHolder.view_already = detailView.findViewById(R.id.view_already);
            detailHolder.iv_already = (ImageView) detailView.findViewById(R.id.iv_already);
            detailHolder.tv_already = (TextView) detailView.findViewById(R.id.tv_already);
            detailHolder.tv_detail_year = (TextView) detailView.findViewById(R.id.tv_detail_year);
            detailHolder.tv_detail_time = (TextView) detailView.findViewById(R.id.tv_detail_time);
            detailHolder.tv_detail_type = (TextView) detailView.findViewById(R.id.tv_detail_type);
            detailHolder.tv_detail_company = (TextView) detailView.findViewById(R.id.tv_detail_company);
            detailHolder.tab_info_des_textview = (TextView) detailView.findViewById(R.id.tab_info_des_textview);
            detailHolder.layout_arrow_up_down = detailView.findViewById(R.id.layout_arrow_up_down);
            detailHolder.iv_detail_arrow = (ImageView) detailView.findViewById(R.id.iv_detail_arrow);
            // The holder is stored as the view tag so a recycled view skips the findViewById
            // lookups.
            detailView.setTag(detailHolder);
        } else {
            detailHolder = (DetailHolder) detailView.getTag();
        }
        if (mVideoDetailController == null || mVideoDetailController.mAlbumModel == null) {
            return detailView;
        }
        final AlbumModel mAlbumModel = mVideoDetailController.mAlbumModel;
        detailHolder.tv_film_name.setText(mAlbumModel.getName());
        float score = mAlbumModel.getImdb_score();
        int detail_film_imdb_big = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_detail_film_imdb_big);
        int detail_film_imdb_small = mContext.getResources().getDimensionPixelSize(R.dimen.text_size_detail_film_imdb_small);
        // The score is turned into text by float concatenation, so 8.5f becomes "8.5"; the first
        // character then gets the big size and the last character the small size, leaving the
        // middle character at the default size.
        Spannable score_choose = new SpannableString(score + "");
        score_choose.setSpan(new AbsoluteSizeSpan(detail_film_imdb_big), 0, 1,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        score_choose.setSpan(new AbsoluteSizeSpan(detail_film_imdb_small), score_choose.length() - 1,
                score_choose.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        detailHolder.tv_film_imdb.setText(score_choose);

        // 是否收藏
        if (mVideoDetailController.isFollow) {
            detailHolder.iv_follow.setBackgroundResource(R.drawable.followed);
            String desc_follow = mContext.getResources().getString(R.string.detail_followed);
            detailHolder.tv_follow.setText(desc_follow);
        } else {
            detailHolder.iv_follow.setBackgroundResource(R.drawable.follow);
            String desc_follow = mContext.getResources().getString(R.string.detail_follow);
            detailHolder.tv_follow.setText(desc_follow);
        }
        // The listener is reattached on every bind, which is cheap and keeps the closure pointing
        // at the current listener field.
        detailHolder.layout_follow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    LogUtils.d(TAG, "detailHolder.layout_follow.click");
                    listener.onFollowClick();
                }
            }
        });
        // Play label logic: when no trailer is playing the button offers the trailer; while one is
        // playing it offers the full film if the commodities controller reports it playable,
        // otherwise the try-out label.
        boolean isPlayable = mVideoDetailController.mCommoditiesController.isPlayable();
        if (!isPlayingTrailer) {
            String desc_play_trailer = mContext.getResources().getString(R.string.play_trailer);
            detailHolder.tv_play.setText(desc_play_trailer);
            Drawable top_drawable = mContext.getResources().getDrawable(R.drawable.detail_play_trailer);
            detailHolder.tv_play.setCompoundDrawablesWithIntrinsicBounds(top_drawable, null, null, null);
        } else {
            if (isPlayable) {
                String desc_play_trailer = mContext.getResources().getString(R.string.play_film);
                detailHolder.tv_play.setText(desc_play_trailer);
                Drawable top_drawable = mContext.getResources().getDrawable(R.drawable.detail_play_film);
                detailHolder.tv_play.setCompoundDrawablesWithIntrinsicBounds(top_drawable, null, null, null);
            } else {
                String desc_play_trailer = mContext.getResources().getString(R.string.play_try);
                detailHolder.tv_play.setText(desc_play_trailer);
                Drawable top_drawable = mContext.getResources().getDrawable(R.drawable.detail_play_trailer);
                detailHolder.tv_play.setCompoundDrawablesWithIntrinsicBounds(top_drawable, null, null, null);
            }
        }
        detailHolder.tv_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPlayButtonClick();
                }
            }
        });
        // 付费
        VipEnum mVipEnum = mVideoDetailController.mCommoditiesController.vipEnum;
        FilmEnum mFilmEnum = mVideoDetailController.mCommoditiesController.filmEnum;
        // Purchase buttons and the already-owned badge are handled together in
        // setCommoditiesButtons, since their visibility depends on both enums and the pay type.
        setCommoditiesButtons(detailHolder, mVipEnum, mFilmEnum);
        // year
        int year = 0;
        if (mAlbumModel.getRelease_date() != null && mAlbumModel.getRelease_date().length() > 4) {
            try {
                year = Integer.parseInt(mAlbumModel.getRelease_date().substring(0, 4));
            } catch (Exception _e) {
            }
        }
        if (year <= 0) {
            detailHolder.tv_detail_year.setVisibility(View.INVISIBLE);
        } else {
            detailHolder.tv_detail_year.setVisibility(View.VISIBLE);
            String desc_year = mContext.getResources().getString(R.string.desc_year) + year;
            detailHolder.tv_detail_year.setText(desc_year);
        }
        // time
        String time = null;
        for (VideoAlbumResultModel _VideoAlbumResultModel : mVideoDetailController.mEpisodesDataList) {
            if (_VideoAlbumResultModel.isIs_trailer()) {
                // 预告片不显示时常
            } else {
                if (_VideoAlbumResultModel.getRuntime_sec() > 0) {
                    long minute = _VideoAlbumResultModel.getRuntime_sec() / 60;
                    if (minute > 0) {
                        String desc_minute = mContext.getResources().getString(R.string.detail_minute);
                        time = minute + desc_minute;
                    }
                }
                break;
            }
        }
        if (StringUtils.isNotBlank(time)) {
            detailHolder.tv_detail_time.setVisibility(View.VISIBLE);
            String desc_time = mContext.getResources().getString(R.string.desc_time) + time;
            detailHolder.tv_detail_time.setText(desc_time);
        } else {
            detailHolder.tv_detail_time.setVisibility(View.INVISIBLE);
        }

        // type category_names
        StringBuffer mBuffer = new StringBuffer();
        mBuffer.setLength(0);
        for (CategoryModel mCategoryModel : mAlbumModel.getCategories()) {
            mBuffer.append(mCategoryModel.getName() + "\\");
        }
        String category_names = mBuffer.toString();
        if (StringUtils.isNotBlank(category_names)) {
            if (category_names.contains("\\")) {
                int lastIndex = category_names.lastIndexOf("\\");
                category_names = category_names.substring(0, lastIndex);
            }
            detailHolder.tv_detail_type.setVisibility(View.VISIBLE);
            String desc_type = mContext.getResources().getString(R.string.desc_type) + category_names;
            detailHolder.tv_detail_type.setText(desc_type);
        } else {
            detailHolder.tv_detail_type.setVisibility(View.INVISIBLE);
        }
        // company short_name
        String short_name = null;
        if (mAlbumModel.getCompanies() != null && mAlbumModel.getCompanies().size() > 0) {
            if (StringUtils.isNotBlank(mAlbumModel.getCompanies().get(0).getLogo())) {
                short_name = mAlbumModel.getCompanies().get(0).getShort_name();
            }
        }
        if (StringUtils.isNotBlank(short_name)) {
            detailHolder.tv_detail_company.setVisibility(View.VISIBLE);
            String desc_company = mContext.getResources().getString(R.string.desc_company) + short_name;
            detailHolder.tv_detail_company.setText(desc_company);
        } else {
            detailHolder.tv_detail_company.setVisibility(View.INVISIBLE);
        }

        // A blank intro leaves the text view untouched, so a recycled view keeps whatever it
        // showed before.
        if (StringUtils.isNotBlank(mAlbumModel.getIntro())) {
            detailHolder.tab_info_des_textview.setText(mAlbumModel.getIntro());
        }
        // isFull lives on the holder, so the expanded or collapsed state of the description
        // survives rebinding of the same view; collapsed means at most three lines.
        if (detailHolder.isFull) {
            detailHolder.tab_info_des_textview.setMaxLines(Integer.MAX_VALUE);
            detailHolder.iv_detail_arrow.setBackgroundResource(R.drawable.arrow_up);
        } else {
            detailHolder.tab_info_des_textview.setMaxLines(3);
            detailHolder.iv_detail_arrow.setBackgroundResource(R.drawable.arrow_down);
        }
        setArrowUpDown(detailHolder);
        return detailView;
    }

    /**
     * Converts scaled pixels to pixels with round-half-up: 15sp at a scaledDensity of 1.5 gives
     * 22.5, plus 0.5 is 23.0, cast to 23.
     */
    public int sp2px(Context mContext, float spValue) {
        final float fontScale = mContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Both the arrow area and the description text toggle isFull, so a tap on either expands or
     * collapses the intro and flips the arrow icon to match.
     */
    public void setArrowUpDown(final DetailHolder detailHolder) {
        detailHolder.layout_arrow_up_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailHolder.isFull = !detailHolder.isFull;
                if (detailHolder.isFull) {
                    detailHolder.tab_info_des_textview.setMaxLines(Integer.MAX_VALUE);
                    detailHolder.iv_detail_arrow.setBackgroundResource(R.drawable.arrow_up);
                } else {
                    detailHolder.tab_info_des_textview.setMaxLines(3);
                    detailHolder.iv_detail_arrow.setBackgroundResource(R.drawable.arrow_down);
                }
            }
        });
        detailHolder.tab_info_des_textview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailHolder.isFull = !detailHolder.isFull;
                if (detailHolder.isFull) {
                    detailHolder.tab_info_des_textview.setMaxLines(Integer.MAX_VALUE);
                    detailHolder.iv_detail_arrow.setBackgroundResource(R.drawable.arrow_up);
                } else {
                    detailHolder.tab_info_des_textview.setMaxLines(3);
                    detailHolder.iv_detail_arrow.setBackgroundResource(R.drawable.arrow_down);
                }
            }
        });
    }

    /**
     * Sets the VIP button from the VIP state, the buy button from the film state, then lets the
     * pay type override the buy button, and finally picks the owned badge.
     */
    public void setCommoditiesButtons(DetailHolder detailHolder, VipEnum mVipEnum, FilmEnum mFilmEnum) {
        String desc_vip = mContext.getResources().getString(R.string.detail_vip);
        String detail_vip_open = mContext.getResources().getString(R.string.detail_vip_open);
        String detail_vip_renew = mContext.getResources().getString(R.string.detail_vip_renew);
        String detail_buy = mContext.getResources().getString(R.string.detail_buy);
        String detail_bought = mContext.getResources().getString(R.string.detail_bought);
        switch (mVipEnum) {
            case VIP:
                detailHolder.btn_vip.setVisibility(View.GONE);
                break;
            case VIP_BECOME:
                detailHolder.btn_vip.setVisibility(View.VISIBLE);
                detailHolder.btn_vip.setText(detail_vip_open);
                break;
            case VIP_OVER:
                detailHolder.btn_vip.setVisibility(View.VISIBLE);
                detailHolder.btn_vip.setText(detail_vip_open);
                break;
            // A VIP about to expire sees the renew button only if the film is not already bought.
            case VIP_WILL_OVER:
                if (mFilmEnum == FilmEnum.FILM_HAD_BUY) {
                    detailHolder.btn_vip.setVisibility(View.GONE);
                } else {
                    detailHolder.btn_vip.setVisibility(View.VISIBLE);
                    detailHolder.btn_vip.setText(detail_vip_renew);
                }
                break;
            case VIP_NOTWORK:
                detailHolder.btn_vip.setVisibility(View.GONE);
                break;
            case VIP_FREE:
                detailHolder.btn_vip.setVisibility(View.GONE);
                break;
        }
        switch (mFilmEnum) {
            case FILM_NO_BUY:
                detailHolder.btn_buy.setVisibility(View.VISIBLE);
                detailHolder.btn_buy.setText(detail_buy);
                break;
            case FILM_HAD_BUY_NOTWORK:
                detailHolder.btn_buy.setVisibility(View.VISIBLE);
                detailHolder.btn_buy.setText(detail_buy);
                break;
            case FILM_HAD_BUY:
                detailHolder.btn_buy.setVisibility(View.GONE);
                break;
            case FILM_NOWORK:
                detailHolder.btn_buy.setVisibility(View.GONE);
                break;
            case FILM_FREE:
                detailHolder.btn_buy.setVisibility(View.GONE);
                break;
        }
        PayType mPayType = mVideoDetailController.mCommoditiesController.mPayType;
        // For the TS pay type, an active or expiring VIP hides the buy button even when the film
        // switch above showed it.
        if (mPayType == PayType.TS) {
            if (mVipEnum == VipEnum.VIP || mVipEnum == VipEnum.VIP_WILL_OVER) {
                detailHolder.btn_buy.setVisibility(View.GONE);
            }
        }
        // Owning the film takes precedence over VIP status for the badge; with neither, the badge
        // is hidden.
        if (mFilmEnum == FilmEnum.FILM_HAD_BUY) {
            detailHolder.iv_already.setBackgroundResource(R.drawable.detail_already_buy);
            detailHolder.tv_already.setText(mContext.getResources().getString(R.string.detail_already_buy));
            detailHolder.view_already.setVisibility(View.VISIBLE);
        } else if (mVipEnum == VipEnum.VIP) {
            detailHolder.iv_already.setBackgroundResource(R.drawable.detail_already_vip);
            detailHolder.tv_already.setText(mContext.getResources().getString(R.string.detail_already_vip));
            detailHolder.view_already.setVisibility(View.VISIBLE);
        } else {
            detailHolder.view_already.setVisibility(View.GONE);
        }

        detailHolder.btn_buy.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onSinglePayButtonClick();
                }
            }
        });
        detailHolder.btn_vip.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onVipButtonClick();
                }
            }
        });
    }

    /**
     * Builds the horizontal strip of series and recommended titles; a fresh
     * VideoDetailRecommendAdapter is created on every bind, so no item state carries over between
     * binds.
     */
    public View getRecommendView(int position, View convertView, ViewGroup parent) {
        if (mVideoDetailController == null) {
            // Both early exits hand back convertView unchanged, which may be null on a first bind.
            return convertView;
        }
        if (mVideoDetailController.mSeriesDataList == null && mVideoDetailController.mRecommendDataList == null) {
            return convertView;
        }
        View v = convertView;
        RecommendHolder mRecommendHolder;
        // The instanceof check lets this method reinflate when the recycled view belongs to
        // another row kind.
        if (v == null || !(v.getTag() instanceof RecommendHolder)) {
            LayoutInflater _LayoutInflater = LayoutInflater.from(mContext);
            v = _LayoutInflater.inflate(R.layout.vw_item_recommend, parent, false);
            mRecommendHolder = new RecommendHolder();
            mRecommendHolder.colmun_title = (TextView) v.findViewById(R.id.colmun_title);
            mRecommendHolder.hor_listview = (HorListViewController) v.findViewById(R.id.hor_listview);
            v.setTag(mRecommendHolder);
        } else {
            mRecommendHolder = (RecommendHolder) v.getTag();
        }
        mRecommendHolder.colmun_title.setText(mContext.getResources().getString(R.string.desc_recommend));

        VideoDetailRecommendAdapter mAdapter2 = new VideoDetailRecommendAdapter(mContext, mRecommendHolder.hor_listview);
        mAdapter2.setOnRecommendClickListener(new OnRecommendClickListener() {
            @Override
            public void onRecommendClick(long aid, boolean mIsSeries) {
                if (listener != null) {
                    listener.onRecommendClick(aid, mIsSeries);
                }
            }
        });
        // Series entries go first, and only when the album has a positive series id and a
        // non-empty series list; recommendations are always appended after them.
        if (mVideoDetailController.mAlbumModel.getSeries_id() > 0 && mVideoDetailController.mSeriesDataList != null && mVideoDetailController.mSeriesDataList.size() > 0) {
            mAdapter2.setSeriesId(mVideoDetailController.mAlbumModel.getSeries_id());
            mAdapter2.addAll(mVideoDetailController.mSeriesDataList);
        }
        mAdapter2.addAll(mVideoDetailController.mRecommendDataList);
        mRecommendHolder.hor_listview.setAdapter(mAdapter2);
        return v;
    }

    /**
     * Builds the director-and-actors strip; with no album and no recycled view it still inflates
     * the layout and binds an empty list, since getActorData copes with a missing album.
     */
    public View getActorView(int position, View convertView, ViewGroup parent) {
        if (mVideoDetailController == null) {
            return convertView;
        }
        if (mVideoDetailController.mAlbumModel == null && convertView != null) {
            return convertView;
        }
        ActorHolder mActorHolder;
        View v = convertView;
        if (v == null) {
            LayoutInflater _LayoutInflater = LayoutInflater.from(mContext);
            v = _LayoutInflater.inflate(R.layout.vw_item_actor, parent, false);
            mActorHolder = new ActorHolder();
            mActorHolder.colmun_title = (TextView) v.findViewById(R.id.colmun_title);
            mActorHolder.hor_listview = (HorListViewController) v.findViewById(R.id.hor_listview);
            v.setTag(mActorHolder);
        } else {
            mActorHolder = (ActorHolder) v.getTag();
        }
        mActorHolder.colmun_title.setText(mContext.getResources().getString(R.string.desc_actor));
        // A new adapter per bind means the strip always reflects the current album's cast.
        VideoDetailActorAdapter mAdapter = new VideoDetailActorAdapter(mContext, mActorHolder.hor_listview);
        mAdapter.addAll(getActorData());
        mActorHolder.hor_listview.setAdapter(mAdapter);

        return v;
    }

    /**
     * Returns the first director, flagged as director on the model object itself, followed by
     * every star marked as chief, in the album's order; returns an empty list when the album or
     * both lists are missing.
     */
    public ArrayList<ActorModel> getActorData() {
        ArrayList<ActorModel> mArrayList = new ArrayList<ActorModel>();
        AlbumModel mAlbumModel = mVideoDetailController.mAlbumModel;
        if (mAlbumModel != null && mAlbumModel.getDirectors() != null && mAlbumModel.getDirectors().size() > 0) {
            ActorModel mActorModel = mAlbumModel.getDirectors().get(0);
            mActorModel.setDirector(true);
            mArrayList.add(mActorModel);
        }
        if (mAlbumModel != null && mAlbumModel.getStars() != null) {
            for (ActorModel mActorModel : mAlbumModel.getStars()) {
                if (mActorModel.isIs_chief()) {
                    mArrayList.add(mActorModel);
                }
            }
        }
        return mArrayList;
    }

    /**
     * Cached views of the recommend row.
     */
    public static class RecommendHolder {
        public TextView colmun_title;
        public HorListViewController hor_listview;
    }

    /**
     * Same shape as RecommendHolder but a separate type, so the tag of a row shows which kind of
     * row it was built as.
     */
    public static class ActorHolder {
        public TextView colmun_title;
        public HorListViewController hor_listview;
    }

    /**
     * Cached views of the detail row plus isFull, the per-view expanded state of the description.
     */
    public static class DetailHolder {
        public View layout_follow;
        public View view_already;
        public View layout_arrow_up_down;
        public ImageView iv_follow;
        public ImageView iv_already;
        public ImageView iv_detail_arrow;
        public TextView tv_play;
        public TextView tv_follow;
        public TextView tv_detail_year;
        public TextView tv_detail_time;
        public TextView tv_detail_type;
        public TextView tv_detail_company;
        public TextView tv_already;
        public TextView btn_vip;
        public TextView btn_buy;
        public TextView tv_film_name;
        public TextView tv_film_imdb;
        public TextView tab_info_des_textview;
        public boolean isFull;
    }

    /**
     * Writes the follow flag into the shared controller, then rebinds so the follow icon and label
     * in the detail row update.
     */
    public void notifyFollow(boolean isFollow) {
        mVideoDetailController.isFollow = isFollow;
        notifyDataSetChanged();
    }

    /**
     * Updates the trailer flag and rebinds so the play button label is recomputed.
     */
    public void notifyPlayingTrailer(boolean mIsPlayingTrailer) {
        this.isPlayingTrailer = mIsPlayingTrailer;
        notifyDataSetChanged();
    }
}
