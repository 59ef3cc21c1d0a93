/*
 * Defines the schema and content URIs for saved search keywords, with one row per distinct word.
 * Its create statement, projection indices and URI helpers follow the same pattern as the
 * play-history table.
 */
package com.sohu.sohucinema.provider.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;

import com.sohu.sohucinema.provider.VideoSystemContract;

public class SearchHistoryTable implements BaseColumns {
    public static final Uri CONTENT_URI = VideoSystemContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("path_search_key_list").build();
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.sohutv.search_keyword_item";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.sohutv.search_keyword_list";

    public static final String SEARCH_WORD = "search_word";
    public static final String SEARCH_TIME = "search_time";
    public static String TABLE_NAME = "search_keyword_list";


    /**
     * These indices match PROJECTION order, where index 0 is _ID.
     */
    public interface Query {
        public static final int SEARCH_WORD = 1;
        public static final int SEARCH_TIME = 2;

        public static final String[] PROJECTION = {
                BaseColumns._ID,
                SearchHistoryTable.SEARCH_WORD,
                SearchHistoryTable.SEARCH_TIME,
        };
    }

    public static String getCreateTableSqlSearchHistoryTable() {
        StringBuilder createDBSQL = new StringBuilder();
        createDBSQL.append("CREATE TABLE IF NOT EXISTS ");
        createDBSQL.append(TABLE_NAME + " (");
        createDBSQL.append(BaseColumns._ID + " INTEGER PRIMARY KEY,");
        createDBSQL.append(SEARCH_WORD + " TEXT,");
        // The search time is stored as TEXT, so ordering by this column compares strings, not
        // numbers.
        createDBSQL.append(SEARCH_TIME + " TEXT,");
        // Saving a keyword that is already present deletes the old row and inserts the new one.
        // This refreshes search_time and gives the row a new row id unless an _ID is supplied.
        createDBSQL.append("UNIQUE(" + SEARCH_WORD + ")");
        createDBSQL.append(" ON CONFLICT REPLACE");
        createDBSQL.append(")");
        return createDBSQL.toString();
    }

    public static Uri buildSearchKeywordListUri() {
        return CONTENT_URI;
    }

    public static Uri buildSearchKeywordListUri(long dbId) {
        Uri videosMetaUri = CONTENT_URI.buildUpon().appendPath(String.valueOf(dbId)).build();
        return videosMetaUri;
    }

    public static String getKeywordItemUri(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    /**
     * The keyword is percent-encoded by appendPath, and getKeywordItemUri returns it decoded from
     * path segment 1.
     */
    public static Uri buildSearchKeyWordUri(String keyword) {
        return CONTENT_URI.buildUpon().appendPath(keyword).build();
    }

}
