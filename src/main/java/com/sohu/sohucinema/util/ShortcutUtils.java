/*
 * Manages the app's launcher shortcut and decides when to offer it, keeping its state in the
 * sohutv_shortcut preferences. isNeedCreate reads that state, removes the old shortcut on first
 * use, and queries the launcher favorites provider. It returns true only when no shortcut is
 * found, none was created, notices are on, a week has passed since the last save and the count is
 * within maxTimes. createShortcut and delShortcut broadcast on background threads, and saveInfo
 * stamps each outcome and advances the count. addShortcut with static hasShortCut checks by title
 * and installs without touching preferences; isFirstRun/updateFirstRun keep a flag in another
 * file.
 */
package com.sohu.sohucinema.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;

import java.util.Date;

public class ShortcutUtils {
	
	/**
	 * Keys in the sohutv_shortcut preferences: isNeedInit reads as true until the first save,
	 * isCreated and isNotice hold the outcome of the last save, time holds its wall-clock millis,
	 * and times is a counter that starts at 1.
	 */
	private final String ISNEEDINIT = "isNeedInit";
	private final String ISCREATED = "isCreated";
	private final String ISNOTICE = "isNotice";
	private final String TIME = "time";
	private final String TIMES = "times";
	
	private String shareName = "sohutv_shortcut";
	private Context mContext;
	
	public ShortcutUtils(Context context){
		this.mContext = context;
	}
	
