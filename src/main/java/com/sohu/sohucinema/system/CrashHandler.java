/*
 * Installs itself as the JVM default uncaught exception handler and records crashes as text files
 * before passing them on. Each crash sends a client log, builds a device summary and the stack
 * trace text, and names the file by the MD5 of that trace. When the SD card exists, a new trace
 * gets a full file and a repeated trace gets only a dated line appended. init must run first,
 * because endCrash relies on the handler that init saved.
 */
package com.sohu.sohucinema.system;

import android.annotation.SuppressLint;

import com.android.sohu.sdk.common.toolbox.DeviceUtils;
import com.android.sohu.sdk.common.toolbox.EncodeUtils;
import com.android.sohu.sdk.common.toolbox.FileUtils;
import com.android.sohu.sdk.common.toolbox.LogUtils;
import com.android.sohu.sdk.common.toolbox.StorageUtils;
import com.sohu.sohucinema.control.log.statistic.util.UserActionStatistUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Each distinct stack trace goes to its own file in APP_TRACE_DIRECTORY. The crash is then passed on to
 * the previous default handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	// 系统默认的UncaughtException处理类
	 private Thread.UncaughtExceptionHandler myCrashHandler;

	/**
	 * Saves the handler that was the default before this one, then replaces it, so endCrash can
	 * pass every crash on to it.
	 */
	public void init() {
		myCrashHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@SuppressLint("SimpleDateFormat")
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// The client log is sent before any file work, so it goes out even when no trace can be
		// written.
		UserActionStatistUtil.sendClientLog(41000, "");
		String deviceInfo = getDeviceInfo();
		String errorInfo = getErrorInfo(ex);
		// 以错误信息的MD5作为文件名
		String fileName = EncodeUtils.encodeMD5(errorInfo) + ".txt";

		// With no SD card, nothing is written and control falls through to endCrash below.
		if (StorageUtils.isSDCardExists()) {
			SimpleDateFormat sDateFormat = new SimpleDateFormat(
					"yyyy/MM/dd HH:mm:ss");
			String date = sDateFormat.format(new Date());

			final String filePath = AppConstants.APP_TRACE_DIRECTORY;
			final String fileFullName = filePath + fileName;
			File file = new File(filePath);
			if (!file.exists()) {
				// mkdirs is only tried when the directory is missing; if it fails, endCrash still
				// runs before the return.
				if (!file.mkdirs()) {
					// No trace file can be written, so the crash is ended here.
					endCrash(thread, ex);
					return;
				}
			}
			// Example: the same trace thrown twice gives the same MD5 name, so the second crash
			// only appends an "again" line with its date, while device info and the trace are
			// written once, on the first crash, with append set to false.
			File crashFile = new File(fileFullName);
			if (crashFile.exists()) {
				String errorMessage = "\n"
						+ "Exception occurs again, date is :" + date;
				FileUtils.writeFile(fileFullName, errorMessage, true);
			} else {
				String errorMessage = "\n"
						+ "Exception occurs first time, date is :" + date;
				FileUtils.writeFile(fileFullName, deviceInfo + errorInfo + errorMessage, false);
			}
		}

		// The crash is ended in every build; only the log line is limited to debug builds.
		if (LogUtils.isDebug()) {
			LogUtils.e(ex);
		}
		endCrash(thread, ex);
	}

	private void endCrash(Thread thread, Throwable ex) {
		// 如果系统自带有处理程序，使用它来处理
		if (myCrashHandler != null) {
			// With no saved handler, the crash is not passed on and handling stops here.
			myCrashHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 获取错误的信息
	 * 
	 * @param e
	 * @return
	 */
	private String getErrorInfo(Throwable e) {
		// printStackTrace writes into the StringWriter; closing the PrintWriter flushes it before
		// the text is read.
		Writer writer = new StringWriter();
		PrintWriter pw = new PrintWriter(writer);
		e.printStackTrace(pw);
		pw.close();
		String error = writer.toString();
		return error;
	}

	private String getDeviceInfo() {
		
		String manufacturer = DeviceUtils.getManufacturer();
		String model = DeviceUtils.getBuildModel();
        int sdkInt = DeviceUtils.getSdkInt();
        int nbCore = DeviceUtils.getProcessorNumber();
		// The three newlines leave a gap between the device block and the stack trace that follows
		// it in the file.
		return "Manufacturer : " + manufacturer + "\nModel : " + model + "\nSdkInt : " + sdkInt + "\nProcessorNumber : " + nbCore + "\n\n\n";
	}
}
