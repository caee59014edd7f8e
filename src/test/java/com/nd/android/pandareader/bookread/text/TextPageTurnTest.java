package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareader.setting.SettingOther;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Page mode, the reader's default look: turning pages by key, and the automatic page turn and its stop; and scroll mode. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextPageTurnTest {
	private final TextViewerActivityTest book = new TextViewerActivityTest();
	private TextViewerActivity activity;

	/** Opens the book in the reader: from the program's start through the shelf, or as the file browser opens it. */
	private void open(boolean fromShelf) throws Exception {
		book.writeBook();
		activity = fromShelf ? book.openFromShelf().get()
				: Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup().get();
		TextViewerActivityTest.waitForReader(activity);
		assertEquals(1, activity.settings.getPageMode());
	}

	private void press(int keyCode) {
		TextViewerActivityTest.press(activity, keyCode);
	}

	/**
	 * In a book of three-line paragraphs, back from the ninth page page by page, each page built backward
	 * draws all the lines it holds: its text reaches the text of the page after it. They were laid out with a header
	 * and a line's spacing over the first line that their count did not hold, and left out the last lines at their foot.
	 * Back to the head, each page is the one seen forward: same start, text and first line's place. A page
	 * built backward was counted and laid out from the page's top, over the title strip, with two lines more (and one
	 * less for the paragraph spacing it counted under a whole paragraph at its foot); the head repeated the next page.
	 * Ten pages on and back, a page turned back to from one built backward is the one seen forward, and each
	 * page ends where the one after it starts; counted backward it took a line more, which the page before it showed too.
	 * Left on the fourth page and opened there again from the shelf, the page before it, not known, is counted backward
	 * and is the one seen forward, ending where the fourth starts. So opened later in two
	 * GBK books and turned back to the head, each page ends where the one after it starts. The count kept a last line
	 * on the text's foot, which the layout leaves out, and the copy of the page's first paragraph, and the head laid out
	 * forward, went on past where the page after it starts.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void volumeDownShowsTheNextPageAndLeftKeyTheOneBefore() throws Exception {
		String file = writeBookOfParagraphs();
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup();
		activity = reader.get();
		TextViewerActivityTest.waitForReader(activity);
		assertEquals(1, activity.settings.getPageMode());
		String first = activity.textDraw.getPageHeadText();
		assertTrue(first, first.startsWith("第1章"));
		press(KeyEvent.KEYCODE_VOLUME_DOWN);
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getReadLocation() > 0, activity);
		long next = activity.textDraw.getReadLocation();
		assertTrue(String.valueOf(next), next > 0 && next < 1000);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().matches("(?s)\\S.*"));
		assertNull(activity.chapterView);

		press(KeyEvent.KEYCODE_DPAD_LEFT);
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getReadLocation() == 0 && !activity.textDraw.isTurning(), activity);
		assertEquals(first, activity.textDraw.getPageHeadText());

		List<String> seen = new ArrayList<>();
		for (int i = 0; i < 10; i++) {
			seen.add(activity.textDraw.getReadLocation() + " " + drawnText().replaceFirst("^story", "") + " at " + firstLineY);
			press(KeyEvent.KEYCODE_VOLUME_DOWN);
			TextViewerActivityTest.waitFor(() -> !activity.textDraw.isRelayouting() && !activity.textDraw.isTurning(), activity);
		}
		String after = drawnText();
		// Back to the head: the first two pages were held, the others laid out again from their start seen forward.
		for (int i = 9; i >= 0; i--) {
			press(KeyEvent.KEYCODE_DPAD_LEFT);
			TextViewerActivityTest.waitFor(() -> !activity.textDraw.isRelayouting() && !activity.textDraw.isTurning(), activity);
			String page = drawnText().replaceFirst("^story", "");
			assertTrue(page + " / " + after, file.indexOf(page) >= 0 && file.indexOf(after) == file.indexOf(page) + page.length());
			assertEquals(seen.get(i), activity.textDraw.getReadLocation() + " " + page + " at " + firstLineY);
			after = page;
		}
		// On to the fourth page (at 1022) and left (its onPause saves the place), opened there again: only the pages after it known.
		for (int i = 0; i < 3; i++) {
			press(KeyEvent.KEYCODE_VOLUME_DOWN);
			TextViewerActivityTest.waitFor(() -> !activity.textDraw.isRelayouting() && !activity.textDraw.isTurning(), activity);
		}
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
		reader.pause().stop().destroy();
		activity = book.openFromShelf().get();
		TextViewerActivityTest.waitForReader(activity);
		after = drawnText();
		assertEquals(seen.get(3), activity.textDraw.getReadLocation() + " " + after + " at " + firstLineY);
		press(KeyEvent.KEYCODE_DPAD_LEFT);
		TextViewerActivityTest.waitFor(() -> !activity.textDraw.isRelayouting() && !activity.textDraw.isTurning(), activity);
		String page = drawnText();
		assertTrue(page + " / " + after, file.indexOf(after) == file.indexOf(page) + page.length());
		assertEquals(seen.get(2), activity.textDraw.getReadLocation() + " " + page + " at " + firstLineY);
		// 渡口谣 left on its 9th page (at 2156) and 潮声集 on its 23rd (at 6446), opened there again and turned
		// back to the head, all pages counted backward.
		for (boolean tide : new boolean[] { false, true }) {
			String text = writeGbkBook(tide);
			reader = book.openFromShelf();
			activity = reader.get();
			TextViewerActivityTest.waitForReader(activity);
			for (int i = 0; i < (tide ? 22 : 8); i++) {
				turn(KeyEvent.KEYCODE_VOLUME_DOWN);
			}
			press(KeyEvent.KEYCODE_BACK);
			reader.pause().stop().destroy();
			activity = book.openFromShelf().get();
			TextViewerActivityTest.waitForReader(activity);
			backToTheHead(text);
		}
	}

	/**
	 * 渡口谣 opened from the shelf and moved by the jump to 7.14% (byte 827: the page at its 11th paragraph,
	 * byte 826), then turned back to the head: each page, the head too, ends where the page after it starts. The pages before 826
	 * are counted backward, and the count took the head's chapter-title line for a line under the page's header, while
	 * the head lays it out under the book's name: the head ended in paragraph 3, the rest of which was on no page.
	 * Jumped on to 28.70% (3326, chapter 3's first paragraph) and turned back, the page before the head
	 * starts at 176/16, where the head read forward ends, and the head holds what it holds forward. The count took the
	 * header and line space over its first line twice, a line too long: the page before started at 14/0 and the head
	 * held only the book's name and the chapter line.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void headTurnedBackToAfterAJumpEndsWhereThePageAfterItStarts() throws Exception {
		book.writeBook();
		String text = writeGbkBook(false);
		activity = book.openFromShelf().get();
		TextViewerActivityTest.waitForReader(activity);
		String head = drawnText();
		for (String[] jump : new String[][] { { "7.14", "826" }, { "28.70", "3326" } }) {
			TextViewerActivityTest.jumpToPercent(activity, jump[0]);
			TextViewerActivityTest.waitFor(() -> activity.textDraw.getReadLocation() != 0 && !activity.isWaiting()
					&& activity.textDraw.isLoadFailed() && !activity.textDraw.isRelayouting(), activity);
			assertEquals(jump[1] + "/0", activity.textDraw.getReadLocation() + "/" + activity.textDraw.getReadIndex());
			backToTheHead(text);
		}
		assertEquals(head, drawnText());
		turn(KeyEvent.KEYCODE_VOLUME_DOWN);
		assertEquals("176/16", activity.textDraw.getReadLocation() + "/" + activity.textDraw.getReadIndex());
	}

	/** Turns back by the left key to the head of the book of the given text: each page ends where the one after it starts. */
	private void backToTheHead(String text) throws InterruptedException {
		String after = drawnText();
		for (int i = 0; i < 30 && activity.textDraw.getReadLocation() > 0; i++) {
			turn(KeyEvent.KEYCODE_DPAD_LEFT);
			String page = drawnText();
			assertTrue(activity.textDraw.getReadLocation() + ": " + page + " / " + after,
					text.indexOf(after) == text.indexOf(page) + page.length());
			after = page;
		}
		assertEquals(0, activity.textDraw.getReadLocation());
	}

	/** A key pressed, and the page turn it starts over. */
	private void turn(int keyCode) throws InterruptedException {
		press(keyCode);
		TextViewerActivityTest.waitFor(() -> !activity.textDraw.isRelayouting() && !activity.textDraw.isTurning(), activity);
	}

	/**
	 * The GBK books of CRLF lines: 渡口谣, seven chapters of twenty paragraphs of three lines, or 潮声集, six
	 * sections of sixteen paragraphs of one to nine lines; returns the book's name (drawn over its head) and its text,
	 * without blanks.
	 */
	private String writeGbkBook(boolean tide) throws Exception {
		String[] tails = { "灯塔的光一圈圈扫过海面，远处的货船拉响汽笛，岸上人家的窗一扇扇黑下去，只剩酒馆还亮着，掌柜的算盘声隔着雨听不真切，"
				+ "守夜的更夫提着灯笼从石板路上走过，狗叫了几声又停了，潮水一寸寸漫上来，漫过了昨天孩子们堆的沙堡，漫过了搁浅的小舢板%d次。",
				"浪退了%d尺。", "渔妇把湿网摊在沙滩上，一个结一个结地补，海鸥落在桅杆顶上%d只。",
				"风从东边来，卷起灰白的浪头，码头上的木桩一根根发黑，老人们蹲在墙根下抽烟，说今年的鱼汛比往年晚了半个月，孩子们赤着脚追螃蟹，跑过晒盐的池子%d回。" };
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= (tide ? 6 : 7); i++) {
			text.append("第").append("一二三四五六七".charAt(i - 1)).append(tide ? "节 潮声" : "回 渡口").append(i).append("\r\n");
			for (int j = 1; j <= (tide ? 16 : 20); j++) {
				text.append(tide ? "　　潮声" + i + "节" + j + "段：" + String.format(tails[j % 4], j)
						: "　　渡口" + i + "回" + j + "则：老艄公解开缆绳，竹篙一点岸边的青石，小船便摇进了雾里，橹声" + j + "下。").append("\r\n");
			}
		}
		String name = tide ? "潮声集" : "渡口谣";
		File file = new File(new File(book.bookPath).getParentFile(), name + ".txt");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(text.toString().getBytes("GBK"));
		}
		book.bookPath = file.getAbsolutePath();
		return name + text.toString().replaceAll("\\s", "");
	}

	/**
	 * Scroll mode, chosen on the settings' other tab; a finger drags the book's head up, toward later text. The
	 * text moves on, and the drag off the head (message -5) takes away only the head's jump panel: it went to the
	 * previous chapter, here "at the head" a move. On past five pages (the oldest held page is then re-used)
	 * and back drag by drag, the text goes back evenly to its head. The pages laid out backward took their bottom limit
	 * for their start: a re-used page counted too short and the third drag back jumped to the head, and the head's
	 * short page was drawn blank and over its next page, the head's toast showing before the head was reached. Issue
	 * 66: in a book of three-line paragraphs, each drag back draws the book's text with no line left out, and at the
	 * head its start as on opening; a page built backward left out a line of the paragraph at its foot (at the head
	 * 稻田1章3句's middle line).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void scrollModeDragAtTheHeadMovesOnInTheBook() throws Exception {
		String file = writeBookOfParagraphs();
		openInScrollMode();
		assertEquals(0, activity.textDraw.getReadLocation());

		drag(-activity.textDraw.getHeight() / 2);
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getReadLocation() > 0 && !activity.textDraw.isTurning(), activity);
		assertTrue(String.valueOf(activity.textDraw.getReadLocation()), activity.textDraw.getReadLocation() > 0);
		assertFalse(ShadowToast.showedToast(activity.getString(R.string.textBrowser_label_isHead)));
		assertFalse(activity.isFinishing());

		List<Long> seen = new ArrayList<>();
		String drawn = "";
		for (int i = 0; i < 13; i++) {
			drag(-activity.textDraw.getHeight() / 2);
			TextViewerActivityTest.waitFor(() -> !activity.textDraw.isRelayouting() && !activity.textDraw.isTurning(), activity);
		}
		seen.add(activity.textDraw.getReadLocation());
		// A half-screen drag moves this book's text by about 230 bytes, a screen by about 460.
		assertTrue(seen.toString(), seen.get(0) > 2500);
		for (int i = 0; i < 30 && seen.get(seen.size() - 1) > 0; i++) {
			drag(activity.textDraw.getHeight() / 2);
			TextViewerActivityTest.waitFor(() -> !activity.textDraw.isRelayouting() && !activity.textDraw.isTurning(), activity);
			long now = activity.textDraw.getReadLocation(), before = seen.get(seen.size() - 1);
			seen.add(now);
			assertTrue("back by less than two screens: " + seen, now <= before && before - now < 900);
			assertTrue(seen.toString(), now == 0 || !ShadowToast.showedToast(activity.getString(R.string.textBrowser_label_isHead)));
			// Each line of the screen's pages drawn once, none left out: the book's text (at the head after its name).
			drawn = drawnText().replaceFirst("^story", "");
			assertTrue(seen + " " + drawn, file.contains(drawn));
		}
		assertEquals(seen.toString(), 0, (long) seen.get(seen.size() - 1));
		assertTrue(drawn, drawn.length() > 200 && file.startsWith(drawn));
	}

	/**
	 * The book in chapters of paragraphs that take three lines each on the 320-pixel screen, each sentence numbered
	 * (稻田1章2句0。); returns its text without blanks.
	 */
	private String writeBookOfParagraphs() throws Exception {
		book.writeBook();
		StringBuilder text = new StringBuilder();
		for (int chapter = 1; chapter <= 20; chapter++) {
			text.append("第").append(chapter).append("章 开始\r\n");
			for (int paragraph = 1; paragraph <= 5; paragraph++) {
				for (int sentence = 0; sentence < 6; sentence++) {
					text.append("稻田").append(chapter).append("章").append(paragraph).append("句").append(sentence).append("。");
				}
				text.append("\r\n");
			}
		}
		try (FileOutputStream out = new FileOutputStream(book.bookPath)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		return text.toString().replaceAll("\\s", "");
	}

	/** The baseline of the first text drawnText saw drawn. */
	private float firstLineY;

	/** The text the reader's view draws now, in the order drawn, without blanks. */
	private String drawnText() {
		StringBuilder text = new StringBuilder();
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawPosText(String letters, float[] positions, Paint paint) {
				firstLineY = text.length() == 0 ? positions[1] : firstLineY;
				text.append(letters);
				super.drawPosText(letters, positions, paint);
			}
		};
		activity.textDraw.draw(canvas);
		return text.toString().replaceAll("\\s", "");
	}

	/**
	 * Scroll mode, drags through a short book; the one that has its text's end on the screen (message 1) goes on
	 * as page mode does, here to the end-of-book pages. It scrolled the text again, which at its end sent 1 again, for
	 * ever.
	 */
	@Test
	public void scrollModeDragAtTheEndGoesOnToTheEndOfBookPages() throws Exception {
		book.writeBook();
		StringBuilder text = new StringBuilder("第1章 开始\r\n");
		for (int line = 0; line < 40; line++) {
			text.append("This is line ").append(line).append(".\r\n");
		}
		try (FileOutputStream out = new FileOutputStream(book.bookPath)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		openInScrollMode();
		for (int i = 0; i < 20 && activity.chapterView == null; i++) {
			assertTrue("the drag's messages came to an end", drag(-activity.textDraw.getHeight() / 2));
			TextViewerActivityTest.waitFor(() -> !activity.textDraw.isRelayouting() || activity.chapterView != null, activity);
		}
		TextViewerActivityTest.waitFor(() -> activity.chapterView != null, activity);
		assertEquals(View.VISIBLE, activity.chapterView.getVisibility());
	}

	/**
	 * Scroll mode on the store's online book (StandInChapterList.signIn), whose first chapter fits on one screen: a drag
	 * at its end opens chapter 2, and a drag at chapter 2's head goes back to chapter 1. The first layout, which held
	 * the whole chapter, did not mark the text's end, so no drag led on.
	 */
	@Test
	public void scrollModeDragsLeadOnFromAOneScreenChapterAndBack() throws Exception {
		StandInChapterList.signIn();
		chooseScrollMode();
		activity = StandInAccount.readOnline();
		assertEquals(0, activity.settings.getPageMode());
		for (int i = 0; i < 12 && activity.chapterIndex == 0; i++) {
			drag(-activity.textDraw.getHeight() / 2);
			TextViewerActivityTest.waitFor(() -> !activity.textDraw.isRelayouting() && !activity.isWaiting(), activity);
		}
		TextViewerActivityTest.waitFor(() -> activity.chapterIndex == 1 && !activity.isWaiting() && shows("second chapter"), activity);
		assertTrue("chapter " + activity.chapterIndex, activity.chapterIndex == 1 && shows("second chapter"));
		drag(activity.textDraw.getHeight() / 2);
		TextViewerActivityTest.waitFor(() -> activity.chapterIndex == 0 && !activity.isWaiting() && shows("first chapter"), activity);
		assertTrue("chapter " + activity.chapterIndex, activity.chapterIndex == 0 && shows("first chapter"));
		assertFalse(activity.isFinishing());
	}

	/** True when the scroll-mode pages, laid out, hold the given words. */
	private boolean shows(String words) {
		String text = activity.textDraw.isRelayouting() ? null : activity.textDraw.getSampleText();
		return text != null && text.contains(words);
	}

	/**
	 * In scroll mode: the menu's scroll button asks how to scroll; "by line" chosen, the start toast says so and the
	 * text moves on. The book left and opened again, the button asks with "by line" checked, and OK scrolls by line.
	 * The toast and the checked item read the choice under a name nothing saves, and OK saved a field of its own, not
	 * the checked item. A tap on the moving text brings up the speed panel (the thread's start no longer put
	 * it on call, so the tap did nothing); its bar dragged to the rapid end, the text moves on a line about a second,
	 * to the slow end not at all in the same time, the speed is kept and the brightness not touched (the bar was read
	 * and saved as the brightness, and the thread never took a new speed); its done button stops the scrolling, and
	 * the panel opens again at the slow end.
	 */
	@Test
	public void autoScrollByLineChosenInScrollModeIsToldAndOfferedAgain() throws Exception {
		book.writeBook();
		openInScrollMode();
		Dialog styles = askScrollStyle();
		SettingHub.tapRow((ListView) SettingHub.find(styles.getWindow().getDecorView(), ListView.class), 1);
		SettingHub.pressButton(styles, activity.getString(R.string.common_btn_confirm));
		assertEquals(activity.getString(R.string.start_scrollByLine), ShadowToast.getTextOfLatestToast());
		long start = activity.textDraw.getReadLocation();
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getReadLocation() > start, activity);
		assertTrue(activity.textDraw.getReadLocation() > start);
		View bar = showSpeedPanel();
		assertFalse(activity.findViewById(R.id.tool).isShown());
		Taps.swipe(bar, bar.getWidth() - 2);
		assertEquals(99, activity.getSharedPreferences("setting", 0).getInt("autoScrollSpeed", -1));
		long rapid = movedOn();
		Taps.swipe(bar, 2 - bar.getWidth());
		long slow = movedOn();
		assertTrue(rapid + " bytes on, slowly " + slow, rapid > 0 && slow == 0);
		assertEquals(0, activity.getSharedPreferences("setting", 0).getInt("autoScrollSpeed", -1));
		assertEquals(128, activity.settings.getBrightness());
		Taps.tap(activity.findViewById(R.id.btn_rolling_exit));
		TextViewerActivityTest.waitFor(() -> !activity.isAutoScrolling && !activity.busy, activity);
		assertFalse(activity.isAutoScrolling || bar.isShown());
		press(KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());

		activity = book.openFromShelf().get();
		TextViewerActivityTest.waitForReader(activity);
		Dialog again = askScrollStyle();
		assertEquals(1, ((ListView) SettingHub.find(again.getWindow().getDecorView(), ListView.class)).getCheckedItemPosition());
		SettingHub.pressButton(again, activity.getString(R.string.common_btn_confirm));
		assertEquals(activity.getString(R.string.start_scrollByLine), ShadowToast.getTextOfLatestToast());
		showSpeedPanel();
		assertEquals("0%", ((TextView) activity.findViewById(R.id.panel_booster_opeat).findViewById(R.id.txt_percent)).getText().toString());
	}

	/** A tap on the auto-scrolling text brings up the speed panel; its bar. */
	private View showSpeedPanel() throws InterruptedException {
		TextViewerActivityTest.waitFor(() -> activity.busy, activity);
		Taps.tap(activity.textDraw);
		View bar = activity.findViewById(R.id.bar_rolling);
		TextViewerActivityTest.waitFor(() -> bar != null && bar.isShown() && bar.getWidth() > 0, activity);
		assertTrue(bar != null && bar.isShown());
		return bar;
	}

	/** The bytes the auto scroll moves the text on in four seconds, from its next step (taken at the former speed). */
	private long movedOn() throws InterruptedException {
		long before = activity.textDraw.getReadLocation();
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getReadLocation() != before, activity);
		// The step's three moves over.
		long settled = System.currentTimeMillis() + 500;
		TextViewerActivityTest.waitFor(() -> System.currentTimeMillis() > settled, activity);
		long from = activity.textDraw.getReadLocation(), until = System.currentTimeMillis() + 4000;
		TextViewerActivityTest.waitFor(() -> System.currentTimeMillis() > until, activity);
		return activity.textDraw.getReadLocation() - from;
	}

	/** The menu's scroll button, in scroll mode, asks how to scroll: by pixel, line or page. */
	private Dialog askScrollStyle() {
		TextViewerActivityTest.pressWhenTaken(activity, KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_2));
		Dialog styles = ShadowDialog.getLatestDialog();
		assertEquals(3, ((ListView) SettingHub.find(styles.getWindow().getDecorView(), ListView.class)).getCount());
		return styles;
	}

	/** Scroll mode chosen by finger on the settings' other tab, then the shelf's book opened. */
	private void openInScrollMode() throws Exception {
		chooseScrollMode();
		activity = book.openFromShelf().get();
		TextViewerActivityTest.waitForReader(activity);
		assertEquals(0, activity.settings.getPageMode());
	}

	/** Scroll mode chosen by finger on the settings' other tab. */
	private static void chooseScrollMode() {
		Setting hub = SettingHub.open();
		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		ShadowLooper.idleMainLooper();
		SettingOther other = (SettingOther) hub.getLocalActivityManager().getActivity("Module3");
		SettingHub.tap(other.findViewById(R.id.panel_page_setting));
		Dialog pages = ShadowDialog.getLatestDialog();
		Taps.tap(pages.findViewById(R.id.panel_up_down));
		SettingHub.pressButton(pages, other.getString(R.string.common_btn_confirm));
	}

	/**
	 * A finger put down on the text's middle and moved {@code dy} down (up when negative) in steps, then lifted; after
	 * each event the looper runs a bounded number of steps. True when its messages came to an end.
	 */
	private boolean drag(int dy) {
		View window = activity.getWindow().getDecorView();
		int[] at = new int[2];
		activity.textDraw.getLocationInWindow(at);
		float x = at[0] + activity.textDraw.getWidth() / 2f, y = at[1] + activity.textDraw.getHeight() / 2f - dy / 2f;
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		boolean settled = true;
		for (int step = 1; step <= 10; step++) {
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 40 * step, MotionEvent.ACTION_MOVE, x, y + dy * step / 10f, 0));
			settled &= settle();
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
		return settle() && settled;
	}

	/** Runs at most 1000 of the main looper's due messages; true when none is left. */
	private static boolean settle() {
		ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 1000 && !looper.isIdle(); i++) {
			looper.runOneTask();
		}
		return looper.isIdle();
	}

	/**
	 * In page mode: the menu's scroll button starts the turning; a tap on the page brings up the speed panel, its
	 * done button and Slow/Fast words readable, a tap above it takes it away, and its done button stops the turning.
	 * The panel was never told that the turning ran (setPaused, which the menu calls, was not written), so a tap
	 * opened the menu, and its done button only hid it.
	 */
	@Test
	public void autoPageTurnMovesOnPageByPageUntilItsPanelsDoneStopsIt() throws Exception {
		open(true);
		// A page a second (the speed bar's rapid end), so a loaded machine does not see the turning reach the book's end.
		activity.getSharedPreferences("setting", 0).edit().putInt("autoScrollSpeed", 99).commit();
		TextViewerActivityTest.pressWhenTaken(activity, KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_2));
		List<Long> seen = new ArrayList<>();
		seen.add(activity.textDraw.getReadLocation());
		TextViewerActivityTest.waitFor(() -> {
			long location = activity.textDraw.getReadLocation();
			if (location != seen.get(seen.size() - 1)) {
				seen.add(location);
			}
			return seen.size() > 3;
		}, activity);
		assertTrue(seen.toString(), seen.size() > 3 && seen.get(1) > seen.get(0) && seen.get(3) > seen.get(2));
		assertNull(activity.chapterView);

		Taps.tap(activity.textDraw);
		TextView done = (TextView) activity.findViewById(R.id.btn_rolling_exit);
		TextViewerActivityTest.waitFor(() -> done != null && done.isShown() && done.getHeight() > 0, activity);
		assertTrue(done != null && done.isShown());
		assertFalse(activity.findViewById(R.id.tool).isShown());
		for (int id : new int[] { R.id.btn_rolling_exit, R.id.label_slow, R.id.label_rapid }) {
			assertEquals(255, Color.alpha(((TextView) activity.findViewById(id)).getCurrentTextColor()));
		}
		Taps.tap(activity.textDraw);
		TextViewerActivityTest.waitFor(() -> !done.isShown(), activity);
		assertFalse(done.isShown());
		assertTrue(activity.isAutoScrolling);
		Taps.tap(activity.textDraw);
		TextViewerActivityTest.waitFor(() -> done.isShown() && done.getHeight() > 0, activity);
		Taps.tap(done);
		// The turning thread ends on its next step.
		TextViewerActivityTest.waitFor(() -> !activity.isAutoScrolling && !activity.busy, activity);
		assertFalse(activity.isAutoScrolling || done.isShown());
		long stoppedAt = activity.textDraw.getReadLocation();
		long until = System.currentTimeMillis() + 1500;
		TextViewerActivityTest.waitFor(() -> System.currentTimeMillis() > until || activity.textDraw.getReadLocation() != stoppedAt, activity);
		assertEquals(stoppedAt, activity.textDraw.getReadLocation());
		assertFalse(activity.busy);
	}
}
