/*
 * Shows content items two per row. transformDatas packs incoming ContentModel lists into
 * MyScreeningVideoModel pairs and either appends them or replaces the current rows. getView binds
 * the first item of each pair, and the second only when the pair is full; otherwise it hides the
 * second cell. Posters load through one RequestManagerEx: a returned bitmap is shown at once, else
 * a default image, and the two response listeners later find the visible row by the position saved
 * in its ViewHolder. Scores are split at the decimal point across two text views, and tapping a
 * cell opens the video detail screen.
 */
package com.sohu.sohucinema.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.sohu.sdk.common.toolbox.DisplayUtils;
import com.android.sohu.sdk.common.toolbox.ListUtils;
import com.android.sohu.sdk.common.toolbox.ViewUtils;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IImageResponseListener;
import com.sohu.http.center.SohuImageView;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.system.DefaultImageTools;
import com.sohu.sohucinema.ui.VideoDetailActivity;

import java.util.ArrayList;

public class FilterAdapter extends BaseAdapter{
	private RequestManagerEx requestManagerEx=new RequestManagerEx();
	private ArrayList<MyScreeningVideoModel> myDatas=new ArrayList<MyScreeningVideoModel>();
	private ListView mListView;
	private Context mContext;
	private int imgWidth;//视频位图宽
    private int imgHeight;//视频位图高
	/**
	 * The poster width is half of the shorter screen side less 28dp, and the height is width*11/8.
	 * Example: 1080px at density 3 gives (1080-84)>>1 = 498 wide and 498*11>>3 = 684 high.
	 */
	public FilterAdapter(Context mContext,ListView mListView){
		this.mContext=mContext;
		this.mListView=mListView;
		DisplayMetrics disMetrics = mContext.getResources().getDisplayMetrics();
		int width = disMetrics.widthPixels;
		if (disMetrics.widthPixels > disMetrics.heightPixels) {
			width = disMetrics.heightPixels;
		}
		// 视频位图宽度
		imgWidth = (width - DisplayUtils.dipToPx(mContext, 28.0F)) >> 1;
		imgHeight = (imgWidth * 11) >> 3;
	}
	
	/**
	 * Status 1 appends and status -1 replaces; any other value builds pairs but adds nothing. An
	 * empty input changes nothing and triggers no notification.
	 */
	private void transformDatas(ArrayList<ContentModel> screeningVideoModels,int status){
		if(!ListUtils.isEmpty(screeningVideoModels)){
			// When appending and the last row holds one item, the first incoming item completes it
			// and is removed from the caller's list. Rows therefore stay filled left to right
			// across pages.
			if(status==1&&myDatas.size()!=0&&!myDatas.get(myDatas.size()-1).isFull()){
				myDatas.get(myDatas.size()-1).addData(screeningVideoModels.get(0));
				screeningVideoModels.remove(0);
			}
			// len is the item count rounded up to pairs. Example: after filling a half row, 4
			// items remain, giving mod 0 and len 2; 3 items would give mod 1, len 2, with the last
			// pair holding one item.
			int mod=screeningVideoModels.size()%2;
			int len=screeningVideoModels.size()/2+mod;
			ArrayList<MyScreeningVideoModel> tempDatas=new ArrayList<FilterAdapter.MyScreeningVideoModel>();
			for(int i=0;i<len;i++){
				int pos=i*2;
				MyScreeningVideoModel myScreeningVideoModel=new MyScreeningVideoModel();
				myScreeningVideoModel.addData(screeningVideoModels.get(pos));
				if(pos+1<screeningVideoModels.size()){
					myScreeningVideoModel.addData(screeningVideoModels.get(pos+1));
				}
				tempDatas.add(myScreeningVideoModel);
			}
			// Pairs are built first and added in one step, so a replace clears the old rows only
			// after the new ones exist.
			if(status==1){
				myDatas.addAll(tempDatas);
			}else if(status==-1){
				myDatas.clear();
				myDatas.addAll(tempDatas);
			}
			notifyDataSetChanged();
		}
	}
	
	/**viewHolder*/
	class ViewHolder{
		SohuImageView imgFirst;
		TextView nameFirst;
		TextView imdbStrTvFirstHigh;
		View imdbContainerFirst;
		TextView imdbStrTvFirstLow;
		SohuImageView imgSecond;
		TextView nameSecond;
		TextView imdbStrTvSecondHigh;
		TextView imdbStrTvSecondLow;
		View itemFirst;
		View itemSecond;
		View imdbContainerSecond;
		/**
		 * Set on each bind to the row's adapter position. The image listeners compare it with
		 * their own position to find the row that still shows the requested item.
		 */
		int itemPositionFirst;
		int itemPositionSecond;
	}

