/*
 * Wraps the app's ContentResolver for two local tables: search history rows (keyword and search
 * time) and play history rows keyed by aid, vid and passport. The class holds no state; each call
 * takes the Context it needs. Reads close their Cursor in a finally block. Among the writes only
 * insertPlayHistoryItem reports an outcome, through whether the insert gave back a URI. A play
 * record can be read back by getPlayModelByCondition only with the same stored aid and a passport
 * normalised the same way, with null becoming an empty string.
 */
package com.sohu.sohucinema.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.sohu.sohucinema.model.ContentModel;
import com.sohu.sohucinema.model.SearchHistoryModel;
import com.sohu.sohucinema.provider.database.tables.PlayHistoryTable;
import com.sohu.sohucinema.provider.database.tables.SearchHistoryTable;

/**
 * 通过 ContentResolver 读写本地搜索历史和播放历史。
 */
public class VideoSystemProviderHelper {
	public void insertSearchHistoryItem(Context context, SearchHistoryModel model) {
		ContentValues values = new ContentValues();
		values.put(SearchHistoryTable.SEARCH_WORD, model.getSearchWord());
		values.put(SearchHistoryTable.SEARCH_TIME, model.getSearchTime());
		context.getContentResolver().insert(SearchHistoryTable.CONTENT_URI, values);
	}

	public boolean isSearchHistoryExist(Context context) {
		Cursor cursor = context.getContentResolver().query(SearchHistoryTable.CONTENT_URI,
				SearchHistoryTable.Query.PROJECTION, null, null, null);
		// A provider may return null from query; that case counts as no history.
		if (cursor == null) {
			return false;
		}
		try {
			// Only the row count is read; the rows themselves are ignored.
			return cursor.getCount() > 0;
		} finally {
			cursor.close();
		}
	}

	public void deleteSearchHistoryByName(Context context, String name) {
		// The keyword is matched exactly through a bound argument, so every row holding that word
		// is removed, duplicates included.
		context.getContentResolver().delete(SearchHistoryTable.CONTENT_URI,
				SearchHistoryTable.SEARCH_WORD + "=?", new String[] { name });
	}

	public void deleteAllSearchHistory(Context context) {
		// A null selection deletes every row in the search history table.
		context.getContentResolver().delete(SearchHistoryTable.CONTENT_URI, null, null);
	}

	/**
	 * 播放记录以 aid 为准；aid 为 0 时（如 UploadRecordService 只设置了 album_id）取 album_id。
	 */
	public boolean insertPlayHistoryItem(Context context, ContentModel model) {
		ContentValues values = new ContentValues();
		// Example: aid 0 with album_id 5001 stores 5001 in the aid column, so a later lookup must
		// pass 5001 as aid. With aid 12, 12 is stored whatever album_id holds.
		values.put(PlayHistoryTable.COLUMN_HISTORY_AID, model.getAid() != 0 ? model.getAid() : model.getAlbum_id());
		values.put(PlayHistoryTable.COLUMN_HISTORY_VID, model.getVid());
		// A null passport is stored as an empty string, the same value getPlayModelByCondition
		// binds for a null passport, so records without a passport can be found again.
		values.put(PlayHistoryTable.COLUMN_USER_PASSPORT, model.getPassport() == null ? "" : model.getPassport());
		values.put(PlayHistoryTable.COLUMN_HISTORY_VIEW_TIME, model.getView_time());
		values.put(PlayHistoryTable.COLUMN_HISTORY_EPISODE_TIME, model.getEpisode_time_position());
		// A null URI from the provider is reported as false.
		return context.getContentResolver().insert(PlayHistoryTable.CONTENT_URI, values) != null;
	}

	public ContentModel getPlayModelByCondition(Context context, long aid, long vid, String passport) {
		// All three columns must match. The aid and vid are bound as their decimal text.
		Cursor cursor = context.getContentResolver().query(PlayHistoryTable.CONTENT_URI,
				PlayHistoryTable.Query.PROJECTION,
				PlayHistoryTable.COLUMN_HISTORY_AID + "=? AND " + PlayHistoryTable.COLUMN_HISTORY_VID + "=? AND "
						+ PlayHistoryTable.COLUMN_USER_PASSPORT + "=?",
				new String[] { String.valueOf(aid), String.valueOf(vid), passport == null ? "" : passport }, null);
		if (cursor == null) {
			return null;
		}
		try {
			// No match gives null. If several rows match, only the first in provider order is
			// used.
			if (!cursor.moveToFirst()) {
				return null;
			}
			ContentModel model = new ContentModel();
			// These indices are positions in the projection passed to the query above, so they
			// must change together with PlayHistoryTable.Query.PROJECTION.
			model.setAid(cursor.getLong(PlayHistoryTable.Query.COLUMN_HISTORY_AID));
			model.setVid(cursor.getLong(PlayHistoryTable.Query.COLUMN_HISTORY_VID));
			model.setPassport(cursor.getString(PlayHistoryTable.Query.COLUMN_USER_PASSPORT));
			model.setView_time(cursor.getLong(PlayHistoryTable.Query.COLUMN_HISTORY_VIEW_TIME));
			model.setEpisode_time_position(cursor.getLong(PlayHistoryTable.Query.COLUMN_HISTORY_EPISODE_TIME));
			return model;
		} finally {
			cursor.close();
		}
	}

	public void deleteAllPlayHistory(Context context) {
		// A null selection removes play history for every passport.
		context.getContentResolver().delete(PlayHistoryTable.CONTENT_URI, null, null);
	}
}
