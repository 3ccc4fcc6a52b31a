/*
 * Turns a picture Uri into a file path. A file Uri gives its path directly, and a content Uri is
 * looked up through the DATA column of the content resolver. Any other scheme, a null cursor or an
 * empty result gives null.
 */
package com.alvitix.cjd.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * 相册选图的Uri转文件路径
 */
public class MiPictureHelper {

	/**
	 * 由content://或file://的Uri得到图片文件路径
	 * 
	 * @param context
	 * @param uri
	 * @return
	 */
	public static String getPath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection,
					null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst()) {
						return cursor.getString(cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
					}
				} finally {
					// Closed in finally, so the cursor is released even when the column lookup
					// throws.
					cursor.close();
				}
			}
		}
		return null;
	}
}
