package com.nd.android.pandareader.bookread.ndb;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.bookread.bookpack.NdlJobTest;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndbzone.CartoonOnlineActivity;
import com.nd.android.pandareader.zone.ndbzone.MagazineOnlineActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * O5: a book pack of an online comic (O12, the .ndl a store link leaves in the app's folder) tapped in the file
 * browser, or a store web page's "readmag" link, downloads the comic's or magazine's index from the store (stand-in),
 * opens the online reader, and that reader downloads the first page; O12: the link packs the book into an .ndl that
 * the file browser opens again. (A web page's link is followed as the web view hands it on: the host draws no page to
 * tap, and the store's own pages hold no such link.)
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OnlinePagesJobTest {

	private static Intent waitForStart(Activity activity) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		Intent started = null;
		while (started == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			started = shadowOf(activity).getNextStartedActivity();
			Thread.sleep(20);
		}
		return started;
	}

	private static void waitForFile(File file) throws InterruptedException {
		long end = System.currentTimeMillis() + 30000;
		while (!(file.isFile() && file.length() > 0) && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	/** Clicks the store link (as the store's web page does) and returns the dispatch it starts. */
	private static Intent clickStoreLink(StubServer server, String link) throws Exception {
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		Intent store = new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx");
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class, store).setup().get();
		WebView web = ((WebGroup) page.findViewById(R.id.shop_webview)).getWebView();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		Intent dispatch = waitForStart(page);
		assertEquals(MagazineDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
		return dispatch;
	}

	@Test
	public void aComicPackOpensTheOnlineComicAndItsFirstPage() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		File ndl = NdlJobTest.pack("Harbour", "ndaction:readcomic(" + server.baseUrl() + "comic.ashx?act=index&id=55&name=Harbour)");
		Intent dispatch = waitForStart(NdbJobTest.tapInFileBrowser(ndl));
		assertEquals(MagazineDispatchActivity.class.getName(), dispatch.getComponent().getClassName());

		Activity dispatcher = Robolectric.buildActivity(MagazineDispatchActivity.class, dispatch).setup().get();
		Intent reader = waitForStart(dispatcher);
		assertEquals(CartoonOnlineActivity.class.getName(), reader.getComponent().getClassName());
		assertTrue(dispatcher.isFinishing());
		String index = new String(Files.readAllBytes(new File(StorageUtils.resolvePath("/download/cartoonOnLine/55/index.xml")).toPath()), "UTF-8");
		assertTrue(index, index.contains("<name>The Ferry</name><index>2</index>"));

		Activity comic = Robolectric.buildActivity(CartoonOnlineActivity.class, reader).setup().get();
		File first = new File(StorageUtils.resolvePath("/download/cartoonOnLine/55/0.jpg"));
		waitForFile(first);
		assertArrayEquals(Files.readAllBytes(server.data("other-formats/comics/55/0.jpg").toPath()), Files.readAllBytes(first.toPath()));
		assertFalse(comic.isFinishing());
	}

	@Test
	public void storeLinkOpensAnOnlineMagazineAndItsFirstPage() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		Intent dispatch = clickStoreLink(server, "ndaction:readmag(" + server.baseUrl() + "magazine.ashx?act=index&id=77&name=Quay)");

		Activity dispatcher = Robolectric.buildActivity(MagazineDispatchActivity.class, dispatch).setup().get();
		Intent reader = waitForStart(dispatcher);
		assertEquals(MagazineOnlineActivity.class.getName(), reader.getComponent().getClassName());

		Activity magazine = Robolectric.buildActivity(MagazineOnlineActivity.class, reader).setup().get();
		File first = new File(StorageUtils.resolvePath("/download/magazineOnline/77/0.ndp"));
		waitForFile(first);
		assertTrue(first.length() > Files.size(server.data("other-formats/magazines/77/0.jpg").toPath()));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(magazine.isFinishing());

		// O12: the link packed the magazine for the shelf (Quay.ndl: its information and cover); from the file
		// browser the pack opens the magazine again
		File ndl = new File(StorageUtils.resolvePath("/Quay.ndl"));
		waitForFile(ndl);
		try (ZipFile pack = new ZipFile(ndl)) {
			String info = new String(pack.getInputStream(pack.getEntry("BookInfo.xml")).readAllBytes(), "UTF-8");
			assertTrue(info, info.contains("<bookname>Quay</bookname><author>Harbour Press</author><bookId>77</bookId><resType>6</resType>"));
			assertArrayEquals(Files.readAllBytes(server.data("other-formats/magazines/77/0.jpg").toPath()),
					pack.getInputStream(pack.getEntry("cover.jpg")).readAllBytes());
		}
		Intent again = waitForStart(NdbJobTest.tapInFileBrowser(ndl));
		assertEquals(MagazineDispatchActivity.class.getName(), again.getComponent().getClassName());
		assertEquals(dispatch.getDataString(), again.getDataString());
	}
}
