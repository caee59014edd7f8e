package com.nd.android.pandareader.common.request;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * The store tab's book rows have their covers fetched by the screen's image loader on its
 * pool, which keeps each one in the card's image cache (Images/) for the next showing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	@Test
	public void theStoreTabsCoversAreFetchedIntoTheImageCache() throws Exception {
		Pandareader home = PandareaderTest.open();
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.pad_text_shop)));
		View window = home.getWindow().getDecorView();
		File cache = new File(StorageUtils.resolvePath("Images"));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Author 1") != null && cached(cache), 300);
		assertTrue(PandareaderTest.text(window, "Author 1") != null);
		assertTrue(cached(cache));
	}

	/** A cover, whole (not a download's temp file), is in the cache. */
	private static boolean cached(File cache) {
		File[] files = cache.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			if (!files[i].getName().endsWith(".tmp") && files[i].length() > 0) {
				return true;
			}
		}
		return false;
	}
}
