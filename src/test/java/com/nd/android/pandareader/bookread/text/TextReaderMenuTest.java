package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The reader's menu and what a user reaches from it: contents, bookmarks, search. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextReaderMenuTest {
	private final TextViewerActivityTest book = new TextViewerActivityTest();
	private TextViewerActivity activity;

	/** Opens the book in the reader: from the program's start through the shelf, or as the file browser opens it. */
	private void open(boolean fromShelf) throws Exception {
		book.writeBook();
		activity = fromShelf ? book.openFromShelf().get()
				: Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup().get();
		TextViewerActivityTest.waitForReader(activity);
	}

	/**
	 * The menu's ten items and the top bar's Back each show a word that fits its box, on a face it reads on
	 * (4.5:1 or more); a book whose contents are one short page marks its first chapter while that is read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void menuKeyShowsMenuAndContentsOpensChapterList() throws Exception {
		book.writeBook(5);
		book.bindSplitService();
		activity = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup().get();
		TextViewerActivityTest.waitForReader(activity);
		TextViewerActivityTest.waitFor(() -> book.isSplit(activity), activity);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tool).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tool_top).getVisibility());
		assertEquals("story", ((TextView) activity.findViewById(R.id.name_label)).getText().toString());
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		for (int item = 1; item <= 10; item++) {
			reads(activity.findViewById(activity.getResources().getIdentifier("text_menu_item_" + item, "id", activity.getPackageName())), shot);
		}
		reads(activity.findViewById(R.id.top_title_back), shot);

		Taps.tap(activity.findViewById(R.id.txt_content));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(ChapterIdentify.class.getName(), started.getComponent().getClassName());
		assertEquals(book.bookPath, started.getStringExtra("absolutePath"));
		ChapterIdentify contents = Robolectric.buildActivity(ChapterIdentify.class, started).setup().get();
		TextViewerActivityTest.waitFor(() -> contents.listView.getAdapter() != null && contents.listView.getChildCount() > 0, contents);
		assertEquals("selected", contents.listView.getChildAt(0).getTag());
		window = contents.getWindow().getDecorView();
		PandareaderTest.drawNow(window, shot);
		reads(contents.findViewById(R.id.common_back), shot);
	}

	/** The text (or, with none, its hint) shows a word, each of its words fits its box, and it reads at 4.5:1 or more, at rest and pressed, on the face most of its box shows. */
	private static void reads(TextView text, Bitmap shot) {
		boolean hint = text.getText().length() == 0;
		String word = hint ? (text.getHint() == null ? "" : text.getHint().toString()) : text.getText().toString();
		assertFalse(text + " shows no word", word.trim().isEmpty());
		for (String part : word.split(" ")) {
			assertTrue(word + " in " + text.getWidth(), text.getPaint().measureText(part) <= text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight());
		}
		for (int state : new int[] {0, android.R.attr.state_pressed}) {
			float ratio = PandareaderTest.contrast((hint ? text.getHintTextColors() : text.getTextColors()).getColorForState(new int[] {state}, 0), PandareaderTest.commonest(shot, text));
			assertTrue(word + " " + ratio, ratio >= 4.5f);
		}
	}

	/** The System word (its colour now) reads at 3:1 or more on its face as drawn now, the commonest pixel of its box. */
	private static void systemReads(TextView system, String state) {
		View window = system.getRootView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		float ratio = PandareaderTest.contrast(system.getCurrentTextColor(), PandareaderTest.commonest(shot, system));
		assertTrue("System " + state + ": " + ratio, ratio >= 3f);
	}

	/** The bookmark's summary as the database holds it (MarkPlace). */
	private String savedSummary() {
		BookmarkDatabase bookmarks = new BookmarkDatabase();
		bookmarks.openDatabase();
		try (Cursor row = bookmarks.queryBookmarks(book.bookPath, null, null)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			return row.getString(row.getColumnIndex("MarkPlace"));
		} finally {
			bookmarks.close();
		}
	}

	/** A volume key turns the page; a second turn within 200 ms of the last one is ignored, a menu key while pages load too. */
	private void turnPage(int keyCode) throws Exception {
		long start = activity.textDraw.getPageStartOffset();
		TextViewerActivityTest.waitFor(() -> System.currentTimeMillis() - activity.lastTime > 200, activity);
		pressWhenTaken(keyCode);
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getPageStartOffset() != start && activity.textDraw.isLoadFailed()
				&& !activity.textDraw.isTurning(), activity);
		assertTrue("the page is still at " + start, activity.textDraw.getPageStartOffset() != start);
	}

	/** A key pressed once the reader takes keys (TextViewerActivityTest.pressWhenTaken): before, it is dropped. */
	private void pressWhenTaken(int keyCode) {
		TextViewerActivityTest.pressWhenTaken(activity, keyCode);
	}

	/** The picture the top bar's button shows, by the resource it was made from (0: none). */
	private int picture(int button) {
		ImageView view = activity.findViewById(button);
		return view.getDrawable() == null ? 0 : shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/** The bookmark button marks the page and unmarks it; its picture shows which, in the day look's picture when not marked. */
	@Test
	public void bookmarkButtonAddsThenRemovesTheBookmark() throws Exception {
		open(false);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		assertFalse(activity.hasBookmarkRecord());
		assertEquals(R.drawable.dn_day_menu_top_bookmark_selector, picture(R.id.txt_bookmark));
		Taps.tap(activity.findViewById(R.id.txt_bookmark));
		assertTrue(activity.hasBookmarkRecord());
		assertEquals("第1章 开始", savedSummary());
		assertEquals(R.drawable.btn_txt_bookmark_select, picture(R.id.txt_bookmark));
		Taps.tap(activity.findViewById(R.id.txt_bookmark));
		assertFalse(activity.hasBookmarkRecord());
		assertEquals(R.drawable.dn_day_menu_top_bookmark_selector, picture(R.id.txt_bookmark));
	}

	/** A bookmark made pages in shows its page's text in the contents' bookmark tab, and a tap there brings the reader back to that page. */
	@Test
	public void bookmarkListShowsTheSummaryAndOpensItsPage() throws Exception {
		open(true);
		turnPage(KeyEvent.KEYCODE_VOLUME_DOWN);
		turnPage(KeyEvent.KEYCODE_VOLUME_DOWN);
		long marked = activity.textDraw.getPageStartOffset();
		String head = activity.textDraw.getPageHeadText().trim();
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.txt_bookmark));
		assertEquals(head, savedSummary());
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		turnPage(KeyEvent.KEYCODE_VOLUME_UP);
		assertTrue(activity.textDraw.getPageStartOffset() < marked);

		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.txt_content));
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		ChapterIdentify contents = Robolectric.buildActivity(ChapterIdentify.class, started).setup().get();
		Taps.tap(contents.findViewById(R.id.bookmark_1));
		FrameLayout frame = contents.findViewById(R.id.frame);
		ListView list = frame.getChildAt(frame.getChildCount() - 1).findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getChildAt(0);
		assertEquals(head, ((TextView) row.findViewById(R.id.content)).getText().toString());
		Taps.tap(row);
		ShadowActivity result = shadowOf(contents);
		assertTrue(contents.isFinishing());
		shadowOf(activity).receiveResult(started, result.getResultCode(), result.getResultIntent());
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getPageStartOffset() == marked, activity);
		assertEquals(marked, activity.textDraw.getPageStartOffset());
		assertEquals(head, activity.textDraw.getPageHeadText().trim());
	}

	@Test
	public void searchFindsTheKeywordAndStops() throws Exception {
		open(true);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_8));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.search_panel).getVisibility());
		// the keyword, on its box, and the search button's word are drawn in colours that show
		TextView keyword = activity.findViewById(R.id.keyword_text);
		assertNotNull(keyword.getBackground());
		assertEquals(0xff, Color.alpha(keyword.getCurrentTextColor()));
		assertEquals(0xff, Color.alpha(((TextView) activity.findViewById(R.id.search_start_button)).getCurrentTextColor()));
		keyword.setText("第3章");
		searchFinds("第3章");
		// searched on past its one match: the end, after a match, says the search is finished
		Taps.tap(activity.findViewById(R.id.search_start_button));
		String end = activity.getString(R.string.textBrowser_hint_searchEnd), none = activity.getString(R.string.noFound);
		TextViewerActivityTest.waitFor(() -> end.equals(ShadowToast.getTextOfLatestToast()) || none.equals(ShadowToast.getTextOfLatestToast()), activity);
		assertEquals(end, ShadowToast.getTextOfLatestToast());
		// a page on, another keyword is found past that page, and searched again past its hit
		turnPage(KeyEvent.KEYCODE_VOLUME_DOWN);
		((TextView) activity.findViewById(R.id.keyword_text)).setText("开始");
		searchFinds("第4章");
		searchFinds("第5章");
		// BACK closes the search; a page on, opened again, the same keyword is searched from there
		pressWhenTaken(KeyEvent.KEYCODE_BACK);
		assertEquals(View.GONE, activity.findViewById(R.id.search_panel).getVisibility());
		turnPage(KeyEvent.KEYCODE_VOLUME_DOWN);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_8));
		searchFinds("第6章");
	}

	/** The search panel's search is tapped; the search ends (hasNoteDraft) on the page that starts with the head, laid out by the loader thread. */
	private void searchFinds(String head) throws Exception {
		Taps.tap(activity.findViewById(R.id.search_start_button));
		TextViewerActivityTest.waitFor(() -> !activity.hasNoteDraft && activity.textDraw.getPageHeadText().startsWith(head), activity);
		assertFalse(activity.hasNoteDraft);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().startsWith(head));
	}

	@Test
	public void jumpToPercentMovesToTheMiddleOfTheBook() throws Exception {
		book.writeBook();
		book.bindSplitService();
		org.robolectric.android.controller.ActivityController<TextViewerActivity> reader = book.openFromShelf();
		activity = reader.get();
		TextViewerActivityTest.waitForReader(activity);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_3));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.jump_panel).getVisibility());
		Taps.tap(activity.findViewById(R.id.tv_percent));
		Dialog dialog = ShadowDialog.getLatestDialog();
		activity.percentInput.setText("50");
		Taps.tap(dialog.findViewById(R.id.button1));
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getPageHeadText().matches("(?s).*chapter 2[01]\\b.*"), activity);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().matches("(?s).*chapter 2[01]\\b.*"));
		// At the last of 40 chapters (two full pages of contents), the contents mark the last row.
		TextViewerActivityTest.waitFor(() -> book.isSplit(activity), activity);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_3));
		Taps.tap(activity.findViewById(R.id.tv_percent));
		activity.percentInput.setText("100");
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getPageHeadText().contains("chapter 40."), activity);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.txt_content));
		reader.pause(); // as the system pauses the reader under the contents, which writes its history
		ChapterIdentify contents = Robolectric.buildActivity(ChapterIdentify.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		TextViewerActivityTest.waitFor(() -> contents.listView.getChildCount() > 0, contents);
		assertEquals("selected", contents.listView.getChildAt(contents.listView.getChildCount() - 1).getTag());
	}

	/**
	 * The menu's brightness item shows the brightness panel, and and (the system brightness turned off)
	 * its + button brightens the page. The System word reads at 3:1 or more on its face, on, off and held
	 * down by a finger (it was #1a1b1f on the on face #2f3925, 1.42:1).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the System button's face as drawn
	public void brightnessPanelChangesTheBrightness() throws Exception {
		open(true);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_1));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_brightness).getVisibility());
		SeekBar bar = activity.findViewById(R.id.bar_brightness);
		int before = bar.getProgress();
		// The page follows the system's brightness at first; the + button is enabled once that is turned off.
		TextView system = activity.findViewById(R.id.btn_system_bright);
		assertTrue(system.isSelected());
		systemReads(system, "on");
		Taps.tap(system);
		systemReads(system, "off");
		int[] at = new int[2];
		system.getLocationInWindow(at);
		float x = at[0] + system.getWidth() / 2f, y = at[1] + system.getHeight() / 2f;
		long down = android.os.SystemClock.uptimeMillis();
		system.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(system.isPressed());
		systemReads(system, "held down");
		system.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 300, android.view.MotionEvent.ACTION_CANCEL, x, y, 0));
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertFalse(system.isSelected());
		Taps.tap(activity.findViewById(R.id.btn_maxish_brightness));
		assertEquals(Math.min(before + 10, 255), bar.getProgress());
		assertEquals(bar.getProgress() / 255f, activity.getWindow().getAttributes().screenBrightness, 0.01f);
		assertEquals((int) (bar.getProgress() / 255.0 * 100) + "%", ((TextView) activity.findViewById(R.id.txt_percent)).getText().toString());
	}

	/**
	 * The menu's day/night item turns the look to night; the menu opened again, once the book is laid out anew, shows the
	 * top bar's buttons in the night look, each with its picture on its face, and the brightness panel, opened by day
	 * before, in the night look too. By night the top bar's title reads on the bar (it was #999999 on the
	 * pink bar, 1.29:1) and item 4's word fits its box (it was "Label menu nightmode", broken inside its last word).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dayNightButtonSwitchesTheReadingLook() throws Exception {
		open(false);
		assertFalse(activity.settings.isNightMode());
		TextView percent = activity.findViewById(R.id.txt_percent);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_1));
		assertEquals(activity.getResources().getColor(R.color.dn_day_tv_percent_text), percent.getCurrentTextColor());
		// the menu key puts the panel away and brings the menu back
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_4));
		assertTrue(activity.settings.isNightMode());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.tool).getVisibility());
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.tool).getVisibility());
		View window = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		reads(activity.findViewById(R.id.name_label), shot);
		reads(activity.findViewById(R.id.text_menu_item_4), shot);
		assertEquals(R.drawable.dn_night_menu_top_bookmark_selector, picture(R.id.txt_bookmark));
		assertEquals(R.drawable.dn_night_menu_top_content_selector, picture(R.id.txt_content));
		assertNotNull(activity.findViewById(R.id.txt_bookmark).getBackground());
		assertNotNull(activity.findViewById(R.id.txt_content).getBackground());
		Taps.tap(activity.findViewById(R.id.text_menu_item_1));
		assertEquals(activity.getResources().getColor(R.color.dn_night_tv_percent_text), percent.getCurrentTextColor());
	}

	@Test
	public void searchAndJumpInputsRejectWhatTheirRulesForbid() throws Exception {
		open(false);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_8));
		for (String keyword : new String[] {"a-b", "第一二三四五六七八九十"}) {
			((TextView) activity.findViewById(R.id.keyword_text)).setText(keyword);
			Taps.tap(activity.findViewById(R.id.search_start_button));
			assertFalse(activity.hasNoteDraft);
			assertEquals(null, activity.searchKeyword);
		}
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		pressWhenTaken(KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_3));
		Taps.tap(activity.findViewById(R.id.tv_percent));
		activity.percentInput.setText("150");
		assertEquals("15", activity.percentInput.getText().toString());
	}
}
