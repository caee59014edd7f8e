package com.nd.android.pandareader.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.pandareader.zone.ndaction.DownloadNdAction;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * J3: a store page's "collection" link opens the download manager; its first tab is the running
 * queue (with the downloads that failed), the second the finished downloads by type.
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

		Taps.tap(screen.findViewById(R.id.download_view_loaded));
		DownloadAchieveManager finished = (DownloadAchieveManager) screen.getLocalActivityManager().getActivity("Module2");
		ListView types = (ListView) finished.findViewById(R.id.list);
		assertEquals(finished.getResources().getStringArray(R.array.book_type).length, types.getAdapter().getCount());
	}

	/**
	 * Downloads {@code url} as a store page's download link hands a book to the panel; returns once
	 * the book is saved or, for a file the server does not have, the failure is shown.
	 */
	private static DownloadData download(Pandareader home, String url, String name) throws Exception {
		DownloadData data = DownloadNdAction.buildDownloadData(DownloadNdAction.createParams(url, name, 9, null, 0));
		Intent intent = new Intent(home, DownloadPanel.class);
		intent.putExtra("download_data", (Parcelable) data);
		ActivityController<DownloadPanel> panel = Robolectric.buildActivity(DownloadPanel.class, intent).setup();
		String failed = name + ":" + home.getString(R.string.toast_msg_download_index_fail);
		for (int i = 0; i < 600 && !new File(data.getUrl()).isFile() && !failed.equals(String.valueOf(ShadowToast.getTextOfLatestToast())); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		panel.pause().stop().destroy();
		return data;
	}

	/** J3: a download that failed (its file is missing) is listed in the queue, of unknown size, beside the two finished books. */
	@Test
	public void failedDownloadIsListedBesideTheFinishedOnes() throws Exception {
		Pandareader home = PandareaderTest.open();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		String files = StubServer.get().baseUrl() + "files/";
		assertTrue(new File(download(home, files + "chapter.txt", "First Book.txt").getUrl()).isFile());
		assertTrue(new File(download(home, files + "chapter.txt", "Second Book.txt").getUrl()).isFile());
		download(home, files + "missing.txt", "Missing Book.txt");

		// the intent the "collection" link sends (that link is ignored when tapped again within 2 s)
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, new Intent(home, DownloadActivity.class)).setup().get();
		ListView queue = (ListView) screen.getLocalActivityManager().getActivity("Module1").findViewById(R.id.list);
		assertEquals(1, queue.getAdapter().getCount());
		View row = queue.getAdapter().getView(0, null, queue);
		assertEquals("Missing Book.txt", ((TextView) row.findViewById(R.id.name)).getText().toString());
		assertEquals(screen.getString(R.string.unknow), ((TextView) row.findViewById(R.id.size)).getText().toString());

		// the row's menu: delete, then confirm, takes it off the queue
		Taps.tap(queue.getChildAt(0).findViewById(R.id.name));
		Taps.tap(com.nd.android.pandareader.home.PandareaderTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), screen.getResources().getStringArray(R.array.magazineoperation)[0]));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertEquals(0, queue.getAdapter().getCount());

		Taps.tap(screen.findViewById(R.id.download_view_loaded));
		ListView types = (ListView) screen.getLocalActivityManager().getActivity("Module2").findViewById(R.id.list);
		assertEquals(screen.getString(R.string.label_book_num, "2"), ((TextView) types.getAdapter().getView(3, null, types)).getText().toString());
	}
}
