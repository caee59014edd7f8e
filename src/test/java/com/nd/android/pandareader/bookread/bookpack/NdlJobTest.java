package com.nd.android.pandareader.bookread.bookpack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.nd.android.pandareader.bookread.ndb.NdbJobTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** A book pack whose BookInfo.xml names no readUrl is refused, and its unpacked info is dropped for the next try. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NdlJobTest {

	/** A book pack in the app's folder, as a store link leaves it: its BookInfo.xml names the link that reads the book. */
	public static File pack(String name, String readUrl) throws Exception {
		File ndl = new File(StorageUtils.getStorageDir(), name + ".ndl");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(ndl))) {
			out.putNextEntry(new ZipEntry("BookInfo.xml"));
			out.write(("<book><bookId>7</bookId><bookname>" + name + "</bookname><readUrl>" + readUrl.replace("&", "&amp;")
					+ "</readUrl></book>").getBytes(StandardCharsets.UTF_8));
		}
		return ndl;
	}

	@Test
	public void packWithoutReadUrlIsRefused() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		NdbJobTest.tapInFileBrowser(pack("tide", ""));
		ShadowLooper.idleMainLooper();

		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ndl_error), ShadowToast.getTextOfLatestToast());
		assertFalse(new File(StorageUtils.resolvePath("/temp/BookInfo.xml")).exists());
	}
}
