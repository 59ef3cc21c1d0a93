/*
 * Checks the server for a newer app version, downloads its APK to external storage and hands it to
 * the installer, reporting each stage to one registered UpdateControllerCallBack. The constructor
 * reads the running app's version into a name.code string that isNeedUpdate, isNeedToLoad and
 * installApk compare against with isBigger. getCurVersion stores the server's VersionModel in
 * curVersionModel, which installApk later reads to find the file, so a successful getCurVersion
 * must come first. loadApkFromNet reuses an already downloaded file when it is current and signed
 * like the app; otherwise it starts an HttpUtils download, whose handler loadPause, loadStop and
 * canleAllRequest then act on.
 */
package com.sohu.sohucinema.control.update;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;

import com.android.sohu.sdk.common.toolbox.ApkUtils;
import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.StringUtils;
import com.android.sohu.sdk.common.toolbox.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.sohu.daylily.http.DaylilyRequest;
import com.sohu.daylily.http.RequestManagerEx;
import com.sohu.daylily.interfaces.IDataResponseListener;
import com.sohu.http.center.ErrorType;
import com.sohu.sohucinema.R;
import com.sohu.sohucinema.control.http.parser.DefaultResultParser;
import com.sohu.sohucinema.control.http.url.DataRequestUtils;
import com.sohu.sohucinema.model.VersionDataModel;
import com.sohu.sohucinema.model.VersionModel;
import com.sohu.sohucinema.system.SohuApplication;
import com.sohu.sohucinema.util.ErrorTypeUtil;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class UpdateController {
	/**
	 * 下载进度的最大值
	 */
	public final static int MAX_PROGRESS = 100;
	/**
	 * 下载过程
	 */
	public final static int DOWNLOAD_PROGRESS = 0;
	/**
	 * 下载完成
	 */
	public final static int DOWNLOAD_COMPLETE = 1;
	/**
	 * 安装
	 */
	public final static int INSTALL = 2;
	/**
	 * 服务端返回的最新版本信息模型
	 */
	private VersionModel curVersionModel;
	/**
	 * Runs the version-check request; canleAllRequest cancels everything started through it.
	 */
	private RequestManagerEx requestManager = new RequestManagerEx();
	private UpdateControllerCallBack callBack;
	/**
	 * Holds the download started by loadApkFromNet and stays null until one begins, which is why
	 * the pause and cancel methods check it first.
	 */
	private HttpHandler handler;
	private Activity mContext;
	/**
	 * 应用的VERSION_NAME
	 */
	private String appVersionName;
	/**
	 * 应用的VERSION_CODE
	 */
	private String appVersionCode;
	/**
	 * 应用的VERSION
	 */
	private String appVersion;

	public UpdateController(Activity context) {
		mContext = context;
		// Any failure reading the package info is swallowed and leaves all three version strings
		// null; isNeedUpdate retries the lookup for appVersion, and installApk then declines to
		// install.
		try {
			PackageManager packageManager = mContext.getPackageManager();
			// getPackageName()是当前应用的包名，0表示不获取额外信息
			PackageInfo packInfo = packageManager.getPackageInfo(
					mContext.getPackageName(), 0);
			appVersionName = packInfo.versionName;
			appVersionCode = packInfo.versionCode + "";
			// Joins name and code so isBigger can compare them segment by segment, e.g. name 5.2
			// and code 30 give 5.2.30.
			appVersion = appVersionName + "." + appVersionCode;
		} catch (Exception e) {
		}
	}

	public String getVersionName() {
		return appVersionName;
	}

	public String getVersionCode() {
		return appVersionCode;
	}

	public void setCallBack(UpdateControllerCallBack callback) {
		this.callBack = callback;
	}

	public void loadPause() {
		if (handler != null) {
			handler.pause();
		}
	}

	public void loadStop() {
		if (handler != null) {
			handler.cancel();
		}
	}

	/**
	 * Cancels both the pending version-check request and any running download.
	 */
	public void canleAllRequest() {
		if(requestManager!=null) {
			requestManager.cancelAllDataRequest();
		}
		if (handler != null) {
			handler.cancel();
		}
	}
	
	public void getCurVersion(){
		DaylilyRequest request = DataRequestUtils.getCurVersionRequest();
		DefaultResultParser parser = new DefaultResultParser(VersionDataModel.class);
		requestManager.startDataRequestAsync(request,new IDataResponseListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data, boolean isCachedData) {
				VersionDataModel dataModel = (VersionDataModel) data;
				// A 200 status stores the model only when a callback is registered; any other
				// status clears the model, shows the server's status text and reports NET_ERROR.
				if(dataModel.getStatus() == 200) {
					if(callBack != null){
						curVersionModel = dataModel.getData();
						callBack.onVersionBack(curVersionModel);
					}
				}
				else {
					curVersionModel = null;
					ToastUtils.ToastShort(mContext, dataModel.getStatusText());
					if (callBack != null) {
						callBack.onError(ErrorCode.NET_ERROR);
					}
				}
			}
			
			@Override
			public void onFailure(ErrorType arg0) {
				curVersionModel = null;
				ErrorTypeUtil.showErrorInfo(arg0, mContext);
				if (callBack != null) {
					callBack.onError(ErrorCode.NET_ERROR);
				}
			}
			
			@Override
			public void onCancelled() {
				// Cancellation also clears the stored model, but reports ON_CANCEL instead of
				// NET_ERROR.
				curVersionModel = null;
				if (callBack != null) {
					callBack.onError(ErrorCode.ON_CANCEL);
				}
			}
		}, parser);
		
	}

	/**
	 * 下载apk
	 */
	public boolean loadApkFromNet(VersionModel versionModel) {
		// False only when there is no download URL or no storage path; true means either an
		// existing file was reported ready through onLoadSuccess or a download was started, whose
		// outcome arrives later through the callback.
		boolean isLoadable = true;
		if ( versionModel == null || StringUtils.isEmpty(versionModel.getDownload_url())) {
			isLoadable = false;
			return isLoadable;
		}
		String path = getApkFileAbsolutePath(versionModel.getDownload_url());
		if (StringUtils.isNotEmpty(path)) {
			File file = new File(path);
			// A file that is current and signed like the app skips the download; isNeedToLoad
			// deletes an older or differently signed file so the download below starts from
			// scratch.
			if(!isNeedToLoad(file,versionModel) && callBack != null){
				//如果不需要下载，就直接显示安装界面
				callBack.onLoadSuccess();
				return isLoadable;
			}
		}
		
		HttpUtils http = new HttpUtils();
		// The download call receives the computed path as its target, plus true for both the
		// resume and the rename options of HttpUtils.
		String targetUrl = versionModel.getDownload_url();
		// Recomputed because the first lookup returns null when external storage is not mounted;
		// null here aborts with SDCARD_UNAVAILABLE and a toast.
		String requestCacheDir = getApkFileAbsolutePath(versionModel.getDownload_url());
		if(StringUtils.isEmpty(requestCacheDir)) {
			isLoadable = false;
			ToastUtils.ToastLong(mContext, R.string.sdcard_unavailable);
			if (callBack != null) {
				callBack.onError(ErrorCode.SDCARD_UNAVAILABLE);
			}
			return isLoadable;
		}
		// 开始下载
		handler = http.download(targetUrl, requestCacheDir, true, true,
				new RequestCallBack<File>() {
					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Passes the total and current byte counts straight through; no percentage
						// is computed here.
						if (callBack != null) {
							callBack.onProgressUpdate(total, current);
						}
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						if (callBack != null) {
							callBack.onLoadSuccess();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (callBack != null) {
							// The toast uses the application context rather than mContext, and,
							// like the error report, only fires when a callback is set.
							ToastUtils.ToastShort(SohuApplication.getInstance().getApplicationContext(), R.string.netError);
							callBack.onError(ErrorCode.NET_ERROR);
						}
					}
				});
		return isLoadable;
	}

	public boolean installApk() {
		boolean isInstallable = false;
		// Uses curVersionModel from the last successful getCurVersion to locate the same file
		// loadApkFromNet wrote.
		String downloadUrl = curVersionModel.getDownload_url();
		String path = getApkFileAbsolutePath(downloadUrl);
		if(StringUtils.isEmpty(path)){
			return isInstallable;
		}
		File file = new File(path);
		if (file == null || !file.exists() || file.isDirectory()) {
			return isInstallable;
		}
		PackageManager pm = mContext.getPackageManager();
		PackageInfo info = pm.getPackageArchiveInfo(file.toString(),
				PackageManager.GET_ACTIVITIES);

		// 如果有安装包
		if (info != null) {
			//获取安装包的版本
			String apkVersion = info.versionName + "." + info.versionCode;
			/**
			 * 只有安装包的版本比本机的版本大时才弹出安装程序的提示
			 */
			if (StringUtils.isNotEmpty(appVersion)
					&& isBigger(apkVersion, appVersion)
					&& isSignedLikeApp(file.getAbsolutePath())) {
				// Reached only when the archive's name.code is at least appVersion (isBigger
				// accepts equals, so 5.2.30 against 5.2.30 passes) and its package name and
				// signatures match the app; true then means the installer was launched.
				ApkUtils.installApk(file, mContext);
				isInstallable = true;
			}
		}
		return isInstallable;
	}

	/**
	 * 判断当前应用的版本是否需要更新
	 * 
	 * @param versionModel
	 * @return
	 */
	public boolean isNeedUpdate(VersionModel versionModel) {
		boolean isNeed = false;
		if (versionModel == null
				|| StringUtils.isEmpty(versionModel.getVersion())) {
			return isNeed;
		}
		try {
			// Retries the package lookup when the constructor failed; any exception here leaves
			// the answer false.
			if (StringUtils.isEmpty(appVersion)) {
				// 获取packagemanager的实例
				PackageManager packageManager = mContext.getPackageManager();
				// getPackageName()是当前应用的包名，0表示不获取额外信息
				PackageInfo packInfo = packageManager.getPackageInfo(
						mContext.getPackageName(), 0);
				appVersion = packInfo.versionName + "." + packInfo.versionCode;
			}
			// 获取最新版的信息
			String curVersion = versionModel.getVersion();
			// Checking both directions makes the test strict: 5.2.31 against 5.2.30 gives true
			// then false, so an update is needed, while equal versions give true both ways, so
			// none is.
			if (isBigger(curVersion, appVersion) && !isBigger(appVersion, curVersion)) {
				isNeed = true;
			}
		} catch (Exception e) {
		}
		return isNeed;
	}

	/**
	 * 判断是否需要重新下载apk
	 * 
	 * @param versionModel
	 */
	private boolean isNeedToLoad(File file,VersionModel versionModel) {
		// Returns false only for an existing valid archive that is not older than the server
		// version and is signed like the app; otherwise true, deleting the file first when it is
		// older or signed differently.
		boolean isNeedToLoad = true;
		if (file != null && file.exists()) {
			boolean isEffectiveApk = ApkUtils.isEffectiveApk(file.getAbsolutePath(),mContext);
			if (isEffectiveApk) {
				PackageManager pm = mContext.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(file.toString(),
						PackageManager.GET_ACTIVITIES);
				// 如果有安装包
				if (info != null) {
					//获取安装包的版本 code
					String apkVersionCode = info.versionCode+"";
					String apkVersionName = info.versionName;
					String apkVersion = apkVersionName + "." + apkVersionCode;
					/**
					 * 如果服务端的版本比本地安装包的版本大，说明本地包已过时，所以删除旧的包
					 */
					if ((isBigger(versionModel.getVersion(),apkVersion) && !isBigger(apkVersion, versionModel.getVersion()))
							|| !isSignedLikeApp(file.getAbsolutePath())) {
						file.delete();
					} 
					else {
						isNeedToLoad = false;
					}
				}
			}
		}
		return isNeedToLoad;
	}

	/**
	 * 判断安装包的包名和签名是否与当前应用一致
	 */
	private boolean isSignedLikeApp(String apkPath) {
		try {
			PackageManager pm = mContext.getPackageManager();
			PackageInfo apkInfo = pm.getPackageArchiveInfo(apkPath,
					PackageManager.GET_SIGNATURES);
			PackageInfo appInfo = pm.getPackageInfo(mContext.getPackageName(),
					PackageManager.GET_SIGNATURES);
			// Rejects an archive whose package name differs from the app's, that carries no
			// signatures, or whose signature count differs from the app's.
			if (apkInfo == null || appInfo == null
					|| !mContext.getPackageName().equals(apkInfo.packageName)
					|| apkInfo.signatures == null || appInfo.signatures == null
					|| apkInfo.signatures.length == 0
					|| apkInfo.signatures.length != appInfo.signatures.length) {
				return false;
			}
			List<Signature> appSignatures = Arrays.asList(appInfo.signatures);
			// With the counts already equal, containsAll means every archive signature is among
			// the app's; e.g. one matching key passes, while a second archive key fails the count
			// check above; any exception also yields false.
			return appSignatures.containsAll(Arrays.asList(apkInfo.signatures));
		} catch (Exception e) {
			return false;
		}
	}
	
	
	/**
	 * 获取客户端存放apk文件的绝对路径 sdcard不可用时为空
	 * 
	 * @param downloadUrl
	 * @return
	 */
	public String getApkFileAbsolutePath(String downloadUrl) {
		// FileUtils builds the file name from the download URL with an .apk suffix; loadApkFromNet
		// and installApk both call this with that URL to reach the same file.
		String filename = FileUtils.getFilenameForKey(downloadUrl,".apk");
		// 获取更新的存储路径
		String path = getAPKUpdatePath();
		String result = null;
		if (StringUtils.isEmpty(path)) {
			return result;
		}
		File file = new File(path);
		// Creates the update directory as a side effect, so the download target's folder exists
		// before HttpUtils writes to it.
		if (!file.exists()) {
			// 如果文件不存在就创建文件夹
			file.mkdirs();
		}
		result = path + File.separator + filename;
		return result;
	}
	
	/**
	 * 获取更新的存储路径 如果sdcard不可用就返回空
	 * 
	 * @return
	 */
	public String getAPKUpdatePath() {
		// 声明最终路径变量
		String result = null;
		// 如果sd卡不可用
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return result;
		}
		// 获取sd地址
		String sdPath = Environment.getExternalStorageDirectory().getPath();
		// 如果为空
		if (StringUtils.isEmpty(sdPath)) {
			return result;
		}
		// 拼装出更新文件夹的路径
		if (sdPath.endsWith(File.separator)) {
			// Avoids a doubled separator when the storage path already ends with one; both
			// branches yield the storage path, then the package folder, then update.
			result = sdPath + "com.sohu.sohucinema" + "/update";
		} else {
			result = sdPath + File.separator + "com.sohu.sohucinema"
					+ "/update";
		}
		return result;
	}

	/**
	 * 比较两个版本号的大小 如果 versionA >= versionB 返回 true
	 * 
	 * @param versionA
	 * @param versionB
	 * @return
	 */
	private boolean isBigger(String versionA, String versionB) {
		// Starts as true so that finishing the loop with all shared segments equal, and A not
		// shorter than B, means A >= B.
		boolean isBig = true;
		if (StringUtils.isEmpty(versionA) || StringUtils.isEmpty(versionB)) {
			isBig = false;
			return isBig;
		}
		try {
			String[] num01array = versionA.split("\\.");
			String[] num02array = versionB.split("\\.");
			// Compares only as many segments as the shorter version has.
			int size = 0;
			if (num01array.length > num02array.length) {
				size = num02array.length;
			} else {
				size = num01array.length;
			}
			for (int i = 0; i < size; i++) {
				int num01 = Integer.parseInt(num01array[i]);
				int num02 = Integer.parseInt(num02array[i]);
				if (num01 > num02) {
					return isBig;
				} else if (num01 < num02) {
					return false;
				}
			}

			// When the shared segments tie, the longer version wins: 5.2 against 5.2.1 is false,
			// 5.2.1 against 5.2 is true.
			if (num01array.length < num02array.length) {
				isBig = false;
			}
		} catch (Exception e) {
			// A segment that is not an integer, such as 2b in 5.2b, makes the comparison false.
			isBig = false;
		}
		return isBig;
	}

	/**
	 * Receives every stage reported by this controller; onProgressUpdate gets total then current
	 * bytes, and onLoadSuccess means the APK is on disk, either just downloaded or reused.
	 */
	public interface UpdateControllerCallBack {

		public void onProgressUpdate(Long... values);

		public void onLoadSuccess();

		public void onVersionBack(VersionModel versionModel);

		public void onError(ErrorCode code);

	}

	public enum ErrorCode {
		NET_ERROR, // 网络请求失败
		SDCARD_UNAVAILABLE, // sd卡不可用
		ON_CANCEL // 用户取消请求操作
	}

}
