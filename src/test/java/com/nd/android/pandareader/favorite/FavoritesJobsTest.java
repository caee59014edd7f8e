package com.nd.android.pandareader.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.FavoriteItem;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.AppHost;

/**
 * The launcher's side-menu history row opens the history and bookmark tabs, whose
 * rows open their books and places; the reader's contents list the book's notes, drop and open
 * them; an online book's chapter list keeps or drops its notice.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesJobsTest {

	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	private static File book(String name) throws Exception {
		RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File book = new File(StorageUtils.resolvePath("/books/" + name));
		book.getParentFile().mkdirs();
		Files.write(book.toPath(), "rain falls on the roof".getBytes("UTF-8"));
		return book;
	}

	/** The screen a tap on the launcher's side-menu history row (the menu key shows the menu) opens. */
	public static FavoritesActivity openFromSideMenu() throws Exception {
		com.nd.android.pandareader.home.Pandareader home = PandareaderTest.open();
		View window = home.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		PandareaderTest.frames(home, () -> false, 10);
		ListView menu = (ListView) home.findViewById(R.id.list_menu);
		Taps.tap(menu.getChildAt(1 - menu.getFirstVisiblePosition()));
		Intent opened = waitForStart(home);
		assertEquals(FavoritesActivity.class.getName(), opened.getComponent().getClassName());
		FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, opened).setup().get();
		ShadowLooper.idleMainLooper();
		return favorites;
	}

	@Test
	public void historyRowsShowTheirBooksReopenThemAndTheMenuClearsTheList() throws Exception {
		File rain = book("rain.txt");
		File snow = book("snow.txt");
		FavoriteDatabase history = new FavoriteDatabase();
		assertTrue(history.openDatabase());
		assertTrue(history.saveHistory(rain.getAbsolutePath(), "rain", 40, "Chapter 1"));
		assertTrue(history.saveHistory(snow.getAbsolutePath(), "snow", 10, "Chapter 2"));
		history.close();

		FavoritesActivity favorites = openFromSideMenu();
		ListView list = (ListView) favorites.findViewById(R.id.listView);
		assertTrue(favorites.findViewById(R.id.history).isSelected());
		assertEquals(2, list.getAdapter().getCount());
		// Both rows are drawn in the list, each with its book's cover (the shelf's default one,
		// titled: these books have none) and its percent.
		assertEquals(2, drawnRows(list));
		View[] rows = new View[2];
		java.util.Set<String> percents = new java.util.TreeSet<>();
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getChildAt(i);
			assertNotNull(((android.widget.ImageView) rows[i].findViewById(R.id.cover)).getDrawable());
			percents.add(((android.widget.TextView) rows[i].findViewById(R.id.percent)).getText().toString());
		}
		assertEquals("[[10%], [40%]]", percents.toString());
		String readTime = ((android.widget.TextView) rows[0].findViewById(R.id.time)).getText().toString();
		assertTrue(readTime, readTime.startsWith(favorites.getString(R.string.date_format_today) + " "));

		// A tap on a row opens its book in the reader.
		Taps.tap(rows[1]);
		Intent reopened = waitForStart(favorites);
		assertEquals(TextViewerActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals(((com.nd.android.pandareader.favorite.model.HistoryItem) rows[1].getTag()).getBookName(),
				reopened.getStringExtra("absolutePath"));

		// A long press on a row offers its operations; "Delete all", confirmed, clears the list,
		// which gives way to the empty state, drawn.
		Taps.longPress(rows[0]);
		Taps.tap(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(2));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertEquals(0, list.getAdapter().getCount());
		View none = favorites.findViewById(R.id.text);
		assertTrue(none.isShown() && none.getHeight() > 0 && !list.isShown());
		assertEquals(favorites.getString(R.string.history_none), ((android.widget.TextView) none).getText().toString());
	}

	@Test
	public void historyRowReopensAnOnlineBookAtTheChapterLeftAndTheCatalogDropsItsNotice() throws Exception {
		// A notice kept for the online book (one a book: the second replaces the first)...
		StandInChapterList.signIn();
		BookMarkDbHelper notices = new BookMarkDbHelper(RuntimeEnvironment.getApplication());
		assertTrue(notices.open());
		assertTrue(notices.saveOrUpdate("1001", "http://a.example/1", "first"));
		assertTrue(notices.saveOrUpdate("1001", "http://a.example/2", "second"));
		assertEquals(1, count(notices.queryByBookId("1001")));
		// ...is dropped once its chapter list says the reader does not keep the book.
		ROChapterActivity chapters = StandInChapterList.fromTheStore();
		assertEquals(0, count(notices.queryByBookId("1001")));
		notices.close();
		// Chapter 2 of the stand-in's online book, read from its chapter list and left.
		StandInChapterList.tap(chapters, 1);
		Intent read = waitForStart(chapters);
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, read).setup();
		waitForPage(reader.get(), "The second chapter");
		reader.pause().stop().destroy();
		// A store book read from its readbook link and left in chapter 3 (index 2), at byte 500 of
		// the book, as the reader keeps it (ViewerActivity: the chapter as the row's index, the
		// place as its offset).
		com.nd.android.pandareader.favorite.model.HistoryItem left = new com.nd.android.pandareader.favorite.model.HistoryItem();
		left.setBookName(StorageUtils.resolvePath("/books/Rain.ndb"));
		left.setContentSnap("rain");
		left.setBookPath("7");
		left.setRowId(2);
		left.setChapterIndex(500);
		left.setPageIndex(2);
		left.setCoverPath("ndaction:readbook(http://books.example/book.ndb?id=7&name=Rain,3)");
		FavoriteDatabase history = new FavoriteDatabase();
		assertTrue(history.openDatabase());
		assertTrue(history.saveBookmark(left));
		history.close();

		FavoritesActivity favorites = openFromSideMenu();
		ListView list = (ListView) favorites.findViewById(R.id.listView);
		assertEquals(2, drawnRows(list));
		Taps.tap(historyRow(list, "ndaction:readonline"));
		// A tap on its row resumes the online book through its store link, at the chapter the row keeps.
		Intent reopened = waitForStart(favorites);
		assertEquals(TextViewerActivity.class.getName(), reopened.getComponent().getClassName());
		assertEquals(read.getExtras().getString("absolutePath"), reopened.getStringExtra("absolutePath"));
		assertEquals(1, reopened.getIntExtra("chapterIndex", -1));
		// The store book's row hands its link to the reader dispatch at the chapter and place left.
		Taps.tap(historyRow(list, "ndaction:readbook"));
		Intent store = waitForStart(favorites);
		assertEquals(com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("2", store.getStringExtra("ndaction_chapter_index"));
		assertEquals(500, store.getIntExtra("actualOffset", -1));
	}

	@Test
	public void historyRowOfAnNdzBookShowsAShortChapterName() throws Exception {
		RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// An .ndz book's picture chapter, kept as its viewer keeps it (the chapter's file name).
		com.nd.android.pandareader.favorite.model.HistoryItem read = new com.nd.android.pandareader.favorite.model.HistoryItem();
		read.setBookName(StorageUtils.resolvePath("/books/comic.ndz"));
		read.setContentSnap("");
		read.setChapterName("p1.gif");
		FavoriteDatabase history = new FavoriteDatabase();
		assertTrue(history.openDatabase());
		assertTrue(history.saveBookmark(read));
		history.close();

		ListView list = (ListView) openFromSideMenu().findViewById(R.id.listView);
		assertEquals(1, drawnRows(list));
		assertEquals("comic", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
		assertEquals("p1", ((android.widget.TextView) list.getChildAt(0).findViewById(R.id.content)).getText().toString());
	}

	/**
	 * The History and Bookmarks tabs as drawn on the screen now: each one's face (the commonest pixel
	 * of its box) and its text's colour, which must read on that face at 4.5:1 or more.
	 */
	private static String[] tabLooks(FavoritesActivity favorites) {
		View window = favorites.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		String[] looks = new String[2];
		int[] tabs = {R.id.history, R.id.bookmark};
		for (int i = 0; i < tabs.length; i++) {
			android.widget.TextView tab = favorites.findViewById(tabs[i]);
			int face = PandareaderTest.commonest(shot, tab);
			int ink = tab.getCurrentTextColor();
			looks[i] = String.format("text #%06x on #%06x", ink & 0xffffff, face & 0xffffff);
			float ratio = PandareaderTest.contrast(ink, face);
			assertTrue(tab.getText() + ": " + looks[i] + " " + ratio, ratio >= 4.5f);
		}
		return looks;
	}

	/** The history list's row whose store link starts with {@code link}. */
	private static View historyRow(ListView list, String link) {
		for (int i = 0; i < list.getChildCount(); i++) {
			String url = ((com.nd.android.pandareader.favorite.model.HistoryItem) list.getChildAt(i).getTag()).getCoverPath();
			if (url != null && url.startsWith(link)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	@Test
	public void bookmarkTabListsTheBookAndItsDetailScreenItsBookmarks() throws Exception {
		// The text reader's book (40 chapters), with two bookmarks at the starts of chapters 3 and 5,
		// as the reader's addBookmark2 stores them (the place, its page's offset and its read
		// percent, 4 and 9).
		TextViewerActivityTest story = new TextViewerActivityTest();
		story.writeBook();
		File book = new File(story.openIntent().getStringExtra("absolutePath"));
		String text = new String(Files.readAllBytes(book.toPath()), "UTF-8");
		java.util.Map<Integer, Long> places = new java.util.TreeMap<>();
		BookmarkDatabase marks = new BookmarkDatabase();
		assertTrue(marks.openDatabase());
		for (int chapter : new int[] {3, 5}) {
			long place = text.substring(0, text.indexOf("第" + chapter + "章")).getBytes("UTF-8").length;
			int percent = (int) (place * 100 / book.length());
			places.put(percent, place);
			FavoriteItem mark = new FavoriteItem();
			mark.setFileName(book.getAbsolutePath());
			mark.setSummary("mark " + percent);
			mark.setChapterName(book.getName());
			mark.setLastRead(place);
			mark.setFileType((int) place);
			mark.setPageCount(percent);
			assertTrue(marks.addBookmark(mark));
		}
		marks.close();
		assertEquals("[4, 9]", places.keySet().toString());

		// The screen opens on the history tab; a tap on the bookmark tab shows the bookmark page (the
		// frame's last) with its row drawn, and the screen's own menu button.
		// Each tab, tapped, is drawn apart from the other: a tap on History and one
		// on Bookmarks swap the two tabs' drawn looks, each text reading at 4.5:1 or more on its face.
		FavoritesActivity favorites = openFromSideMenu();
		Taps.tap(favorites.findViewById(R.id.history));
		String[] historyTapped = tabLooks(favorites);
		assertTrue("the selected History is drawn as Bookmarks: " + historyTapped[0], !historyTapped[0].equals(historyTapped[1]));
		Taps.tap(favorites.findViewById(R.id.bookmark));
		assertTrue(favorites.findViewById(R.id.bookmark).isSelected());
		String[] bookmarkTapped = tabLooks(favorites);
		assertEquals("[" + historyTapped[1] + ", " + historyTapped[0] + "]", java.util.Arrays.toString(bookmarkTapped));
		android.widget.FrameLayout frame = favorites.findViewById(R.id.frame);
		ListView list = frame.getChildAt(frame.getChildCount() - 1).findViewById(R.id.listView);
		assertEquals(1, drawnRows(list));
		assertTrue(favorites.findViewById(R.id.right_view).isShown());
		// The top bar's controls show their words, each whole.
		assertEquals("[Back, History, Bookmarks, Menu]", java.util.stream.IntStream.of(R.id.common_back, R.id.history, R.id.bookmark, R.id.right_view)
				.mapToObj(id -> com.nd.android.pandareader.AboutActivityTest.word(favorites.findViewById(id))).collect(java.util.stream.Collectors.toList()).toString());
		// The book's row shows its cover; a tap on it opens its bookmarks,
		View row = list.getChildAt(0);
		assertNotNull(((android.widget.ImageView) row.findViewById(R.id.cover)).getDrawable());
		Taps.tap(row);
		Intent detail = waitForStart(favorites);
		BookMarkDetailActivity screen = Robolectric.buildActivity(BookMarkDetailActivity.class, detail).setup().get();
		ListView detailList = (ListView) screen.findViewById(R.id.listView);
		assertEquals(2, drawnRows(detailList));
		// ...each showing its words and its percent; a tap on each opens the book in the reader,
		// which shows the page at its place.
		for (int percent : places.keySet()) {
			View markRow = row(detailList, "mark " + percent);
			assertEquals("[" + percent + "%]", ((android.widget.TextView) markRow.findViewById(R.id.percent)).getText().toString());
			Taps.tap(markRow);
			Intent opened = waitForStart(screen);
			assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
			assertEquals(book.getAbsolutePath(), opened.getStringExtra("absolutePath"));
			ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, opened).setup();
			TextViewerActivityTest.waitForReader(reader.get());
			TextDraw page = (TextDraw) StandInChapterList.find(reader.get().getWindow().getDecorView(), view -> view instanceof TextDraw);
			TextViewerActivityTest.waitFor(() -> page.getPageStartOffset() == places.get(percent), reader.get());
			assertEquals((long) places.get(percent), page.getPageStartOffset());
			reader.pause().stop().destroy();
		}
		// A long press on a mark offers its operations (listed under the dialog's title); "Delete",
		// confirmed, drops that mark.
		Taps.longPress(row(detailList, "mark 4"));
		ListView operations = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertNotNull("no operations listed", operations);
		Taps.tap(operations.getChildAt(1));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertEquals(1, drawnRows(detailList));
		assertNotNull(row(detailList, "mark 9"));
	}

	@Test
	public void notesShowInTheirListsAndTheReaderContentsNoteTabOpensTheirPlace() throws Exception {
		// The text reader's book (40 chapters), with a note in chapter 1 and one in chapter 3.
		TextViewerActivityTest story = new TextViewerActivityTest();
		story.writeBook();
		String path = story.openIntent().getStringExtra("absolutePath");
		String text = new String(Files.readAllBytes(new File(path).toPath()), "UTF-8");
		long third = text.substring(0, text.indexOf("第3章")).getBytes("UTF-8").length;
		FavoriteDatabase notes = new FavoriteDatabase();
		assertTrue(notes.openDatabase());
		for (int i = 0; i < 2; i++) {
			BookItem note = new BookItem();
			note.setCoverUrl(path);
			note.setAuthor(i == 0 ? "第1章 开始" : "第3章 开始");
			note.setLastModified(i * third);
			note.setCreatedTime(i * third);
			note.setUpdatedTime(i * third + 5);
			note.setTag("note " + i);
			assertTrue(notes.saveNote(note));
		}
		notes.close();

		// What the reader starts when a tap falls on two notes at once (ToolControlHandler): both
		// rows show.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditListActivity.class).putExtra("booknoteids", "1,2");
		BookNoteEditListActivity editList = Robolectric.buildActivity(BookNoteEditListActivity.class, intent).setup().get();
		ListView rows = findList(editList.findViewById(R.id.frame));
		assertEquals(2, drawnRows(rows));
		java.util.Set<String> shown = new java.util.TreeSet<>();
		for (int i = 0; i < 2; i++) {
			View row = rows.getChildAt(i);
			shown.add(((android.widget.TextView) row.findViewById(R.id.content)).getText().toString());
		}
		assertEquals("[note 0, note 1]", shown.toString());
		// A tap on a row's edit button, new words and OK keep the note's new text.
		Taps.tap(row(rows, "note 0").findViewById(R.id.image));
		android.app.Dialog edit = ShadowDialog.getLatestDialog();
		((android.widget.EditText) StandInChapterList.find(edit, view -> view instanceof android.widget.EditText)).setText("rain note");
		Taps.tap(edit.findViewById(R.id.button1));

		// In the reader, the menu's contents button opens the contents; its note tab lists the
		// book's notes, and a tap on one brings the reader to the note's page.
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, story.openIntent()).setup().get();
		TextViewerActivityTest.waitForReader(reader);
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.txt_content));
		Intent contentsIntent = shadowOf(reader).getNextStartedActivityForResult().intent;
		ChapterIdentify contents = Robolectric.buildActivity(ChapterIdentify.class, contentsIntent).setup().get();
		Taps.tap(contents.findViewById(R.id.booknote_1));
		android.widget.FrameLayout frame = contents.findViewById(R.id.frame);
		ListView noteList = frame.getChildAt(frame.getChildCount() - 1).findViewById(R.id.listView);
		assertEquals(2, drawnRows(noteList));
		// A long press on the edited note, its Delete and OK drop it from the list.
		Taps.longPress(row(noteList, "rain note"));
		Taps.tap(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(1));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertEquals(1, drawnRows(noteList));
		Taps.tap(row(noteList, "note 1"));
		assertTrue(contents.isFinishing());
		shadowOf(reader).receiveResult(contentsIntent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		TextDraw page = (TextDraw) StandInChapterList.find(reader.getWindow().getDecorView(), view -> view instanceof TextDraw);
		TextViewerActivityTest.waitFor(() -> page.getPageHeadText().startsWith("第3章"), reader);
		assertEquals(third, page.getPageStartOffset());
		// In the contents opened again (the menu key twice: this test skips the reader's pause and
		// resume, where the menu is hidden, so the first press hides it; the contents button takes a
		// tap 2 s after the last), a long press on the note and its
		// Open do as the tap: the contents close and hand its place back, no second reader starts.
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		Thread.sleep(2000);
		Taps.tap(reader.findViewById(R.id.txt_content));
		contents = Robolectric.buildActivity(ChapterIdentify.class, shadowOf(reader).getNextStartedActivityForResult().intent).setup().get();
		Taps.tap(contents.findViewById(R.id.booknote_1));
		frame = contents.findViewById(R.id.frame);
		while (shadowOf(contents).getNextStartedActivity() != null) { // (the starts so far)
		}
		Taps.longPress(row(frame.getChildAt(frame.getChildCount() - 1).findViewById(R.id.listView), "note 1"));
		Taps.tap(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(0));
		assertTrue(contents.isFinishing());
		assertEquals(third, shadowOf(contents).getResultIntent().getLongExtra("location", -1));
		assertEquals(null, shadowOf(contents).getNextStartedActivity());

		// A note in the store's online book (its chapter 2, not fetched yet), kept with the book's
		// read-online link and the note's begin, 7, as the reader keeps it (saveReadingRecord): its Open
		// (a long press) in the notes list the reader shows fetches the chapter and opens it at the note.
		stubserver.StubServer server = StandInChapterList.signIn();
		BookItem online = new BookItem();
		online.setCoverUrl(StorageUtils.resolvePath("/download/Stand-in Book/chapter2.txt"));
		online.setIsbn("ndaction:readonline(" + server.baseUrl() + "service/NovelPay.aspx?qt=1007&bookid=1001)");
		online.setPublisher("1001");
		online.setRank(1);
		online.setCreatedTime(7);
		online.setUpdatedTime(12);
		online.setTag("online note");
		assertTrue(notes.openDatabase());
		assertTrue(notes.saveNote(online));
		notes.close();
		intent = new Intent(RuntimeEnvironment.getApplication(), BookNoteEditListActivity.class).putExtra("booknoteids", "3");
		editList = Robolectric.buildActivity(BookNoteEditListActivity.class, intent).setup().get();
		Taps.longPress(row(findList(editList.findViewById(R.id.frame)), "online note"));
		Taps.tap(findList(ShadowDialog.getLatestDialog().getWindow().getDecorView()).getChildAt(0));
		Intent opened = waitForStart(editList);
		assertEquals(TextViewerActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, opened.getIntExtra("chapterIndex", -1));
		assertEquals(7, opened.getIntExtra("actualOffset", -1));
	}

	/** The next activity that {@code from} starts, once its handlers have run (at most 30 s). */
	public static Intent waitForStart(android.app.Activity from) throws InterruptedException {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return shadowOf(from).getNextStartedActivity();
	}

	/** Waits until the reader, drawn as the system would draw it, shows a page that starts with {@code head}. */
	private static void waitForPage(TextViewerActivity reader, String head) throws InterruptedException {
		android.graphics.Canvas canvas = new android.graphics.Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		waitFor(() -> {
			reader.getWindow().getDecorView().draw(canvas);
			TextDraw page = (TextDraw) StandInChapterList.find(reader.getWindow().getDecorView(), view -> view instanceof TextDraw);
			return page != null && page.canRead() && !page.isWaiting() && page.getPageHeadText().startsWith(head);
		});
	}

	private static void waitFor(java.util.function.BooleanSupplier ready) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!ready.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper();
		}
	}

	/** The row of a shown list that shows the text. */
	public static View row(ListView list, String text) {
		View row = PandareaderTest.text(list, text);
		while (row.getParent() != list) {
			row = (View) row.getParent();
		}
		return row;
	}

	private static int count(android.database.Cursor rows) {
		try {
			return rows.getCount();
		} finally {
			rows.close();
		}
	}

	/** The rows a list shown on screen draws (each shown, with a height). */
	private static int drawnRows(ListView list) {
		assertTrue(list.isShown() && list.getHeight() > 0);
		for (int i = 0; i < list.getChildCount(); i++) {
			assertTrue(list.getChildAt(i).isShown() && list.getChildAt(i).getBottom() > list.getChildAt(i).getTop());
		}
		return list.getChildCount();
	}

	/** The list holding rows (the page's, inside the host's frame). */
	private static ListView findList(View view) {
		if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void addBookmarkDialogHandsBackTheSummaryOnOneLine() {
		// What the reader starts to add a bookmark (BaseActivity.addBookmark).
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookMarkAddDiaActivity.class).putExtra("defaultSummary", "rain");
		BookMarkAddDiaActivity dialog = Robolectric.buildActivity(BookMarkAddDiaActivity.class, intent).setup().get();
		android.widget.EditText summary = (android.widget.EditText) dialog.findViewById(R.id.BM_Summary);
		assertEquals("rain", summary.getText().toString());
		summary.setText("rain on\nthe roof");
		Taps.tap(dialog.findViewById(R.id.btnBM_Add));
		assertTrue(dialog.isFinishing());
		assertEquals(1101, shadowOf(dialog).getResultCode());
		assertEquals("rain on the roof", shadowOf(dialog).getResultIntent().getStringExtra("summary"));
	}
}
