/*
 * Serves the search-history and play-history tables of one SQLite file through the ContentProvider
 * calls. Each call maps its uri to a table with getTable and runs the matching SQLiteDatabase
 * method. Successful writes notify the uri, so cursors from query reload. Version 1 has no upgrade
 * step.
 */
package com.sohu.sohucinema.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.sohu.sohucinema.provider.database.constant.DBContants;
import com.sohu.sohucinema.provider.database.tables.PlayHistoryTable;
import com.sohu.sohucinema.provider.database.tables.SearchHistoryTable;

import java.io.File;

/**
 * 本地数据库（搜索历史、播放历史）的 ContentProvider，authority 为 VideoSystemContract.CONTENT_AUTHORITY。
 * 增删后通知对应 uri，搜索历史的 CursorLoader 因此重新加载。
 */
public class VideoSystemProvider extends ContentProvider {

	private static final String DATABASE_NAME = "sohu_cinema.db";
	/**
	 * Raising this calls onUpgrade, which does nothing, so existing tables would keep their old
	 * schema.
	 */
	private static final int DATABASE_VERSION = 1;

	private static final int SEARCH_KEY_LIST = 1;
	private static final int PLAYHISTORY_LIST = 2;
	/**
	 * With NO_MATCH, match returns -1 for any uri outside the two registered paths, and getTable
	 * rejects such uris.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		sUriMatcher.addURI(VideoSystemContract.CONTENT_AUTHORITY, VideoSystemContract.PATH_SEARCH_KEY_LIST, SEARCH_KEY_LIST);
		sUriMatcher.addURI(VideoSystemContract.CONTENT_AUTHORITY, VideoSystemContract.PATH_PLAYHISTORY_LIST, PLAYHISTORY_LIST);
	}

	private DatabaseHelper mOpenHelper;

	@Override
	public boolean onCreate() {
		// Building the helper already creates the folder through getDatabasePath, but the database
		// file opens only on the first query or write.
		mOpenHelper = new DatabaseHelper(getContext());
		return true;
	}

	private static String getTable(Uri uri) {
		switch (sUriMatcher.match(uri)) {
			case SEARCH_KEY_LIST:
				return SearchHistoryTable.TABLE_NAME;
			case PLAYHISTORY_LIST:
				return PlayHistoryTable.TABLE_NAME;
			default:
				throw new IllegalArgumentException("Unknown uri: " + uri);
		}
	}

	@Override
	public String getType(Uri uri) {
		// Unlike getTable, this reports any uri that is not search history, even an unknown one,
		// as the play-history type.
		return sUriMatcher.match(uri) == SEARCH_KEY_LIST ? SearchHistoryTable.CONTENT_TYPE : PlayHistoryTable.CONTENT_TYPE;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		Cursor cursor = mOpenHelper.getReadableDatabase().query(getTable(uri), projection, selection, selectionArgs,
				null, null, sortOrder);
		// Without this, the notifyChange calls in the write methods would not refresh open
		// loaders.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		long id = mOpenHelper.getWritableDatabase().insert(getTable(uri), null, values);
		// insert returns -1 on failure, such as a constraint violation. Then null is returned and
		// nothing is notified.
		if (id < 0) {
			return null;
		}
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().delete(getTable(uri), selection, selectionArgs);
		// Notifies even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int count = mOpenHelper.getWritableDatabase().update(getTable(uri), values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, getDatabasePath(context), null, DATABASE_VERSION);
		}

		/** 数据库文件放在 DBContants 的目录下（未设置时为 files 目录下的同名文件夹） */
		private static String getDatabasePath(Context context) {
			String dir = DBContants.getDatabaseDir();
			if (dir == null) {
				// This is plain string joining, so DATABASE_FOLDER must start with a separator to
				// land inside the files directory.
				dir = context.getFilesDir() + DBContants.DATABASE_FOLDER;
			}
			// The result of mkdirs is ignored; it also returns false when the folder already
			// exists.
			new File(dir).mkdirs();
			return new File(dir, DATABASE_NAME).getAbsolutePath();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Runs once, when the database file is first created; both tables are created in that
			// same call.
			db.execSQL(SearchHistoryTable.getCreateTableSqlSearchHistoryTable());
			db.execSQL(PlayHistoryTable.getCreateTableSqlHistory());
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}
}
