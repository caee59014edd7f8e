package com.nd.android.pandareaderlib.util.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * A path resolved where it exists nowhere yet lies in the app's storage folder and can be written
 * at once (as the start writes temp/host): resolving makes its folders.
 */
@RunWith(RobolectricTestRunner.class)
public class StorageUtilsTest {

	@Test
	public void aNewPathIsMadeWritableInTheAppsStorageFolder() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String relative = "/temp/" + System.nanoTime() + "/host";
		String path = StorageUtils.resolvePath(relative);

		assertEquals(StorageUtils.getExternalAppDir() + relative, path);
		assertTrue(new File(path).getParentFile().isDirectory());
		new FileOutputStream(path).close();
	}
}
