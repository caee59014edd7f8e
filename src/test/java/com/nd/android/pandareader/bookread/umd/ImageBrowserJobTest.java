package com.nd.android.pandareader.bookread.umd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The picture-folder browser, started as its manifest entry is (no screen of the program starts it): the
 * gallery holds the folder's pictures in name order, the chosen one is shown first, a swipe shows the next.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageBrowserJobTest {

	@Test
	public void browsesThePicturesOfTheFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File folder = new File(StorageUtils.resolvePath("/album"));
		folder.mkdirs();
		for (String name : new String[] { "c.jpg", "a.png", "b.PNG" }) {
			ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), name.endsWith("jpg") ? "jpg" : "png",
					new File(folder, name));
		}
		Files.write(new File(folder, "notes.txt").toPath(), new byte[] { 'x' });

		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageBrowser.class)
				.putExtra("absolutePath", new File(folder, "b.PNG").getAbsolutePath());
		ImageBrowser browser = Robolectric.buildActivity(ImageBrowser.class, intent).setup().get();
		ShadowLooper.idleMainLooper();
		assertEquals(3, browser.gallery.getAdapter().getCount());
		assertEquals(new File(folder, "a.png").getAbsolutePath(), browser.filePaths[0]);
		assertEquals(1, browser.currentPosition);
		assertEquals(1, browser.gallery.getSelectedItemPosition());

		// a finger's swipe to the left on the picture shows the next one
		Taps.swipe(browser.imageSwitcher, -browser.imageSwitcher.getWidth() / 2f);
		assertEquals(2, browser.currentPosition);
		ImageView first = (ImageView) browser.imageSwitcher.getChildAt(0);
		ImageView second = (ImageView) browser.imageSwitcher.getChildAt(1);
		assertNotNull(first.getDrawable() != null ? first.getDrawable() : second.getDrawable());
	}
}
