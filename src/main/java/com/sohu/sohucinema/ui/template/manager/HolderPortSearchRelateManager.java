/*
 * Builds and fills the rows of a portrait search list. initView inflates a row and keeps its child
 * views in a ViewHolder that is stored as the row's tag, and initData fills that holder from a
 * ContentModel. Filling starts an async poster request, and its ListImageResponse later finds the
 * visible row by its recorded position, so initView must run on a holder before initData. The
 * keyword is colored inside the Chinese and English titles, and a click on the row opens the video
 * detail screen and logs event 10012 with the keyword.
 */
package com.sohu.sohucinema.ui.template.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;
import com.sohu.sohucinema.model.CategoryModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.StarsModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.ImageSelectTools;
import com.sohu.sohucinema.ui.SearchActivity;
import com.sohu.sohucinema.ui.VideoDetailActivity;

import java.util.ArrayList;

public class HolderPortSearchRelateManager extends BaseSearchHolderManager {

    private static final String TAG = HolderPortSearchRelateManager.class.getSimpleName();

    /**
     * These buffers are shared by every row bound through this manager instead of being made per
     * row; setDataToHolder clears each one before appending, so text from the previous row never
     * carries over.
     */
    private StringBuffer cateBuffer = new StringBuffer();
    private StringBuffer actorBuffer = new StringBuffer();

    private static final String TAG_IMDB = "IMDB ";
    private static final String TAG_IMDB_SCORE = "分";
    private static final String TAG_SIGN = " | ";
    private static final String ACTORS_TAG = "主演: ";

