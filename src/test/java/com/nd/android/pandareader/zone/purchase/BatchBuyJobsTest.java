package com.nd.android.pandareader.zone.purchase;

import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.find;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.payment.PaymentUrlCache;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdSaleData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.endpoints.AccountPurchase;

/** Batch buy and the auto-buy setting, from the chapter list the reader's contents button opens (its download menu), against the stand-in billing. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BatchBuyJobsTest {
	private StubServer server;

	/** A new install's sign-in: no sale offers cached yet (the app's statics outlive a test). */
	@Before
	public void signIn() throws Exception {
		server = StandInChapterList.signIn();
		SaleDataHolder.getInstance().setSaleData(null);
	}

	/** The next test starts with nothing bought or downloaded (the app's statics outlive a test). */
	@After
	public void unpaid() {
		AccountPurchase.setPurchasesPaid(false);
		PaymentUrlCache.clearForUrl("1001");
		File[] downloaded = chapter("Chapter 1").getParentFile().listFiles();
		for (File file : downloaded == null ? new File[0] : downloaded) {
			file.delete();
		}
	}

	/** The program started: the store book read online, its chapter list, and the list's batch-buy menu opened. */
	private ROChapterActivity openBatchMenu() throws Exception {
		ROChapterActivity list = StandInAccount.chapterList(StandInAccount.readOnline());
		Taps.tap(list.findViewById(R.id.right_view2));
		return list;
	}

	/** The batch-buy menu's "20 chapters" row pressed. */
	private ROChapterActivity batchBuyTwentyChapters() throws Exception {
		ROChapterActivity list = openBatchMenu();
		View[] row = new View[1];
		waitFor(() -> (row[0] = find(ShadowDialog.getLatestDialog(), v -> v.getTag() instanceof IntHolder && ((IntHolder) v.getTag()).value == 1)) != null);
		assertNotNull(row[0]);
		Taps.tap(row[0]);
		return list;
	}

	private File chapter(String title) {
		return new File(StorageUtils.resolvePath("download/Stand-in Book/" + title + ".txt"));
	}

	@Test
	public void unpaidBatchBuyLeavesThePaidChapterClosedAndOffersRecharge() throws Exception {
		ROChapterActivity list = batchBuyTwentyChapters();
		View[] payCentre = new View[1];
		waitFor(() -> (payCentre[0] = find(ShadowDialog.getLatestDialog(),
				v -> v.getTag() instanceof PayItem && "Pay centre".equals(((PayItem) v.getTag()).getName()))) != null);
		assertNotNull(payCentre[0]);
		assertFalse(chapter("Chapter 3").exists());
		assertFalse(list.isFinishing());
	}

	/** The batch's sum price to confirm (the 4301 prompt, "don't ask again" ticked); confirmed, the download starts. */
	@Test
	public void paidBatchBuyAsksThePriceThenDownloadsTheChapters() throws Exception {
		AccountPurchase.setPurchasesPaid(true);
		batchBuyTwentyChapters();
		TextView[] price = new TextView[1];
		waitFor(() -> (price[0] = (TextView) find(ShadowDialog.getLatestDialog(), v -> v.getId() == R.id.txt_batch_download)) != null);
		assertNotNull(price[0]);
		assertEquals("Buy 1 chapter(s) for 20 coins?", price[0].getText().toString());
		assertTrue(price[0].getHeight() > 0);
		assertFalse(chapter("Chapter 3").exists());

		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		waitFor(() -> chapter("Chapter 3").exists() && !BatchPurchaseHelper.isTaskAlive());
		// The prompt's tick, left on, is kept: the next batch is bought without asking.
		assertTrue(BatchPurchaseHelper.isBatchPurchase());
		// The free chapters and the bought one (the stand-in's bought chapter text).
		assertEquals(text(server.data("store-screens/books/1001/1.txt")), text(chapter("Chapter 1")));
		assertEquals(text(server.data("account-purchase/chapter.txt")), text(chapter("Chapter 3")));
	}

	/**
	 * Auto-buy, in the menu the paid chapter's pay prompt opens (its batch-buy button): the menu shows the book's
	 * setting from the server and stays open once its sale offers arrive; ticked and closed, the setting is sent back.
	 */
	@Test
	public void autoBuySettingIsSentWhenTheMenuCloses() throws Exception {
		StandInChapterList.tap(StandInAccount.chapterList(StandInAccount.readOnline()), 2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button3));
		View[] autoBuy = new View[1];
		waitFor(() -> (autoBuy[0] = find(ShadowDialog.getLatestDialog(), v -> v.getId() == 19890927)) != null
				&& find(ShadowDialog.getLatestDialog(), v -> v.getTag() instanceof NdSaleData.SaleInfo) != null);
		assertNotNull(autoBuy[0]);
		assertFalse(autoBuy[0].isSelected());
		// below the offers: the menu scrolled down to it
		autoBuy[0].requestRectangleOnScreen(new Rect(0, 0, autoBuy[0].getWidth(), autoBuy[0].getHeight()), true);
		ShadowLooper.idleMainLooper();

		Taps.tap(autoBuy[0]);
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
		waitFor(() -> AccountPurchase.isAutoBuy("1001"));
		assertTrue(AccountPurchase.isAutoBuy("1001"));
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
