package com.nd.android.pandareader.zone.novelzone;

import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.find;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.payment.PaymentUrlCache;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.log.InitPrefs;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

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
import stubserver.StubServer.Reply;
import stubserver.endpoints.AccountPurchase;

/** J4: the chapter list a store page's readuserdo link opens for book 1001: its rows tapped, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChapterListJobsTest {
	private StubServer server;
	/** The stand-in's list of the chapters bought (a test may answer otherwise). */
	private StubServer.Handler boughtList;

	@Before
	public void signIn() throws Exception {
		server = StandInChapterList.signIn();
		boughtList = server.handler("service/NovelPay.aspx", "1006");
	}

	@After
	public void nothingBought() {
		AccountPurchase.setPurchasesPaid(false);
		PaymentUrlCache.clearForUrl("1001");
		new File(StorageUtils.resolvePath("download/Stand-in Book/Chapter 3.txt")).delete();
		server.handle("service/NovelPay.aspx", "1006", boughtList);
	}

	@Test
	public void freeChapterOpensInTheReader() throws Exception {
		ROChapterActivity list = StandInChapterList.open(server);
		// The rows show the catalog's titles.
		ListView rows = (ListView) list.findViewById(R.id.ro_list);
		for (int i = 0; i < 3; i++) {
			String title = "Chapter " + (i + 1);
			assertNotNull(title, find(rows.getChildAt(i), v -> v instanceof TextView && title.contentEquals(((TextView) v).getText())));
		}
		StandInChapterList.tap(list, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent reader = shadowOf(list).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(text(server.data("store-screens/books/1001/1.txt")), text(new File(reader.getStringExtra("absolutePath"))));
	}

	/** A paid chapter: the batch pay prompt; its pay is answered unpaid, so the recharge offer follows and the chapter stays closed. */
	@Test
	public void paidChapterAsksToPayAndOffersRechargeWhenUnpaid() {
		ROChapterActivity list = StandInChapterList.open(server);
		StandInChapterList.tap(list, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Pay, batch buy, cancel.
		assertEquals(List.of(list.getString(R.string.button_pay), list.getString(R.string.batch_buy), list.getString(R.string.cancel)),
				buttons(prompt));
		// The prompt tells the chapter's price (catalog.txt: 20 coins).
		String price = list.getString(R.string.pay_need, "20");
		assertNotNull(find(prompt, v -> v instanceof TextView && price.contentEquals(((TextView) v).getText())));

		prompt.findViewById(R.id.button1).performClick();
		View[] payCentre = new View[1];
		waitFor(() -> (payCentre[0] = find(ShadowDialog.getLatestDialog(),
				v -> v.getTag() instanceof PayItem && "Pay centre".equals(((PayItem) v.getTag()).getName()))) != null);
		assertNotNull(payCentre[0]);
		assertFalse(new File(StorageUtils.resolvePath("download/Stand-in Book/Chapter 3.txt")).exists());
		assertTrue(shadowOf(list).peekNextStartedActivity() == null);
	}

	/** The pay prompt's batch buy: its menu's auto-buy tick, closed, is sent for the chapter's book. */
	@Test
	public void payPromptsBatchMenuSetsAutoBuyForTheBook() {
		ROChapterActivity list = StandInChapterList.open(server);
		StandInChapterList.tap(list, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.button3).performClick();
		View[] autoBuy = new View[1];
		waitFor(() -> (autoBuy[0] = find(ShadowDialog.getLatestDialog(), v -> v.getId() == 19890927)) != null);
		assertNotNull(autoBuy[0]);
		assertFalse(autoBuy[0].isSelected());

		autoBuy[0].performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.button2).performClick();
		waitFor(() -> AccountPurchase.isAutoBuy("1001"));
		assertTrue(AccountPurchase.isAutoBuy("1001"));
	}

	/** J5: a paid chapter bought (the test pays): saved in its book's folder and opened in the reader. */
	@Test
	public void boughtChapterIsSavedInItsBooksFolderAndOpens() throws Exception {
		ROChapterActivity list = StandInChapterList.open(server);
		StandInChapterList.tap(list, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AccountPurchase.setPurchasesPaid(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

		Intent reader = shadowOf(list).getNextStartedActivity();
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		File saved = new File(StorageUtils.resolvePath("download/Stand-in Book/Chapter 3.txt"));
		assertEquals(saved.getCanonicalPath(), new File(reader.getStringExtra("absolutePath")).getCanonicalPath());
		assertEquals(text(server.data("account-purchase/chapter.txt")), text(saved));
	}

	/** J2: a buy answered "session expired" signs the stored account in again, without the screen, and is sent once more. */
	@Test
	public void expiredSessionSignsInAgainAndTheBuyGoesThrough() {
		String expired = SessionManager.getSessionId();
		AccountPurchase.expireSession(expired);
		ROChapterActivity list = StandInChapterList.open(server);
		StandInChapterList.tap(list, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AccountPurchase.setPurchasesPaid(true);
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

		assertTrue(SessionManager.isLoggedIn());
		assertNotEquals(expired, SessionManager.getSessionId());
		Intent reader = shadowOf(list).getNextStartedActivity();
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
	}

	/** Signed out, the reader logs in from the list's menu: the list asks again which chapters are bought and marks them. */
	@Test
	public void loginFromTheMenuMarksTheChaptersTheAccountBought() {
		SessionManager.setSession(null, null);
		ROChapterActivity list = StandInChapterList.open(server);
		String itemId = list.chapters[2].getItemId();
		// The account that logs in has bought chapter 3.
		server.handle("service/NovelPay.aspx", "1006", request -> Reply.xml("<root><code>0</code><chapterid>" + itemId + "</chapterid></root>"));
		InitPrefs.setNetworkEnable(list); // the reader has let the app use the network

		list.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper(); // the menu is laid out
		Taps.tap(list.findViewById(R.id.ro_item_login));
		Intent login = shadowOf(list).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		StandInAccount.submit(Robolectric.buildActivity(UserLoginActivity.class, login).setup().get(), "reader01", "secret01");
		shadowOf(list).receiveResult(login, Activity.RESULT_OK, null);

		ListView rows = (ListView) list.findViewById(R.id.ro_list);
		String bought = list.getString(R.string.chapter_purchased);
		waitFor(() -> find(rows.getChildAt(2), v -> v instanceof TextView && bought.contentEquals(((TextView) v).getText())) != null);
		assertNotNull(find(rows.getChildAt(2), v -> v instanceof TextView && bought.contentEquals(((TextView) v).getText())));
	}

	private static List<String> buttons(Dialog dialog) {
		List<String> texts = new ArrayList<>();
		for (int id : new int[] { R.id.button1, R.id.button3, R.id.button2 }) {
			texts.add(((TextView) dialog.findViewById(id)).getText().toString());
		}
		return texts;
	}

	private static String text(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
	}
}
