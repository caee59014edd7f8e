package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppHost;

/**
 * C7: a local search lists the files on storage whose names hold the keyword, after the return row.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FileSearchResultsTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	@Test
	public void searchListsTheFilesWhoseNamesHoldTheKeyword() throws Exception {
		RuntimeEnvironment.getApplication();
		File books = new File(StorageUtils.getStorageDir(), "books");
		books.mkdirs();
		Files.write(new File(books, "Rain in Spring.txt").toPath(), "rain".getBytes("UTF-8"));
		Files.write(new File(books, "Snow.txt").toPath(), "snow".getBytes("UTF-8"));

		Intent search = new Intent(RuntimeEnvironment.getApplication(), FileSearchResults.class).putExtra("query", " rain ");
		FileSearchResults results = Robolectric.buildActivity(FileSearchResults.class, search).setup().get();
		for (int i = 0; i < 1500 && results.getListAdapter().getCount() < 2; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertEquals(2, results.getListAdapter().getCount());
		assertTrue(results.getTitle().toString().endsWith("1"));
	}
}
