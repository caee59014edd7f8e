package com.nd.android.pandareader.bookread.vipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import com.nd.android.pandareader.bookread.picture.ViewImage;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** O13, O14: a picture opened from the file browser goes through the image viewer to the picture viewer. */
@RunWith(RobolectricTestRunner.class)
public class VipImageJobTest {

	@Test
	public void fileBrowserOpensAPictureInTheImageViewer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File folder = new File(StorageUtils.resolvePath("/pictures"));
		folder.mkdirs();
		File first = new File(folder, "a.png");
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", first);
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "b.png"));

		Activity main = Robolectric.buildActivity(FileBrowser.class).setup().get();
		FileOpener.create(main).openFile(first);
		Intent viewer = shadowOf(main).getNextStartedActivity();
		assertEquals(VipImage.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayListExtra("fileList").size());

		VipImage image = Robolectric.buildActivity(VipImage.class, viewer).setup().get();
		ShadowLooper.idleMainLooper();
		// a still picture is handed on to the picture viewer
		Intent picture = shadowOf(image).getNextStartedActivity();
		assertEquals(ViewImage.class.getName(), picture.getComponent().getClassName());
		ViewImage shown = Robolectric.buildActivity(ViewImage.class, picture).setup().get();
		ShadowLooper.idleMainLooper();
		assertFalse(shown.isFinishing());
	}
}
