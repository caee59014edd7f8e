package com.nd.android.pandareader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * J3: a store page's "collection" link opens the download manager; its first tab is the running
 * queue, the second the finished downloads by type.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadActivityTest {

	@Test
	public void collectionLinkOpensQueueAndFinishedTabs() throws Exception {
		Pandareader home = PandareaderTest.open();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		assertTrue(ActionRouter.forActivity(home).handleUrlInView(new WebView(home), "ndaction:collection()", null, null, false));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());

		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, started).setup().get();
		assertTrue(screen.getLocalActivityManager().getActivity("Module1") instanceof DownloadManager);

		screen.findViewById(R.id.download_view_loaded).performClick();
		ShadowLooper.idleMainLooper();
		DownloadAchieveManager finished = (DownloadAchieveManager) screen.getLocalActivityManager().getActivity("Module2");
		ListView types = (ListView) finished.findViewById(R.id.list);
		assertEquals(finished.getResources().getStringArray(R.array.book_type).length, types.getAdapter().getCount());
	}
}
