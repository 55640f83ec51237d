/*
 * Sets up Universal Image Loader with one global configuration and three display option sets that
 * differ only in placeholder images and scaling. getLoader takes the library's singleton,
 * initializes it with the configuration from getImageConfig and returns it. Callers then pass one
 * of the option sets along with each image they display.
 */
package com.lorvavik.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.lorvavik.R;

import java.io.File;

/**
 * Description :ImageLoader
 */
public class ImageLoaderUtil {
	/**
	 * @description:获取config
	 */
	public static ImageLoaderConfiguration getImageConfig(Context context) {
		// Disk cache files go in the folder that StorageUtils resolves for this relative path.
		File cacheDir = StorageUtils.getOwnCacheDirectory(context, "imageloader/Cache");
		// Decoded bitmaps kept in memory are capped at 480x800, and only one size per URI is kept,
		// in a 5 MB LRU cache (5 * 1024 * 1024 = 5,242,880 bytes). Files on disk are named by the
		// MD5 of their URI and evicted LRU past 50 MB or 100 files. LIFO means the newest request
		// loads first. Three threads run below normal priority, with a 5 s connect and a 30 s read
		// timeout.
		return new ImageLoaderConfiguration.Builder(context).memoryCacheExtraOptions(480, 800)
				.threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(5 * 1024 * 1024))
				.memoryCacheSize(5 * 1024 * 1024).discCacheSize(50 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).discCacheFileCount(100)
				.discCache(new LruDiscCache(cacheDir, new Md5FileNameGenerator(), 50 * 1024 * 1024, 100)).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
				// (5 s),
				// readTimeout
				// (30 s)超时时间
				.writeDebugLogs() // Remove for release app
				.build();
	}

	/**
	 * 得到ImageLoader的配置参数
	 */
	public static DisplayImageOptions getOptions() {
		// EXACTLY decodes to the target view's size. RGB_565 uses 2 bytes per pixel, so a 480x800
		// bitmap takes 768,000 bytes instead of 1,536,000 with ARGB_8888. Each load waits 100 ms
		// before starting.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.loading_failed) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.loading_failed) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.mipmap.loading) // 设置图片加载期间显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.EXACTLY) // 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.delayBeforeLoading(100).build();
	}

	/**
	 * 得到ImageLoader的配置参数
	 */
	public static DisplayImageOptions getRecOptions() {
		// Same as getOptions except for the placeholder images and NONE scaling, which decodes
		// images at their full size.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.loading_failed1) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.loading_failed1) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.mipmap.loading1) // 设置图片加载期间显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.NONE) // 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.delayBeforeLoading(100).build();
	}

	/**
	 * 广告获取图片用
	 */
	public static DisplayImageOptions getAdOptions() {
		// One default picture stands in for loading, failed and empty-URI states alike.
		return new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.mipmap.moren_picture) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.moren_picture) // 设置图片加载或解码过程中发生错误显示的图片
				.showImageOnLoading(R.mipmap.moren_picture) // 设置图片加载期间显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.imageScaleType(ImageScaleType.NONE) // 设置图片的缩放方式
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.delayBeforeLoading(100).build();
	}

	/**
	 * 得到ImageLoader的实例
	 */
	public static ImageLoader getLoader(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The singleton must be initialized before any display call uses it.
		imageLoader.init(getImageConfig(context));// 初始化
		return imageLoader;
	}
}
