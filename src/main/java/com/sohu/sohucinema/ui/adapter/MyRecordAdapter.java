/*
 * Backs a ListView of content rows for one of three record kinds fixed at construction, reusing
 * row views through a ViewHolder kept in each row's tag. getView picks a thumbnail URL, asks the
 * adapter's own RequestManagerEx for it, and shows either the Bitmap returned at once or a default
 * image. When an image arrives later, ListImageResponse scans the attached child views for the
 * holder whose stored position matches and paints it there. Text lines are filled differently per
 * kind, and only history rows get click handlers, which report the row index and open the detail
 * screen.
 */
package com.sohu.sohucinema.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.CategoryModel;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.ui.VideoDetailActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyRecordAdapter extends BaseAdapter
{

    /**
     * Selects both the thumbnail field and the text layout getView uses; BUY rows use the large
     * horizontal picture and hide the third line.
     */
    public static enum RecordType
    {
        HISTORY,
        CONCERN,
        BUY
    };

    private ArrayList<ContentModel> datas = new ArrayList<ContentModel>();
    private Context context;
    private RecordType curType;
    /**
     * One request manager per adapter, so cleadDatas cancels only the image requests this adapter
     * started.
     */
    private RequestManagerEx requestManager = new RequestManagerEx();
    /**
     * Kept so late image responses can search the row views currently attached to the list.
     */
    private ListView mListView;
    /**
     * Thumbnail size is computed once in the constructor and applied to every row.
     */
    private int mImgWidth;
    private int mImgHeight;
    /**
     * Suffix appended after the IMDb score on history and concern rows.
     */
    private String score="分";
    private OnRowClickListener mOnRowClickListener;

    /** 历史行被点击时回传其位置 */
    public interface OnRowClickListener
    {
        void onRowClick(int position);
    }

    public void setOnRowClickListener(OnRowClickListener listener)
    {
        mOnRowClickListener = listener;
    }

    public MyRecordAdapter(RecordType type, Context ctx,ListView listView)
    {
        this.curType = type;
        this.context = ctx;
        mListView = listView;
        DisplayMetrics disMetrics = context.getResources().getDisplayMetrics();
        int width = disMetrics.widthPixels;
        // Taking the shorter screen side keeps the thumbnail the same size in portrait and
        // landscape.
        if (disMetrics.widthPixels > disMetrics.heightPixels)
        {
            width = disMetrics.heightPixels;
        }
        // Uses 264 of every 720 pixels, e.g. a 1080 px side gives 396 wide; the height is width*9
        // shifted right by 4, so 396*9 = 3564 and 3564>>4 = 222.
        mImgWidth = width * 264 / 720;
        mImgHeight = mImgWidth * 9 >> 4;
    }

    public void addDatas(ArrayList<ContentModel> insertDatas)
    {
        // Appends with no duplicate check, so a repeated model shows as a separate row.
        datas.addAll(insertDatas);
        notifyDataSetChanged();
    }

    public void cleadDatas()
    {
        datas.clear();
        // Pending image loads for the removed rows are cancelled along with the data.
        requestManager.cancelAllImageRequest();
        notifyDataSetChanged();
    }

    public void onHistoryChanged(int curPosition, long episode_time_position)
    {
        // An index at or past the end is ignored without any change or refresh.
        if (curPosition < datas.size())
        {
            datas.get(curPosition).setEpisode_time_position(episode_time_position);
            notifyDataSetChanged();
        }
    }

    public ArrayList<ContentModel> getDatas()
    {
        // Returns the live list, so callers that change it must call notifyDataSetChanged
        // themselves.
        return datas;
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        // Child views are looked up only when a new row is inflated; recycled rows reuse the
        // holder from their tag.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply the root layout params
            // from the XML.
            convertView = LayoutInflater.from(SohuApplication.getInstance().getApplicationContext())
                    .inflate(R.layout.film_list_item_history, null);
            viewHolder.imgView = (SohuImageView) convertView.findViewById(R.id.img);
            viewHolder.infoLine01 = (TextView) convertView.findViewById(R.id.infoLine01);
            viewHolder.infoLine02 = (TextView) convertView.findViewById(R.id.infoLine02);
            viewHolder.infoLine03 = (TextView) convertView.findViewById(R.id.infoLine03);
            viewHolder.infoContainer = (LinearLayout) convertView.findViewById(R.id.infoContainer);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // The computed size is set on every bind, replacing whatever params the image view had.
        viewHolder.imgView.setLayoutParams(new LinearLayout.LayoutParams(mImgWidth, mImgHeight));

        final ContentModel data = datas.get(position);
        // Stored on the holder so ListImageResponse can tell whether this view still shows the
        // same row when the image arrives.
        viewHolder.position = position;
        String imgUrl;
        if (curType == RecordType.BUY)
        {
            imgUrl = data.getHor_big_pic();
        }
        else
        {
            imgUrl = data.getHorz_image_240x135();
        } 
        
        Bitmap imgBitmap = requestManager.startImageRequestAsync(imgUrl, 0, 0, new ListImageResponse(mListView,
                viewHolder.position));

        // A non-null result is shown now; otherwise the placeholder stays until the listener's
        // onSuccess finds this row.
        if (imgBitmap != null)
        {
            viewHolder.imgView.setDisplayImageInAnimation(imgBitmap);
            viewHolder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        else
        {
            viewHolder.imgView.setDisplayImageInAnimation(DefaultImageTools.getHorizontalDefaultBitmap(context));
            // The placeholder is centered without stretching, while real images use FIT_XY to fill
            // the computed box.
            viewHolder.imgView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }

        if (curType == RecordType.HISTORY)
        {
            viewHolder.infoLine01.setText(data.getName());
            viewHolder.infoLine02.setText(context.getString(R.string.text_imdb) + data.getImdb_score()+score);
            // Both values go through formatTime, so empty or unparsable text leaves that side of
            // the slash empty.
            viewHolder.infoLine03.setText("已观看至"+formatTime(data.getEpisode_time_position()) + "/"
                    + formatTime(data.getEpisode_time_length()));

            viewHolder.imgView.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // The index is looked up from the captured model at click time because the
                    // list may have changed since binding; indexOf gives -1 if the model is gone.
                    if (mOnRowClickListener != null) mOnRowClickListener.onRowClick(datas.indexOf(data));
                    // The image area opens the detail screen by album id and a fixed source code,
                    // while the info area passes the whole model.
                    VideoDetailActivity.startVideoDetailActivity(context, data.getAid(), "1000050001");
                }
            });
            viewHolder.infoContainer.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    if (mOnRowClickListener != null) mOnRowClickListener.onRowClick(datas.indexOf(data));
                    VideoDetailActivity.startVideoDetailActivity(context, data);
                }
            });

        }
        else if (curType == RecordType.CONCERN)
        {
            viewHolder.infoLine01.setText(data.getName());
            viewHolder.infoLine02.setText(context.getString(R.string.text_imdb) + data.getImdb_score()+score);
            // Year followed by the joined category names from getTypes.
            viewHolder.infoLine03.setText(data.getYear() + " | " + getTypes(data.getCategories()));
        }
        else if (curType == RecordType.BUY)
        {
            // Type 1 shows the video name and type 2 the album name; any other value leaves
            // infoLine01 unchanged.
            if (data.getType() == 1)
            {
                viewHolder.infoLine01.setText(data.getVideo_name());
            }
            else if (data.getType() == 2)
            {
                viewHolder.infoLine01.setText(data.getAlbum_name());
            }
            //没有过期
            if(data.isOutDate() == false)
            {
                viewHolder.infoLine02.setText(data.getRemainderTimeStr());
            }
            else
            {
                // Expired rows show the expiry date in red instead of the remaining time.
                viewHolder.infoLine02.setTextColor(context.getResources().getColor(R.color.c_ff5050));
                viewHolder.infoLine02.setText(getOutDateTime(data.getExpire_time()));
            }
            viewHolder.infoLine03.setVisibility(View.GONE);
        }
        return convertView;
    }
    
    private String getOutDateTime(long expire_time)
    {
        // Treats expire_time as milliseconds since the epoch and formats it as a year-month-day
        // date in the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        return sdf.format(new Date(expire_time)) + " 已过期";
    }

    private String getTypes(ArrayList<CategoryModel> types)
    {
        // An empty list yields an empty string; otherwise names are joined with no separator, e.g.
        // A and B give AB.
        if (ListUtils.isEmpty(types))
            return "";
        String type = "";
        for (int i = 0; i < types.size(); i++)
        {
            type += types.get(i).getName();
        }
        return type;
    }

    /**
     * 格式化时间
     */
    private String formatTime(String episodeTimeLength)
    {
        String time = "";
        // Parses a second count from text; empty input or a parse failure returns an empty string
        // instead of throwing.
        if(StringUtils.isEmpty(episodeTimeLength))
        {
            return time;
        }
        try
        {
            long sum = Long.parseLong(episodeTimeLength);
            time = formatTime(sum);
        }
        catch (Exception e)
        {
        }
        return time;
    }
    
    /**
     * 格式化时间
     */
    private String formatTime(long sum)
    {
        String time = "";
        try
        {
            // E.g. 3725 seconds gives hour 1, min 2 and second 5, formatted 01:02:05; hours are
            // not capped at 24.
            long hour = sum / 60 / 60;
            long secoun = sum % 60;
            long min = sum / 60 % 60;
            time = String.format("%02d:%02d:%02d", hour, min, secoun);
        }
        catch (Exception e)
        {
        }
        return time;
    }


    class ViewHolder
    {
        SohuImageView imgView;
        TextView infoLine01;
        TextView infoLine02;
        TextView infoLine03;
        LinearLayout infoContainer;
        /**
         * Row index this view last showed, compared by image callbacks before painting.
         */
        int position;
    }

    /**
     * Captures the row position at request time rather than the view, because the view may be
     * recycled before the image returns.
     */
    private class ListImageResponse implements IImageResponseListener
    {

        private ListView listView;
        private final int position;

        public ListImageResponse(ListView listView, int position)
        {
            this.listView = listView;
            this.position = position;
        }

        @Override
        public void onFailure()
        {
        }

        @Override
        public void onSuccess(Bitmap bitmap, boolean fromCache)
        {
            // Only attached children are checked, so an image for a row scrolled out of view is
            // dropped; the next getView for that row requests it again.
            int itemCount = listView.getChildCount();
            for (int i = 0; i < itemCount; i++)
            {
                // The instanceof check also rejects child views whose tag is null.
                if (listView.getChildAt(i).getTag() instanceof ViewHolder)
                {
                    ViewHolder viewHolder = (ViewHolder) listView.getChildAt(i).getTag();
                    if (viewHolder != null)
                    {
                        if (viewHolder.position == this.position)
                        {
                            viewHolder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                            viewHolder.imgView.setDisplayImageInAnimation(bitmap);
                            break;
                        }
                    }
                }
            }
        }
    }

}
