/*
 * Picture helpers for external storage: a mount check, dp to px conversion, decoding a file
 * downsampled toward 480 by 800, and writing bitmaps either to an app folder as JPEG or to the
 * public pictures folder followed by a media scan. getSmallBitmap decodes twice: first only the
 * bounds so calculateInSampleSize can pick a factor, then the pixels. Write errors are printed;
 * only saveBitmap reports them, as false.
 */
package com.alvitix.cjd.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、图片保存工具类
 */
public class CameraUtils {

	// 拍照及压缩图片的保存目录
	private static final String CAMERA_DIR = "/tgsCamera/";

	/**
	 * 外部存储是否可用
	 * 
	 * @return
	 */
	public static boolean isExternalStorageUseful() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * dp转px
	 */
	public static int dip2px(Context context, float dpValue) {
		// Adding 0.5 before the int cast rounds to nearest: 5dp at density 1.5 is 7.5, plus 0.5
		// gives 8.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 按480*800压缩读取图片
	 * 
	 * @param filePath
	 * @return
	 */
	public static Bitmap getSmallBitmap(String filePath) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// In bounds-only mode the decoder fills outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, 480, 800);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(filePath, options);
	}

	private static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;
		// The smaller rounded ratio is used. A 3000 wide by 4000 high photo gives heightRatio 5
		// and widthRatio round(6.25)=6, so the factor is 5. Images within 480 by 800 keep factor
		// 1.
		if (height > reqHeight || width > reqWidth) {
			final int heightRatio = Math.round((float) height / (float) reqHeight);
			final int widthRatio = Math.round((float) width / (float) reqWidth);
			inSampleSize = heightRatio < widthRatio ? heightRatio : widthRatio;
		}
		return inSampleSize;
	}

	/**
	 * 压缩后保存到 外部存储/tgsCamera/name，供上传使用
	 * 
	 * @param bitmap
	 * @param name
	 * @param context
	 */
	public static void saveBitmapPicture(Bitmap bitmap, String name, Context context) {
		// The folder sits under the external storage root; an existing file with the same name is
		// overwritten.
		File folder = new File(Environment.getExternalStorageDirectory() + CAMERA_DIR);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		try {
			FileOutputStream out = new FileOutputStream(new File(folder, name));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 保存图片到相册目录并通知媒体库
	 * 
	 * @param bitmap
	 * @param fileName
	 * @param context
	 * @return 是否保存成功
	 */
	public static boolean saveBitmap(Bitmap bitmap, String fileName, Context context) {
		File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Only names ending in lowercase .png become PNG; anything else, including .PNG, is
			// written as JPEG at quality 100.
			Bitmap.CompressFormat format = fileName.endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG;
			boolean isSuccess = bitmap.compress(format, 100, out);
			out.flush();
			out.close();
			// The scan broadcast is sent even when compress returned false.
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
			return isSuccess;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
