package com.nd.android.pandareader.zone.novelzone;

import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.find;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.picture.ViewImage;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.common.PayItem;
import com.nd.android.pandareader.payment.PaymentUrlCache;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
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
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import stubserver.endpoints.AccountPurchase;

/** The chapter list a store page's readuserdo link opens for book 1001: its rows tapped, against the stand-in server. */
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
	public void nothingBought() throws Exception {
		AccountPurchase.setPurchasesPaid(false);
		PaymentUrlCache.clearForUrl("1001");
		new File(StorageUtils.resolvePath("download/Stand-in Book/Chapter 3.txt")).delete();
		server.handle("service/NovelPay.aspx", "1006", boughtList);
	}

	@Test
	public void freeChapterOpensInTheReader() throws Exception {
		ROChapterActivity list = StandInChapterList.fromTheStore();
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

	/** An image chapter (book 1004's pictures) opens in the image viewer over the list, which stays; BACK from it, another chapter opens. */
	@Test
	public void imageChapterReadThenBackAndAnotherOpens() throws Exception {
		ROChapterActivity list = Robolectric.buildActivity(ROChapterActivity.class,
				StandInChapterList.tapOn(StandInChapterList.bookPage("quay pictures", "Chapters"), "Chapters")).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.ro_list);
		waitFor(() -> rows.getChildCount() == 2 && rows.getOnItemClickListener() != null);
		StandInChapterList.tap(list, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent viewer = shadowOf(list).getNextStartedActivity();
		assertEquals(VipImage.class.getName(), viewer.getComponent().getClassName());
		assertArrayEquals(Files.readAllBytes(server.data("store-screens/books/1004/1.gif").toPath()),
				Files.readAllBytes(new File(viewer.getStringExtra("absolutePath")).toPath()));
		// the image viewer hands a picture that fits the screen to the picture viewer and closes; it is read and left by BACK
		VipImage image = Robolectric.buildActivity(VipImage.class, viewer).setup().get();
		waitFor(() -> shadowOf(image).peekNextStartedActivity() != null);
		ViewImage picture = Robolectric.buildActivity(ViewImage.class, shadowOf(image).getNextStartedActivity()).setup().get();
		TextViewerActivityTest.press(picture, KeyEvent.KEYCODE_BACK);
		assertTrue(image.isFinishing() && picture.isFinishing());
		shadowOf(list).receiveResult(viewer, shadowOf(image).getResultCode(), shadowOf(image).getResultIntent());

		StandInChapterList.tap(list, 1);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent next = shadowOf(list).getNextStartedActivity();
		assertNotNull(next);
		assertTrue(next.getStringExtra("absolutePath").endsWith("Quay Pictures/Picture 2.gif"));
	}

	/**
	 * A list of two pages (book 1005, 22 chapters): its next-page button shows page 2 and opens no chapter; the page
	 * label's jump dialog, which offers the page shown, refuses a mistyped page and takes it back to page 1 typed and applied.
	 */
	@Test
	public void pageButtonsTurnTheListsPages() throws Exception {
		ROChapterActivity list = Robolectric.buildActivity(ROChapterActivity.class,
				StandInChapterList.tapOn(StandInChapterList.bookPage("long voyage", "Chapters"), "Chapters")).setup().get();
		TextView page = (TextView) list.findViewById(R.id.ro_page_jump);
		ListView rows = (ListView) list.findViewById(R.id.ro_list);
		waitFor(() -> "1/2".contentEquals(page.getText()) && rows.getChildCount() > 0);
		Taps.tap(list.findViewById(R.id.ro_page_next));
		waitFor(() -> "2/2".contentEquals(page.getText()) && rows.getChildCount() == 2);
		assertNotNull(find(rows.getChildAt(0), v -> v instanceof TextView && "Leg 21".contentEquals(((TextView) v).getText())));
		assertNull(shadowOf(list).getNextStartedActivity());

		Taps.tap(page);
		Intent open = shadowOf(list).getNextStartedActivity();
		TurnPageDia jump = Robolectric.buildActivity(TurnPageDia.class, open).setup().get();
		assertEquals("2", ((TextView) jump.findViewById(R.id.pagenum_edit)).getText().toString());
		// a mistyped page (a letter o for the nought) is refused with the range's message, and the dialog stays
		((TextView) jump.findViewById(R.id.pagenum_edit)).setText("1o");
		Taps.tap(jump.findViewById(R.id.btnApply_TP));
		assertFalse(jump.isFinishing());
		assertEquals(jump.getString(R.string.over_maxpage), ShadowToast.getTextOfLatestToast());
		((TextView) jump.findViewById(R.id.pagenum_edit)).setText("1");
		Taps.tap(jump.findViewById(R.id.btnApply_TP));
		assertTrue(jump.isFinishing());
		shadowOf(list).receiveResult(open, shadowOf(jump).getResultCode(), shadowOf(jump).getResultIntent());
		waitFor(() -> "1/2".contentEquals(page.getText()));
		assertNotNull(find(rows.getChildAt(0), v -> v instanceof TextView && "Leg 1".contentEquals(((TextView) v).getText())));
	}

	/** A paid chapter: the batch pay prompt; its pay is answered unpaid, so the recharge offer follows and the chapter stays closed; the offer closed, another chapter opens. */
	@Test
	public void paidChapterAsksToPayAndOffersRechargeWhenUnpaid() throws Exception {
		ROChapterActivity list = StandInChapterList.fromTheStore();
		StandInChapterList.tap(list, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Pay, batch buy, cancel.
		assertEquals(List.of(list.getString(R.string.button_pay), list.getString(R.string.batch_buy), list.getString(R.string.cancel)),
				buttons(prompt));
		// The prompt tells the chapter's price (catalog.txt: 20 coins).
		String price = list.getString(R.string.pay_need, "20");
		assertNotNull(find(prompt, v -> v instanceof TextView && price.contentEquals(((TextView) v).getText())));

		Taps.tap(prompt.findViewById(R.id.button1));
		View[] payCentre = new View[1];
		waitFor(() -> (payCentre[0] = find(ShadowDialog.getLatestDialog(),
				v -> v.getTag() instanceof PayItem && "Pay centre".equals(((PayItem) v.getTag()).getName()))) != null);
		assertNotNull(payCentre[0]);
		assertFalse(new File(StorageUtils.resolvePath("download/Stand-in Book/Chapter 3.txt")).exists());
		assertTrue(shadowOf(list).peekNextStartedActivity() == null);

		// The offer closed, the list takes taps again: a free chapter opens
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		StandInChapterList.tap(list, 0);
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		Intent reader = shadowOf(list).getNextStartedActivity();
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
	}

	/** A paid chapter bought (the test pays): saved in its book's folder and opened in the reader. */
	@Test
	public void boughtChapterIsSavedInItsBooksFolderAndOpens() throws Exception {
		ROChapterActivity list = StandInChapterList.fromTheStore();
		StandInChapterList.tap(list, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AccountPurchase.setPurchasesPaid(true);
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

		Intent reader = shadowOf(list).getNextStartedActivity();
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		File saved = new File(StorageUtils.resolvePath("download/Stand-in Book/Chapter 3.txt"));
		assertEquals(saved.getCanonicalPath(), new File(reader.getStringExtra("absolutePath")).getCanonicalPath());
		assertEquals(text(server.data("account-purchase/chapter.txt")), text(saved));
	}

	/** A buy answered "session expired" signs the stored account in again, without the screen, and is sent once more. */
	@Test
	public void expiredSessionSignsInAgainAndTheBuyGoesThrough() throws Exception {
		String expired = SessionManager.getSessionId();
		AccountPurchase.expireSession(expired);
		ROChapterActivity list = StandInChapterList.fromTheStore();
		StandInChapterList.tap(list, 2);
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		AccountPurchase.setPurchasesPaid(true);
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);

		assertTrue(SessionManager.isLoggedIn());
		assertNotEquals(expired, SessionManager.getSessionId());
		Intent reader = shadowOf(list).getNextStartedActivity();
		assertNotNull(reader);
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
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
