// Stands in for the SDK's disk cache: hands on to Universal Image Loader's, maxAge in seconds.
package us.zoom.androidlib.cache.impl;

import java.io.File;

public class LimitedAgeDiskCache extends com.nostra13.universalimageloader.cache.disc.impl.LimitedAgeDiskCache {
	public LimitedAgeDiskCache(File cacheDir, long maxAge) {
		super(cacheDir, maxAge);
	}
}
