/*
 * Decodes default placeholder bitmaps from drawable resources and caches each one in a static
 * field, so later calls return the same Bitmap object without decoding again. Every getter checks
 * its field for null, loads the image with ImageUtils.getBitmapFromRes using the given context,
 * stores the result and returns it. Several getters use the same drawable but separate fields, so
 * one drawable can be decoded more than once. getColumnDetailItemPortDefaultBitmap and
 * getTopicDetailItemPortDefaultBitmap share one field and return the same Bitmap. The cache lasts
 * for the process, and this class has no way to clear it.
 */
package com.sohu.sohucinema.system;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.sohu.sdk.common.toolbox.ImageUtils;
import com.sohu.sohucinema.R;

/*文件描述：处理各个接口的默认图片 */ 
public class DefaultImageTools {

	/**
	 * Every field stays null until its getter first runs; after that it holds the decoded bitmap
	 * for the rest of the process.
	 */
	private static Bitmap mNoticeErrorBitmap;
	private static Bitmap mNoticeEmptyBitmap;
	private static Bitmap mDefaultVideoBitmap;
	private static Bitmap mRecommendRecordBitmap;
	private static Bitmap mRecommendColumnListBitmap;
	private static Bitmap mTopicDetailDefaultBitmap;
	private static Bitmap mRecommendHorTopicBitmap;
	private static Bitmap mUserHeadDefaultBitmap;
	private static Bitmap mRecommandDefaultBitmap;
	private static Bitmap mRankBannerDefaultBitmap;
	private static Bitmap mHorizontalDefaultBitmap;
	private static Bitmap mRankDetailDefaultBitmap;
	private static Bitmap mColumnDetailPortBitmap;
	private static Bitmap mSearchDefaultBitmap;

	
	public static Bitmap getNoticeErrorBitmap(Context context) {
		// The context is only used on the first load; when the field is already set, the argument
		// is ignored. If a load yields null, the field stays null and the next call tries again.
		if (mNoticeErrorBitmap == null) {
			mNoticeErrorBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_network);
		}
		return mNoticeErrorBitmap;
	}

	public static Bitmap getNoticeEmptyBitmap(Context context) {
		if (mNoticeEmptyBitmap == null) {
			mNoticeEmptyBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_empty);
		}
		return mNoticeEmptyBitmap;
	}
	public static Bitmap getDefaultVideoBitmap(Context context) {
		if (mDefaultVideoBitmap == null) {
			// icon_port_default_bg is also loaded by the recommend record, column list, column
			// detail and search getters, each kept in its own field apart from the shared column
			// and topic portrait field.
			mDefaultVideoBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_port_default_bg);
		}
		return mDefaultVideoBitmap;
	}
	
	
	public static Bitmap getRecommendRecordDefaultVideoBitmap(Context context) {
		// Same drawable as getDefaultVideoBitmap but a separate field, so the two calls give two
		// distinct Bitmap objects.
		if (mRecommendRecordBitmap == null) {
			mRecommendRecordBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_port_default_bg);
		}
		return mRecommendRecordBitmap;
	}


	public static Bitmap getRecommendColumnListDefaultVideoBitmap(Context context) {
		if (mRecommendColumnListBitmap == null) {
			mRecommendColumnListBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_port_default_bg);
		}
		return mRecommendColumnListBitmap;
	}



	public static Bitmap getRecommendTopicVideoBitmap(Context context) {
		// icon_recommendtopic_default_bg is also used by getRankDetailItemHorDefaultBitmap and
		// getHorizontalDefaultBitmap, each with its own field.
		if (mRecommendHorTopicBitmap == null) {
			mRecommendHorTopicBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_recommendtopic_default_bg);
		}
		return mRecommendHorTopicBitmap;
	}
	
	/**推荐焦点的默认背景*/
	public static Bitmap getRcommandFocusDefaultBitmap(Context context) {
		if (mRecommandDefaultBitmap == null) {
			mRecommandDefaultBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_focus_default_bg);
		}
		return mRecommandDefaultBitmap;
	}
	

	public static Bitmap getUserHeadDefaultBitmap(Context context) {
		if (mUserHeadDefaultBitmap == null) {
			mUserHeadDefaultBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.default_user);
		}
		return mUserHeadDefaultBitmap;
	}
	
	/*专题详情页横版默认图片*/
	public static Bitmap getTopicDetailItemHorDefaultBitmap(Context context) {
		if (mTopicDetailDefaultBitmap == null) {
			mTopicDetailDefaultBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_topic_default_bg);
		}
		return mTopicDetailDefaultBitmap;
	}
	
	/*榜单详情页图片*/
	public static Bitmap getRankDetailItemBannerBitmap(Context context) {
		// Same drawable as the topic detail getter above, cached separately.
		if (mRankBannerDefaultBitmap == null) {
			mRankBannerDefaultBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_topic_default_bg);
		}
		return mRankBannerDefaultBitmap;
	}
	/*榜单详情页小图的图片*/
	public static Bitmap getRankDetailItemHorDefaultBitmap(Context context) {
		if (mRankDetailDefaultBitmap == null) {
			mRankDetailDefaultBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_recommendtopic_default_bg);
		}
		return mRankDetailDefaultBitmap;
	}
	/*栏目二级页，竖版图片*/
	public static Bitmap getColumnDetailItemPortDefaultBitmap(Context context) {
		if (mColumnDetailPortBitmap == null) {
			mColumnDetailPortBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_port_default_bg);
		}
		return mColumnDetailPortBitmap;
	}
	/*专题二级页，竖版图片*/
	public static Bitmap getTopicDetailItemPortDefaultBitmap(Context context) {
		// Reads and fills mColumnDetailPortBitmap, the same field as the column detail getter, so
		// whichever of the two runs first decodes the image for both.
		if (mColumnDetailPortBitmap == null) {
			mColumnDetailPortBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_port_default_bg);
		}
		return mColumnDetailPortBitmap;
	}
	/*搜索页，默认图*/
	public static Bitmap getSearchItemHorDefaultBitmap(Context context) {
		if (mSearchDefaultBitmap == null) {
			// Search uses the portrait placeholder, though the getter name says horizontal.
			mSearchDefaultBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_port_default_bg);
		}
		return mSearchDefaultBitmap;
	}
	
	
	public static Bitmap getHorizontalDefaultBitmap(Context context) {
		// Shares its drawable with the rank detail small image getter but keeps a separate field.
		if (mHorizontalDefaultBitmap == null) {
			mHorizontalDefaultBitmap = ImageUtils.getBitmapFromRes(context,
					R.drawable.icon_recommendtopic_default_bg);
		}
		return mHorizontalDefaultBitmap;
	}
}
