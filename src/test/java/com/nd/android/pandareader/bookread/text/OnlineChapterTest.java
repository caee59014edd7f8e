package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.Button;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.textpanel.ChapterNameDrawer;
import com.nd.android.pandareader.bookread.text.textpanel.PageEffect;
import com.nd.android.pandareader.bookread.text.textpanel.TextPanelStyle;
import com.nd.android.pandareader.common.widget.dialog.CustomDialog;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import stubserver.endpoints.AccountPurchase;

/** An online book opened from its chapter list turns past the chapter's end and the reader loads the next chapter. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OnlineChapterTest {
	/** The reader, signed in (StandInChapterList.signIn), opens the first row of the chapter list of the store's book page. */
	static TextViewerActivity openFirstChapter() throws Exception {
		StandInChapterList.signIn();
		ROChapterActivity list = StandInChapterList.fromTheStore();
		StandInChapterList.tap(list, 0);
		TextViewerActivityTest.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, list);
		Intent reader = shadowOf(list).getNextStartedActivity();
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, reader).setup().get();
		TextViewerActivityTest.waitForReader(activity);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().startsWith("The first chapter"));
		return activity;
	}

	/**
	 * The program starts (the reader signed in by StandInChapterList.signIn); a finger taps the store tab, the first book's cover there and its page's Read
	 * online button (book 1001); gives the reader that opens on its first chapter.
	 */
	static ActivityController<TextViewerActivity> openFromTheStore() throws Exception {
		ActivityController<TextViewerActivity> reader = StandInAccount.openOnline();
		assertTrue(page(reader.get()), page(reader.get()).startsWith("The first chapter"));
		return reader;
	}

	/** A turn key, once the reader takes one: it drops a key within 200 ms (wall clock) of its last turn and while it loads or turns. */
	private static void turnPage(TextViewerActivity activity) throws InterruptedException {
		TextViewerActivityTest.waitFor(() -> System.currentTimeMillis() - activity.lastTime > 200 && activity.isInteracting && !activity.busy
				&& !activity.isWaiting() && !activity.textDraw.isTurning() && !activity.textDraw.isRelayouting() || activity.purchaseDialog != null, activity);
		if (activity.purchaseDialog == null) {
			TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		}
	}

	/** Turns past chapter 1's end; waits till chapter 2 shows from its start. */
	static void turnIntoChapterTwo(TextViewerActivity activity) throws InterruptedException {
		turnPage(activity);
		TextViewerActivityTest.waitFor(() -> activity.chapterIndex == 1 && !activity.isWaiting() && page(activity).startsWith("The second chapter"), activity);
	}

	/** The text on the screen's page, or "" while none is laid out. */
	private static String page(TextViewerActivity activity) {
		return activity.textDraw.getPageHeadText();
	}

	/** Reads on into chapter 2 and turns its pages until the turn past its end brings the purchase offer of chapter 3. */
	private TextViewerActivity turnToTheSoldChapter() throws Exception {
		TextViewerActivity activity = openFirstChapter();
		turnIntoChapterTwo(activity);
		for (int turn = 0; turn < 20 && activity.purchaseDialog == null; turn++) {
			turnPage(activity);
			// the next turn waits until the page loader has ended (its reportRead)
			TextViewerActivityTest.waitFor(() -> !activity.textDraw.isWaiting() && !activity.textDraw.isTurning() && activity.textDraw.isLoadFailed()
					|| activity.purchaseDialog != null, activity);
		}
		assertTrue("chapter " + activity.chapterIndex + ", waiting " + activity.isWaiting() + ", busy " + activity.busy + ", page " + page(activity),
				activity.purchaseDialog != null && activity.purchaseDialog.isShowing());
		assertEquals(1, activity.chapterIndex);
		return activity;
	}

	private static void confirm(TextViewerActivity activity) {
		Taps.tap(StandInChapterList.find(activity.purchaseDialog, view -> view instanceof Button
				&& activity.getString(R.string.common_btn_confirm).contentEquals(((Button) view).getText())));
	}

	/**
	 * A store book read online: the chapter that ends turns on into chapter 2, fetched from the stand-in and shown in the
	 * same reader. A second press while the stand-in holds chapter 2's reply loads nothing more (it loaded chapter 3 too).
	 */
	@Test
	public void turningPastTheChapterEndOpensTheNextChapterFromTheStandIn() throws Exception {
		StubServer server = StandInChapterList.signIn();
		TextViewerActivity activity = openFromTheStore().get();
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("2.txt"));
			out.write(Files.readAllBytes(server.data("store-screens/books/1001/2.txt").toPath()));
		}
		// chapter 2 comes from the stand-in, not a copy an earlier test of this JVM left on the card
		new File(StorageUtils.resolvePath("/download/Stand-in Book/Chapter 2.txt")).delete();
		CompletableFuture<Void> asked = new CompletableFuture<>();
		CompletableFuture<Void> held = new CompletableFuture<>();
		server.handle("chapters/1001/2.zip", null, request -> {
			asked.complete(null);
			held.completeOnTimeout(null, 60, TimeUnit.SECONDS).join();
			return StubServer.Reply.bytes(zip.toByteArray());
		});
		turnPage(activity);
		TextViewerActivityTest.waitFor(() -> asked.isDone(), activity);
		turnPage(activity);
		assertEquals(1, activity.chapterIndex);
		held.complete(null);
		TextViewerActivityTest.waitFor(() -> activity.chapterIndex == 1 && !activity.isWaiting() && page(activity).startsWith("The second chapter"), activity);
		assertEquals(1, activity.chapterIndex);
		// It opens at its start (chapter 2 is longer than a page), does not scroll by itself and keeps the book's id and name.
		assertTrue(page(activity), page(activity).startsWith("The second chapter"));
		assertFalse(activity.autoScroll);
		assertEquals("1001", activity.novelId);
		assertEquals("Stand-in Book", activity.novelTitle);
		assertFalse(activity.isFinishing());
	}

	/**
	 * Page mode names the chapter in the strip at a page's head once the chapter's first page (which names the
	 * book there) is turned; the strip is the one ChapterNameDrawer draws for the chapter's name alone (it had the
	 * book's name drawn over the chapter's). The chapter's last page gives 100% at its foot.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theChaptersLastPageNamesOnlyTheChapterAtItsHeadAndTheEndAtItsFoot() throws Exception {
		StandInChapterList.signIn();
		TextViewerActivity activity = openFromTheStore().get();
		turnIntoChapterTwo(activity);
		turnPage(activity);
		TextViewerActivityTest.waitFor(() -> !activity.isWaiting() && !activity.textDraw.isTurning() && page(activity).startsWith("enough"), activity);
		Bitmap shot = Bitmap.createBitmap(activity.textDraw.getWidth(), activity.textDraw.getHeight(), Bitmap.Config.ARGB_8888);
		activity.textDraw.draw(new Canvas(shot));
		int background = shot.getPixel(shot.getWidth() / 2, 1);
		Bitmap alone = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
		alone.eraseColor(background);
		ChapterNameDrawer.drawChapterName(new Canvas(alone), TextPanelStyle.createTextPaint(), "Chapter 2");
		int[] name = ink(alone, background, 0, 36, 10);
		int[] strip = ink(shot, background, 0, 36, 10);
		assertTrue(strip[0] + " inked, the name alone " + name[0], Math.abs(strip[0] - name[0]) < name[0] / 5);
		assertTrue(strip[1] + " px wide, the name alone " + name[1], Math.abs(strip[1] - name[1]) < 4);

		// This page ends the chapter: the progress at its foot is the end, as PageEffect writes 100% there.
		Bitmap end = Bitmap.createBitmap(shot.getWidth(), shot.getHeight(), Bitmap.Config.ARGB_8888);
		end.eraseColor(background);
		PageEffect.getInstance().drawBlock(new Canvas(end), activity.textReader.length());
		int third = shot.getWidth() / 3;
		int[] foot = ink(shot, background, shot.getHeight() - 36, shot.getHeight(), third), all = ink(end, background, end.getHeight() - 36, end.getHeight(), third);
		assertTrue(foot[1] + " px wide, 100% " + all[1], Math.abs(foot[1] - all[1]) < 4);
	}

	/** The ink between two rows of a page, in from its sides: how many pixels, and how wide it runs. */
	private static int[] ink(Bitmap page, int background, int top, int bottom, int side) {
		int inked = 0, left = page.getWidth(), right = 0;
		for (int y = top; y < bottom; y++) {
			for (int x = side; x < page.getWidth() - side; x++) {
				if (Math.abs(Color.red(page.getPixel(x, y)) - Color.red(background)) > 40) {
					inked++;
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		return new int[] {inked, right - left};
	}

	/** Chapter 3 is sold. Unpaid, the turn past chapter 2 brings the purchase offer and no chapter; confirmed, the
	 * stand-in's billing answers unpaid and the recharge offer follows, still with no chapter. */
	@Test
	public void anUnpaidSoldChapterBringsThePurchaseOfferAndNoText() throws Exception {
		TextViewerActivity activity = turnToTheSoldChapter();
		File bought = new File(StorageUtils.resolvePath("/download/Stand-in Book/Chapter 3.txt"));
		assertFalse(bought.exists());
		CustomDialog offer = activity.purchaseDialog;
		confirm(activity);
		TextViewerActivityTest.waitFor(() -> ShadowDialog.getLatestDialog() != offer && StandInChapterList.find(ShadowDialog.getLatestDialog(),
				view -> view instanceof TextView && "Pay centre".contentEquals(((TextView) view).getText())) != null, activity);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(1, activity.chapterIndex);
		assertFalse(page(activity).startsWith("A bought chapter"));
		assertFalse(bought.exists());
	}

	/** Paid by the test's own call, the offer's confirm buys chapter 3 and it opens; paging back from its start shows
	 * chapter 2 from its end, and neither chapter scrolls by itself. */
	@Test
	public void aPaidSoldChapterIsBoughtAndOpensAndPagingBackShowsThePreviousChaptersEnd() throws Exception {
		TextViewerActivity activity = turnToTheSoldChapter();
		AccountPurchase.setPurchasesPaid(true);
		try {
			confirm(activity);
			TextViewerActivityTest.waitFor(() -> activity.chapterIndex == 2 && !activity.isWaiting() && page(activity).startsWith("A bought chapter"), activity);
		} finally {
			AccountPurchase.setPurchasesPaid(false);
		}
		assertTrue(page(activity), page(activity).startsWith("A bought chapter"));
		assertTrue(new File(StorageUtils.resolvePath("/download/Stand-in Book/Chapter 3.txt")).exists());
		assertFalse(activity.autoScroll);

		TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_VOLUME_UP);
		TextViewerActivityTest.waitFor(() -> activity.chapterIndex == 1 && !activity.isWaiting() && !activity.textDraw.isTurning()
				&& page(activity).contains("second chapter"), activity);
		assertEquals(1, activity.chapterIndex);
		assertFalse(page(activity), page(activity).startsWith("The second chapter"));
		assertFalse(activity.autoScroll);
	}

	/** Book 1002 sells its first chapter: paging back from the free chapter 2 goes through the same purchase check,
	 * the offer and no text while unpaid; paid by the test, the offer's confirm buys chapter 1 and it opens. */
	@Test
	public void pagingBackIntoASoldChapterGoesThroughThePurchaseCheck() throws Exception {
		StubServer server = StandInChapterList.signIn();
		String catalog = server.baseUrl() + "service/NovelPay.aspx?qt=1007&bookid=1002";
		Intent intent = new Intent().putExtra("bookid", "1002").putExtra("siteid", "Sold-first Book").putExtra("bookname", "Sold-first Book")
				.putExtra("from", "readuserdo").putExtra("chapterIndex", 0).putExtra("chaptersurl", catalog + "&bookname=Sold-first Book")
				.putExtra("key_primeval_url", "ndaction:readonline(" + catalog + ")");
		ROChapterActivity list = Robolectric.buildActivity(ROChapterActivity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.ro_list);
		TextViewerActivityTest.waitFor(() -> rows.getChildCount() == 2 && rows.getOnItemClickListener() != null, list);
		StandInChapterList.tap(list, 1);
		TextViewerActivityTest.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, list);
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		TextViewerActivityTest.waitForReader(activity);
		assertTrue(page(activity), page(activity).startsWith("The free second chapter"));

		TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_VOLUME_UP);
		TextViewerActivityTest.waitFor(() -> activity.purchaseDialog != null && activity.purchaseDialog.isShowing(), activity);
		assertTrue(activity.purchaseDialog.isShowing());
		assertEquals(1, activity.chapterIndex);
		assertTrue(page(activity), page(activity).startsWith("The free second chapter"));

		AccountPurchase.setPurchasesPaid(true);
		try {
			confirm(activity);
			TextViewerActivityTest.waitFor(() -> activity.chapterIndex == 0 && !activity.isWaiting() && page(activity).startsWith("A bought chapter"), activity);
		} finally {
			AccountPurchase.setPurchasesPaid(false);
		}
		assertTrue(page(activity), page(activity).startsWith("A bought chapter"));
		assertTrue(new File(StorageUtils.resolvePath("/download/1002/Chapter 1.txt")).exists());
	}
}
