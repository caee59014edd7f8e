/*
 * Checks the clear-cache flow: it seeds files under the app's storage, taps the clear-cache row,
 * then taps OK in the dialog that row starts and checks which files remain. The helper write()
 * creates each file, so the test controls both what the cache sizing sees and what deletion may
 * remove.
 */
package com.nd.android.pandareader.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

/**
 * The "other" tab's clear-cache row sizes the app's cache folders, opens the dialog, and its
 * OK button deletes the cache while keeping what the rules keep: backups, plug-ins, and the covers
 * of books still in the storage (a cover is named after its book).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ClearCacheActivityTest {

	/**
	 * Resolves the path under the app's storage, creates missing parent folders and writes 2048
	 * zero bytes, replacing any earlier content; gives the file back.
	 */
	private static File write(String relative) throws Exception {
		File file = new File(StorageUtils.resolvePath(relative));
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[2048]);
		}
		return file;
	}

	@Test
	public void clearCacheRowDeletesCacheAndKeepsBackupAndPlugins() throws Exception {
		SettingOther other = SettingOtherTest.openOtherTab();
		File temp = write("/temp/page.tmp");
		File online = write("/download/eBookOnLine/1.txt");
		File backup = write("/download/backup/keep.xml");
		File plugin = write("/download/plugin.apk");
		// This book is what keeps covers/kept.jpg; gone.jpg has no book of its name, so it counts
		// as cache.
		write("/Books/kept.ndb");
		File cover = write("/covers/kept.jpg");
		File goneCover = write("/covers/gone.jpg");
		SettingHub.tap(other.findViewById(R.id.layout_clear_cache));
		// Runs what the tap posted to the main looper before cacheSize is read.
		ShadowLooper.idleMainLooper();
		// The two cache files alone give at least 2 × 2048 = 4096 bytes.
		assertTrue(ClearCacheActivity.cacheSize >= 4096);
		Intent started = shadowOf(other).getNextStartedActivity();
		assertEquals(ClearCacheActivity.class.getName(), started.getComponent().getClassName());

		ClearCacheActivity dialog = Robolectric.buildActivity(ClearCacheActivity.class, started).setup().get();
		Taps.tap(dialog.findViewById(R.id.btn_clear_ok));
		// Deletion runs off the main thread: polls up to 1500 × 20 ms, about 30 s, until both
		// cache files are gone.
		for (int i = 0; i < 1500 && (temp.exists() || online.exists()); i++) {
			Thread.sleep(20);
		}
		// Gives the deletion time to reach the covers, and runs its posted callbacks, before the
		// asserts.
		Thread.sleep(100);
		ShadowLooper.idleMainLooper();

		assertFalse(temp.exists());
		assertFalse(online.exists());
		assertFalse(goneCover.exists());
		assertTrue(cover.exists());
		assertTrue(backup.exists());
		assertTrue(plugin.exists());
	}
}
