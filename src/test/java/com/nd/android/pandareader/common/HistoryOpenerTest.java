package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * C15: "last read" reopens the newest history entry in its viewer; with no history it says so.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class HistoryOpenerTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void lastReadOpensTheNewestBookOrSaysThereIsNone() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		new HistoryOpener(activity).loadAndOpenRecent();
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.no_history_label), ShadowToast.getTextOfLatestToast());

		File book = new File(StorageUtils.resolvePath("/books/rain.txt"));
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "rain".getBytes("UTF-8"));
		FavoriteDatabase history = new FavoriteDatabase();
		assertTrue(history.openDatabase());
		assertTrue(history.saveHistory(book.getAbsolutePath(), "rain", 40, "Chapter 1"));
		history.close();

		new HistoryOpener(activity).loadAndOpenRecent();
		Intent viewer = shadowOf(activity).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), viewer.getStringExtra("absolutePath"));
	}
}
