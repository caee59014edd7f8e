package com.nd.android.pandareader.bookread.vipimage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.nd.android.pandareader.bookread.picture.ViewImage;
import com.nd.android.pandareader.browser.compressfile.CompressFileActivity;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.NdbJobTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;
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

/** A picture opened from the file browser goes through the image viewer to the picture viewer. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class VipImageJobTest {

	@Test
	public void fileBrowserOpensAPictureInTheImageViewer() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File folder = new File(StorageUtils.getStorageDir());
		File first = new File(folder, "a.png");
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", first);
		ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", new File(folder, "b.png"));

		Intent viewer = shadowOf(NdbJobTest.tapInFileBrowser(first)).getNextStartedActivity();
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

	public static Intent waitForStart(Activity activity) throws InterruptedException {
		Intent started = null;
		for (int i = 0; i < 300 && started == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			started = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(started == null ? 20 : 0);
		}
		return started;
	}

	/** Goes from the image viewer the activity starts on to the picture viewer and returns it, once its picture is shown (it is read in the background). */
	private static ViewImage showPicture(Activity from) throws InterruptedException {
		Intent viewer = waitForStart(from);
		assertEquals(VipImage.class.getName(), viewer.getComponent().getClassName());
		VipImage image = Robolectric.buildActivity(VipImage.class, viewer).setup().get();
		Intent picture = waitForStart(image);
		assertEquals(ViewImage.class.getName(), picture.getComponent().getClassName());
		ViewImage shown = Robolectric.buildActivity(ViewImage.class, picture).setup().get();
		for (int i = 0; i < 300 && width(shown, R.id.image2) == -1; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		return shown;
	}

	/** A zip's picture opened from the file browser is shown among the zip's pictures, in the zip list's order. */
	@Test
	public void fileBrowserShowsAZipsPicturesInOrder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// pictures another archive left in the temp folder
		File temp = new File(StorageUtils.getStorageDir(), "temp");
		temp.mkdirs();
		for (String name : new String[] { "p01.jpg", "p02.jpg" }) {
			ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "jpg", new File(temp, name));
		}
		File zip = new File(StorageUtils.getStorageDir(), "album.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			for (String name : new String[] { "two.jpg", "one.jpg" }) {
				out.putNextEntry(new ZipEntry(name));
				ImageIO.write(new BufferedImage(name.startsWith("one") ? 31 : 32, 40, BufferedImage.TYPE_INT_RGB), "jpg", out);
				out.closeEntry();
			}
		}
		CompressFileActivity archive = Robolectric.buildActivity(CompressFileActivity.class,
				shadowOf(NdbJobTest.tapInFileBrowser(zip)).getNextStartedActivity()).setup().get();
		Taps.tap(archive.listView.getChildAt(1));
		ViewImage viewer = showPicture(archive);
		// two.jpg (32 wide) between the zip's one.jpg (31 wide) and nothing, not the temp folder's other pictures
		assertEquals(32, width(viewer, R.id.image2));
		assertEquals(31, width(viewer, R.id.image1));
		assertEquals(-1, width(viewer, R.id.image3));
		// a finger's swipe to the right goes back to the zip's picture before it
		Taps.swipe(viewer.getWindow().getDecorView(), viewer.getWindow().getDecorView().getWidth() / 2f);
		assertEquals(31, width(showPicture(viewer), R.id.image2));
	}
	private static int width(ViewImage viewer, int id) {
		ImageView view = (ImageView) viewer.findViewById(id);
		return view.getDrawable() == null ? -1 : view.getDrawable().getIntrinsicWidth();
	}
}
