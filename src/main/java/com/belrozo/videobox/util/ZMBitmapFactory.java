/*
 * Decodes image files to bitmaps, either returning null on out-of-memory when asked, or halving
 * the resolution until the pixel count fits an area limit.
 */
package com.belrozo.videobox.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ZMBitmapFactory {

	public static Bitmap decodeFile(String path, boolean catchOutOfMemory) {
		try {
			return BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			if (!catchOutOfMemory) {
				throw e;
			}
			return null;
		}
	}

	// maxArea <= 0 is no limit.
	public static Bitmap decodeFile(String path, int maxArea) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false;
		options.inSampleSize = 1;
		// Example: a 40 x 20 file with maxArea 200 has 800 pixels at size 1, then 20 x 10 = 200 at
		// size 2, which ends the loop.
		while (maxArea > 0 && (long) (options.outWidth / options.inSampleSize)
				* (options.outHeight / options.inSampleSize) > maxArea) {
			options.inSampleSize *= 2;
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
