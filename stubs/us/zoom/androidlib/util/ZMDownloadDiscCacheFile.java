// Stands in for the SDK's download task: fetches a URL into the disk cache on a background thread.
package us.zoom.androidlib.util;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

import us.zoom.androidlib.cache.impl.LimitedAgeDiskCache;

public class ZMDownloadDiscCacheFile extends AsyncTask<Void, Void, Boolean> {

	public interface IDownloadFileListener {
		void onDownloadProgress(ZMDownloadDiscCacheFile task, int nTotalSize, int nProgress);

		void onDownloadFailed(ZMDownloadDiscCacheFile task, String url);

		void onDownloadCompleted(ZMDownloadDiscCacheFile task, String url, LimitedAgeDiskCache output);

		void onDownloadCanceled(ZMDownloadDiscCacheFile task, String url);
	}

	private final IDownloadFileListener mListener;
	private final String mUrl;
	private final LimitedAgeDiskCache mCache;

	public ZMDownloadDiscCacheFile(IDownloadFileListener listener, String url, LimitedAgeDiskCache cache) {
		mListener = listener;
		mUrl = url;
		mCache = cache;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try (InputStream in = new URL(mUrl).openStream()) {
			return mCache.save(mUrl, in, null);
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean saved) {
		if (saved) {
			mListener.onDownloadCompleted(this, mUrl, mCache);
		} else {
			mListener.onDownloadFailed(this, mUrl);
		}
	}
}
