/*
 * Exercises ImageLoder against a local HTTP server that serves one 40 x 20 PNG and counts
 * requests. It checks that downloads are scaled to the area limit and that repeated URLs come from
 * the cache without a new request. It checks that a view showing a cached image is not overwritten
 * by its own older pending download. It also checks that a disk file older than a week is fetched
 * again.
 */
package com.belrozo.videobox.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;

import com.belrozo.cmmlib.AppUtil;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoderTest {
	private int mRequests;
	private HttpServer mServer;
	private byte[] mPng;
	private String mUrl;

	@Before
	public void serve() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		mPng = out.toByteArray();
		// Port 0 lets the system pick a free port; a backlog of 0 means the default.
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.createContext("/img", exchange -> {
			mRequests++;
			exchange.sendResponseHeaders(200, mPng.length);
			exchange.getResponseBody().write(mPng);
			exchange.close();
		});
		mServer.start();
		// The nanoTime suffix gives each test a URL that no earlier run has cached.
		mUrl = "http://127.0.0.1:" + mServer.getAddress().getPort() + "/img/" + System.nanoTime();
	}

	@After
	public void stop() {
		mServer.stop(0);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		// Polls for about five seconds, 500 rounds of 10 ms, idling the main looper each round so
		// that results posted there are delivered before the check.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	private static int shownWidth(ImageView view) {
		// Zero means nothing is shown yet.
		return view.getDrawable() == null ? 0 : view.getDrawable().getIntrinsicWidth();
	}

	private static ImageView display(String url, int maxArea) {
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		ImageLoder.getInstance().displayImage(view, url, maxArea);
		return view;
	}

	// The served 40 x 20 PNG at maxArea 200 halves once, to exactly 200.
	@Test
	public void downloadsWithinMaxAreaThenShowsFromCache() throws Exception {
		ImageView view = display(mUrl, 200);
		await(() -> shownWidth(view) == 20);
		// Shown at once from the cache at the full 40 pixels, with no second request.
		assertEquals(40, shownWidth(display(mUrl, 200)));
		assertEquals(1, mRequests);

		// A cached URL shown on a view whose older download is pending stays shown. Downloads run
		// in turn, so once the next one is shown the older one has finished.
		ImageLoder.getInstance().displayImage(view, mUrl + 1, 200);
		ImageLoder.getInstance().displayImage(view, mUrl, -1);
		ImageView next = display(mUrl + 2, 200);
		await(() -> shownWidth(next) == 20);
		assertEquals(40, shownWidth(view));
	}

	@Test
	public void fileOlderThanAWeekIsFetchedAgain() throws Exception {
		// Universal Image Loader names a cached file by the URL's hash code.
		File old = new File(AppUtil.getCachePath(), String.valueOf(mUrl.hashCode()));
		Files.write(old.toPath(), mPng);
		// Eight days back, past the one-week limit.
		old.setLastModified(System.currentTimeMillis() - 8 * 24 * 3600 * 1000L);
		ImageView view = display(mUrl, -1);
		await(() -> shownWidth(view) == 40);
		// A single request proves that the stale file was not treated as a cache hit.
		assertEquals(1, mRequests);
	}
}
