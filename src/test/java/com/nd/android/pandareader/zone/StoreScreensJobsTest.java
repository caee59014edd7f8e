package com.nd.android.pandareader.zone;

import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.bookPage;
import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.find;
import static com.nd.android.pandareader.zone.novelzone.StandInChapterList.tapOn;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.OpenFileActivity;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.ndb.view.AdView;
import com.nd.android.pandareader.bookread.text.CommentActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.common.ZineDialogActivity;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.download.DownloadActivity;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.shakeshare.ShakeShareGroup;
import com.nd.android.pandareader.zone.ndbzone.CartoonOnlineActivity;
import com.nd.android.pandareader.zone.ndbzone.MagazineOnlineActivity;
import com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.pandareader.zone.search.SearchFilterActivity;
import com.nd.android.pandareader.zone.search.SearchHistoryDb;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;
import stubserver.StubServer.Reply;
import stubserver.endpoints.StoreScreens;

/**
 * The store screens' jobs from the program's start (the launcher's store tab, its search, the book pages it opens),
 * against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StoreScreensJobsTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		// The device's storage: 400 MB free on the card and in the data folder.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		// A new install: the class's tests share the app's statics and the card, so an earlier test's account is
		// neither signed in nor signed in again from its backup on the card.
		SessionManager.setSession(null, null);
		new File(StorageUtils.resolvePathWithSize("/download/backup/userSessionInfoDB.db", 20 * 1024 * 1024L)).delete();
	}

	/** Runs the main looper until the condition holds (the loads run on their own threads). */
	static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(30);
		}
	}

	/** The store's page of a book (its search opens it) has Read online, which downloads the chapter and opens it in the reader. */
	@Test
	public void readOnlineButtonOpensTheDownloadedChapter() throws Exception {
		Intent reader = tapOn(bookPage("lights", "Read online"), "Read online");
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(new String(Files.readAllBytes(server.data("store-screens/books/1001/1.txt").toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(new File(reader.getStringExtra("absolutePath")).toPath()), StandardCharsets.UTF_8));
	}

	/** Listen loads the chapter the same way and opens it in the reader to be read aloud. */
	@Test
	public void listenButtonOpensTheChapterToListen() throws Exception {
		Intent reader = tapOn(bookPage(), "Listen");
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertTrue(new File(reader.getStringExtra("absolutePath")).isFile());
	}

	/** A guest's Share opens the login screen; signed in there, Share opens the shake-share screen. */
	@Test
	public void shareButtonAsksAGuestToLogInThenOpensShakeShare() throws Exception {
		StyleActivity page = bookPage();
		Intent login = tapOn(page, "Share");
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		StandInAccount.submit(Robolectric.buildActivity(UserLoginActivity.class, login).setup().get(), "reader01", "secret01");

		Thread.sleep(2000); // the same command is taken again 2 s after the last
		assertEquals(ShakeShareGroup.class.getName(), tapOn(page, "Share").getComponent().getClassName());
	}

	/**
	 * A popular search of the store's search tab shows the books found, keeping the keyword in the history. Part of a
	 * name typed in the box then lists, under it, the server's suggestions: the names of the books that hold it; a tap on
	 * one searches it, and its one book opens.
	 */
	@Test
	public void popularSearchShowsTheBooksFoundAndKeepsTheKeyword() throws Exception {
		Pandareader home = StandInChapterList.searchTab();
		View window = home.getWindow().getDecorView();
		Taps.tap(PandareaderTest.text(window, "harbor"));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Harbor Lights") != null, 300);

		assertNotNull(PandareaderTest.text(window, "The Quiet Harbor"));
		// A book's name reads on the results' face
		TextView found = (TextView) PandareaderTest.text(window, "Harbor Lights");
		float ratio = PandareaderTest.contrast(found.getCurrentTextColor(), PandareaderTest.face(found));
		assertTrue("result name " + ratio, ratio >= 4.5f);
		assertNull(PandareaderTest.text(window, "Mountain Song"));
		assertEquals("harbor", ((TextView) PandareaderTest.shown(window, v -> v.getId() == R.id.input)).getText().toString());
		SearchHistoryDb history = new SearchHistoryDb();
		history.open();
		try {
			assertEquals(List.of("harbor"), List.of(history.search("")));
		} finally {
			history.close();
		}

		TextView input = (TextView) PandareaderTest.shown(window, v -> v.getId() == R.id.input);
		Taps.tap(input);
		input.setText("tide");
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Tidewater Almanac") != null, 300);
		assertNotNull(PandareaderTest.text(window, "Harbor Tides"));
		assertNull(PandareaderTest.text(window, "Harbor Lights"));
		Taps.tap(PandareaderTest.text(window, "Tidewater Almanac"));
		PandareaderTest.frames(home, () -> home.getCurrentActivity() instanceof StyleActivity
				&& PandareaderTest.text(window, "Read online") != null, 300);
		assertEquals("Tidewater Almanac", ((TextView) home.getCurrentActivity().findViewById(R.id.style_title)).getText().toString());
	}

	/** The page's Comment, sent with words: the stand-in's answer that the reader is shown. */
	private static String comment(StyleActivity page) throws Exception {
		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, tapOn(page, "评论")).setup().get();
		((EditText) screen.findViewById(R.id.editText_content)).setText("Read it on the ferry.");
		Taps.tap(screen.findViewById(R.id.tv_send));
		TextViewerActivityTest.waitFor(screen::isFinishing, screen);
		return String.valueOf(ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Two books, each found by its own word. The first opens by itself and takes a comment; one BACK
	 * leaves its page. The result's cover, late on a slow line, lays the results out anew (as a phone's first touch
	 * after a key does): neither that nor the store tab opens the book again; the second word opens its own book,
	 * whose comment goes to it.
	 */
	@Test
	public void aSecondSearchOpensItsOwnBookWhichTakesItsComment() throws Exception {
		StandInAccount.signIn("reader01", "secret01");
		List<String> asked = new CopyOnWriteArrayList<String>();
		CompletableFuture<Object> late = new CompletableFuture<Object>();
		String[] paths = {"Service/SearchBook.ashx", "Service/BookPage.ashx", "img/cover.png"};
		StubServer.Handler[] real = new StubServer.Handler[paths.length];
		for (int i = 0; i < paths.length; i++) {
			StubServer.Handler handler = real[i] = server.handler(paths[i], null);
			server.handle(paths[i], null, request -> {
				if (request.path.startsWith("img/")) {
					late.join();
				} else {
					asked.add(request.param("KeyWord") + "/" + request.param("id"));
				}
				return handler.handle(request);
			});
		}
		try {
			Pandareader home = PandareaderTest.open();
			View window = home.getWindow().getDecorView();
			assertEquals("Comment 1 on Gullwing Pier posted", comment(bookPage(home, "gullwing", "评论")));
			TextViewerActivityTest.press(home, KeyEvent.KEYCODE_BACK);
			assertTrue(home.getCurrentActivity() instanceof BookStoreActivity);
			asked.clear();
			late.complete(null);
			PandareaderTest.frames(home, () -> !asked.isEmpty(), 10);
			Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.pad_text_shop)));
			assertEquals(List.of(), asked);

			String hint = home.getString(R.string.hite_search);
			Taps.tap(PandareaderTest.shown(window, v -> v instanceof TextView && hint.equals(String.valueOf(((TextView) v).getHint()))));
			((TextView) PandareaderTest.shown(window, v -> v.getId() == R.id.input)).setText("net loft");
			Taps.tap(PandareaderTest.shown(window, v -> v.getId() == R.id.right));
			PandareaderTest.frames(home, () -> home.getCurrentActivity() instanceof StyleActivity
					&& PandareaderTest.text(window, "评论") != null, 300);
			StyleActivity page = (StyleActivity) home.getCurrentActivity();
			assertEquals("Net Loft Tales", ((TextView) page.findViewById(R.id.style_title)).getText().toString());
			assertEquals(List.of("net loft/null", "null/book3042"), asked);
			assertEquals("Comment 1 on Net Loft Tales posted", comment(page));
		} finally {
			late.complete(null);
			for (int i = 0; i < paths.length; i++) {
				server.handle(paths[i], null, real[i]);
			}
		}
	}

	/**
	 * The NDB book button hands the book to the dispatch screen that loads it and picks the reader: the
	 * book's chapter list, where a row opens that chapter's text in the reader.
	 */
	@Test
	public void ndbBookButtonHandsTheBookToTheReaderDispatch() throws Exception {
		Intent dispatch = tapOn(bookPage(), "NDB book");
		assertEquals(MagazineDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
		assertEquals("ndaction:readbook(" + server.baseUrl() + "ebook.ashx?act=index&id=7&name=Stand-in&pageindex=,3)",
				dispatch.getStringExtra("key_primeval_url"));
		assertEquals("3", dispatch.getStringExtra("ndaction_chapter_index"));
		assertNotNull(dispatch.getSerializableExtra("magazine"));
		Activity chapters = openedByDispatch(dispatch, NdbType1OnlineActivity.class);
		View window = chapters.getWindow().getDecorView();
		idleUntil(() -> PandareaderTest.text(window, "The Tide Table") != null);
		assertNotNull(PandareaderTest.text(window, "The Pier"));
		Taps.tap(PandareaderTest.text(window, "The Tide Table"));
		idleUntil(() -> shadowOf(chapters).peekNextStartedActivity() != null);
		Intent read = shadowOf(chapters).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), read.getComponent().getClassName());
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, read).setup().get();
		java.util.function.Supplier<TextDraw> page = () -> (TextDraw) find(reader.getWindow().getDecorView(), v -> v instanceof TextDraw);
		TextViewerActivityTest.waitFor(() -> page.get() != null && page.get().canRead() && !page.get().isWaiting()
				&& page.get().getPageHeadText().startsWith("The Tide Table"), reader);
		assertEquals("The Tide Table", page.get().getPageHeadText().trim());
		assertEquals("The Tide Table\r\nThe tide table on the wall says the water turns at noon.\r\n",
				new String(Files.readAllBytes(new File(read.getStringExtra("absolutePath")).toPath()), StandardCharsets.UTF_8));
	}

	/** Download of the store's book page has the download service fetch the book into the books folder and the download list. */
	@Test
	public void downloadButtonFetchesTheBook() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		StyleActivity page = bookPage("lights", "Download");
		Taps.tap(PandareaderTest.text(page.getParent().getWindow().getDecorView(), "Download"));
		File book = new File(DownloadData.buildSavePath("Stand-in Book.txt", 9));
		// the download list shows it finished (state 2)
		idleUntil(() -> book.isFile() && EzineDatabase.queryDownloadState(app, 9, "", book.getPath()) == 2);
		assertEquals(2, EzineDatabase.queryDownloadState(app, 9, "", book.getPath()));
		assertArrayEquals(Files.readAllBytes(server.data("core/files/chapter.txt").toPath()), Files.readAllBytes(book.toPath()));
	}

	/**
	 * Download of a book already in the books folder asks first; Cancel keeps the file (and offers to open it) and
	 * records it as downloaded, the state that the next Download reads.
	 */
	@Test
	public void downloadOfABookOnDiskKeptByCancelIsRecordedAsDownloaded() throws Exception {
		File book = new File(DownloadData.buildSavePath("Stand-in Book.txt", 9));
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "kept".getBytes(StandardCharsets.UTF_8));
		try {
			Taps.tap(PandareaderTest.text(bookPage("lights", "Download").getParent().getWindow().getDecorView(), "Download"));
			Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
			assertEquals(2, EzineDatabase.queryDownloadState(RuntimeEnvironment.getApplication(), 9, "", book.getPath()));
		} finally {
			book.delete(); // the class's tests share the card
		}
	}

	/** My downloads (ndaction:collection, which a store page runs without a web view) opens the download manager. */
	@Test
	public void myDownloadsButtonOpensTheDownloadManager() throws Exception {
		assertEquals(DownloadActivity.class.getName(), tapOn(bookPage("stand-in", "下载"), "下载").getComponent().getClassName());
	}

	/**
	 * A guest logs in from the chapter list's menu: the list asks again which chapters are bought and marks
	 * them.
	 */
	@Test
	public void loginFromTheChapterListsMenuMarksTheChaptersTheAccountBought() throws Exception {
		ROChapterActivity list = StandInChapterList.fromTheStore();
		// The account that logs in has bought chapter 3 (its item id in the stand-in's catalog).
		StubServer.Handler bought = server.handler("service/NovelPay.aspx", "1006");
		server.handle("service/NovelPay.aspx", "1006", request -> Reply.xml("<root><code>0</code><chapterid>1001_3</chapterid></root>"));
		try {
			list.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
			list.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
			ShadowLooper.idleMainLooper(); // the menu is laid out
			Taps.tap(list.findViewById(R.id.ro_item_login));
			Intent login = shadowOf(list).getNextStartedActivity();
			assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
			StandInAccount.submit(Robolectric.buildActivity(UserLoginActivity.class, login).setup().get(), "reader01", "secret01");
			shadowOf(list).receiveResult(login, Activity.RESULT_OK, null);

			ListView rows = (ListView) list.findViewById(R.id.ro_list);
			String purchased = list.getString(R.string.chapter_purchased);
			idleUntil(() -> find(rows.getChildAt(2), v -> v instanceof TextView && purchased.contentEquals(((TextView) v).getText())) != null);
			assertNotNull(find(rows.getChildAt(2), v -> v instanceof TextView && purchased.contentEquals(((TextView) v).getText())));
		} finally {
			server.handle("service/NovelPay.aspx", "1006", bought);
		}
	}

	/** The channel picker as the launcher's review tab's add button opens it, with a finger on channel's row. */
	private static PyhChannelActivity channelPicker(Pandareader home, String channel) throws Exception {
		View window = home.getWindow().getDecorView();
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.label_pyh)));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Comments") != null, 300);
		Taps.tap(PandareaderTest.shown(window, v -> v instanceof ImageView && ((ImageView) v).getDrawable() != null
				&& shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId() == R.drawable.add_read_tab_selector));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PyhChannelActivity picker = Robolectric.buildActivity(PyhChannelActivity.class, open).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Taps.tap(PandareaderTest.text(picker.getWindow().getDecorView(), channel));
		return picker;
	}

	/**
	 * The review tab's add button opens the channel picker; a channel ticked off there is gone from the tab once the picker is left.
	 * The picker's edit button reads; with every channel of its list ticked off it is disabled and looks it, a grey face not
	 * the enabled one, its word still read.
	 */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void channelPickerTakesAChannelOffTheReviewTab() throws Exception {
		Pandareader home = PandareaderTest.open();
		View window = home.getWindow().getDecorView();
		PyhChannelActivity picker = channelPicker(home, "Comments");
		TextView edit = (TextView) picker.findViewById(R.id.right_view);
		View screen = picker.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		int[] faces = new int[2];
		// no channel of the list ticked, then Comments ticked again, then off again
		for (int ticked = 0; ticked < 3; ticked++) {
			assertEquals(ticked == 1, edit.isEnabled());
			com.nd.android.pandareader.share.ShareJobsTest.readsWhole(edit);
			PandareaderTest.drawNow(screen, shot);
			faces[ticked % 2] = PandareaderTest.commonest(shot, edit);
			if (ticked < 2) {
				Taps.tap(PandareaderTest.text(screen, "Comments"));
			}
		}
		int disabled = faces[0];
		assertTrue("disabled edit button's face #" + Integer.toHexString(disabled) + ", enabled #" + Integer.toHexString(faces[1]),
				disabled != faces[1] && Math.abs(android.graphics.Color.red(disabled) - android.graphics.Color.green(disabled)) <= 8
						&& Math.abs(android.graphics.Color.green(disabled) - android.graphics.Color.blue(disabled)) <= 8);
		Taps.tap(picker.findViewById(R.id.common_back));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Comments") == null, 100);
		assertNull(PandareaderTest.text(window, "Comments"));
		assertNotNull(PandareaderTest.text(window, "Featured"));
	}

	/**
	 * A channel ticked on in the picker comes after the one shown; in the picker's editor a finger drags it above
	 * that one, and once the editor is completed and the picker left, the review tab shows it in that place.
	 * The editor's title and done word lie in a bar above its list, the done word readable.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void channelDraggedInTheEditorTakesItsPlaceOnTheReviewTab() throws Exception {
		Pandareader home = PandareaderTest.open();
		View window = home.getWindow().getDecorView();
		PyhChannelActivity picker = channelPicker(home, "Hidden");

		Taps.tap(picker.findViewById(R.id.right_view));
		Intent edit = shadowOf(picker).getNextStartedActivity();
		ActivityController<PyhEditActivity> editing = Robolectric.buildActivity(PyhEditActivity.class, edit).setup();
		PyhEditActivity editor = editing.get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		int[] list = new int[2];
		editor.findViewById(R.id.draglistview).getLocationInWindow(list);
		for (int id : new int[] { R.id.name_label, R.id.right_view }) {
			TextView bar = (TextView) editor.findViewById(id);
			int[] at = new int[2];
			bar.getLocationInWindow(at);
			assertTrue(bar.getText() + " at " + at[1] + ".." + (at[1] + bar.getHeight()) + ", the list's top " + list[1],
					bar.isShown() && at[1] >= 0 && at[1] + bar.getHeight() <= list[1]);
		}
		com.nd.android.pandareader.share.ShareJobsTest.readsWhole((TextView) editor.findViewById(R.id.right_view));
		int[] from = middle(PandareaderTest.text(editor.getWindow().getDecorView(), "Hidden"));
		int[] to = middle(PandareaderTest.text(editor.getWindow().getDecorView(), "Comments"));
		View root = editor.getWindow().getDecorView();
		long down = android.os.SystemClock.uptimeMillis();
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, from[0], from[1], 0));
		for (int step = 1; step <= 4; step++) {
			root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 50 * step, android.view.MotionEvent.ACTION_MOVE,
					from[0], from[1] + (to[1] - from[1]) * step / 4f, 0));
		}
		root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 250, android.view.MotionEvent.ACTION_UP, to[0], to[1], 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Taps.tap(editor.findViewById(R.id.right_view));
		assertTrue(editor.isFinishing());
		editing.pause().stop().destroy(); // the system ends the finished editor
		shadowOf(picker).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		Taps.tap(picker.findViewById(R.id.common_back));

		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Hidden") != null, 100);
		assertTrue(middle(PandareaderTest.text(window, "Featured"))[0] < middle(PandareaderTest.text(window, "Hidden"))[0]);
		assertTrue(middle(PandareaderTest.text(window, "Hidden"))[0] < middle(PandareaderTest.text(window, "Comments"))[0]);
	}

	/** The middle of a view, in its window. */
	private static int[] middle(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return new int[] {at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
	}

	/**
	 * A store page's review link (pyhreadbyte) opens the review detail page; its reviewed book opens the book's page.
	 * The detail's back button shows its word, readable at rest and under a finger, whose lift
	 * closes the detail; so does the title bar's back of the review page that a store link to its address opens.
	 * The titles of both read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void reviewLinkOpensTheReviewPageAndItsBook() throws Exception {
		Intent open = tapOn(bookPage(), "Review");
		PyhDetailActivity review = Robolectric.buildActivity(PyhDetailActivity.class, open).setup().get();
		idleUntil(() -> PandareaderTest.text(review.getWindow().getDecorView(), "Reviewed Book") != null);
		// Its title reads
		View detail = review.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(detail.getWidth(), detail.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(detail, shot);
		reads((TextView) review.findViewById(R.id.style_title), shot);
		Taps.tap(PandareaderTest.text(review.getWindow().getDecorView(), "Reviewed Book"));
		idleUntil(() -> shadowOf(review).peekNextStartedActivity() != null);
		Intent book = shadowOf(review).getNextStartedActivity();
		assertEquals(StyleActivity.class.getName(), book.getComponent().getClassName());
		assertTrue(book.getStringExtra("code_visit_url").endsWith("act=3001&id=detail&book=1)"));
		backReadsAndCloses(review);

		// a store page's readbyte link to the review tab's address opens the review page with its title bar
		String link = "ndaction:readbyte(" + ZoneStyleManager.getUrl("pandapyhurl") + ")";
		assertEquals(PyhActivity.class, AppUtils.getActivityClassForUrl(link));
		PyhActivity tab = Robolectric.buildActivity(PyhActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), PyhActivity.class).putExtra("code_visit_url", link)).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// Its title reads
		View page = tab.getWindow().getDecorView();
		shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(page, shot);
		reads((TextView) PandareaderTest.text(page, "Reviews"), shot);
		backReadsAndCloses(tab);
	}

	/**
	 * The screen's back button (an ImageButton, as its code casts it) shows a word laid over it, whole and readable at
	 * rest and under a finger held on it; the finger's lift closes the screen.
	 */
	private static void backReadsAndCloses(Activity screen) {
		View window = screen.getWindow().getDecorView();
		View back = screen.findViewById(R.id.back);
		int[] at = middle(back);
		android.graphics.Rect box = new android.graphics.Rect();
		TextView word = (TextView) PandareaderTest.shown(window, v -> v instanceof TextView && ((TextView) v).length() > 0
				&& v.getGlobalVisibleRect(box) && box.contains(at[0], at[1]));
		assertNotNull(screen.getClass().getSimpleName() + ": no word over the back button", word);
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		reads(word, shot);
		long down = holdAt(window, at);
		assertTrue(back.isPressed());
		PandareaderTest.drawNow(window, shot);
		reads(word, shot);
		liftAt(window, at, down);
		assertTrue(screen.isFinishing());
	}

	/**
	 * A reader reads an online book that goes on (the store's search opens its page) to its end, then follows it
	 * by the push button of the reader menu's recommend page; the push alarm that following set asks the server about
	 * the books read, and the chapter out since is notified; its tap opens the reader, closing the screen that loaded it.
	 */
	@Test
	public void followingAnOnlineBookAtItsEndNotifiesItsNextChapter() throws Exception {
		ActivityController<TextViewerActivity> reading = Robolectric.buildActivity(TextViewerActivity.class,
				tapOn(bookPage("tidewater", "Read online"), "Read online")).setup();
		TextViewerActivity reader = reading.get();
		TextViewerActivityTest.waitForReader(reader);
		// page by page into chapter 2, the last one out, and past its end, where the reader finds no next chapter
		for (int turn = 0; turn < 10 && reader.getIntent().getIntExtra("chapterIndex", 0) < 1; turn++) {
			TextViewerActivityTest.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
			PandareaderTest.frames(reader, () -> reader.getIntent().getIntExtra("chapterIndex", 0) == 1, 20);
		}
		TextViewerActivityTest.waitForReader(reader);
		String noNext = reader.getString(R.string.toast_msg_download_index_fail);
		TextViewerActivityTest.press(reader, KeyEvent.KEYCODE_VOLUME_DOWN);
		PandareaderTest.frames(reader, () -> noNext.equals(ShadowToast.getTextOfLatestToast()), 30);
		assertEquals(noNext, ShadowToast.getTextOfLatestToast());
		// the menu's recommend page: its push row follows the book
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.text_menu_item_5));
		Taps.tap(reader.findViewById(R.id.btn_push_chapter));
		assertTrue(PushScheduler.isBookPushEnabled("1003"));
		reading.pause(); // the reader is left, its place kept in the history

		Context app = RuntimeEnvironment.getApplication();
		StoreScreens.publishLater(true);
		try {
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
				if ("com.nd.android.pandareader.zone.chapter.push.ChapterPush".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
					alarm.operation.send();
				}
			}
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
			Notification notification = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals(app.getString(R.string.lanel_notify_content, "Tidewater Almanac", "Chapter 3"), String.valueOf(notification.tickerText));
			assertEquals(3, PushScheduler.getChapterRecord("1003").chapterNum);
			// a tap on it: the system starts the activity its content intent names, which opens the book in the reader at
			// the chapter read, to go on to the next (the free chapter read is not a bought one, so no index is pushed)
			Thread.sleep(2500); // the router drops the same ndaction (Read online's) for 2 s of real time
			notification.contentIntent.send();
			Activity opener = Robolectric.buildActivity(OpenFileActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
			idleUntil(() -> shadowOf(opener).peekNextStartedActivity() != null);
			Intent book = shadowOf(opener).getNextStartedActivity();
			assertEquals(TextViewerActivity.class.getName(), book.getComponent().getClassName());
			assertEquals("1003", book.getStringExtra("bookID"));
			assertEquals(1, book.getIntExtra("chapterIndex", -1));
			assertTrue(book.getBooleanExtra("need_to_jump_next", false));
			assertTrue(opener.isFinishing()); // no empty screen left under the reader for its Back
		} finally {
			StoreScreens.publishLater(false);
		}
	}

	/**
	 * A reader follows two online books by the push button of the reader menu's recommend page; the store then takes
	 * the first down, so the push service answers for the second alone: the second's chapter out since is still notified.
	 */
	@Test
	public void aFollowedBookTakenDownLeavesTheOtherFollowedBooksChapterNotified() throws Exception {
		// chapter 3 is not out: the card keeps no catalog an earlier test's reader fetched once it was
		for (File catalog : new File(StorageUtils.resolvePath("/temp/CatalogCache1/")).listFiles()) {
			catalog.delete();
		}
		for (String keyword : new String[] {"lights", "tidewater"}) {
			ActivityController<TextViewerActivity> reading = Robolectric.buildActivity(TextViewerActivity.class,
					tapOn(bookPage(keyword, "Read online"), "Read online")).setup();
			TextViewerActivity reader = reading.get();
			TextViewerActivityTest.waitForReader(reader);
			TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
			Taps.tap(reader.findViewById(R.id.text_menu_item_5));
			Taps.tap(reader.findViewById(R.id.btn_push_chapter));
			reading.pause(); // the reader is left, its place kept in the history
		}
		assertTrue(PushScheduler.isBookPushEnabled("1001") && PushScheduler.isBookPushEnabled("1003"));

		// the store has taken book 1001 down: asked for it, its push service finds no such book
		StubServer.Handler push = server.handler("Service/ChapterPush.ashx", null);
		server.handle("Service/ChapterPush.ashx", null, request -> {
			byte[] asked = new String(request.body, StandardCharsets.ISO_8859_1).replaceAll("(?<=[\\n,])1001(?=[\\r,])", "0000")
					.getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(asked, 0, request.body, 0, asked.length);
			return push.handle(request);
		});
		Context app = RuntimeEnvironment.getApplication();
		StoreScreens.publishLater(true);
		try {
			for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
				if ("com.nd.android.pandareader.zone.chapter.push.ChapterPush".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
					alarm.operation.send();
				}
			}
			NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
			idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
			assertEquals(1, shadowOf(notifications).getAllNotifications().size());
			assertEquals(app.getString(R.string.lanel_notify_content, "Tidewater Almanac", "Chapter 3"),
					String.valueOf(shadowOf(notifications).getAllNotifications().get(0).tickerText));
			assertEquals(3, PushScheduler.getChapterRecord("1003").chapterNum);
		} finally {
			StoreScreens.publishLater(false);
			server.handle("Service/ChapterPush.ashx", null, push);
		}
	}

	/**
	 * The search results' Filter button opens the filter screen with the found books' authors; one picked and
	 * confirmed, the results hold that author's books only.
	 */
	@Test
	public void searchFilterKeepsThePickedAuthorsBooks() throws Exception {
		Pandareader home = StandInChapterList.searchTab();
		View window = home.getWindow().getDecorView();
		Taps.tap(PandareaderTest.text(window, "harbor"));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Harbor Tides") != null && PandareaderTest.text(window, "Filter") != null, 300);
		Taps.tap(PandareaderTest.text(window, "Filter"));
		Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		SearchFilterActivity filter = Robolectric.buildActivity(SearchFilterActivity.class, open).setup().get();
		View screen = filter.getWindow().getDecorView();
		String author = filter.getString(R.string.search_filter_format, "Mara Quill", "2");
		PandareaderTest.frames(filter, () -> PandareaderTest.text(screen, author) != null, 300);
		Taps.tap(PandareaderTest.text(screen, author));
		Taps.tap(filter.findViewById(R.id.btn_confirm));
		assertTrue(filter.isFinishing());

		// the store tab's screen that started it gets its result
		shadowOf(home.getCurrentActivity()).receiveResult(open, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "The Quiet Harbor") == null, 300);
		assertNull(PandareaderTest.text(window, "The Quiet Harbor"));
		assertNotNull(PandareaderTest.text(window, "Harbor Lights"));
		assertNotNull(PandareaderTest.text(window, "Harbor Tides"));
	}

	/**
	 * On a later start of the program a web page of the store opens in the in-app browser, which runs the
	 * background check: it shows the notes of the server's newest version.
	 */
	@Test
	public void webPageOnALaterStartShowsTheNewVersionNotes() throws Exception {
		PandareaderTest.open(); // the first start, on a new install
		StyleActivity page = bookPage();
		Intent prompt = tapOn(page, "Web page");
		Activity browser = ((Pandareader) page.getParent()).getCurrentActivity();
		assertTrue(browser instanceof ShowInfoBrowserActivity);
		WebView web = ((WebGroup) browser.findViewById(R.id.shop_webview)).getWebView();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(server.baseUrl() + "NewPanda/Index.aspx"));
		assertEquals(ZineDialogActivity.class.getName(), prompt.getComponent().getClassName());
		assertEquals("The store opens faster and remembers your searches.", prompt.getStringExtra("dialogContent"));
		assertEquals("ndaction:installsoft(Reader 9.9," + server.baseUrl() + "files/reader-9.9.9.apk)", prompt.getStringExtra("lastVersionUrl"));
	}

	/** The reader that the dispatch screen, started with intent, opens. */
	private static <T extends Activity> T openedByDispatch(Intent intent, Class<T> reader) throws Exception {
		Activity dispatcher = Robolectric.buildActivity(MagazineDispatchActivity.class, intent).setup().get();
		idleUntil(() -> shadowOf(dispatcher).peekNextStartedActivity() != null);
		assertNotNull("the dispatch screen opened no reader", shadowOf(dispatcher).peekNextStartedActivity());
		return Robolectric.buildActivity(reader, shadowOf(dispatcher).getNextStartedActivity()).setup().get();
	}

	/** The jump dialog of the magazine reader, opened from its menu (the menu key, then the jump item). */
	private static Dialog jumpDialog(Activity magazine) {
		View window = magazine.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Taps.tap(magazine.findViewById(R.id.text_menu_item_2));
		return ShadowDialog.getLatestDialog();
	}

	/** Magazine opens the online magazine on its cover; the menu's jump dialog, slid to the end and confirmed, turns to the last page. */
	@Test
	public void magazineButtonOpensTheOnlineMagazineWhoseJumpTurnsToTheLastPage() throws Exception {
		Activity magazine = openedByDispatch(tapOn(bookPage(), "杂志"), MagazineOnlineActivity.class);
		idleUntil(() -> new File(StorageUtils.resolvePath("/download/magazineOnline/77/0.ndp")).isFile());
		Dialog jump = jumpDialog(magazine);
		TextView label = (TextView) jump.findViewById(R.id.textView);
		assertNotEquals("1/1", label.getText().toString());
		View seek = jump.findViewById(R.id.seekBar);
		int[] at = new int[2];
		seek.getLocationInWindow(at);
		Taps.tapAt(seek.getRootView(), at[0] + seek.getWidth() - 4, at[1] + seek.getHeight() / 2f);
		assertEquals("1/1", label.getText().toString());
		Taps.tap(jump.findViewById(R.id.button1));
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertEquals("1/1", ((TextView) jumpDialog(magazine).findViewById(R.id.textView)).getText().toString());
	}

	/**
	 * Comic hands the online comic to the dispatch screen, which opens the comic reader on its first page; a
	 * tap at the right turns to the next. The reader's ad page has the server's newer ads fetched into the ad folder.
	 */
	@Test
	public void comicButtonOpensTheOnlineComicWhoseTapsTurnItsPages() throws Exception {
		Activity comic = openedByDispatch(tapOn(bookPage(), "Comic"), CartoonOnlineActivity.class);
		TextView page = (TextView) comic.findViewById(R.id.page_info);
		idleUntil(() -> "1/3".contentEquals(page.getText()));
		assertTrue(comic.findViewById(R.id.imageView).isShown());

		View window = comic.getWindow().getDecorView();
		Taps.tapAt(window, window.getWidth() * 0.9f, window.getHeight() / 2f);
		idleUntil(() -> "2/3".contentEquals(page.getText()));
		assertEquals("2/3", page.getText().toString());

		Context app = RuntimeEnvironment.getApplication();
		idleUntil(() -> "3".equals(app.getSharedPreferences("magazine_ad", Context.MODE_PRIVATE).getString("ad_version", null)));
		assertArrayEquals(Files.readAllBytes(server.data("store-screens/ads/ad1.htm").toPath()),
				Files.readAllBytes(new File(StorageUtils.resolvePath(AdView.CONTENT_DIR + "ad1.htm")).toPath()));
	}

	/**
	 * The store's web store (a Lists row's web page, its Search) has a tab row whose last tab, the search
	 * icon, opens the search panel with the stand-in's hot words; a text tab puts the panel away for its own page, and
	 * a word typed in the panel and searched opens the web store's search page of that word.
	 * The six tabs lie within the window at once, their labels whole and readable; the hot word and,
	 * back from the search page, the History row of the word searched read on their cells, in rows as high as a list row.
	 * The search tab shows its picture on its face at rest, under a finger and selected.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void webStoreSearchTabOpensTheSearchPanel() throws Exception {
		Pandareader home = PandareaderTest.open();
		View window = home.getWindow().getDecorView();
		Thread.sleep(1300); // the launcher's tab bar takes no tap within 1.2 s of the one it last took
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.pad_text_shop)));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Web store") != null, 300);
		Taps.tap(PandareaderTest.text(window, "Web store"));
		PandareaderTest.frames(home, () -> home.getCurrentActivity() instanceof ShowInfoBrowserActivity, 300);
		Taps.tap(home.getCurrentActivity().findViewById(R.id.shop_toolbar_search));
		PandareaderTest.frames(home, () -> home.getCurrentActivity() instanceof BookShopActivity, 300);
		BookShopActivity shop = (BookShopActivity) home.getCurrentActivity();
		TabGroup tabs = (TabGroup) shop.findViewById(R.id.top_table_group);
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		for (int tab = 0; tab < 6; tab++) {
			// The six tabs lie within the window at once, each label whole and readable
			int[] at = new int[2];
			tabs.getTab(tab).getLocationInWindow(at);
			assertTrue("tab " + tab + " at " + at[0] + ".." + (at[0] + tabs.getTab(tab).getWidth()) + " in " + window.getWidth(),
					tabs.getTab(tab).isShown() && at[0] >= 0 && at[0] + tabs.getTab(tab).getWidth() <= window.getWidth());
			if (tab < 5) {
				reads((TextView) tabs.getTab(tab), shot);
			}
		}
		showsItsPicture(tabs.getTab(5), "search tab");
		for (int tab : new int[] { 5, 1, 5 }) {
			Thread.sleep(1300); // the tab row, too
			Taps.tap(tabs.getTab(tab));
			PandareaderTest.frames(home, () -> PandareaderTest.text(window, "tidewater") != null, tab == 5 ? 100 : 5);
			// the search tab: the panel, with its hot words, over the page; a text tab: its page, the panel put away
			assertEquals("tab " + tab, tab == 5, shop.isOverlayShowing() && PandareaderTest.text(window, "tidewater") != null);
			if (tab == 5) {
				assertTrue(tabs.getTab(5).isSelected());
				picture(tabs.getTab(5), "search tab selected");
			}
			assertTrue(tab == 5 || shop.webView.isShown() && shadowOf((WebView) shop.webView).getLastLoadedUrl().contains("/NewPanda/Novel/Index.aspx?"));
		}

		// The hot word reads on its cell, in a row as high as a list row
		PandareaderTest.drawNow(window, shot);
		readsInARow((TextView) PandareaderTest.text(window, "tidewater"), shot);

		Taps.tap(PandareaderTest.shown(window, v -> v.getId() == R.id.search_word));
		((EditText) PandareaderTest.shown(window, v -> v.getId() == R.id.search_word)).setText("harbor");
		Taps.tap(PandareaderTest.shown(window, v -> v.getId() == R.id.btn_search));
		PandareaderTest.frames(home, () -> home.getCurrentActivity() instanceof ShowInfoBrowserActivity, 300);
		WebView page = ((WebGroup) home.getCurrentActivity().findViewById(R.id.shop_webview)).getWebView();
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("/NewPanda/Common/Search.aspx?key=harbor"));

		// back in the web store, the panel's History shows the word searched, readable at rest and under a finger
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		PandareaderTest.frames(home, () -> home.getCurrentActivity() instanceof BookShopActivity, 300);
		Taps.tap(PandareaderTest.shown(window, v -> v.getId() == R.id.btn_search_history));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "harbor") != null, 100);
		TextView history = (TextView) PandareaderTest.text(window, "harbor");
		PandareaderTest.drawNow(window, shot);
		readsInARow(history, shot);
		int[] at = middle(history);
		long down = holdAt(window, at);
		PandareaderTest.drawNow(window, shot);
		assertTrue(history.isPressed());
		reads(history, shot);
		liftAt(window, at, down);
	}

	/**
	 * The store tab's channel row ends in a search tab that shows its picture on its face selected (its tap
	 * opened the search), and at rest and under a finger once a channel is tapped.
	 * The search box's hint reads at 3:1 or more on the face its box shows.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void storeChannelRowsSearchTabShowsItsPicture() throws Exception {
		Pandareader home = StandInChapterList.searchTab();
		View window = home.getWindow().getDecorView();
		View featured = PandareaderTest.text(window, "Featured");
		View search = PandareaderTest.shown(window, v -> v instanceof android.widget.ImageButton && v.getParent() == featured.getParent());
		assertTrue(search.isSelected());
		picture(search, "search tab selected");
		TextView box = (TextView) PandareaderTest.shown(window, v -> v instanceof TextView && home.getString(R.string.hite_search).equals(String.valueOf(((TextView) v).getHint())));
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		float hint = PandareaderTest.contrast(box.getCurrentHintTextColor(), PandareaderTest.commonest(shot, box));
		assertTrue("search hint " + hint, hint >= 3f);
		Taps.tap(featured);
		PandareaderTest.frames(home, () -> !search.isSelected(), 100);
		showsItsPicture(search, "search tab");
	}

	/**
	 * A control of a picture only shows it on its face at rest and under a finger held on it (taken off the
	 * screen, not lifted), the two states told apart.
	 */
	public static void showsItsPicture(View control, String name) {
		View window = control.getRootView();
		int[] rest = picture(control, name);
		int[] at = middle(control);
		long down = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		assertTrue(name + " not pressed", control.isPressed());
		int[] pressed = picture(control, name + " pressed");
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 300, android.view.MotionEvent.ACTION_CANCEL, at[0], at[1], 0));
		ShadowLooper.idleMainLooper();
		assertFalse(name + " pressed looks as at rest", java.util.Arrays.equals(rest, pressed));
	}

	/**
	 * The picture drawn in the control's box on its window: at least 40 pixels at 3:1 or more on its face (the
	 * commonest pixel of the box). Gives the face and the picture's commonest colour.
	 */
	public static int[] picture(View control, String name) {
		View window = control.getRootView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		int face = PandareaderTest.commonest(shot, control);
		int[] at = new int[2];
		control.getLocationInWindow(at);
		java.util.Map<Integer, Integer> seen = new java.util.HashMap<>();
		for (int y = Math.max(at[1], 0); y < Math.min(at[1] + control.getHeight(), shot.getHeight()); y++) {
			for (int x = Math.max(at[0], 0); x < Math.min(at[0] + control.getWidth(), shot.getWidth()); x++) {
				if (PandareaderTest.contrast(shot.getPixel(x, y), face) >= 3f) {
					seen.merge(shot.getPixel(x, y), 1, Integer::sum);
				}
			}
		}
		int count = seen.values().stream().mapToInt(Integer::intValue).sum();
		assertTrue(name + ": " + count + " pixels at 3:1 on its face #" + Integer.toHexString(face), count >= 40);
		return new int[] { face, java.util.Collections.max(seen.entrySet(), java.util.Map.Entry.comparingByValue()).getKey() };
	}

	/** A finger put down at a point of the window and held past the tap time, short of a long press; gives its down time. */
	private static long holdAt(View window, int[] at) {
		long down = android.os.SystemClock.uptimeMillis();
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
		return down;
	}

	/** The finger held since down lifted at the point. */
	private static void liftAt(View window, int[] at, long down) {
		window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 250, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	/** A cell of the search panel: its row is as high as a list row (48 dp), and its word reads in it. */
	private static void readsInARow(TextView cell, Bitmap shot) {
		int row = ((View) cell.getParent()).getHeight();
		assertTrue(cell.getText() + " in a row " + row + " px high", row >= 48 * cell.getResources().getDisplayMetrics().density);
		reads(cell, shot);
	}

	/**
	 * The text shows its word whole in its box and reads at 4.5:1 or more, in its present state, on the face most of its
	 * box shows on the drawn window.
	 */
	private static void reads(TextView text, Bitmap shot) {
		String word = text.getText().toString();
		assertTrue(word + " in " + text.getWidth(), text.getPaint().measureText(word) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
		assertTrue(word + " in " + text.getHeight(), text.getLineHeight() <= text.getHeight() - text.getTotalPaddingTop() - text.getTotalPaddingBottom());
		float ratio = PandareaderTest.contrast(text.getCurrentTextColor(), PandareaderTest.commonest(shot, text));
		assertTrue(word + " " + ratio, ratio >= 4.5f);
	}
}