	/**
	 * The broadcast is built and sent on a new thread. Name and icon extras are attached only for
	 * positive resource ids, and the launched component is clazzName inside this application's
	 * package.
	 */
	public void createShortcut(final int appNameId, final int appIconId, final String clazzName) {
		new Thread(){
			public void run() {
				synchronized(this) {
					Intent addShortcutIntent = new Intent(
							"com.android.launcher.action.INSTALL_SHORTCUT");
					
					if (appNameId > 0) {
						addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(appNameId).trim());
					}
					
					if (appIconId > 0) {
						Parcelable iconResource = Intent.ShortcutIconResource
								.fromContext(mContext, appIconId);
						addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
								iconResource);
					}
					
					addShortcutIntent.putExtra("duplicate", false);
	
					Intent myIntent = new Intent(Intent.ACTION_MAIN);
					myIntent.setClassName(mContext.getApplicationContext(), clazzName);
					myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
					
					mContext.sendBroadcast(addShortcutIntent);
					// Storing created=true and notice=false makes isNeedCreate return false from
					// now on; it also clears isNeedInit, advances times and stamps the current
					// time.
					saveInfo(true, false);
				}
			};
		}.start();
	}
	
	/**
	 * Matches favorites by iconPackage equal to this package; appNameId is not used in the query.
	 * Returns true only when at least one row comes back, and false when the provider gives no
	 * cursor.
	 */
	private boolean hasShortcut(int appNameId) {
		boolean isInstallShortcut = false;
		final ContentResolver cResolver = mContext.getContentResolver();
		Cursor cursor = null;
		String url;
		// Below API 8 (FROYO) the query goes to the older launcher settings authority; from API 8
		// on it goes to the launcher2 one.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			url = "content://com.android.launcher.settings/favorites?notify=true";
		} else {
			url = "content://com.android.launcher2.settings/favorites?notify=true";
		}
		
		Uri CONTENT_URI = Uri.parse(url);
		cursor = cResolver.query(
				CONTENT_URI,
				new String[] { "title" },
				"iconPackage=?",
				new String[] { mContext.getPackageName() },
				null);
		if (cursor != null && cursor.getCount() > 0) {
			isInstallShortcut = true;
		}
		if (cursor != null) {
			cursor.close();
		}
		return isInstallShortcut;
	}
	
	/**
	 * Nothing here writes preferences, so the counter and timestamp advance only through saveInfo
	 * or createShortcut.
	 */
	public boolean isNeedCreate(int appNameId, String clazzName) {
		boolean needCreate = false;
		
		SharedPreferences sp = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		boolean isNeedInit = sp.getBoolean(ISNEEDINIT, true);
		boolean iscreatd = sp.getBoolean(ISCREATED, false);
		boolean isNotice = sp.getBoolean(ISNOTICE, true);
		
		// delShortcut only starts a thread, so its broadcast may not have been handled when the
		// favorites query below runs. The created and notice flags are reset to their prompting
		// values until the first save clears isNeedInit.
		if (isNeedInit) {//需要初始化时先删除旧的快捷方式
			delShortcut(appNameId, clazzName);
			iscreatd = false;
			isNotice = true;
		}
		
		boolean hasShortcut =  hasShortcut(appNameId);
		
		if(hasShortcut){
			return needCreate;
		}
		
		// A time of 0 means no save has happened yet, so the one-week wait below is skipped.
		long time = sp.getLong(TIME, 0);
		int times = sp.getInt(TIMES, 1);
		
		// With maxTimes 3, times starts at 1 and each save adds one, so prompting is allowed at
		// stored counts 1, 2 and 3; after the third save the count is 4 and prompting stops. A
		// save less than 604,800,000 ms ago also blocks it.
		if (!iscreatd && isNotice) {
			if (time > 0) {
				if ((new Date().getTime() - time) < duration) {//一周内不提醒
					return needCreate;
				}
			}
			if (times <= maxTimes) {
				needCreate = true;
			}
		}
		return needCreate;
	}
	
	/**
	 * Sends the uninstall broadcast on a new thread, matched by name and by the same launch intent
	 * createShortcut builds. appNameId must be a valid string resource, because getString is
	 * called on it with no check.
	 */
	private void delShortcut(final int appNameId, final String clazzName) {
		new Thread() {
			public void run() {
				synchronized(this) {
					Intent shortcut = new Intent(
							"com.android.launcher.action.UNINSTALL_SHORTCUT");
					// 快捷方式名称
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, mContext.getString(appNameId).trim());
					
					Intent myIntent = new Intent(Intent.ACTION_MAIN);
					myIntent.setClassName(mContext, clazzName);
					myIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);
					
					mContext.sendBroadcast(shortcut);
				}
			}
		}.start();
	}
	
	/**
	 * The public form always clears isNeedInit, so the delete-and-reset step in isNeedCreate runs
	 * only until the first save.
	 */
	public void saveInfo(boolean iscreatd, boolean isNotice) {
		saveInfo(false, iscreatd, isNotice);
	}
	
	private void saveInfo(boolean isNeedInit, boolean iscreatd, boolean isNotice) {
		SharedPreferences sp = mContext.getSharedPreferences(shareName, Context.MODE_PRIVATE);
		int times = sp.getInt(TIMES, 1);
		
		// All five values go in one synchronous commit; times becomes the stored count plus one.
		sp.edit()
			.putBoolean(ISNEEDINIT, isNeedInit)
			.putBoolean(ISCREATED, iscreatd)
			.putBoolean(ISNOTICE, isNotice)
			.putLong(TIME, new Date().getTime())
			.putInt(TIMES, ++times)
			.commit();		
	}
	
	/**
	 * 添加快捷方式
	 * 
	 * @param context
	 * @param appname
	 * @param packagename
	 * @param mainactivity
	 * @param clss
	 * @param iconresource
	 * @param has_shortCut
	 */
	public void addShortcut(Context context, String appname, String packagename,
			String mainactivity, Class clss, int iconresource, String has_shortCut) {

//		无appName	
		if (!StringUtils.isNotEmpty(appname)) {
			return ;
		}
		
//		已经添加了快捷方式
		if (hasShortCut(context, appname)) {
//			如果已经添加,则提醒已经添加
			ToastUtils.ToastLong(context, has_shortCut);
			return ;
		} 

		// Nothing is saved to preferences on this path. The launch intent names clss explicitly,
		// and the icon is attached without checking the resource id.
		Intent addIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		// 快捷方式名称
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, appname);
		addIntent.putExtra("duplicate", false); // 是否允许有重复快捷方式

		Intent myIntent = new Intent(context, clss);
		myIntent.setAction(Intent.ACTION_MAIN);//设置启动动作：表面应用程序的意图
		myIntent.addCategory(Intent.CATEGORY_LAUNCHER);//设置类别：加载器activity
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, myIntent);

		// 快捷方式的图标
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource
				.fromContext(context, iconresource);
		addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);

		// 发送广播添加快捷方式
		// sendBroadcast需要权限：com.android.launcher.permission.INSTALL_SHORTCUT
		context.sendBroadcast(addIntent);
	}
	
	/**
	 * maxTimes and duration are the limits read by isNeedCreate; duration is 7L*24*60*60*1000 =
	 * 604,800,000 ms, computed in long arithmetic.
	 */
	private int maxTimes = 3;
	/**
	 * 时间空隙，一周
	 */
	private long duration = 7L * 24 * 60 * 60 * 1000;

	/**
	 * The first-run flag uses its own preferences file and reads as true until updateFirstRun
	 * stores a value.
	 */
	private String shortcut = "shortcut";
	private String shortcut_first = "First";
	
	/**
	 * 第一次运行
	 * @return
	 */
	public boolean isFirstRun() {
		SharedPreferences preferences = mContext.getSharedPreferences(shortcut, Context.MODE_PRIVATE);
		return preferences.getBoolean(shortcut_first, true);
	}
	
	public void updateFirstRun(boolean isFirstRun) {
		SharedPreferences preferences = mContext.getSharedPreferences(shortcut, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(shortcut_first, isFirstRun).commit();
	}
	
	/**
	 * 是否有快捷图标
	 * 
	 * @param context
	 * @param appName
	 * @return
	 */
	public static boolean hasShortCut(Context context, String appName) {
		boolean isInstallShortcut = false;
		final ContentResolver cResolver = context.getContentResolver();
		Cursor cursor = null;
		try {
			String url;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				url = "content://com.android.launcher.settings/favorites?notify=true";
			} else {
				url = "content://com.android.launcher2.settings/favorites?notify=true";
			}
			Uri CONTENT_URI = Uri.parse(url);
			// Matches favorites by exact title and returns all columns. A null cursor, or any
			// exception (which is logged), counts as no shortcut, and the finally block closes the
			// cursor on every path.
			cursor = cResolver.query(CONTENT_URI, null, "title=?", new String[] { appName }, null);
			if (cursor == null) {// 未安装
				return isInstallShortcut;
			}
			if (cursor.moveToFirst()) {// 安装则不再弹出窗口
				isInstallShortcut = true;
			}
		} catch (Exception e) {
			LogUtils.printStackTrace(e);
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return isInstallShortcut;
	}
}
