package com.nd.android.pandareader.bookshelf.synchro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivityTest;
import com.nd.android.pandareader.favorite.BookMarkDetailActivity;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.FavoritesActivity;
import com.nd.android.pandareader.favorite.FavoritesJobsTest;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.StubServer;
import stubserver.endpoints.FavoritesSync;

/**
 * The shelf's sync button, once signed in, starts a round against the cloud
 * bookshelf service: the device's shelf book, history, bookmark and note go up in the upload
 * (Type 0) and the cloud keeps them; the cloud's history and bookmarks come down, and the device's
 * note comes back as one note. While a round runs the button offers to cancel it, and only then,
 * and the sync screen shows the percent the round has reached.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CloudSyncTest {

	@org.junit.Before
	public void aGuest() throws Exception {
		StandInAccount.pointAtStandIn();
		// The class's tests share the app's statics: an earlier test's account is not signed in here,
		// nor again from the backup on the card (a new install).
		com.nd.android.pandareader.zone.sessionmanage.SessionManager.setSession(null, null);
		new File(StorageUtils.resolvePathWithSize("/download/backup/userSessionInfoDB.db", 20 * 1024 * 1024L)).delete();
	}

	@Test
	public void theSyncButtonStartsARoundThatSendsAndTakesShelfHistoryMarksAndNotes() throws Exception {
		StubServer server = StandInAccount.pointAtStandIn();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File book = new File(StorageUtils.resolvePath("/Books/rain.txt"));
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "rain falls on the roof".getBytes("UTF-8"));
		FavoriteDatabase history = new FavoriteDatabase();
		assertTrue(history.openDatabase());
		assertTrue(history.saveHistory(book.getAbsolutePath(), "rain", 40, "Chapter 1"));
		BookItem note = new BookItem();
		note.setCoverUrl(book.getAbsolutePath());
		note.setAuthor("Chapter 1");
		note.setCreatedTime(5);
		note.setUpdatedTime(9);
		note.setTag("wet roof");
		assertTrue(history.saveNote(note));
		history.close();
		BookmarkDatabase marks = new BookmarkDatabase();
		assertTrue(marks.openDatabase());
		FavoriteItem mark = new FavoriteItem();
		mark.setFileName(book.getAbsolutePath());
		mark.setSummary("the roof");
		mark.setChapterName("Chapter 1");
		mark.setPageCount(30);
		mark.setBookType(-1); // a local book's, as the reader stores it
		assertTrue(marks.addBookmark(mark));
		marks.close();
		// A built-in cover chosen for the book in the shelf's edit panel.
		com.nd.android.pandareader.bookshelf.BookFileHelper.setCoverInfo(book, 2, "5",
				new com.nd.android.pandareader.bookshelf.CoversDbHelper(RuntimeEnvironment.getApplication()));

		BookShelfActivity shelf = BookShelfActivityTest.openShelf();
		View sync = shelf.findViewById(R.id.panel_btn_sync);
		onNetwork(ConnectivityManager.TYPE_WIFI);
		// A guest's press asks for a sign-in.
		BookShelfActivityTest.press(sync, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		StandInAccount.submit(Robolectric.buildActivity(UserLoginActivity.class, login).setup().get(), "reader01", "secret01");
		clearStarts();

		// Signed in, the first press shows the sync hint, its words drawn; its box takes the shelf's
		// books in and out of the sync, and a tap outside its panel closes it.
		View hint = syncHint(sync);
		android.widget.TextView words = (android.widget.TextView) ((android.view.ViewGroup) hint.findViewById(R.id.panel_sync_setting)).getChildAt(0);
		assertTrue(words.isShown() && words.getHeight() > 0 && words.length() > 0);
		for (boolean on : new boolean[] {true, false}) {
			Taps.tap(hint.findViewById(R.id.chk_syn_book));
			assertEquals(on, hint.findViewById(R.id.chk_syn_book).isSelected());
			assertEquals(on, SynchroManager.loadSettings().isSyncBook());
		}
		Taps.tapAt(hint.getRootView(), 4, 4); // the window's corner, off the centred panel
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		// The next press shows it again: its box puts the books in the sync, its start starts the
		// round (through the sync dialog, which closes at once).
		hint = syncHint(sync);
		Taps.tap(hint.findViewById(R.id.chk_syn_book));
		assertTrue(SynchroManager.loadSettings().isSyncBook());
		FavoritesSync.hold();
		int syncs = FavoritesSync.dataSyncs.get();
		Taps.tap(hint.findViewById(R.id.btn_start_syn));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SynchroDialogActivity.class.getName(), start.getComponent().getClassName());
		assertTrue(Robolectric.buildActivity(SynchroDialogActivity.class, start).setup().get().isFinishing());
		waitFor(() -> FavoritesSync.dataSyncs.get() > syncs);
		// While the round runs, a press offers to cancel it.
		BookShelfActivityTest.press(sync, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent cancel = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SynchroDialogActivity.class.getName(), cancel.getComponent().getClassName());
		assertEquals(16, cancel.getIntExtra("show_view", 0) & 16);
		// Its dialog asks, with OK and Cancel; Cancel closes it and the round goes on.
		SynchroDialogActivity ask = Robolectric.buildActivity(SynchroDialogActivity.class, cancel).setup().get();
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.syn_hite_cancel),
				((android.widget.TextView) ask.findViewById(R.id.syn_dialog_message)).getText().toString());
		Taps.tap(ask.findViewById(R.id.syn_dialog_canel));
		assertTrue(ask.isFinishing() && SynchroManager.getSyncMode() == 1);
		// ...and the sync screen (the shelf's menu, its sync settings row) shows the percent the
		// round has reached (past the 10 % of its data step's start, short of its end), not the
		// sync mode's 1.
		Taps.tap(shelf.findViewById(R.id.shelf_complete_button));
		com.nd.android.pandareader.home.Pandareader home = (com.nd.android.pandareader.home.Pandareader) shelf.getParent();
		PandareaderTest.frames(home, () -> false, 10);
		android.widget.ListView menu = (android.widget.ListView) home.findViewById(R.id.list_menu);
		menu.setSelection(5);
		PandareaderTest.frames(home, () -> false, 5);
		Taps.tap(menu.getChildAt(5 - menu.getFirstVisiblePosition()));
		Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SynchroShelfActivity.class.getName(), settings.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<SynchroShelfActivity> screen = Robolectric.buildActivity(SynchroShelfActivity.class, settings).setup();
		ShadowLooper.idleMainLooper();
		assertTrue(!screen.get().isFinishing());
		String shown = ((android.widget.TextView) screen.get().findViewById(R.id.txt_syn_auto_time)).getText().toString();
		int percent = Integer.parseInt("0" + shown.replaceAll("\\D", ""));
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.syn_synchroing_pause_percent, percent), shown);
		assertTrue(shown, percent >= 10 && percent < 100);
		// Its auto-sync switch shows the interval panel and keeps the setting, and hides it again.
		Taps.tap(screen.get().findViewById(R.id.chk_syn_auto));
		assertTrue(SynchroManager.loadSettings().isAutoSync() && screen.get().findViewById(R.id.scale_auto_time).isShown());
		Taps.tap(screen.get().findViewById(R.id.chk_syn_auto));
		assertTrue(!SynchroManager.loadSettings().isAutoSync() && !screen.get().findViewById(R.id.scale_auto_time).isShown());
		Taps.tap(screen.get().findViewById(R.id.common_back));
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		FavoritesSync.release();
		waitFor(() -> SynchroManager.getSyncMode() == 0 && SynchroManager.getSyncStage() == 0);

		String data = cloudCopy(server, 2);
		assertTrue(data, data.contains("<chapter>Chapter 1</chapter><chapterindex>0</chapterindex><shift>40%</shift>"));
		// The bookmark went up with the book type and the percent the reader stored for it.
		assertTrue(data, data.contains("<item del=\"0\"><position type=\"-1\"></position><chapter>Chapter 1</chapter>"));
		assertTrue(data, data.contains("<shift>30%</shift><begin>0</begin><name>the roof</name>"));
		assertTrue(data, data.contains("<remark>wet roof</remark>"));
		history = new FavoriteDatabase();
		history.openDatabase();
		Cursor rows = history.queryHistorySorted(false);
		StringBuilder names = new StringBuilder();
		while (rows.moveToNext()) {
			names.append(rows.getString(0)).append('\n');
		}
		rows.close();
		rows = history.queryAllNotes();
		assertEquals(1, rows.getCount());
		rows.moveToFirst();
		assertEquals("wet roof", rows.getString(rows.getColumnIndex("noteContent")));
		rows.close();
		history.close();
		assertTrue(names.toString(), names.toString().contains("cloud.txt"));
		// ...and the cloud's bookmark of that book,
		marks = new BookmarkDatabase();
		marks.openDatabase();
		rows = marks.queryAll();
		StringBuilder summaries = new StringBuilder();
		while (rows.moveToNext()) {
			summaries.append(rows.getString(1)).append(' ').append(rows.getString(rows.getColumnIndex("LastReadTime"))).append('\n');
		}
		rows.close();
		marks.close();
		// ...with the time the cloud gives it. The cloud's shelf book, which the card lacked, came
		// down as the cloud holds it; the side menu's history row, the bookmark tab and the book's row
		// list it with the cloud's percent, and a tap on it opens the book in the text reader.
		assertTrue(summaries.toString(), summaries.toString().contains("A mark 2026-12-01 09:00:00"));
		File cloud = new File(StorageUtils.resolvePath("/Books/cloud.txt"));
		assertTrue(cloud.exists());
		assertEquals(new String(Files.readAllBytes(server.data("favorites-sync/bookfiles/cloud.txt").toPath()), "UTF-8"),
				new String(Files.readAllBytes(cloud.toPath()), "UTF-8"));
		menu.setSelection(1);
		PandareaderTest.frames(home, () -> false, 5);
		Taps.tap(menu.getChildAt(1 - menu.getFirstVisiblePosition()));
		Intent opened = shadowOf(home).getNextStartedActivity();
		assertEquals(FavoritesActivity.class.getName(), opened.getComponent().getClassName());
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, opened).setup().get();
		ShadowLooper.idleMainLooper();
		Taps.tap(favorites.findViewById(R.id.bookmark));
		android.widget.FrameLayout frame = favorites.findViewById(R.id.frame);
		Taps.tap(FavoritesJobsTest.row(frame.getChildAt(frame.getChildCount() - 1).findViewById(R.id.listView), "cloud"));
		opened = shadowOf(favorites).getNextStartedActivity();
		assertEquals(BookMarkDetailActivity.class.getName(), opened.getComponent().getClassName());
		BookMarkDetailActivity detail = Robolectric.buildActivity(BookMarkDetailActivity.class, opened).setup().get();
		View cloudMark = FavoritesJobsTest.row(detail.findViewById(R.id.listView), "A mark");
		assertEquals("[10%]", ((android.widget.TextView) cloudMark.findViewById(R.id.percent)).getText().toString());
		Taps.tap(cloudMark);
		opened = shadowOf(detail).getNextStartedActivity();
		assertEquals(com.nd.android.pandareader.bookread.text.TextViewerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(cloud.getAbsolutePath(), opened.getStringExtra("absolutePath"));
		data = cloudCopy(server, 1);
		// The shelf's book went up in the shelf list with its cover and the cloud keeps it,
		assertTrue(data, data.contains("<path>lib/Books/rain.txt</path><coverimage>6</coverimage><size>22</size>"));
		// ...and the book keeps its cover on the shelf.
		com.nd.android.pandareader.bookshelf.ShelfItem cover = new com.nd.android.pandareader.bookshelf.ShelfItem();
		assertTrue(new com.nd.android.pandareader.bookshelf.CoversDbHelper(RuntimeEnvironment.getApplication())
				.loadCover(book.getAbsolutePath(), cover));
		assertEquals("5", cover.author);

		// With no round running, a press offers no cancel: on the mobile network it starts
		// nothing (the setting "Wi-Fi only" is on by default), on Wi-Fi it starts the next round,
		// which brings the shelf's book that went up back to a card without it, as it was.
		assertTrue(book.delete());
		clearStarts();
		onNetwork(ConnectivityManager.TYPE_MOBILE);
		int after = FavoritesSync.dataSyncs.get();
		// (a press taken marks the sync status before it looks at the network)
		BookShelfActivityTest.press(sync, () -> SynchroManager.getSyncStatus() != 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(0, SynchroManager.getSyncStage());
		assertEquals(after, FavoritesSync.dataSyncs.get());
		onNetwork(ConnectivityManager.TYPE_WIFI);
		FavoritesSync.hold();
		BookShelfActivityTest.press(sync, () -> SynchroManager.getSyncStage() != 0);
		waitFor(() -> FavoritesSync.dataSyncs.get() > after);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		FavoritesSync.release();
		waitFor(() -> SynchroManager.getSyncMode() == 0 && SynchroManager.getSyncStage() == 0);
		assertEquals("rain falls on the roof", new String(Files.readAllBytes(book.toPath()), "UTF-8"));
	}

	@Test
	public void autoSyncStartsARoundWhenItsIntervalEndsAndTheScreenTellsTheLastSync() throws Exception {
		StandInAccount.pointAtStandIn();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		onNetwork(ConnectivityManager.TYPE_WIFI);
		org.robolectric.android.controller.ActivityController<com.nd.android.pandareader.home.Pandareader> launcher = PandareaderTest.launch();
		com.nd.android.pandareader.home.Pandareader home = launcher.get();
		clearStarts();
		// A guest's tap on the side menu's sync settings row asks for a sign-in; signed in, the
		// launcher comes back and opens the sync screen.
		View window = home.getWindow().getDecorView();
		window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
		PandareaderTest.frames(home, () -> false, 10);
		android.widget.ListView menu = (android.widget.ListView) home.findViewById(R.id.list_menu);
		menu.setSelection(5);
		PandareaderTest.frames(home, () -> false, 5);
		Taps.tap(menu.getChildAt(5 - menu.getFirstVisiblePosition()));
		Intent login = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(UserLoginActivity.class.getName(), login.getComponent().getClassName());
		launcher.pause().stop();
		org.robolectric.android.controller.ActivityController<UserLoginActivity> signIn = Robolectric.buildActivity(UserLoginActivity.class, login).setup();
		StandInAccount.submit(signIn.get(), "reader01", "secret01");
		signIn.pause();
		launcher.restart().start();
		shadowOf(home).receiveResult(login, android.app.Activity.RESULT_OK, null);
		launcher.resume();
		signIn.stop().destroy();
		Intent settings = shadowOf(home).getNextStartedActivity();
		assertEquals(SynchroShelfActivity.class.getName(), settings.getComponent().getClassName());
		org.robolectric.android.controller.ActivityController<SynchroShelfActivity> screen = Robolectric.buildActivity(SynchroShelfActivity.class, settings).setup();
		ShadowLooper.idleMainLooper();
		// Never synced, the screen tells no last sync (it told a date of the year 292278994).
		View last = screen.get().findViewById(R.id.panel_last_time);
		assertTrue(!screen.get().isFinishing() && !last.isShown());
		// Auto sync on at its interval's first gear (a minute, in the QA setting's gears): the
		// screen counts it down, and at its end a round reaches the cloud.
		Taps.tap(screen.get().findViewById(R.id.chk_syn_auto));
		View bar = screen.get().findViewById(R.id.scale_auto_time);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		Taps.tapAt(bar.getRootView(), at[0] + bar.getWidth() / 20f, at[1] + bar.getHeight() * 0.8f);
		assertEquals(0, SynchroManager.loadSettings().getSyncTime());
		ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
		assertTrue(((android.widget.TextView) screen.get().findViewById(R.id.txt_syn_auto_time)).getText().toString().startsWith("0:00:"));
		int syncs = FavoritesSync.dataSyncs.get();
		ShadowLooper.idleMainLooper(55, java.util.concurrent.TimeUnit.SECONDS);
		waitFor(() -> FavoritesSync.dataSyncs.get() > syncs);
		waitFor(() -> SynchroManager.getSyncMode() == 0 && SynchroManager.getSyncStage() == 0);
		// Back on the screen, it tells the round's time (today's).
		screen.pause().resume();
		assertTrue(last.isShown());
		assertTrue(((android.widget.TextView) screen.get().findViewById(R.id.syn_last_time)).getText().toString()
				.startsWith(RuntimeEnvironment.getApplication().getString(R.string.date_format_today)));
	}

	@Test
	public void aSyncBringsANoteOfAUmdBookBackOverTheSameCharacters() throws Exception {
		StandInAccount.pointAtStandIn();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// A note over characters 5 to 9 of a UMD book kept outside the reader's folder.
		File umd = new File(StorageUtils.externalDir, "Download/harbour.umd");
		umd.getParentFile().mkdirs();
		try (InputStream in = getClass().getResourceAsStream("/other-formats/harbour.umd")) {
			Files.copy(in, umd.toPath());
		}
		FavoriteDatabase notes = new FavoriteDatabase();
		assertTrue(notes.openDatabase());
		BookItem note = new BookItem();
		note.setCoverUrl(umd.getAbsolutePath());
		note.setAuthor("Chapter One");
		note.setCreatedTime(5);
		note.setUpdatedTime(9);
		note.setTag("quiet harbour");
		note.setWeight(-1); // a local book's, as the reader stores it
		assertTrue(notes.saveNote(note));
		notes.close();
		// Signed in from the shelf's sync button, a round started from it (through its sync hint,
		// which shows until a round has started from it)...
		View sync = BookShelfActivityTest.openShelf().findViewById(R.id.panel_btn_sync);
		onNetwork(ConnectivityManager.TYPE_WIFI);
		BookShelfActivityTest.press(sync, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		StandInAccount.submit(Robolectric.buildActivity(UserLoginActivity.class, login).setup().get(), "reader01", "secret01");
		clearStarts();
		int syncs = FavoritesSync.dataSyncs.get();
		if (SynchroManager.isSyncSettingAllowed()) {
			Taps.tap(syncHint(sync).findViewById(R.id.btn_start_syn));
			Robolectric.buildActivity(SynchroDialogActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		} else {
			BookShelfActivityTest.press(sync, () -> SynchroManager.getSyncStage() != 0);
		}
		waitFor(() -> FavoritesSync.dataSyncs.get() > syncs);
		waitFor(() -> SynchroManager.getSyncMode() == 0 && SynchroManager.getSyncStage() == 0);
		// ...brings the note back from the cloud once, over the same characters.
		notes = new FavoriteDatabase();
		notes.openDatabase();
		Cursor rows = notes.queryAllNotes();
		StringBuilder spans = new StringBuilder();
		while (rows.moveToNext()) {
			if ("quiet harbour".equals(rows.getString(rows.getColumnIndex("noteContent")))) {
				spans.append(rows.getLong(rows.getColumnIndex("noteBeginLocation"))).append('-')
						.append(rows.getLong(rows.getColumnIndex("noteEndLocation"))).append(' ');
			}
		}
		rows.close();
		notes.close();
		assertEquals("5-9 ", spans.toString());
	}

	/** The sync hint a press on the shelf's sync button shows. */
	private static View syncHint(View sync) throws InterruptedException {
		BookShelfActivityTest.press(sync, () -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void onNetwork(int type) {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				type, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** Forgets the activities started so far (the first start's guide, the sign-in's screens). */
	private static void clearStarts() {
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** Runs the main looper while the sync's threads and the stand-in work (a minute at most). */
	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(done.getAsBoolean());
	}

	/** The device's cloud copy as the service answers it (no upload; Type 1: shelf, 2: history, marks, notes), signed as the app signs. */
	private static String cloudCopy(StubServer server, int type) throws Exception {
		String device = com.nd.android.pandareaderlib.parser.ndb.NdbBook.getDeviceId(RuntimeEnvironment.getApplication());
		long ts = System.currentTimeMillis();
		HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl()
				+ "service/bookshelfservice.aspx?qt=1002&Type=" + type + "&mobilekey=" + device + "&ts=" + ts + "&sign="
				+ new com.nd.android.pandareaderlib.util.codec.FileDigester().hashString(device + ts
						+ com.nd.android.pandareader.util.AppUtils.getSessionIdOrDefault())).openConnection();
		connection.setRequestMethod("POST");
		connection.setDoOutput(true);
		connection.getOutputStream().close();
		try (InputStream in = connection.getInputStream()) {
			byte[] reply = in.readAllBytes();
			try (InputStream xml = new GZIPInputStream(new java.io.ByteArrayInputStream(Base64.getMimeDecoder().decode(reply)))) {
				return new String(xml.readAllBytes(), "UTF-8");
			}
		}
	}
}