    @Override
    public View initView(Context context, View convertView, BaseViewHolder mBaseViewHolder) {
        ViewHolder holder = (ViewHolder) mBaseViewHolder;
        // A new row is inflated on each call and convertView is ignored; with no parent passed,
        // the root's layout params from the XML are not applied.
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_port_search_banner, null);
        holder.thumb = (SohuImageView) view.findViewById(R.id.thumb);
        holder.name = (TextView) view.findViewById(R.id.name);
        holder.en_name = (TextView) view.findViewById(R.id.en_name);
        holder.time = (TextView) view.findViewById(R.id.time);
        holder.category = (TextView) view.findViewById(R.id.category);
        holder.score = (TextView) view.findViewById(R.id.score);
        holder.actors = (TextView) view.findViewById(R.id.actors);
        holder.search_item_layout = (RelativeLayout) view.findViewById(R.id.search_item_layout);
        // The tag is what ListImageResponse reads later to find this holder among the list's
        // children.
        view.setTag(holder);
        return view;
    }

    @Override
    public void initData(Context context, BaseViewHolder mBaseViewHolder, ContentModel mChannelCellInfo, int position, int width, int height, View view, String keyword) {
        ViewHolder mViewHolder = (ViewHolder) mBaseViewHolder;
        // The view argument is taken to be the ListView itself, not the row, because the image
        // callback needs the list to search its visible rows.
        ListView mListView = (ListView) view;
        bindMatchViewData(context, mListView, mViewHolder, mChannelCellInfo, position, width, height, keyword);

    }

    @Override
    public BaseViewHolder getHolder() {

        return new ViewHolder(this);
    }

    private void bindMatchViewData(Context context, ListView listView, ViewHolder viewHolder, ContentModel mChannelCellInfo, int position, int width, int height, String keyword) {
        // A null model leaves the row showing whatever text and image it had before.
        if (mChannelCellInfo != null) {
            setDataToHolder(context, listView, viewHolder, mChannelCellInfo, position, width, height, keyword);
        }
    }

    public void setDataToHolder(Context context, ListView listView, ViewHolder holder, final ContentModel model, int position, int width, int height, String keyword) {
        // Recording the position lets the async image callback check that this row still shows the
        // same item when the bitmap arrives.
        holder.position = position;
        String imgUrl = ImageSelectTools.getSearchPortItemImagePath(model);

        // A non-null return is a bitmap available at once and is shown directly; otherwise a
        // default image is shown and the listener replaces it if the request succeeds later.
        Bitmap bm = getImageWorker().startImageRequestAsync(imgUrl, width, height, new ListImageResponse(holder.position, listView));

        if (bm != null) {
            holder.thumb.setDisplayImageInAnimation(bm);
            holder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
        } else {
            holder.thumb.setDisplayImageInAnimation(DefaultImageTools.getSearchItemHorDefaultBitmap(context));
            holder.thumb.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        // These plain texts are replaced right below by setSpanText, which sets the same titles
        // with the keyword colored.
        holder.name.setText(TextUtils.isEmpty(model.getName()) ? "" : model.getName());
        holder.en_name.setText(TextUtils.isEmpty(model.getEnglish_name()) ? "" : model.getEnglish_name());

        final int color = context.getResources().getColor(R.color.detail_text_pay);
        setSpanText(holder.name, model.getName(), keyword, color);
        setSpanText(holder.en_name, model.getEnglish_name(), keyword, color);

        holder.time.setText(String.valueOf(model.getYear()));

        // reset
        cateBuffer.setLength(0);
        // Each category name is followed by a space, so categories Action and Drama give " |
        // Action Drama ", and no categories give just " | ".
        if (!ListUtils.isEmpty(model.getCategories())) {
            ArrayList<CategoryModel> list = model.getCategories();
            for (CategoryModel cate : list) {
                cateBuffer.append(cate.getName() + " ");
            }
        }
        LogUtils.d(TAG, "cateBuffer.toString() ============== "+cateBuffer.toString());
        holder.category.setText(TAG_SIGN + cateBuffer.toString());
        // A score of 7.5 is shown as "IMDB 7.5分".
        holder.score.setText(TAG_IMDB + model.getImdb_score() + TAG_IMDB_SCORE);

        // reset
        actorBuffer.setLength(0);
        // Built the same way as the categories: stars A and B give "主演: A B ", and no stars leave
        // only the label.
        if (!ListUtils.isEmpty(model.getStars())) {
            ArrayList<StarsModel> list = model.getStars();
            for (StarsModel star : list) {
                actorBuffer.append(star.getName() + " ");
            }
        }
        LogUtils.d(TAG, "actorBuffer.toString() ============== "+actorBuffer.toString());
        holder.actors.setText(ACTORS_TAG+actorBuffer.toString());

        setOnClickEvent(context, holder, model, keyword);
    }

    /**
     * Hands a finished poster to the visible row that still carries the requested position; rows
     * scrolled away or reused for another item are left alone.
     */
    private class ListImageResponse implements IImageResponseListener {

        private final int mPosition;
        private ListView mListView;

        public ListImageResponse(int position, ListView listview) {
            mPosition = position;
            this.mListView = listview;
        }

        @Override
        public void onSuccess(Bitmap notNullBitmap, boolean isCache) {
            // getChildCount counts only the rows currently attached to the list, not every item in
            // the adapter.
            final int itemCount = mListView.getChildCount();

            for (int i = 0; i < itemCount; i++) {
                // Children whose tag is anything other than this ViewHolder type, including no
                // tag, are skipped.
                if (!(mListView.getChildAt(i).getTag() instanceof ViewHolder)) {
                    continue;
                }
                final ViewHolder viewHolder = (ViewHolder) mListView.getChildAt(i).getTag();
                if (viewHolder != null && viewHolder.position == mPosition) {
                    viewHolder.thumb.setDisplayImageInAnimation(notNullBitmap);
                    viewHolder.thumb.setScaleType(ImageView.ScaleType.FIT_XY);
                    // Only the first matching row is updated.
                    return;
                }
            }
        }

        @Override
        public void onFailure() {
        }
    }

    /**
     * Colors only the first occurrence of the keyword, and the match is case-sensitive. For the
     * title "Iron Man 3" and the keyword "Man", the index is 5 and the span covers characters 5 up
     * to 8. If either string is blank or there is no match, the title is set uncolored.
     */
    private void setSpanText(TextView textView, String title, String keyword, int color) {
        if (StringUtils.isNotBlank(title) && StringUtils.isNotBlank(keyword) && title.contains(keyword)) {
            // 处理变色字体
            int index = title.indexOf(keyword);
            SpannableStringBuilder builder = new SpannableStringBuilder(title);
            ForegroundColorSpan span = new ForegroundColorSpan(color);
            // With EXCLUSIVE_EXCLUSIVE, text inserted at either edge of the match does not take
            // the color.
            builder.setSpan(span, index, index + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setText(builder);
        } else {
            textView.setText(title);
        }
    }

    /**
     * Holds one row's child views; position stays 0 until setDataToHolder sets it.
     */
    class ViewHolder extends BaseViewHolder {
        protected SohuImageView thumb;
        private TextView name;
        private TextView en_name;
        private TextView time;
        private TextView category;
        private TextView score;
        private TextView actors;
        private RelativeLayout search_item_layout;
        protected int position;

        public ViewHolder(BaseSearchHolderManager mBaseHolderManager) {
            super(mBaseHolderManager);
        }

    }

    private void setOnClickEvent(final Context context, ViewHolder viewHolder, final ContentModel videoModel, final String keyword) {
        setOnChannelClickEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "onClick ================  10012");
                VideoDetailActivity.startVideoDetailActivity(context, videoModel);
                UserActionStatistUtil.sendNewSearchLog(10012, keyword, SearchActivity.TAG);
            }
        }, viewHolder.search_item_layout, videoModel);
    }

    /**
     * Attaches the listener to the given view; it is protected, so a subclass can change how the
     * row click is wired.
     */
    protected void setOnChannelClickEvent(View.OnClickListener listener, View view, Object model) {
        view.setOnClickListener(listener);
    }

}
