/*
 * Exercises the local file browser under Robolectric and holds helpers that other job tests reuse.
 * openFromSideMenu reaches the browser from the home screen, and waitForRow and waitForFile poll,
 * idling the main looper while real time passes for background work. row scrolls a list position
 * onto the screen and returns its view, and pickOperation long-presses a row and taps an entry of
 * the list that dialogList finds. cardWithSpace runs before each test so the card is mounted with
 * free space; each test then writes files, drives the browser by taps and checks the disk or
 * displayItems.
 */
package com.nd.android.pandareader.browser.filebrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.browser.iconifiedText.FileItem;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The side menu's local-files item opens the browser, which lists the card and opens a book,
 * imports a book into the library, renames, makes folders, deletes, and searches the whole card.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FileBrowserJobTest {

	/** Waits (30 s at most) until the browser's list shows a row named {@code name}. */
	public static int waitForRow(FileBrowser browser, String name) throws Exception {
		// Each of up to 300 rounds idles the main looper by 100 ms of clock and sleeps 100 ms of
		// real time, so listing threads can finish. The index returned is a position in
		// displayItems, which row turns into a view.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			for (int row = 0; row < browser.displayItems.size(); row++) {
				if (name.equals(browser.displayItems.get(row).getName())) {
					return row;
				}
			}
			Thread.sleep(100);
		}
		// On timeout the message shows the folder, the busy flag and every listed name, which
		// tells an unfinished listing from a missing row.
		StringBuilder rows = new StringBuilder(browser.currentDir + " busy=" + browser.busy + ":");
		for (FileItem item : browser.displayItems) rows.append(" ").append(item.getName());
		throw new AssertionError("no row " + name + " in " + rows);
	}

	/** Waits (30 s at most) until {@code file} exists or not, as asked. */
	public static void waitForFile(File file, boolean exists) throws Exception {
		// The loop stops as soon as existence matches; the final assert reports the path if all
		// 300 rounds ran out.
		for (int i = 0; i < 300 && file.exists() != exists; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertEquals(file.getPath(), exists, file.exists());
	}

	/** The list of the dialog shown last (the browser's menus are lists in a dialog). */
	static ListView dialogList() {
		// Returns null when the latest dialog holds no list, and the caller's getChildAt then
		// throws.
		return findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/**
	 * Depth-first search in child order: a view that is itself a ListView is returned before its
	 * children are searched, and the first one met wins.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				ListView found = findList(((ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Long-presses the row named {@code name} and picks {@code choice} in the menu it shows. */
	public static void pickOperation(FileBrowser browser, String name, int choice) throws Exception {
		// choice is a child index of the shown menu, so its meaning depends on the items offered
		// for that row. These tests use 0 to import a book outside the library and to rename one
		// inside it, 1 for a new folder and 2 for delete.
		Taps.longPress(row(browser, waitForRow(browser, name)));
		Taps.tap(dialogList().getChildAt(choice));
	}

	/** The row at {@code position} of the browser's list, brought on the screen and drawn. */
	public static View row(FileBrowser browser, int position) {
		ListView list = (ListView) browser.findViewById(R.id.list);
		// setSelection scrolls the position into view, and idling the looper lets the list lay out
		// that row.
		list.setSelection(position);
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		// ListView children cover only the visible rows, so the child index is the position minus
		// the first visible one: position 12 with row 8 at the top is child 4.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Before
	public void cardWithSpace() {
		// Mounted card with 500 free blocks of 1000, so copies, renames and deletes are not
		// refused for lack of space.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
	}

	@Test
	public void importCopiesABookFromElsewhereOnTheCardIntoTheLibrary() throws Exception {
		// The book lies at the card's root, outside the app's storage dir, which is where its
		// menu's entry 0 imports.
		File book = new File(StorageUtils.externalDir, "novel.txt");
		Files.write(book.toPath(), "A novel.\n".getBytes("GBK"));
		FileBrowser browser = openFromSideMenu(PandareaderTest.open());
		// The browser opens on the storage dir; the up-level row moves it one level up, to where
		// novel.txt lies.
		Taps.tap(row(browser, waitForRow(browser, browser.getString(R.string.menu_up_level))));

		pickOperation(browser, "novel.txt", 0);
		waitForFile(new File(StorageUtils.getStorageDir(), "novel.txt"), true);
		// Import is a copy: the library gets novel.txt and the card's file stays.
		assertTrue(book.exists());

		// A folder of a copy of the library kept elsewhere on the card, in the browser the reader
		// opens at a book's folder: once the overwrite question is confirmed, the library's book of
		// that folder has the copy's words.
		File ode = new File(StorageUtils.getStorageDir(), "Poems/ode.txt");
		ode.getParentFile().mkdirs();
		Files.write(ode.toPath(), "Old words.\n".getBytes("GBK"));
		// A folder named "backup" plus the app dir name, holding the same Poems/ode.txt path as
		// the library.
		File copy = new File(StorageUtils.externalDir, "backup" + StorageUtils.getAppDirName());
		new File(copy, "Poems").mkdirs();
		byte[] words = "The ode's new words.\n".getBytes("GBK");
		Files.write(new File(copy, "Poems/ode.txt").toPath(), words);
		// A second browser, opened at that folder through the "Path" extra.
		FileBrowser copyBrowser = Robolectric.buildActivity(FileBrowser.class,
				new Intent(browser, FileBrowser.class).putExtra("Path", copy.getPath())).setup().get();
		pickOperation(copyBrowser, "Poems", 0);
		// button1 confirms the overwrite question.
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		// The old and new texts differ in length (11 and 21 GBK bytes), so a length change shows
		// that the overwrite has landed.
		for (int i = 0; i < 300 && ode.length() != words.length; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertEquals(new String(words, "GBK"), new String(Files.readAllBytes(ode.toPath()), "GBK"));
	}

	@Test
	public void renameNewFolderAndDeleteAFolderWithItsBooks() throws Exception {
		File book = new File(StorageUtils.getStorageDir(), "old.txt");
		Files.write(book.toPath(), "Old.\n".getBytes("GBK"));
		File series = new File(StorageUtils.getStorageDir(), "Series");
		new File(series, "Volume1").mkdirs();
		Files.write(new File(series, "Volume1/a.txt").toPath(), "A.\n".getBytes("GBK"));
		FileBrowser browser = openFromSideMenu(PandareaderTest.open());

		pickOperation(browser, "old.txt", 0);
		Dialog rename = ShadowDialog.getLatestDialog();
		((EditText) rename.findViewById(R.id.newfilename)).setText("new");
		// The name was typed without an extension, yet new.txt is expected, so the rename keeps
		// ".txt".
		Taps.tap(rename.findViewById(R.id.button1));
		waitForFile(new File(StorageUtils.getStorageDir(), "new.txt"), true);
		assertFalse(book.exists());

		pickOperation(browser, "new.txt", 1);
		Dialog create = ShadowDialog.getLatestDialog();
		((EditText) create.findViewById(R.id.newfoldername)).setText("Shelf");
		Taps.tap(create.findViewById(R.id.button1));
		// The folder exists right after the tap; only its list row is waited for.
		assertTrue(new File(StorageUtils.getStorageDir(), "Shelf").isDirectory());
		waitForRow(browser, "Shelf");

		pickOperation(browser, "Series", 2);
		// button1 confirms the delete; Series holds a subfolder with a book, so the whole
		// non-empty tree must go.
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		waitForFile(series, false);
	}

	@Test
	public void wholeDiskSearchByKeywordListsTheMatchingBooks() throws Exception {
		// The matching book sits one folder below the card root, and a book that does not match
		// sits at the root.
		File poems = new File(StorageUtils.externalDir, "poems");
		poems.mkdirs();
		Files.write(new File(poems, "dragon-tale.txt").toPath(), "Dragons.\n".getBytes("GBK"));
		Files.write(new File(StorageUtils.externalDir, "garden.txt").toPath(), "Flowers.\n".getBytes("GBK"));
		FileBrowser browser = openFromSideMenu(PandareaderTest.open());
		// Waiting for the up-level row makes sure the first listing is done before the menu opens.
		waitForRow(browser, browser.getString(R.string.menu_up_level));

		// right_view opens the common menu; its Search entry shows a dialog of places, and entry 0
		// is the whole-card search.
		Taps.tap(browser.findViewById(R.id.right_view));
		Taps.tap(PandareaderTest.text(browser.findViewById(R.id.common_menu_contain), browser.getString(R.string.menu_search)));
		Taps.tap(dialogList().getChildAt(0));
		((EditText) browser.findViewById(R.id.keyword_text)).setText("dragon");
		Taps.tap(browser.findViewById(R.id.btn_search_start));
		waitForRow(browser, "dragon-tale.txt");
		// the books one folder down are found; the folders themselves and other books are not listed
		for (int row = 0; row < browser.displayItems.size(); row++) {
			assertFalse("garden.txt".equals(browser.displayItems.get(row).getName()));
			assertFalse("poems".equals(browser.displayItems.get(row).getName()));
		}
	}

	/**
	 * The Menu button's menu: each word shows whole on one line and reads at 4.5:1 or more on the
	 * face drawn under it, at rest, held down by a finger and selected; held and selected show
	 * another face than rest.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the drawn pixels
	public void theMenuWordsReadWholeAtRestPressedAndSelected() throws Exception {
		FileBrowser browser = openFromSideMenu(PandareaderTest.open());
		waitForRow(browser, browser.getString(R.string.menu_up_level));
		View window = browser.getWindow().getDecorView();
		Taps.tap(browser.findViewById(R.id.right_view));
		PandareaderTest.frames(browser, () -> false, 10);
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		for (int id : new int[] {R.string.menu_search, R.string.menu_lib_sort, R.string.menu_wifi}) {
			TextView item = (TextView) PandareaderTest.text(browser.findViewById(R.id.common_menu_contain), browser.getString(id));
			String word = item.getText().toString();
			// The word must be laid out on one line and its measured width must fit the view's
			// width less both paddings, so nothing wraps or is cut.
			assertTrue(word + " in " + item.getWidth(), item.getLineCount() == 1
					&& item.getPaint().measureText(word) <= item.getWidth() - item.getTotalPaddingLeft() - item.getTotalPaddingRight());
			PandareaderTest.drawNow(window, shot);
			int rest = PandareaderTest.commonest(shot, item);
			float ratio = PandareaderTest.contrast(item.getCurrentTextColor(), rest);
			// The & 0xffffff mask drops alpha, so colours print as six hex digits.
			assertTrue(String.format("%s at rest: #%06x on #%06x, %.2f:1", word, item.getCurrentTextColor() & 0xffffff, rest & 0xffffff, ratio), ratio >= 4.5f);

			// a finger held on it (then slid off, so nothing opens)
			int[] at = new int[2];
			item.getLocationInWindow(at);
			float x = at[0] + item.getWidth() / 2f, y = at[1] + item.getHeight() / 2f;
			long down = android.os.SystemClock.uptimeMillis();
			// The down event has no matching up, and 500 ms of looper time pass, so the item
			// reaches its pressed state.
			window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			assertTrue(word + " held", item.isPressed());
			PandareaderTest.drawNow(window, shot);
			int held = PandareaderTest.commonest(shot, item);
			ratio = PandareaderTest.contrast(item.getCurrentTextColor(), held);
			// held != rest requires the face to change under the finger, besides keeping the
			// ratio.
			assertTrue(String.format("%s held: #%06x on #%06x, %.2f:1", word, item.getCurrentTextColor() & 0xffffff, held & 0xffffff, ratio), held != rest && ratio >= 4.5f);
			// CANCEL ends the gesture without a click, so the menu stays open for the next state
			// and the next word.
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 600, MotionEvent.ACTION_CANCEL, x, y, 0));
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

			item.setSelected(true);
			PandareaderTest.drawNow(window, shot);
			int selected = PandareaderTest.commonest(shot, item);
			ratio = PandareaderTest.contrast(item.getCurrentTextColor(), selected);
			assertTrue(String.format("%s selected: #%06x on #%06x, %.2f:1", word, item.getCurrentTextColor() & 0xffffff, selected & 0xffffff, ratio), selected != rest && ratio >= 4.5f);
			// Selection is cleared after the check, so the next word is drawn at rest.
			item.setSelected(false);
		}
	}

	@Test
	public void localFilesListsTheCardAndOpensABookInTheReader() throws Exception {
		Pandareader home = PandareaderTest.open();
		File book = new File(StorageUtils.getStorageDir(), "wide.txt");
		// UTF-16LE with a leading U+FEFF puts the bytes FF FE at the start of the file.
		Files.write(book.toPath(), "\uFEFFChapter one\r\nIt was a windy day.\r\n".getBytes("UTF-16LE"));
		FileBrowser browser = openFromSideMenu(home);
		Taps.tap(row(browser, waitForRow(browser, "wide.txt")));

		Intent started = shadowOf(browser).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), started.getStringExtra("absolutePath"));
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, started).setup().get();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		TextDraw page = null;
		// Up to 600 rounds of 50 ms sleep and 50 ms of looper idle, drawing the window each round
		// so the reader lays out a page, until its textDraw field is set and has head text.
		for (int i = 0; i < 600 && (page == null || page.getPageHeadText().isEmpty()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			reader.getWindow().getDecorView().draw(canvas);
			// textDraw is read by reflection, by its field name in the reader.
			page = ReflectionHelpers.getField(reader, "textDraw");
		}
		// a UTF-16 book's page starts with its first line, not its byte order mark
		assertEquals("Chapter one", page.getPageHeadText().trim());
	}

	/** Opens the side menu with the menu key and taps its local-files row; starts what it asks for. */
	public static FileBrowser openFromSideMenu(Pandareader home) throws Exception {
		SettingHub.press(home, KeyEvent.KEYCODE_MENU);
		PandareaderTest.frames(home, () -> false, 10);
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.list_menu), home.getString(R.string.localfile)));
		// The start is read from the application's shadow, which records activity starts made
		// through the application.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FileBrowser.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(FileBrowser.class, started).setup().get();
	}
}
