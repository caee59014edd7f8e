package com.nd.android.pandareader.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** O3: a CBZ comic opened from the file browser shows its pages in the comic reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ComicJobTest {

	@Test
	public void fileBrowserOpensACbzInTheComicReader() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File cbz = new File(StorageUtils.getStorageDir(), "strip.cbz");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cbz))) {
			for (String page : new String[] { "01.png", "02.png" }) {
				zip.putNextEntry(new ZipEntry(page));
				ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", zip);
				zip.closeEntry();
			}
		}
		Intent comic = shadowOf(NdbJobTest.tapInFileBrowser(cbz)).getNextStartedActivity();
		assertEquals(ComicActivity.class.getName(), comic.getComponent().getClassName());

		ComicActivity reader = Robolectric.buildActivity(ComicActivity.class, comic).setup().get();
		ShadowLooper.idleMainLooper();
		assertFalse(reader.isFinishing());
		assertEquals("strip", ((TextView) reader.findViewById(R.id.main_comic_topbar_title)).getText().toString());
	}
}
