package com.nd.android.pandareader.bookread.ndb;

import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.bookPage;
import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.find;
import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.tapOn;
import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.payment.PurchaseHintActivity;
import com.nd.android.pandareader.zone.ndbzone.CartoonOnlineActivity;
import com.nd.android.pandareader.zone.ndbzone.MagazineOnlineActivity;
import com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * The store's book page's Magazine and Comic buttons (readmag/readcomic links) download the magazine's or comic's
 * index from the store (stand-in), open the online reader, and that reader downloads the pages; a priced comic's last
 * page leads on to the purchase prompt. The link packs the book into an .ndl that the file browser opens again.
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

	/** The reader that the dispatch screen, started by the store page's button, opens. */
	private static Activity openedByDispatch(Intent dispatch, Class<? extends Activity> reader) throws Exception {
		assertEquals(MagazineDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
		Activity dispatcher = Robolectric.buildActivity(MagazineDispatchActivity.class, dispatch).setup().get();
		Intent started = waitForStart(dispatcher);
		assertEquals(reader.getName(), started.getComponent().getClassName());
		assertTrue(dispatcher.isFinishing());
		return Robolectric.buildActivity(reader, started).setup().get();
	}

	/** The magazine (the book page's Magazine button) opens on its first page and is packed for the shelf. */
	@Test
	public void magazineButtonOpensTheOnlineMagazineAndPacksItForTheShelf() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		Intent dispatch = tapOn(bookPage(), "杂志");
		Activity magazine = openedByDispatch(dispatch, MagazineOnlineActivity.class);
		File first = new File(StorageUtils.resolvePath("/download/magazineOnline/77/0.ndp"));
		waitForFile(first);
		assertTrue(first.length() > Files.size(server.data("other-formats/magazines/77/0.jpg").toPath()));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertFalse(magazine.isFinishing());

		// The link packed the magazine for the shelf (Quay.ndl: its information and cover); from the file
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

	/**
	 * The priced comic (stubs/data/other-formats/comics/55/price.txt), read to its end: a turn past the last page
	 * shows the ad page, one more the purchase prompt with the comic's description; buying it, confirmed, orders the
	 * comic's item and is answered unpaid: the recharge offer shows.
	 */
	@Test
	public void pricedComicsLastPageLeadsToThePurchasePromptWhoseBuyIsAnsweredUnpaid() throws Exception {
		StubServer server = StandInChapterList.signIn();
		Activity comic = openedByDispatch(tapOn(bookPage(), "Comic"), CartoonOnlineActivity.class);
		TextView page = (TextView) comic.findViewById(R.id.page_info);
		View window = comic.getWindow().getDecorView();
		View ad = comic.findViewById(R.id.adView);
		// the first page (0.jpg, 60 px wide) is drawn on the screen with height
		ImageView first = (ImageView) comic.findViewById(R.id.imageView);
		waitFor(() -> first.getDrawable() != null);
		assertTrue(first.getHeight() > window.getHeight() / 2);
		ComicJobTest.assertPageDrawn(first, 60);
		for (String shown : new String[] { "1/3", "2/3", "3/3" }) {
			waitFor(() -> shown.contentEquals(page.getText()));
			assertEquals(shown, page.getText().toString());
			if (!"3/3".equals(shown)) {
				Taps.tapAt(window, window.getWidth() * 0.9f, window.getHeight() / 2f);
			}
		}
		// the last page is the second of the last chapter (chapters.txt: 1 page, then 2): the title names that chapter
		assertEquals("Harbour/The Ferry", ((TextView) comic.findViewById(R.id.main_comic_topbar_title)).getText().toString());
		assertArrayEquals(Files.readAllBytes(server.data("other-formats/comics/55/0.jpg").toPath()),
				Files.readAllBytes(new File(StorageUtils.resolvePath("/download/cartoonOnLine/55/0.jpg")).toPath()));
		// the ad page: once the reader has the store's ads (its web view is made 3 s after the page is laid out)
		waitFor(() -> "3".equals(comic.getSharedPreferences("magazine_ad", Context.MODE_PRIVATE).getString("ad_version", null)));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		Taps.tapAt(window, window.getWidth() * 0.9f, window.getHeight() / 2f);
		waitFor(() -> ad.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, ad.getVisibility());
		Taps.tapAt(window, window.getWidth() * 0.9f, window.getHeight() / 2f);
		waitFor(() -> shadowOf(comic).peekNextStartedActivity() != null);
		Intent prompt = shadowOf(comic).getNextStartedActivity();
		assertEquals(PurchaseHintActivity.class.getName(), prompt.getComponent().getClassName());

		Activity purchase = Robolectric.buildActivity(PurchaseHintActivity.class, prompt).setup().get();
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		assertNotNull(PandareaderTest.text(hint.getWindow().getDecorView(), "Harbour's next chapters: 30 coins."));
		Taps.tap(hint.findViewById(R.id.button1));
		waitFor(() -> ShadowDialog.getLatestDialog() != hint && ShadowDialog.getLatestDialog().isShowing());
		List<String> ordered = new CopyOnWriteArrayList<>();
		StubServer.Handler billing = server.handler("service/NovelPay.aspx", "1001");
		server.handle("service/NovelPay.aspx", "1001", request -> {
			ordered.add(request.param("itemid"));
			return billing.handle(request);
		});
		try {
			Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
			View[] payCentre = new View[1];
			waitFor(() -> (payCentre[0] = find(ShadowDialog.getLatestDialog(),
					v -> v.getTag() instanceof PayItem && "Pay centre".equals(((PayItem) v.getTag()).getName()))) != null);
			assertNotNull(payCentre[0]);
		} finally {
			server.handle("service/NovelPay.aspx", "1001", billing);
		}
		assertEquals(List.of("55_1"), ordered);
		assertFalse(purchase.isFinishing());
	}

	/**
	 * With the magazine read first, the NDB book (the book page's NDB book button) read at its chapter The Tide Table:
	 * the reader's contents button lists that book's chapters (stubs/data/other-formats/books/7).
	 */
	@Test
	public void ndbBooksContentsListItsChaptersAfterTheMagazineWasRead() throws Exception {
		AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		Pandareader home = PandareaderTest.open();
		openedByDispatch(tapOn(bookPage(home, "stand-in", "Listen"), "杂志"), MagazineOnlineActivity.class);
		waitForFile(new File(StorageUtils.resolvePath("/download/magazineOnline/77/0.ndp")));

		Activity chapters = openedByDispatch(tapOn(bookPage(home, "stand-in", "Listen"), "NDB book"), NdbType1OnlineActivity.class);
		waitFor(() -> PandareaderTest.text(chapters.getWindow().getDecorView(), "The Tide Table") != null);
		Taps.tap(PandareaderTest.text(chapters.getWindow().getDecorView(), "The Tide Table"));
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, waitForStart(chapters)).setup().get();
		TextViewerActivityTest.waitForReader(reader);
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.txt_content));
		Activity contents = Robolectric.buildActivity(NdbType1OnlineActivity.class,
				shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
		waitFor(() -> contents.isFinishing() || PandareaderTest.text(contents.getWindow().getDecorView(), "The Quay") != null);
		assertFalse(contents.isFinishing());
		assertNotNull(PandareaderTest.text(contents.getWindow().getDecorView(), "The Quay"));
	}
}
