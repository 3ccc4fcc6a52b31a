/*
 * Wraps Universal Image Loader's singleton so callers can show network or local images in an
 * ImageView with preset options. Every public method goes through getImageLoader, which
 * initializes the singleton with a default configuration on first use, so callers need no separate
 * init; an earlier init done elsewhere is kept. The presets differ in whether the view is cleared
 * before loading, whether memory and disk caching are on, and whether EXIF orientation is applied.
 * All presets decode as RGB_565.
 */
package com.alvitix.cjd.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

/**
 * 图片加载工具类（Universal Image Loader）
 */
public class ImageLoadUtil {

	/**
	 * 取得ImageLoader，尚未初始化时用默认配置初始化
	 */
	private static ImageLoader getImageLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			// The default configuration is given the application context rather than the caller's
			// context.
			imageLoader.init(ImageLoaderConfiguration.createDefault(context
					.getApplicationContext()));
		}
		return imageLoader;
	}

	/**
	 * 加载网络图片，加载前清空原图
	 */
	public static void showPicture(Context context, String url, ImageView imageView) {
		// resetViewBeforeLoading clears the current image before loading, whereas
		// showPictureNoloading keeps the old image until the new one arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.resetViewBeforeLoading(true).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		getImageLoader(context).displayImage(url, imageView, options);
	}

	/**
	 * 按指定的选项加载网络图片
	 */
	public static void showOptionsPicture(DisplayImageOptions options,
			Context context, String url, ImageView imageView) {
		getImageLoader(context).displayImage(url, imageView, options);
	}

	/**
	 * 加载网络图片，加载中保留原图
	 */
	public static void showPictureNoloading(String url, ImageView imageView) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		getImageLoader(imageView.getContext()).displayImage(url, imageView, options);
	}

	/**
	 * 加载图片（uri，如file://本地图片）
	 */
	public static void loadImage(String uri, ImageView imageView) {
		// No caching flags are set, so each call decodes the source again.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		getImageLoader(imageView.getContext()).displayImage(uri, imageView, options);
	}

	/**
	 * 加载本地图片（文件路径）
	 */
	public static void loadPicture(String path, ImageView imageView) {
		loadImage(ImageDownloader.Scheme.FILE.wrap(path), imageView);
	}

	/**
	 * 按指定的选项加载图片
	 */
	public static void loadImageOption(String url, ImageView imageView,
			DisplayImageOptions options) {
		getImageLoader(imageView.getContext()).displayImage(url, imageView, options);
	}
}
