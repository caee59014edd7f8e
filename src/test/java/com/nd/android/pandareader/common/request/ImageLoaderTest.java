package com.nd.android.pandareader.common.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * C14: a screen's image loader fetches a cover on the pool, hands it back on the screen's thread,
 * and serves the next request for it from its cache.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ImageLoaderTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void coverIsLoadedOnThePoolAndThenServedFromTheCache() throws Exception {
		String url = StubServer.get().baseUrl() + "files/cover.png";
		final List<Drawable> loaded = new ArrayList<Drawable>();
		ImageLoader loader = new ImageLoader();
		loader.submit(url, 0, new DrawableCallback() {
			public void onDrawableLoaded(Drawable drawable, String imageUrl) {
				loaded.add(drawable);
			}
		});
		for (int i = 0; i < 1500 && loaded.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(1, loaded.size());
		assertNotNull(loaded.get(0));
		assertSame(loaded.get(0), loader.loadDrawable(null, url, 0));
		loader.release();
	}
}
