/*
 * Clears the app's data folders and measures and formats folder sizes, using static methods that
 * hold no state. The folder walkers go depth-first and delete a folder's children before the
 * folder itself. File.delete fails on a non-empty directory, so this order is what lets subfolders
 * go. getFolderSize adds up file lengths, and formatFileSize turns a byte count into a string with
 * two decimals and a unit.
 */
package com.zalrovik.mycourse.zqb;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 清除本应用的缓存数据：内部缓存、外部缓存、SharedPreference、files目录，以及格式化文件大小
 */
public class DataCleanManager {

	/**
	 * 清除本应用内部缓存(/data/data/包名/cache)
	 */
	public static void cleanInternalCache(Context context) {
		// Only the contents are deleted; the cache directory itself stays.
		deleteFilesByDirectory(context.getCacheDir());
	}

	/**
	 * 清除外部cache下的内容(/mnt/sdcard/android/data/包名/cache)
	 */
	public static void cleanExternalCache(Context context) {
		// deleteFilesByDirectory also returns at once on a null directory, so this check only
		// skips unmounted storage.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	/**
	 * 清除本应用SharedPreference(/data/data/包名/shared_prefs)：先清空每个文件的内容，再删除文件
	 */
	public static void cleanSharedPreference(Context context) {
		// The shared_prefs folder is found as the sibling of getFilesDir() inside the app's data
		// directory.
		File prefsDir = new File(context.getFilesDir().getParentFile(), "shared_prefs");
		File[] files = prefsDir.listFiles();
		// listFiles gives null when the folder is missing or unreadable, and then there is nothing
		// to clean.
		if (files == null) {
			return;
		}
		for (File file : files) {
			String name = file.getName();
			if (name.endsWith(".xml")) {
				// The preference name is the file name without ".xml", e.g. "Login.xml" gives
				// "Login". Clearing through the API also empties the in-memory copy that Context
				// keeps before the file is deleted.
				context.getSharedPreferences(name.substring(0, name.length() - 4),
						Context.MODE_PRIVATE).edit().clear().commit();
			}
			file.delete();
		}
	}

	/**
	 * 清除/data/data/包名/files下的内容
	 */
	public static void cleanPackgeNameFiles(Context context) {
		deleteFilesByDirectory(context.getFilesDir());
	}

	/**
	 * 删除目录下的所有文件和子目录，保留目录本身；目录不存在时什么也不做
	 */
	public static void deleteFilesByDirectory(File directory) {
		if (directory == null || !directory.isDirectory()) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			// Recursing first empties the subfolder, so the delete below can succeed. A failed
			// delete is ignored.
			if (item.isDirectory()) {
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}

	/**
	 * 删除目录中修改时间早于curTime的文件（含子目录中的），返回删除的文件数
	 */
	public static int clearCacheFolder(File dir, long curTime) {
		int deletedFiles = 0;
		if (dir == null || !dir.isDirectory()) {
			return deletedFiles;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return deletedFiles;
		}
		for (File child : files) {
			if (child.isDirectory()) {
				deletedFiles += clearCacheFolder(child, curTime);
			}
			// The comparison is strict, so a file modified exactly at curTime stays. A directory
			// that still holds newer files fails to delete and is not counted.
			if (child.lastModified() < curTime && child.delete()) {
				deletedFiles++;
			}
		}
		return deletedFiles;
	}

	/**
	 * 目录（含子目录）中所有文件的大小之和；目录不存在时为0
	 */
	public static long getFolderSize(File dir) {
		long size = 0;
		// A null dir and an unlistable dir both give 0.
		File[] files = dir == null ? null : dir.listFiles();
		if (files == null) {
			return size;
		}
		for (File file : files) {
			// Directory entries add only their contents' lengths.
			size += file.isDirectory() ? getFolderSize(file) : file.length();
		}
		return size;
	}

	/**
	 * 格式化文件大小，e.g. 512 gives "512B", 12288 gives "12.00KB", 1572864 gives "1.50MB"
	 */
	public static String formatFileSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB", "TB" };
		double value = size / 1024.0;
		int unit = 0;
		// Divides until the value is under 1024 or the unit is TB, e.g. 5368709120 → 5242880 KB →
		// 5120 MB → 5 GB, which gives "5.00GB". Larger values stay in TB.
		while (value >= 1024 && unit < units.length - 1) {
			value /= 1024;
			unit++;
		}
		// setScale rounds half-up to two places, and toPlainString keeps exponent notation out of
		// the result.
		return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
				+ units[unit];
	}
}
