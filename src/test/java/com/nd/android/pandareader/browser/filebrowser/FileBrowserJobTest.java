package com.nd.android.pandareader.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** J1: the side menu's local-files item opens the browser, which lists the card and opens a book. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FileBrowserJobTest {

	/** Waits (30 s at most) until the browser's list shows a row named {@code name}. */
	static int waitForRow(FileBrowser browser, String name) throws Exception {
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			for (int row = 0; row < browser.displayItems.size(); row++) {
				if (name.equals(browser.displayItems.get(row).getName())) {
					return row;
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no row " + name);
	}

	@Test
	public void localFilesListsTheCardAndOpensATextBook() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		Pandareader home = PandareaderTest.open();
		File book = new File(StorageUtils.getStorageDir(), "tale.txt");
		Files.write(book.toPath(), "Once upon a time.\n".getBytes("GBK"));

		FileBrowser browser = openFromSideMenu(home);
		int row = waitForRow(browser, "tale.txt");

		ListView list = (ListView) browser.findViewById(R.id.list);
		list.performItemClick(list, row, row);
		Intent reader = shadowOf(browser).getNextStartedActivity();
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), reader.getStringExtra("absolutePath"));
	}

	/** Opens the side menu and taps its local-files row (the first); starts what it asks for. */
	static FileBrowser openFromSideMenu(Pandareader home) throws Exception {
		home.toggleMenu(false);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		ListView menu = (ListView) home.findViewById(R.id.list_menu);
		menu.performItemClick(menu, 0, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FileBrowser.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(FileBrowser.class, started).setup().get();
	}
}