	/**
	 * 设置评分
	 * 
	 * @param scoreHigh
	 *            ：整数部分显示控件
	 * @param scoreLow
	 *            ：小数部分显示控件
	 * @param imdbContainer
	 *            ：评分容器
	 * @param score
	 *            ：要显示的评分
	 */
	private void setScore(TextView scoreHigh, TextView scoreLow, View imdbContainer, float score) {
		// A negative score hides the container as INVISIBLE, so it still takes its space in the
		// layout.
		if (score < 0) {
			imdbContainer.setVisibility(View.INVISIBLE);
		} else {
			imdbContainer.setVisibility(View.VISIBLE);
			// The float text is split by splitScore: 8.5 puts "8" in scoreHigh and ".5" in
			// scoreLow, so the point stays with the lower part.
			if (isContainsDot(String.valueOf(score))) {// 带有小数点
				scoreHigh.setText(splitScore(0, String.valueOf(score)));
				scoreLow.setText(splitScore(1, String.valueOf(score)));
				ViewUtils.setVisibility(scoreHigh, View.VISIBLE);
				ViewUtils.setVisibility(scoreLow, View.VISIBLE);
			} else {// 不带小数点
				scoreLow.setText(String.valueOf(score));
				ViewUtils.setVisibility(scoreHigh, View.INVISIBLE);
				ViewUtils.setVisibility(scoreLow, View.VISIBLE);
			}

		}
	}

	/**
	 * Any status other than -1 is turned into 1, so callers choose only between replace (-1) and
	 * append.
	 */
	public void setDatas(ArrayList<ContentModel> datas,int status) {
		if (status != -1) {
			status = 1;
		}
		transformDatas(datas, status);
	}
	
	public void clearDatas(){
		myDatas.clear();
		notifyDataSetChanged();
	}

	/**
	 * Adds a ready-made pair as a new row without merging it into a half-filled last row.
	 */
	public void setData(MyScreeningVideoModel videoInfo){
		myDatas.add(videoInfo);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return myDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return myDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		return initView(position, convertView, parent);
	}

