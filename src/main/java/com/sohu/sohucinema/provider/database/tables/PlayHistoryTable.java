/*
 * Defines the schema and content URIs for the play-history table: column names, the SQL that
 * creates it, a projection with matching cursor indices, and helpers that build and read item
 * URIs. The create statement makes (aid, vid) unique with ON CONFLICT REPLACE, so writing a pair
 * that already exists replaces the old row.
 */
package com.sohu.sohucinema.provider.database.tables;

import android.net.Uri;
import android.provider.BaseColumns;

import com.sohu.sohucinema.provider.VideoSystemContract;

public class PlayHistoryTable {
    public static final Uri CONTENT_URI = VideoSystemContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("path_playhistory_list").build();
    public static final String TABLE_NAME = "sohu_video_history";
    public static final String COLUMN_HISTORY_AID = "aid";
    public static final String COLUMN_HISTORY_VID = "vid";
    public static final String COLUMN_USER_PASSPORT = "user_passport";
    public static final String COLUMN_HISTORY_VIEW_TIME = "view_time";
    public static final String COLUMN_HISTORY_EPISODE_TIME = "episode_time";
    public static final String COLUMN_USER_TOKEN = "user_token";
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.sohutv.playhistory_item";
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.sohutv.playhistory_list";
    public interface Query {
        /**
         * Cursor column indices 1 through 6 below follow this array's order, with index 0 being
         * _ID; reordering the array without renumbering those constants makes reads return the
         * wrong column.
         */
        public static final String[] PROJECTION = {
                BaseColumns._ID,
                PlayHistoryTable.COLUMN_HISTORY_AID,
                PlayHistoryTable.COLUMN_HISTORY_VID,
                PlayHistoryTable.COLUMN_USER_PASSPORT,
                PlayHistoryTable.COLUMN_HISTORY_VIEW_TIME,
                PlayHistoryTable.COLUMN_HISTORY_EPISODE_TIME,
                PlayHistoryTable.COLUMN_USER_TOKEN,
        };

        public static final int COLUMN_HISTORY_AID = 1;
        public static final int COLUMN_HISTORY_VID = 2;
        public static final int COLUMN_USER_PASSPORT = 3;
        public static final int COLUMN_HISTORY_VIEW_TIME = 4;
        public static final int COLUMN_HISTORY_EPISODE_TIME = 5;
        public static final int COLUMN_USER_TOKEN = 6;
    }

    public static String getCreateTableSqlHistory() {
        StringBuilder createDBSQL = new StringBuilder();
        createDBSQL.append("CREATE TABLE IF NOT EXISTS ");
        createDBSQL.append(TABLE_NAME + " (");
        createDBSQL.append(BaseColumns._ID + " INTEGER PRIMARY KEY,");
        createDBSQL.append(COLUMN_HISTORY_AID + " LONG,");
        createDBSQL.append(COLUMN_HISTORY_VID + " LONG,");
        createDBSQL.append(COLUMN_USER_PASSPORT + " TEXT,");
        createDBSQL.append(COLUMN_HISTORY_VIEW_TIME + " LONG,");
        createDBSQL.append(COLUMN_HISTORY_EPISODE_TIME + " LONG,");
        createDBSQL.append(COLUMN_USER_TOKEN + " TEXT,");
        // Uniqueness covers only aid and vid, so a row with the same pair but a different
        // user_passport or user_token still replaces the existing one.
        createDBSQL.append("UNIQUE(" + COLUMN_HISTORY_AID + "," + COLUMN_HISTORY_VID);
        createDBSQL.append(") ON CONFLICT REPLACE");
        createDBSQL.append(")");
        return createDBSQL.toString();
    }

    public static Uri buildPlayKeywordListUri() {
        return CONTENT_URI;
    }

    /**
     * Appends the numeric row id as one more path segment; for example, dbId 7 gives CONTENT_URI
     * followed by /7.
     */
    public static Uri buildPlayHistoryListUri(long dbId) {
        Uri historyMetaUri = CONTENT_URI.buildUpon().appendPath(String.valueOf(dbId)).build();
        return historyMetaUri;
    }

    /**
     * Returns path segment 1, which is the value appended by buildPlayHistoryListUri or
     * buildPlayHistoryUri when CONTENT_URI itself has a single segment; a URI with fewer segments
     * throws IndexOutOfBoundsException.
     */
    public static String getPlayHistoryItemUri(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    /**
     * The aid is percent-encoded by appendPath, and getPathSegments hands it back decoded.
     */
    public static Uri buildPlayHistoryUri(String aid) {
        return CONTENT_URI.buildUpon().appendPath(aid).build();
    }

}
