package com.nd.android.pandareader.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.PandareaderTest;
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

/** O3: a CBZ comic opened from the file browser shows its first page in the comic reader; a tap at the right turns on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ComicJobTest {

	/** The page's picture, as its image view draws it (through the view's matrix), lies on the view with height. */
	static void assertPageDrawn(ImageView view, int pageWidth) {
		assertTrue(view.isShown() && view.getHeight() > 0);
		assertEquals(pageWidth, view.getDrawable().getIntrinsicWidth());
		RectF drawn = new RectF(view.getDrawable().getBounds());
		view.getImageMatrix().mapRect(drawn);
		assertTrue("drawn at " + drawn, drawn.intersect(0, 0, view.getWidth(), view.getHeight()) && drawn.height() > 0);
	}

	@Test
	public void fileBrowserOpensACbzInTheComicReader() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File cbz = new File(StorageUtils.getStorageDir(), "strip.cbz");
		try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(cbz))) {
			for (String page : new String[] { "01.png", "02.png" }) {
				zip.putNextEntry(new ZipEntry(page));
				ImageIO.write(new BufferedImage(page.startsWith("01") ? 40 : 41, 60, BufferedImage.TYPE_INT_RGB), "png", zip);
				zip.closeEntry();
			}
		}
		Intent comic = shadowOf(NdbJobTest.tapInFileBrowser(cbz)).getNextStartedActivity();
		assertEquals(ComicActivity.class.getName(), comic.getComponent().getClassName());

		ComicActivity reader = Robolectric.buildActivity(ComicActivity.class, comic).setup().get();
		ShadowLooper.idleMainLooper();
		assertFalse(reader.isFinishing());
		assertEquals("strip", ((TextView) reader.findViewById(R.id.main_comic_topbar_title)).getText().toString());
		assertPageDrawn(reader.mCenterImage, 40);

		// a tap on the page's right quarter turns to the next page
		View page = reader.getWindow().getDecorView();
		Taps.tapAt(page, page.getWidth() - 10, page.getHeight() / 2f);
		PandareaderTest.frames(reader, () -> reader.mCurrentPage == 1 && reader.mCenterImage.getAnimation() == null
				&& reader.mCenterImage.getDrawable().getIntrinsicWidth() == 41, 1000);
		assertEquals(1, reader.mCurrentPage);
		// the page is shown on the whole screen
		assertTrue(reader.mCenterImage.getHeight() > page.getHeight() / 2);
		assertPageDrawn(reader.mCenterImage, 41);
	}
}
