// Stand-in for the maker's common toolbox: a small working replacement, written from its callers.
package com.android.sohu.sdk.common.toolbox;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import com.android.sohu.sdk.common.encrypt.HashEncrypt;

public class FileUtils {
	/** 写文本（UTF-8），append 为 true 时追加；父目录不存在时创建 */
	public static boolean writeFile(String path, String text, boolean append) {
		Writer writer = null;
		try {
			File file = new File(path);
			makesureMakeDir(file.getParentFile());
			writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			writer.write(text == null ? "" : text);
			return true;
		} catch (IOException e) {
			LogUtils.e(e);
			return false;
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					LogUtils.e(e);
				}
			}
		}
	}

	public static boolean makesureMakeDir(File dir) {
		return dir != null && (dir.isDirectory() || dir.mkdirs());
	}

	/** 确保文件存在（需要时创建父目录） */
	public static boolean makesureCreateFile(File file) {
		if (file == null) {
			return false;
		}
		if (file.exists()) {
			return file.isFile();
		}
		try {
			makesureMakeDir(file.getParentFile());
			return file.createNewFile();
		} catch (IOException e) {
			LogUtils.e(e);
			return false;
		}
	}

	public static boolean makeDIRAndCreateFile(String path) throws IOException {
		File file = new File(path);
		makesureMakeDir(file.getParentFile());
		return file.exists() || file.createNewFile();
	}

	/** 由 key 的 MD5 加扩展名得到文件名 */
	public static String getFilenameForKey(String key, String ext) {
		return HashEncrypt.getMD5Lower(key == null ? "" : key) + (ext == null ? "" : ext);
	}

	public static long getFileSize(File file) {
		return (file != null && file.isFile()) ? file.length() : 0;
	}

	/** 删除目录下的全部内容，保留目录本身 */
	public static void deleteAllInFolder(File dir) {
		File[] files = (dir == null) ? null : dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteAllInFolder(f);
			}
			f.delete();
		}
	}
}
