/*
 * Helpers for turning Android content addresses into file paths and for opening an input stream
 * from a content Uri, a file Uri or a plain path.
 */
package com.dranovan.yeb.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件路径、文件流工具
 */
public class FileHelper {

	/**
	 * 把content://形式的Uri转成本地文件路径，查不到时返回Uri的路径部分
	 */
	public static String getRealPathFromURI(Uri contentUri, Activity activity) {
		String path = null;
		Cursor cursor = null;
		try {
			// The query asks only for the MediaStore DATA column, the file path column; any error
			// is caught and printed, and the path falls back below.
			cursor = activity.getContentResolver().query(contentUri,
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				if (index >= 0) {
					path = cursor.getString(index);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// When no path was found, the Uri's own path part is returned, so the result can be a
		// non-file path such as one from a content Uri.
		return path != null ? path : contentUri.getPath();
	}

	/**
	 * 按地址打开输入流：content://由ContentResolver打开，file://或本地路径直接读文件
	 */
	public static InputStream getInputStreamFromUriString(String uriString, Activity activity)
			throws IOException {
		// Schemes are checked in order, content first, then file, and anything else is treated as
		// a local path, for example "/sdcard/a.jpg".
		if (uriString.startsWith("content:")) {
			return activity.getContentResolver().openInputStream(Uri.parse(uriString));
		}
		if (uriString.startsWith("file:")) {
			return new FileInputStream(Uri.parse(uriString).getPath());
		}
		return new FileInputStream(uriString);
	}
}
