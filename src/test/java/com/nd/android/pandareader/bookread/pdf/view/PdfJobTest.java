package com.nd.android.pandareader.bookread.pdf.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;

import com.nd.android.pandareader.browser.filebrowser.FileBrowser;
import com.nd.android.pandareader.browser.filebrowser.FileOpener;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** O10: a PDF opened from the file browser before its parser plug-in is there offers the plug-in's download. */
@RunWith(RobolectricTestRunner.class)
public class PdfJobTest {

	@Test
	public void fileBrowserOffersThePdfPluginFirst() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File pdf = new File(StorageUtils.resolvePath("/books/notes.pdf"));
		pdf.getParentFile().mkdirs();
		Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.US_ASCII));

		Activity browser = Robolectric.buildActivity(FileBrowser.class).setup().get();
		FileOpener.create(browser).openFile(pdf);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(browser).getNextStartedActivity());
		Dialog offer = ShadowDialog.getLatestDialog();
		assertNotNull(offer);
		assertTrue(offer.isShowing());
	}
}
