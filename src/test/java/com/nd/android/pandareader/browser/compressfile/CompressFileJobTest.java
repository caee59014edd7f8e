package com.nd.android.pandareader.browser.compressfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.browser.filebrowser.FileBrowserJobTest;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** J5: a zip tapped in the file browser lists its books; a tapped one opens in the text reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class CompressFileJobTest {

	@Test
	public void aZipListsItsBooksAndOpensOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File zip = new File(StorageUtils.getStorageDir(), "stories.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "b.txt", "a.txt" }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(("Story " + name + "\n").getBytes("GBK"));
				out.closeEntry();
			}
		}
		FileBrowser browser = FileBrowserJobTest.openFromSideMenu(PandareaderTest.open());
		int row = FileBrowserJobTest.waitForRow(browser, "stories.zip");
		ListView list = (ListView) browser.findViewById(R.id.list);
		list.performItemClick(list, row, row);
		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(CompressFileActivity.class.getName(), started.getComponent().getClassName());

		CompressFileActivity archive = Robolectric.buildActivity(CompressFileActivity.class, started).setup().get();
		assertEquals(2, archive.chapterItems.size());
		assertEquals("a.txt", archive.chapterItems.get(0).getName());
		archive.listView.performItemClick(archive.listView, 0, 0);
		Intent reader = null;
		for (int i = 0; i < 300 && reader == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			reader = shadowOf(archive).getNextStartedActivity();
			Thread.sleep(reader == null ? 100 : 0);
		}
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
	}
}
