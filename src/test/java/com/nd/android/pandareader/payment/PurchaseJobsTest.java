package com.nd.android.pandareader.payment;

import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.find;
import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.elvedor.android.app.PayOrderInfoManager;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.endpoints.AccountPurchase;

/**
 * Buy a chapter, recharge when the balance is short, the silent re-login: the store book's paid
 * chapter 3, from the chapter list the reader's contents button opens, against the stand-in billing.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PurchaseJobsTest {
	private StubServer server;

	@Before
	public void signIn() throws Exception {
		server = StandInChapterList.signIn();
	}

	/** The next test starts with nothing bought (the app's statics outlive a test). */
	@After
	public void unpaid() {
		AccountPurchase.setPurchasesPaid(false);
		PaymentUrlCache.clearForUrl("1001");
		chapterThree().delete();
	}

	private static File chapterThree() {
		return new File(StorageUtils.resolvePath("download/Stand-in Book/Chapter 3.txt"));
	}

	/**
	 * The program started: the store book read online, its chapter list, the paid chapter's row tapped
	 * and its pay prompt's pay button; the billing answers paid if {@code paid} (the test's own call).
	 */
	private ROChapterActivity payForChapterThree(boolean paid) throws Exception {
		ROChapterActivity list = StandInAccount.chapterList(StandInAccount.readOnline());
		StandInChapterList.tap(list, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AccountPurchase.setPurchasesPaid(paid);
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		return list;
	}

	/** The list hands the bought chapter, saved in its book's folder, back to the reader it was opened from. */
	private void handsTheBoughtChapterToTheReader(ROChapterActivity list) throws Exception {
		waitFor(list::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
		assertEquals(chapterThree().getCanonicalPath(), new File(shadowOf(list).getResultIntent().getStringExtra("absolutePath")).getCanonicalPath());
		assertEquals(new String(Files.readAllBytes(server.data("account-purchase/chapter.txt").toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(chapterThree().toPath()), StandardCharsets.UTF_8));
	}

	/** Paid: the chapter is bought and opens in the reader. */
	@Test
	public void paidChapterIsBoughtAndOpens() throws Exception {
		handsTheBoughtChapterToTheReader(payForChapterThree(true));
	}

	/** Unpaid: the recharge offer shows and nothing is bought; its pay-centre item, tapped, hands on to the pay SDK. */
	@Test
	public void unpaidPurchaseOffersRechargeThroughThePayCentre() throws Exception {
		ROChapterActivity list = payForChapterThree(false);
		View[] payCentre = new View[1];
		waitFor(() -> (payCentre[0] = find(ShadowDialog.getLatestDialog(),
				v -> v.getTag() instanceof PayItem && "Pay centre".equals(((PayItem) v.getTag()).getName()))) != null);
		assertNotNull(payCentre[0]);
		assertFalse(chapterThree().exists());

		Taps.tap(payCentre[0]);

		// The pay SDK's order starts with the signed-in account; the chapter stays closed.
		assertEquals("reader01", PayOrderInfoManager.getPayOrderInfoManager().getPayOrderInfo().UserName);
		assertFalse(chapterThree().exists());
		assertFalse(list.isFinishing());
	}

	/** The buy is answered "session expired"; the stored account signs in again, without the screen, and the buy goes through. */
	@Test
	public void expiredSessionSignsInAgainAndTheBuyGoesThrough() throws Exception {
		String expired = SessionManager.getSessionId();
		AccountPurchase.expireSession(expired);
		handsTheBoughtChapterToTheReader(payForChapterThree(true));

		assertTrue(SessionManager.isLoggedIn());
		assertNotEquals(expired, SessionManager.getSessionId());
		assertTrue(chapterThree().exists());
	}
}
