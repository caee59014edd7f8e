package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.epub.EpubInfoActivity;
import com.nd.android.pandareader.bookread.epub.EpubTocLoaderTest;
import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.bookshelf.BookTag;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.color.ColorSetting;
import com.nd.android.pandareader.setting.ColorSettingTest;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;

/** A TXT book opened as the file browser opens it (FileOpener.openText's extras). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextViewerActivityTest {
	String bookPath;

	@Before
	public void writeBook() throws Exception {
		writeBook(40);
	}

	void writeBook(int chapters) throws Exception {
		AppHost.pointAppAtStandIn();
		// The card's book folder, which the launcher's shelf lists (a device has room on its card; Robolectric's StatFs has none until told).
		ShadowStatFs.registerStats(StorageUtils.externalDir, 10000, 10000, 10000);
		File dir = new File(StorageUtils.getStorageDir());
		File book = new File(dir, "story.txt");
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= chapters; i++) {
			text.append("第").append(i).append("章 开始\r\n");
			for (int j = 0; j < 20; j++) {
				text.append("This is line ").append(j).append(" of chapter ").append(i).append(".\r\n");
			}
		}
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		bookPath = book.getAbsolutePath();
	}

	public Intent openIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", bookPath);
		ArrayList<String> fileList = new ArrayList<String>();
		fileList.add(bookPath);
		bundle.putStringArrayList("fileList", fileList);
		intent.putExtras(bundle);
		return intent;
	}

	/** The program starts (the launcher) and a finger taps the book's cover on the shelf; gives the reader it starts. */
	public ActivityController<TextViewerActivity> openFromShelf() throws Exception {
		Intent started = tapOnShelf(PandareaderTest.open(), new File(bookPath));
		assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(TextViewerActivity.class, started).setup();
	}

	/** A finger taps the book's cover on the launcher's shelf; gives what that starts, or null. */
	static Intent tapOnShelf(Activity home, File book) {
		Taps.tap(PandareaderTest.shown(home.getWindow().getDecorView(),
				view -> view.getTag() instanceof BookTag && book.equals(((BookTag) view.getTag()).getFile())));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** A key pressed and let go, through the window's decor view. */
	public static void press(Activity activity, int keyCode) {
		View window = activity.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		ShadowLooper.idleMainLooper();
	}

	/** A finger on the launcher's shelf taps the book's cover, which opens it in the reader. */
	@Test
	public void opensTxtBookFromTheShelf() throws Exception {
		TextViewerActivity activity = openFromShelf().get();
		waitFor(() -> activity.isInteracting && !activity.isWaiting(), activity);
		assertFalse(activity.isFinishing());
		assertTrue(activity.textDraw.getPageHeadText().startsWith("第1章"));
		assertTrue(activity.textDraw.getSampleText().startsWith("This is line"));
	}

	/** A paragraph after a blank line is laid out at the page's width, on the first page and the next. */
	@Test
	public void paragraphsAfterBlankLinesFillThePageWidth() throws Exception {
		File book = new File(new File(bookPath).getParentFile(), "river-notes.txt");
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 30; i++) {
			text.append("Paragraph ").append(i).append(" tells of the river, its banks and the boats on it.\r\n\r\n");
		}
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		bookPath = book.getAbsolutePath();
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, openIntent()).setup().get();
		waitForReader(activity);
		assertTrue(activity.textDraw.getPageHeadText().startsWith("Paragraph 1 tells"));
		press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		waitFor(() -> activity.textDraw.getReadLocation() > 0, activity);
		// The next page starts at a line of the book: a blank one or one of more than a character.
		String head = activity.textDraw.getPageHeadText().trim();
		assertTrue(head, head.isEmpty() || head.length() > 1);
	}

	/**
	 * The split marks the book done (state 2), so the contents list their titles at once
	 * and jump to the tapped chapter, and neither the contents nor the book's next opening split it again.
	 */
	@Test
	public void smartSplitFindsTheChaptersOfAPlainTxt() throws Exception {
		bindSplitService();
		ActivityController<TextViewerActivity> reader = openFromShelf();
		TextViewerActivity activity = reader.get();
		waitFor(() -> isSplit(activity), activity);
		ChapterDatabase chapters = new ChapterDatabase();
		chapters.open(activity);
		try (Cursor found = chapters.queryChapters(bookPath, null)) {
			assertEquals(40, found.getCount());
			found.moveToFirst();
			assertEquals("第1章 开始", found.getString(1));
			assertEquals(2, chapters.getSplitState(bookPath, null));
		} finally {
			chapters.close();
		}
		int bindings = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();

		waitForReader(activity);
		pressMenu(activity);
		Taps.tap(activity.findViewById(R.id.txt_content));
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		ChapterIdentify contents = Robolectric.buildActivity(ChapterIdentify.class, started.intent).setup().get();
		waitFor(() -> contents.listView.getAdapter() != null && contents.listView.getAdapter().getCount() > 0, contents);
		assertEquals(View.VISIBLE, contents.findViewById(R.id.layout_has).getVisibility());
		assertEquals(20, contents.listView.getAdapter().getCount());
		ViewGroup row = (ViewGroup) contents.listView.getChildAt(2);
		assertEquals("第3章 开始", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals("4%", ((TextView) row.getChildAt(0)).getText().toString());
		Taps.tap(row);
		assertTrue(contents.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		waitFor(() -> activity.textDraw.getPageHeadText().startsWith("第3章"), activity);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().startsWith("第3章"));

		reader.pause().stop().destroy();
		TextViewerActivity again = Robolectric.buildActivity(TextViewerActivity.class, openIntent()).setup().get();
		waitForReader(again);
		assertEquals(bindings, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	/** Robolectric starts no service for bindService; the reader's bind gets the binder SmartSplitChapter gives. */
	void bindSplitService() {
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), SmartSplitChapter.class);
		bind.putExtra("absolutePath", bookPath);
		bind.putExtra("code", CharsetTextReader.detectFileCharset(bookPath));
		IBinder binder = Robolectric.buildService(SmartSplitChapter.class, bind).create().get().onBind(bind);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(RuntimeEnvironment.getApplication(), SmartSplitChapter.class), binder);
	}

	/** The split has marked the book done (state 2). */
	boolean isSplit(TextViewerActivity activity) {
		ChapterDatabase chapters = new ChapterDatabase();
		chapters.open(activity);
		try {
			return chapters.getSplitState(bookPath, null) == 2;
		} finally {
			chapters.close();
		}
	}

	/**
	 * A GBK book too short for the charset detector to name (30 bytes) opens in GBK,
	 * not in the first charset it still finds probable (UTF-16LE, or Big5 for this one).
	 */
	@Test
	public void readsAShortGbkBook() throws Exception {
		File book = new File(new File(bookPath).getParentFile(), "春雨.txt");
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write("春雨落在青瓦上，小猫睡着了。\r\n".getBytes("GBK"));
		}
		bookPath = book.getAbsolutePath();
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, openIntent()).setup().get();
		waitForReader(activity);
		assertEquals("春雨落在青瓦上，小猫睡着了。", activity.textDraw.getPageHeadText().trim());
	}

	@Test
	public void readsATxtEntryOfAZipAsTheArchiveBrowserOpensIt() throws Exception {
		File zip = new File(new File(bookPath).getParentFile(), "packed.zip");
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new java.util.zip.ZipEntry("inner.txt"));
			out.write(java.nio.file.Files.readAllBytes(new File(bookPath).toPath()));
			out.closeEntry();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "RARBrowser");
		bundle.putString("absolutePath", zip.getAbsolutePath());
		bundle.putString("chapterName", "inner.txt");
		intent.putExtras(bundle);
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
		waitFor(() -> activity.isInteracting && !activity.isWaiting(), activity);
		assertFalse(activity.isFinishing());
		assertTrue(activity.textDraw.getPageHeadText().startsWith("第1章"));
		assertTrue(new File(StorageUtils.resolvePath("/temp/zip_cache" + StorageUtils.toRelativePath(zip.getAbsolutePath()) + "/inner.txt")).exists());
	}

	/** A GBK book of twelve chapters titled "第一章 …" and "第2章 …", as 山河记.txt. */
	String writeGbkBook() throws Exception {
		File book = new File(new File(bookPath).getParentFile(), "山河记.txt");
		String[] numbers = {"一", "2", "三", "4", "五", "6", "七", "8", "九", "10", "十一", "12"};
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 12; i++) {
			text.append("第").append(numbers[i]).append("章 山河").append(i + 1).append(i >= 5 && i <= 7 ? "\r\n\r\n" : "\r\n");
			for (int j = 0; j < 5; j++) {
				text.append("　　山高水长，江河奔流，行人过桥看见第").append(j + 1).append("只船在河上慢慢走。");
				text.append("岸边的树叶随风摇动，远处的村子升起炊烟，孩子们在田里追着蝴蝶跑来跑去，老人坐在门前晒着太阳说着从前的故事。");
				text.append("天色渐渐暗了下来，船家点起灯火，河水映着灯光一路向东流去。\r\n");
			}
		}
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(text.toString().getBytes("GBK"));
		}
		return book.getAbsolutePath();
	}

	static void pressMenu(TextViewerActivity activity) {
		pressWhenTaken(activity, KeyEvent.KEYCODE_MENU);
	}

	/**
	 * A key pressed once the reader takes keys, as after a jump, a chapter load or an opening a user waits for the
	 * page: the reader drops a key while it is busy, its waiting sign shows, it is setting up or its delayed start is
	 * due, and the menu key too while its page is being laid out (the menu then never shows).
	 */
	public static void pressWhenTaken(TextViewerActivity activity, int keyCode) {
		try {
			waitFor(() -> !activity.busy && !activity.getWaiting().isShowing() && !activity.initialized && activity.textDraw != null
					&& activity.textDraw.isLoadFailed() && !activity.delayedInitHandler.hasMessages(0), activity);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		press(activity, keyCode);
	}

	/** Jumps through the menu's jump panel and its percent dialog. */
	static void jumpToPercent(TextViewerActivity activity, String percent) {
		pressMenu(activity);
		Taps.tap(activity.findViewById(R.id.text_menu_item_3));
		Taps.tap(activity.findViewById(R.id.tv_percent));
		activity.percentInput.setText(percent);
		// OK is touched without Taps' second of idling: 300 ms after a jump the reader records the page reached.
		View ok = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button1);
		int[] at = new int[2];
		ok.getLocationInWindow(at);
		long now = android.os.SystemClock.uptimeMillis();
		for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
			ok.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, action, at[0] + ok.getWidth() / 2f, at[1] + ok.getHeight() / 2f, 0));
		}
	}

	/**
	 * Percents of a GBK book whose chapters are parted by blank lines reach their
	 * pages (the page drawn only once invalidated), also once the split has finished; the jump panel shown again offers
	 * the way back (not forward), back leads to the jump before and forward again to the last.
	 */
	@Test
	public void anyPercentOfAGbkBookReachesItsPage() throws Exception {
		bookPath = writeGbkBook();
		bindSplitService();
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, openIntent()).setup().get();
		waitForReader(activity);
		long length = new File(bookPath).length();
		for (int percent : new int[] {45, 60, 15}) {
			if (percent == 15) {
				waitFor(() -> isSplit(activity), activity);
			}
			jumpToPercent(activity, String.valueOf(percent));
			waitForPage(activity, length * percent / 100);
		}
		pressMenu(activity);
		Taps.tap(activity.findViewById(R.id.text_menu_item_3));
		assertTrue(activity.findViewById(R.id.button_backwark).isEnabled());
		assertFalse(activity.findViewById(R.id.button_forware).isEnabled());
		Taps.tap(activity.findViewById(R.id.button_backwark));
		waitForPage(activity, length * 60 / 100);
		assertTrue(activity.findViewById(R.id.button_forware).isEnabled());
		Taps.tap(activity.findViewById(R.id.button_forware));
		waitForPage(activity, length * 15 / 100);
	}

	/**
	 * Waits for the page that holds the offset, the page drawn only once invalidated (a view keeps its layer till then),
	 * and for the loader to finish the pages around it: till then the menu key shows no menu.
	 */
	private static void waitForPage(TextViewerActivity activity, long offset) throws InterruptedException {
		waitFor(() -> !activity.isWaiting() && onItsPage(activity, offset) && activity.textDraw.isLoadFailed(), activity, activity.textDraw);
		assertFalse(offset + ": waiting", activity.isWaiting());
		assertTrue(offset + ": " + activity.textDraw.getPageStartOffset(), onItsPage(activity, offset));
	}

	/**
	 * On a fresh install a book opened from the shelf is drawn in the built-in day scheme
	 * ("paper"), the menu's day/night button paints it in the built-in night scheme and back, and in either mode the
	 * settings opened and closed with no choice leave its colours as they were. Then, with a grey day scheme and a black
	 * night scheme picked in the settings from the book, the button paints the open page at once in the other mode's
	 * background and text colour, both ways.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dayNightButtonRepaintsTheOpenPage() throws Exception {
		ActivityController<TextViewerActivity> reader = openFromShelf();
		TextViewerActivity activity = reader.get();
		waitForReader(activity);
		// assets TextBackImage/1 "paper" and 2 "night": each colour part is its cfg.ini's fraction of 256.
		int[] backgrounds = {0xfff5f0e1, 0xff141419};
		int[] texts = {0xff333333, 0xff8c8c8c};
		assertPageIn(activity, "opened", backgrounds[0], texts[0]);
		for (int mode : new int[] {1, 0}) {
			pressMenu(activity);
			Taps.tap(activity.findViewById(R.id.text_menu_item_4));
			waitFor(() -> !activity.isWaiting(), activity);
			assertPageIn(activity, "built-in " + mode, backgrounds[mode], texts[mode]);
			// The settings opened from the book, their schemes loaded, and closed by BACK with no choice.
			Setting unchanged = SettingHub.openFromBook(reader);
			GridView schemes = (GridView) unchanged.getLocalActivityManager().getActivity("Module1").findViewById(R.id.scheme);
			waitFor(() -> schemes.getAdapter() != null, unchanged);
			SettingHub.backToBook(unchanged, reader);
			waitForReader(activity);
			assertPageIn(activity, "no choice " + mode, backgrounds[mode], texts[mode]);
		}

		for (int mode = 0; mode < 2; mode++) {
			Setting hub = SettingHub.openFromBook(reader);
			GridView grid = ColorSettingTest.openSchemeGrid((ColorSetting) hub.getLocalActivityManager().getActivity("Module1"),
					mode == 0 ? R.id.label_theme_daymode : R.id.label_theme_nightmode);
			View cell = grid.getChildAt(2 + mode - grid.getFirstVisiblePosition()).findViewById(R.id.magazinemanagerimage);
			backgrounds[mode] = ((ColorDrawable) cell.getBackground()).getColor();
			Taps.tap(cell);
			texts[mode] = ReaderSettings.getInstance().getTextColor();
			// BACK closes the grid, then the hub.
			press(hub, KeyEvent.KEYCODE_BACK);
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
			SettingHub.backToBook(hub, reader);
			waitForReader(activity);
		}
		for (int turn = 0; turn < 2; turn++) {
			pressMenu(activity);
			Taps.tap(activity.findViewById(R.id.text_menu_item_4));
			waitFor(() -> !activity.isWaiting(), activity);
			int mode = activity.settings.isNightMode() ? 1 : 0;
			assertPageIn(activity, "picked " + mode, backgrounds[mode], texts[mode]);
		}
	}

	/** The reader's page, drawn, shows the background over much of it and the text colour in its letters. */
	private static void assertPageIn(TextViewerActivity activity, String step, int backgroundColour, int textColour) {
		Bitmap shot = Bitmap.createBitmap(activity.textDraw.getWidth(), activity.textDraw.getHeight(), Bitmap.Config.ARGB_8888);
		activity.textDraw.draw(new Canvas(shot));
		int background = 0;
		int text = 0;
		for (int y = 0; y < shot.getHeight(); y += 2) {
			for (int x = 0; x < shot.getWidth(); x += 2) {
				int seen = shot.getPixel(x, y);
				// The page bitmap holds 16-bit colour.
				background += Math.abs(Color.red(seen) - Color.red(backgroundColour)) < 9
						&& Math.abs(Color.green(seen) - Color.green(backgroundColour)) < 5 ? 1 : 0;
				text += seen == textColour ? 1 : 0;
			}
		}
		String seen = step + ": " + Integer.toHexString(shot.getPixel(shot.getWidth() / 2, 2)) + " ";
		assertTrue(seen + background, background > shot.getWidth() * shot.getHeight() / 8);
		assertTrue(seen + text, text > 50);
	}

	/** The page starts at the line (or the paragraph) holding the offset: within a few hundred bytes before it. */
	private static boolean onItsPage(TextViewerActivity activity, long offset) {
		long start = activity.textDraw.getPageStartOffset();
		return start > 0 && start <= offset + 4 && offset - start < 500;
	}

	/** An EPUB on the shelf opens in the reader (a broken one only says so), and its contents open a chapter. */
	@Test
	public void opensAnEpubFromTheShelfAndItsContentsOpenAChapter() throws Exception {
		File epub = new File(new File(bookPath).getParentFile(), "lighthouse.epub");
		java.nio.file.Files.move(EpubTocLoaderTest.makeEpub("lighthouse.epub").toPath(), epub.toPath());
		File broken = new File(epub.getParentFile(), "broken.epub");
		java.nio.file.Files.write(broken.toPath(), "not a zip".getBytes("UTF-8"));
		Activity home = PandareaderTest.open();
		assertEquals(null, tapOnShelf(home, broken));
		assertEquals(home.getString(R.string.epub_parser_fail), ShadowToast.getTextOfLatestToast());
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class, tapOnShelf(home, epub)).setup().get();
		waitForReader(reader);
		assertEquals("The Lighthouse", reader.textDraw.getPageHeadText().trim());
		assertTrue(reader.textDraw.getSampleText(), reader.textDraw.getSampleText().contains("The keeper climbed")
				|| reader.textDraw.getSampleText().contains("Ships passed the rocks"));

		pressMenu(reader);
		Taps.tap(reader.findViewById(R.id.txt_content));
		ShadowActivity.IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		EpubInfoActivity contents = Robolectric.buildActivity(EpubInfoActivity.class, started.intent).setup().get();
		waitFor(() -> contents.listView.getAdapter() != null, contents);
		int rows = contents.listView.getAdapter().getCount();
		contents.listView.setSelection(rows - 1);
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
		Taps.tap(contents.listView.getChildAt(rows - 1 - contents.listView.getFirstVisiblePosition()));
		assertTrue(contents.isFinishing());
		shadowOf(reader).receiveResult(started.intent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		TextViewerActivity chapter = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(reader).getNextStartedActivity()).setup().get();
		waitFor(() -> chapter.isInteracting && !chapter.isWaiting() && chapter.textDraw.isLoadFailed(), chapter);
		assertEquals(2, chapter.chapterIndex);
		assertEquals("two", chapter.textDraw.getPageHeadText().trim());
	}

	/** Waits until the reader takes keys: the book is laid out and the first-run guide was shown. */
	public static void waitForReader(TextViewerActivity activity) throws InterruptedException {
		waitFor(() -> activity.isInteracting && !activity.isWaiting() && activity.textDraw.isLoadFailed()
				&& WizardManager.wasWizardShown(GuideScene.text_viewer), activity);
	}

	/** Lets the reader's threads and main-thread messages run, drawing the screen as the system would. */
	public static void waitFor(java.util.function.BooleanSupplier ready, Activity activity) throws InterruptedException {
		waitFor(ready, activity, null);
	}

	/** As above; given the reader's page, only that page is drawn, and only once it was invalidated. */
	static void waitFor(java.util.function.BooleanSupplier ready, Activity activity, View page) throws InterruptedException {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		long deadline = System.currentTimeMillis() + 60000;
		while (!ready.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			if (page == null) {
				activity.getWindow().getDecorView().draw(canvas);
			} else if (page.isDirty()) {
				page.draw(canvas);
			}
		}
	}
}
