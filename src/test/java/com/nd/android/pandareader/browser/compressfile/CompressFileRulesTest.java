package com.nd.android.pandareader.browser.compressfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** A zip's chapters: GBK entry names, listed by pinyin, each opening its own entry by archive place. */
@RunWith(RobolectricTestRunner.class)
public class CompressFileRulesTest {

	@Test
	public void gbkNamedChaptersListByPinyinAndOpenTheirOwnEntry() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// "chapter one" (yi) first in the archive, "chapter two" (er) second
		String one = "\u7b2c\u4e00\u7ae0.txt";
		String two = "\u7b2c\u4e8c\u7ae0.txt";
		File zip = new File(StorageUtils.getStorageDir(), "chapters.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("GBK"))) {
			for (String name : new String[] { one, two }) {
				out.putNextEntry(new ZipEntry(name));
				out.write(("Text of " + name).getBytes("GBK"));
				out.closeEntry();
			}
		}
		Intent intent = new Intent().putExtra("compressfilepath", zip.getAbsolutePath());
		CompressFileActivity archive = Robolectric.buildActivity(CompressFileActivity.class, intent).setup().get();
		assertEquals(two, archive.chapterItems.get(0).getName());
		assertEquals(one, archive.chapterItems.get(1).getName());

		Taps.tap(archive.listView.getChildAt(0));
		Intent reader = null;
		for (int i = 0; i < 300 && reader == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			reader = shadowOf(archive).getNextStartedActivity();
			Thread.sleep(reader == null ? 100 : 0);
		}
		assertNotNull(reader);
		assertEquals(two, reader.getStringExtra("chapterName"));
		assertEquals(1, reader.getIntExtra("chapterIndex", -1));
		assertEquals("Text of " + two, new String(Files.readAllBytes(new File(archive.extractedFilePath).toPath()), "GBK"));
	}
}
