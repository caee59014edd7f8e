package com.nd.android.pandareader.bookread.vipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;

import com.nd.android.pandareader.bookread.ndb.NdbJobTest;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.TreeMap;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** A wide scanned page (GIF) opened from the file browser is cut into text-line strips. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageStripJobTest {

	/**
	 * White page, text lines 20 rows high with 12 blank rows between; the "letters" are 2-pixel bars, in the upper half
	 * of the line at columns 0-1 of every 20, in the lower half at columns 10-11.
	 */
	private static File scannedPage(File folder) throws Exception {
		BufferedImage page = new BufferedImage(1200, 700, BufferedImage.TYPE_BYTE_BINARY);
		for (int y = 0; y < page.getHeight(); y++) {
			int row = y < 10 ? -1 : (y - 10) % 32;
			for (int x = 0; x < page.getWidth(); x++) {
				boolean letter = row >= 0 && row < 20 && x % 20 - (row < 10 ? 0 : 10) >= 0 && x % 20 - (row < 10 ? 0 : 10) < 2;
				page.setRGB(x, y, letter ? 0xFF000000 : 0xFFFFFFFF);
			}
		}
		File file = new File(folder, "scan.gif");
		ImageIO.write(page, "gif", file);
		return file;
	}

	/** Opens the scanned page from the file browser in the image viewer, once its page is split. */
	private static VipImage openScannedPage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File scan = scannedPage(new File(StorageUtils.getStorageDir()));

		Intent viewer = shadowOf(NdbJobTest.tapInFileBrowser(scan)).getNextStartedActivity();
		assertEquals(VipImage.class.getName(), viewer.getComponent().getClassName());

		VipImage image = Robolectric.buildActivity(VipImage.class, viewer).setup().get();
		long end = System.currentTimeMillis() + 30000;
		while (image.pageRects == null && System.currentTimeMillis() < end) {
			Thread.sleep(50);
		}
		assertNotNull(image.pageRects);
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof PageLoadThread) {
				thread.join(30000);
			}
		}
		return image;
	}

	@Test
	public void fileBrowserOpensAScannedPageCutIntoLineStrips() throws Exception {
		VipImage image = openScannedPage();
		ArrayList<ArrayList<Rect>> strips = image.pageRects;
		// the strips are shown, and the page is split once: no new split starts
		ShadowLooper.idleMainLooper();
		assertEquals(image.imageView, ((android.view.ViewGroup) image.findViewById(android.R.id.content)).getChildAt(0));
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			assertFalse(thread instanceof PageLoadThread && thread.isAlive());
		}
		assertTrue(strips.size() > 0);
		for (ArrayList<Rect> strip : strips) {
			for (int i = 0; i < strip.size(); i++) {
				Rect piece = strip.get(i);
				// each piece spans one text line, and the pieces of a line join without gaps
				assertEquals(piece.toString(), 20, piece.height());
				assertEquals(0, (piece.top - 10) % 32);
				assertTrue(piece.toString(), piece.left <= piece.right);
				if (i > 0 && strip.get(i - 1).top == piece.top) {
					assertEquals(strip.toString(), strip.get(i - 1).right, piece.left);
				}
			}
		}
	}

	/** Every text line is shown to its right end, the last line of each screen too. */
	@Test
	public void everyLineIsShownToItsRightEnd() throws Exception {
		TreeMap<Integer, Integer> rightEnds = new TreeMap<Integer, Integer>();
		for (ArrayList<Rect> strip : openScannedPage().pageRects) {
			for (Rect piece : strip) {
				rightEnds.merge(piece.top, piece.right, Math::max);
			}
		}
		// all lines hold the same letters, so each ends where the first one does
		assertEquals(rightEnds.toString(), 1, new HashSet<Integer>(rightEnds.values()).size());
	}

	/** The viewer's settings service hands it the stored rotate step as its rotate step, the scale step as its scale step. */
	@Test
	public void settingsServiceGivesTheViewerItsStoredRotateStep() throws Exception {
		// Robolectric starts no service for bindService: the viewer's bind gets the binder ConnService gives
		Application app = RuntimeEnvironment.getApplication();
		Intent bind = new Intent(app, ConnService.class);
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, ConnService.class),
				Robolectric.buildService(ConnService.class, bind).create().get().onBind(bind));
		// a rotate step the viewer's settings kept from an earlier visit; the scale step is the default 0
		ReaderSettings.getInstance().setRotateStep(1);
		VipImage image = openScannedPage();
		ShadowLooper.idleMainLooper();
		assertEquals(1, image.rotateStep);
		assertEquals(0, image.scaleStep);
	}
}
