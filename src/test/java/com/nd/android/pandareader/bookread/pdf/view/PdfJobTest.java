package com.nd.android.pandareader.bookread.pdf.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.MagazineJobTest;
import com.nd.android.pandareader.bookread.ndb.NdbJobTest;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.plugin.PlugInDetailActivity;
import com.nd.android.pandareader.plugin.PlugInUtils;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/**
 * A PDF opened from the file browser before its parser plug-in is there offers the plug-in; the plug-in centre
 * downloads and installs it, and the PDF then opens on its first page (the stand-in renderer's blank pages).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PdfJobTest {

	private static Intent waitForStart(Activity activity) throws InterruptedException {
		Intent started = null;
		for (int i = 0; i < 1500 && started == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			started = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(20);
		}
		return started;
	}

	@Test
	public void fileBrowserGetsThePluginFromTheCentreAndOpensThePdf() throws Exception {
		StandInAccount.pointAtStandIn();
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		// the plug-in centre answers a signed-in reader
		StandInAccount.signIn("reader01", "secret01");
		// Robolectric binds no service by itself: the detail screen's binding gets the download service's binder.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadManagerService.class),
				Robolectric.buildService(DownloadManagerService.class).create().get().onBind(null));
		File pdf = new File(StorageUtils.getStorageDir(), "notes.pdf");
		Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 >> endobj\n"
				+ "2 0 obj << /Type /Page /MediaBox [0 0 300 400] >> endobj\n"
				+ "3 0 obj << /Type /Page /MediaBox [0 0 300 400] >> endobj\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));

		Activity browser = NdbJobTest.tapInFileBrowser(pdf);
		assertNull(shadowOf(browser).getNextStartedActivity());
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		Intent centre = shadowOf(browser).getNextStartedActivity();
		assertEquals(PlugInDetailActivity.class.getName(), centre.getComponent().getClassName());

		PlugInDetailActivity detail = Robolectric.buildActivity(PlugInDetailActivity.class, centre).setup().get();
		Intent viewer = waitForStart(detail);
		assertTrue(new File(PlugInUtils.pluginLibDir + System.mapLibraryName("pdfparser")).isFile());
		assertEquals(PdfViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(pdf.getAbsolutePath(), viewer.getStringExtra("absolutePath"));

		ActivityController<PdfViewActivity> opened = Robolectric.buildActivity(PdfViewActivity.class, viewer).setup();
		PdfViewActivity reader = opened.get();
		assertEquals(2, reader.pageCount);
		waitForPage(reader, 0);
		// a tap on the page's middle shows the menu, whose seek bar let go at its end jumps to the second page
		Taps.tap(reader.readerView);
		MagazineJobTest.tapEnd(reader.seekBar);
		waitForPage(reader, 1);
		assertEquals(1, reader.readerView.getPageIndex());

		// left there, the PDF opens again on its second page from the launcher's last-read tab
		opened.pause().stop().destroy();
		Pandareader home = PandareaderTest.open();
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.label_last)));
		Intent again = shadowOf(app).getNextStartedActivity();
		assertEquals(PdfViewActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(2, again.getIntExtra("sectOffset", -1));
	}

	@Test
	public void leavingALockedPdfAtItsPasswordWritesNoHistory() throws Exception {
		Pandareader home = PandareaderTest.open();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		File pdf = new File(StorageUtils.getStorageDir(), "locked.pdf");
		Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Page /MediaBox [0 0 300 400] >> endobj\n"
				+ "trailer << /Encrypt 2 0 R >>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
		PdfViewActivity.launch(home, pdf.getAbsolutePath(), 1);
		ActivityController<PdfViewActivity> opened = Robolectric.buildActivity(PdfViewActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// the reader is left while it asks for the password
		opened.pause();
		FavoriteDatabase db = new FavoriteDatabase();
		db.openDatabase();
		HistoryItem entry = db.getHistoryByPath(pdf.getAbsolutePath());
		db.close();
		assertNull(entry == null ? null : "page " + entry.getSectOffset() + ", " + entry.getPercent() + "%");
	}

	/** A PDF whose name holds an apostrophe, left on its second page, opens there again from the file browser. */
	@Test
	public void aPdfLeftOnItsSecondPageOpensThereAgainFromTheFileBrowser() throws Exception {
		StandInAccount.pointAtStandIn();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		// the parser plug-in as the plug-in centre leaves it installed
		File plugin = new File(PlugInUtils.pluginLibDir + System.mapLibraryName("pdfparser"));
		plugin.getParentFile().mkdirs();
		Files.write(plugin.toPath(), new byte[] { 0 });
		File pdf = new File(StorageUtils.getStorageDir(), "Ann's notes.pdf");
		Files.write(pdf.toPath(), ("%PDF-1.4\n1 0 obj << /Type /Pages /Kids [2 0 R 3 0 R] /Count 2 >> endobj\n"
				+ "2 0 obj << /Type /Page /MediaBox [0 0 300 400] >> endobj\n"
				+ "3 0 obj << /Type /Page /MediaBox [0 0 300 400] >> endobj\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
		ActivityController<PdfViewActivity> opened = Robolectric.buildActivity(PdfViewActivity.class,
				shadowOf(NdbJobTest.tapInFileBrowser(pdf)).getNextStartedActivity()).setup();
		waitForPage(opened.get(), 0);
		Taps.tap(opened.get().readerView);
		MagazineJobTest.tapEnd(opened.get().seekBar);
		waitForPage(opened.get(), 1);
		opened.pause().stop().destroy();
		Intent again = shadowOf(NdbJobTest.tapInFileBrowser(pdf)).getNextStartedActivity();
		assertEquals(PdfViewActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(2, again.getIntExtra("sectOffset", -1));
	}

	/** Waits until the reader shows the page's drawn picture (the stand-in renderer's blank page) across its middle. */
	private static void waitForPage(PdfViewActivity reader, int page) throws InterruptedException {
		PageView shown = null;
		for (int i = 0; i < 500 && shown == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			for (int c = 0; c < reader.readerView.getChildCount(); c++) {
				PageView view = (PageView) reader.readerView.getChildAt(c);
				int middle = reader.readerView.getWidth() / 2;
				// an empty image view still holds a drawable (without a bitmap) while the page loads
				if (view.pageIndex == page && view.pageImage != null && view.pageImage.getDrawable() instanceof BitmapDrawable
						&& ((BitmapDrawable) view.pageImage.getDrawable()).getBitmap() != null && !view.isProgressVisible()
						&& view.getLeft() < middle && view.getRight() > middle && view.isShown()) {
					shown = view;
				}
			}
		}
		assertNotNull("page " + page, shown);
	}
}
