/*
 * Wraps Universal Image Loader so screens can load network images with shared options, with a
 * default picture for empty or failed loads, with a check against recycled list rows, or at a
 * fixed decode size. It also turns a thumbnail address into the full-image address by cutting off
 * the scale parameter. Every loading method assumes ImageLoader.getInstance() has already been set
 * up elsewhere.
 */
package com.dranovan.yeb.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;


/**
 * 网络图片加载（Universal Image Loader）
 */
public final class LoadImageUtil {

	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private LoadImageUtil() {
	}

	/**
	 * 不带默认图片的显示参数：缓存到内存和磁盘
	 */
	public static DisplayImageOptions getImageOptions() {
		// Images are cached in memory and on disk, rotated by their EXIF orientation, and decoded
		// as RGB_565, which takes two bytes per pixel instead of four but drops transparency.
		return new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/**
	 * 加载中、地址为空、加载失败时显示默认图片的显示参数
	 */
	public static DisplayImageOptions getImageOptions(int defaultResId) {
		// Same caching and decoding as the no-argument version, but the given resource is shown
		// while loading, for a null or empty address, and on failure.
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultResId)
				.showImageForEmptyUri(defaultResId)
				.showImageOnFail(defaultResId)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	public static void loadImg(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}

	/**
	 * 地址为空或加载失败时显示defaultResId
	 */
	public static void loadImg(String url, ImageView imageView, DisplayImageOptions options,
			final int defaultResId) {
		// An empty address skips the loader entirely and shows the default at once.
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);
			return;
		}
		// The listener puts the default image on the view when loading fails, whatever failure
		// image the options may set.
		ImageLoader.getInstance().displayImage(url, imageView, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (view != null) {
					((ImageView) view).setImageResource(defaultResId);
				}
			}
		});
	}

	/**
	 * 列表中使用：调用方把ImageView的tag设为 position+url，
	 * 图片加载完成时tag仍相同才显示，避免复用的行显示别的行的图片
	 */
	public static void loadImg(final String url, final ImageView imageView,
			DisplayImageOptions options, final int defaultResId, final int position) {
		if (TextUtils.isEmpty(url)) {
			imageView.setImageResource(defaultResId);
			return;
		}
		final String tag = position + url;
		// loadImage, unlike displayImage, does not bind the view, so the loader puts nothing on it
		// and only the callbacks below do, keeping the earlier picture until one fires.
		ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// When the tag no longer matches, the row has been reused for another item, so the
				// bitmap is dropped rather than shown in the wrong row.
				if (tag.equals(imageView.getTag()) && loadedImage != null) {
					imageView.setImageBitmap(loadedImage);
				}
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				if (tag.equals(imageView.getTag())) {
					imageView.setImageResource(defaultResId);
				}
			}
		});
	}

	/**
	 * 按指定尺寸解码显示，用于缩略图网格
	 */
	public static void loadImgBySize(String url, ImageSize imageSize, ImageView imageView,
			DisplayImageOptions options) {
		// The ImageViewAware wrapper together with imageSize sets the decode target size, and the
		// two null arguments mean no loading or progress listener is attached.
		ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView), options, imageSize, null, null);
	}

	/**
	 * 缩略图地址转原图地址：去掉地址中的scale参数（如 a.jpg?scale=SMALL 得 a.jpg）
	 */
	public static String getOriginalPic(String thumbUrl) {
		if (thumbUrl == null) {
			return null;
		}
		// "?scale=" is tried first, then "&scale=", and the address is cut at the first match, so
		// "a.jpg?x=1&scale=S" gives "a.jpg?x=1" and "a.jpg?scale=S&y=2" gives "a.jpg".
		int index = thumbUrl.indexOf("?scale=");
		if (index < 0) {
			index = thumbUrl.indexOf("&scale=");
		}
		// An address with no scale parameter is returned unchanged.
		return index < 0 ? thumbUrl : thumbUrl.substring(0, index);
	}
}
