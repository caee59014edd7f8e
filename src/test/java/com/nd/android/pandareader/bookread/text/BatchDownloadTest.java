package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.purchase.BatchPurchaseHelper;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSaleData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.endpoints.AccountPurchase;
import stubserver.endpoints.TextReader;

/** Batch download: at a paid chapter the reader's purchase prompt shows the stand-in's sale offers; an offer buys the chapters from there on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BatchDownloadTest {
	private StubServer server;
	private TextViewerActivity activity;

	@After
	public void unpaid() {
		AccountPurchase.setPurchasesPaid(false);
		TextReader.holdDownloads(false);
		// the card is the sandbox's for all its tests: a chapter bought here is not on it for the next
		chapter("Chapter 3").delete();
	}

	/** The signed-in reader opens chapter row of the stand-in's online book from its chapter list (the store's book page). */
	private void openChapter(int row) throws Exception {
		server = StandInChapterList.signIn();
		ROChapterActivity list = StandInChapterList.fromTheStore();
		StandInChapterList.tap(list, row);
		TextViewerActivityTest.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, list);
		activity = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		TextViewerActivityTest.waitForReader(activity);
	}

	/** Turns on past chapter 2's end into paid chapter 3: its purchase prompt shows; returns the prompt's sale offer. */
	private View offerAtThePaidChapter() throws Exception {
		// Chapter 2 is longer than a page: turned on until the turn past its end.
		for (int turn = 0; turn < 20 && !(activity.purchaseDialog != null && activity.purchaseDialog.isShowing()); turn++) {
			TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
			TextViewerActivityTest.waitFor(() -> !activity.textDraw.isWaiting() && !activity.textDraw.isTurning()
					|| activity.purchaseDialog != null && activity.purchaseDialog.isShowing(), activity);
		}
		View[] offer = new View[1];
		TextViewerActivityTest.waitFor(() -> activity.purchaseDialog != null && activity.purchaseDialog.isShowing()
				&& (offer[0] = StandInChapterList.find(activity.purchaseDialog, v -> v.getTag() instanceof NdSaleData.SaleInfo)) != null, activity);
		assertNotNull(offer[0]);
		assertEquals("Next 20 chapters", ((NdSaleData.SaleInfo) offer[0].getTag()).name);
		return offer[0];
	}

	private static File chapter(String title) {
		return new File(StorageUtils.resolvePath("download/Stand-in Book/" + title + ".txt"));
	}

	/**
	 * Unpaid, the offer brings the recharge offer and nothing is bought; paid (the test's call), it downloads the chapters
	 * into the book, and the reader turns on into the bought one.
	 */
	@Test
	public void saleOfferBuysTheChaptersOnceItIsPaid() throws Exception {
		openChapter(1);

		Taps.tap(offerAtThePaidChapter());
		View[] payCentre = new View[1];
		TextViewerActivityTest.waitFor(() -> (payCentre[0] = StandInChapterList.find(ShadowDialog.getLatestDialog(),
				v -> v.getTag() instanceof PayItem && "Pay centre".equals(((PayItem) v.getTag()).getName()))) != null, activity);
		assertNotNull(payCentre[0]);
		assertFalse(chapter("Chapter 3").exists());
		assertEquals(1, activity.chapterIndex);
		ShadowDialog.getLatestDialog().dismiss();

		AccountPurchase.setPurchasesPaid(true);
		Taps.tap(offerAtThePaidChapter());
		TextViewerActivityTest.waitFor(() -> chapter("Chapter 3").exists() && !BatchPurchaseHelper.isTaskAlive(), activity);
		assertEquals(text(server.data("account-purchase/chapter.txt")), text(chapter("Chapter 3")));
		assertFalse(BatchPurchaseHelper.isTaskAlive());
		// The reader turns on into the bought chapter, read from the book's folder.
		TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		TextViewerActivityTest.waitFor(() -> activity.chapterIndex == 2 && activity.textDraw.getPageHeadText().startsWith("A bought"), activity);
		assertEquals(2, activity.chapterIndex);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().startsWith("A bought chapter."));
	}

	/**
	 * The menu's top button (VipClickListener) opens the book's chapter list with its batch-download menu; while a
	 * download runs (the offer's, paid, over a line that stalls) it asks first (dialog 460), and going on
	 * (ZoneConfirmListener) stops that download (a stop, no cancel: the chapter on the line is kept).
	 */
	@Test
	public void menuOpensTheChapterListOnceTheRunningDownloadIsStopped() throws Exception {
		openChapter(1);
		AccountPurchase.setPurchasesPaid(true);
		TextReader.holdDownloads(true);
		// the purchase answered, its download reaches the stalled line (a busy machine gets there later)
		StubServer.Handler zip = server.handler("purchase/chapter.zip", null);
		AtomicBoolean downloading = new AtomicBoolean();
		server.handle("purchase/chapter.zip", null, request -> {
			downloading.set(true);
			return zip.handle(request);
		});
		Taps.tap(offerAtThePaidChapter());
		TextViewerActivityTest.waitFor(() -> downloading.get() && BatchPurchaseHelper.isTaskAlive() && !activity.purchaseDialog.isShowing(), activity);
		assertTrue(downloading.get() && BatchPurchaseHelper.isTaskAlive());
		// bought; the rest of the book is unpaid again
		AccountPurchase.setPurchasesPaid(false);

		TextViewerActivityTest.pressWhenTaken(activity, KeyEvent.KEYCODE_MENU);
		View top = activity.findViewById(R.id.top_back);
		TextViewerActivityTest.waitFor(() -> top.isShown() && top.getWidth() > 0, activity);
		Taps.tap(top);
		assertNull(shadowOf(activity).peekNextStartedActivity());
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		// the line lets go: the list's request gets through; a stop is no cancel, the chapter on the line is kept
		TextReader.holdDownloads(false);
		TextViewerActivityTest.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null && !BatchPurchaseHelper.isTaskAlive()
				&& chapter("Chapter 3").exists(), activity);
		Intent chapters = shadowOf(activity).getNextStartedActivity();
		assertEquals(ROChapterActivity.class.getName(), chapters.getComponent().getClassName());
		assertEquals("1001", chapters.getStringExtra("bookid"));
		assertEquals("TextViewer", chapters.getStringExtra("from"));
		assertTrue(chapter("Chapter 3").exists());
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
