/*
 * Runs the system's search path into the local file search and checks what it lists and opens.
 * searchFor resolves the search intent from the manifest and aims it at the resolved activity. The
 * test writes two books under books/poems and builds FileSearchResults with that intent. It polls
 * until the list holds the return row and one hit, then taps the hit and reads the intent the
 * reader would start.
 */
package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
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
 * The system's search (the search key: the app's default searchable) hands its query to the
 * local file search, which lists the books below the books folder whose names hold it, after the
 * return row; a tap on a book opens it in the reader.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FileSearchResultsTest {
	/**
	 * Runs before each test, so every test starts from the app state AppHost sets up.
	 */
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	/** The activity the system's search starts with {@code query}. */
	static Intent searchFor(String query) throws Exception {
		// The manifest's application metadata names the activity that takes the app's default
		// search.
		Application app = RuntimeEnvironment.getApplication();
		String searchable = app.getPackageManager().getApplicationInfo(app.getPackageName(), PackageManager.GET_META_DATA)
				.metaData.getString("android.app.default_searchable");
		Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName()).putExtra(SearchManager.QUERY, query);
		ActivityInfo target = app.getPackageManager().resolveActivity(search, PackageManager.GET_META_DATA).activityInfo;
		// Both checks must pass: the default searchable is FileSearchResults, and the
		// ACTION_SEARCH intent resolves to that same class.
		assertEquals(FileSearchResults.class.getName(), searchable);
		assertEquals(searchable, target.name);
		// Without this metadata the activity would not be a search target.
		assertTrue(target.metaData.containsKey("android.app.searchable"));
		// An explicit class name lets buildActivity start exactly the activity the system
		// resolved.
		return search.setClassName(app, target.name);
	}

	@Test
	public void searchListsTheBooksBelowWhoseNamesHoldTheQuery() throws Exception {
		File poems = new File(StorageUtils.getStorageDir(), "books/poems");
		poems.mkdirs();
		Files.write(new File(poems, "Rain in Spring.txt").toPath(), "rain".getBytes("UTF-8"));
		Files.write(new File(poems, "Snow.txt").toPath(), "snow".getBytes("UTF-8"));

		// The query has spaces around it and is in lower case, yet "Rain in Spring.txt" is still
		// expected as the one hit.
		FileSearchResults results = Robolectric.buildActivity(FileSearchResults.class, searchFor(" rain ")).setup().get();
		// At most 1500 rounds of 20 ms, about 30 s, until the list reaches two rows: the return
		// row plus one hit.
		for (int i = 0; i < 1500 && results.getListAdapter().getCount() < 2; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// A last wait lets late results land, so the exact count of 2 below also shows that
		// Snow.txt was left out.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();
		assertEquals(2, results.getListAdapter().getCount());
		// Row 0 is the return row, so the hit is row 1.
		assertEquals(new File(poems, "Rain in Spring.txt").getAbsolutePath(), ((FileItem) results.getListAdapter().getItem(1)).getPath());
		// The title ends with the number of hits, here 1.
		assertTrue(results.getTitle().toString().endsWith("1"));

		// A tap on the same row starts the reader; the started intent is read rather than run.
		Taps.tap(results.getListView().getChildAt(1));
		Intent reader = shadowOf(results).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(new File(poems, "Rain in Spring.txt").getAbsolutePath(), reader.getStringExtra("absolutePath"));
	}
}