	private View initView(final int position, View convertView, ViewGroup parent) {
		// Pairs from transformDatas always hold a first item, which the get(0) calls below rely
		// on.
		final MyScreeningVideoModel data=myDatas.get(position);
		final ViewHolder holder;
		if (convertView == null) {
			holder=new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.screen_list_item, null);
			convertView.setTag(holder);
			holder.itemFirst=convertView.findViewById(R.id.channel_item_first);
			holder.imgFirst = (SohuImageView) holder.itemFirst.findViewById(R.id.thumb);
			holder.nameFirst = (TextView) holder.itemFirst.findViewById(R.id.name);
			holder.imdbStrTvFirstHigh = (TextView) holder.itemFirst.findViewById(R.id.scoreHigh);
			holder.imdbStrTvFirstLow = (TextView) holder.itemFirst.findViewById(R.id.scoreLow);
			holder.imdbContainerFirst = holder.itemFirst.findViewById(R.id.imdbContainer);
			holder.itemSecond=convertView.findViewById(R.id.channel_item_second);
			holder.imgSecond = (SohuImageView) holder.itemSecond.findViewById(R.id.thumb);
			holder.nameSecond = (TextView) holder.itemSecond.findViewById(R.id.name);
			holder.imdbStrTvSecondHigh = (TextView) holder.itemSecond.findViewById(R.id.scoreHigh);
			holder.imdbStrTvSecondLow = (TextView) holder.itemSecond.findViewById(R.id.scoreLow);
			holder.imdbContainerSecond = holder.itemSecond.findViewById(R.id.imdbContainer);
		}else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		// The position is stored before the request, so the listener made next carries the same
		// value that the row holds.
		holder.itemPositionFirst=position;
        // A returned bitmap is shown stretched to the cell; otherwise the default image is shown
        // centred until the listener puts in the downloaded one.
        Bitmap bitmapFirst = requestManagerEx.startImageRequestAsync(data.getDatas().get(0).getVert_image_240x330(), imgWidth, imgHeight,
                new ListImageResponseFirst(holder.itemPositionFirst));
        if (bitmapFirst != null) {
            holder.imgFirst.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            holder.imgFirst.setDisplayImage(bitmapFirst);
        } else {
            holder.imgFirst.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
            holder.imgFirst.setDisplayImage(DefaultImageTools.getDefaultVideoBitmap(mContext));
        }
		holder.nameFirst.setText(data.getDatas().get(0).getName());
		setScore(holder.imdbStrTvFirstHigh, holder.imdbStrTvFirstLow, holder.imdbContainerFirst, data.getDatas().get(0).getImdb_score());
		// The listener is rebuilt on every bind, so a recycled row opens the item it now shows,
		// reached through the final data.
		holder.itemFirst.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VideoDetailActivity.startVideoDetailActivity(mContext, data.getDatas().get(0));
			}
		});
		// For a one-item row the second cell is made INVISIBLE rather than GONE, so it keeps its
		// space beside the first cell.
		if(data.isFull()){
			holder.itemPositionSecond=position;
			holder.nameSecond.setText(data.getDatas().get(1).getName());
			setScore(holder.imdbStrTvSecondHigh, holder.imdbStrTvSecondLow, holder.imdbContainerSecond, data.getDatas().get(1).getImdb_score());
			 Bitmap bitmapSecond = requestManagerEx.startImageRequestAsync(data.getDatas().get(1).getVert_image_240x330(), imgWidth, imgHeight,new ListImageResponseSecond(holder.itemPositionSecond));
			 if (bitmapSecond != null) {
		            holder.imgSecond.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
		            holder.imgSecond.setDisplayImage(bitmapSecond);
		        } else {
		            holder.imgSecond.setScaleType(android.widget.ImageView.ScaleType.CENTER_INSIDE);
		            holder.imgSecond.setDisplayImage(DefaultImageTools.getDefaultVideoBitmap(mContext));
		        }
			 holder.itemSecond.setVisibility(View.VISIBLE);
			 holder.itemSecond.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						VideoDetailActivity.startVideoDetailActivity(mContext, data.getDatas().get(1));
					}
				});
		}else {
			holder.itemSecond.setVisibility(View.INVISIBLE);
		}
		
		return convertView;
	}

	/**
	 * 把评分分成两部满足不同的显示要求
	 * 
	 * @param screen
	 *            ：需要操作的字符：0-为整数位，1-为小数位
	 * @param str
	 */
	private String splitScore(int screen, String str) {
		String highTemp;
		// Splits at the last dot. Screen 1 returns the dot and what follows, and any other value
		// returns the part before it; with no dot the whole string comes back.
		int tag = str.lastIndexOf(".");
		if (tag != -1) {
			if (screen == 1) {
				highTemp = str.substring(tag);
			} else {
				highTemp = str.substring(0, tag);
			}
		} else {
			highTemp = str;
		}
		return highTemp;
	}

	/**
	 * 是否带有小数点
	 */
	private boolean isContainsDot(String str) {
		if (TextUtils.isEmpty(str)) {
			return false;
		}
		// Uses the same last-dot search as splitScore, so a true result here means splitScore will
		// find a split point.
		int tag = str.lastIndexOf(".");
		if (tag != -1) {
			return true;
		} else {
			return false;
		}
	}

    private View getFootView(){
        return LayoutInflater.from(mContext).inflate(R.layout.filter_footer,null);
    }
	
	/**
	 * Runs when a first-cell poster arrives. It walks only the rows now attached to the list and
	 * updates the first whose holder still records this position. If that row has scrolled away
	 * and been reused for another position, the bitmap is dropped. Children whose tag is not a
	 * ViewHolder are skipped, and a failure leaves the default image in place.
	 */
	protected class ListImageResponseFirst implements IImageResponseListener {
        private int position;

        public ListImageResponseFirst(int position) {
            this.position = position;
        }

        @Override
        public void onSuccess(Bitmap arg0,boolean isFrmCache) {
            int count = mListView.getChildCount();
            for (int i = 0; i < count; i++) {
                if(mListView.getChildAt(i).getTag() instanceof ViewHolder){
                ViewHolder viewHolder = (ViewHolder) mListView.getChildAt(i).getTag();
                if (viewHolder != null && viewHolder.itemPositionFirst == position) {
                	viewHolder.imgFirst.setDisplayImageInAnimation(arg0);
                	viewHolder.imgFirst.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                }
                }
            }
        }

        @Override
        public void onFailure() {
        }
    }
	
	/**
	 * Works like the first-cell listener but matches itemPositionSecond and updates the second
	 * image.
	 */
	protected class ListImageResponseSecond implements IImageResponseListener {
        private int position;

        public ListImageResponseSecond(int position) {
            this.position = position;
        }

        @Override
        public void onSuccess(Bitmap arg0,boolean isFrmCache) {
            int count = mListView.getChildCount();
            for (int i = 0; i < count; i++) {
            	 if(mListView.getChildAt(i).getTag() instanceof ViewHolder){
                ViewHolder viewHolder = (ViewHolder) mListView.getChildAt(i).getTag();
                if (viewHolder != null && viewHolder.itemPositionSecond == position) {
                	viewHolder.imgSecond.setDisplayImageInAnimation(arg0);
                	viewHolder.imgSecond.setScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                }
            	 }
            }
        }

        @Override
        public void onFailure() {
        }
    }
	
	/**
	 * One list row holding at most two items: addData ignores further items once two are held, and
	 * isFull reports that two are present.
	 */
	public class MyScreeningVideoModel {
	    private boolean isFooter;//是否是尾部显示

		public boolean isFooter() {
            return isFooter;
        }

        public void setFooter(boolean isFooter) {
            this.isFooter = isFooter;
        }

        private ArrayList<ContentModel> datas=new ArrayList<ContentModel>();

		public ArrayList<ContentModel> getDatas() {
			return datas;
		}

		/**
		 * A list set here is not held to the two-item limit. isFull uses >=, so a longer list
		 * still counts as full, and only its first two items are shown.
		 */
		public void setDatas(ArrayList<ContentModel> datas) {
			this.datas = datas;
		}
		
		public boolean isFull(){
			return datas.size()>=2;
		}
		
		public void addData(ContentModel data){
			if(datas.size()<2){
				datas.add(data);
			}
		}
	}
	
}
