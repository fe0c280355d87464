/*
 * Shows images in ImageViews, reading them from a disk cache and downloading them when the cache
 * has no usable file. One lazily created instance owns the cache, rooted at AppUtil's cache path.
 * displayImage tags the view with the URL and tries two decodes of a cached file. If both fail, it
 * starts a download whose completion callback checks the tag again before setting the bitmap.
 */
package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belrozo.cmmlib.AppUtil;

import java.io.File;

import us.zoom.androidlib.cache.impl.LimitedAgeDiskCache;
import us.zoom.androidlib.util.ZMDownloadDiscCacheFile;
import us.zoom.androidlib.util.ZMDownloadDiscCacheFile.IDownloadFileListener;

public class ImageLoder {

	private LimitedAgeDiskCache diskCache;
	private File cacheDir;
	private static ImageLoder imageLoder;

	private ImageLoder() {
		cacheDir = new File(AppUtil.getCachePath());
		// The age limit 7*24*60*60 = 604800 is one week when counted in seconds.
		diskCache = new LimitedAgeDiskCache(cacheDir, 7 * 24 * 60 * 60L);
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized ImageLoder getInstance() {
		if (imageLoder == null) {
			imageLoder = new ImageLoder();
		}
		return imageLoder;
	}

	public void displayImage(final ImageView imageView, String url) {
		displayImage(imageView, url, -1);
	}

	public void displayImage(final ImageView imageView, String url,
			final int maxArea) {
		if (imageView == null || TextUtils.isEmpty(url)) {
			return;
		}
		// The tag records the latest URL requested for this view; the download callback compares
		// against it.
		imageView.setTag(url);
		File file = diskCache.get(url);
		if (file != null && file.exists()) {
			Bitmap bitmap = ZMBitmapFactory.decodeFile(
					file.getAbsolutePath(), true);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
			// If the first decode returns null, it retries with maxArea; if both fail, control
			// falls through to a fresh download.
			bitmap = ZMBitmapFactory.decodeFile(file.getAbsolutePath(),
					maxArea);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
		}

		downloadImage(url, new IDownloadFileListener() {

			@Override
			public void onDownloadProgress(ZMDownloadDiscCacheFile task,
					int nTotalSize, int nProgress) {
			}

			@Override
			public void onDownloadFailed(ZMDownloadDiscCacheFile task,
					String url) {

			}

			@Override
			public void onDownloadCompleted(ZMDownloadDiscCacheFile task,
					String url, LimitedAgeDiskCache output) {
				// Drops the result if the view was since tagged with another URL, for example a
				// reused list row, so a late download cannot overwrite a newer image.
				if (url != null && url.equals(imageView.getTag())) {
					File file = output.get(url);
					if (file != null) {
						Bitmap bitmap = ZMBitmapFactory.decodeFile(
								file.getAbsolutePath(), maxArea);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						}
					}
				}
			}

			@Override
			public void onDownloadCanceled(ZMDownloadDiscCacheFile task,
					String url) {

			}
		});

	}

	public void downloadImage(String url,
			IDownloadFileListener listener) {
		// An empty URL starts no task, so the listener is never called.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		ZMDownloadDiscCacheFile task = new ZMDownloadDiscCacheFile(
				listener, url, diskCache);
		// Each call starts a new task; repeated requests for the same URL are not merged.
		task.execute();
	}
}
