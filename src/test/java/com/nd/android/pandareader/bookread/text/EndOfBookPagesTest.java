package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.view.BookCoverLayout;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.wscc.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Turning past the last page of a book shows the end-of-book pages with the store's recommendations. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EndOfBookPagesTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the names' widths
	public void turningPastTheLastPageShowsTheRecommendedBooks() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		// the shelf's only book, of one page (the reader turns on into the shelf's next book, if any)
		try (FileOutputStream out = new FileOutputStream(book.bookPath)) {
			out.write("第1章 开始\r\nOne short page.\r\n".getBytes("UTF-8"));
		}
		TextViewerActivity activity = book.openFromShelf().get();
		TextViewerActivityTest.waitForReader(activity);

		TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
		TextViewerActivityTest.waitFor(() -> activity.rightPager != null, activity);
		assertNotNull(activity.chapterView);
		assertEquals(View.VISIBLE, activity.chapterView.getVisibility());
		assertEquals(0, activity.pagedView.getCurrentPage());
		assertEquals(4, activity.recommendBooks.size());
		assertEquals("山居笔记", activity.recommendBooks.get(0).bookName);
		assertEquals(View.VISIBLE, activity.rightPager.getVisibility());
		assertEquals(View.GONE, activity.recommendPageView.findViewById(R.id.loading).getVisibility());
		// A finger on a book with a read-online link (山居笔记) has the reader dispatch list its chapters
		Taps.tap(PandareaderTest.shown(activity.rightPager, v -> v instanceof BookCoverLayout
				&& PandareaderTest.shown(v, t -> t instanceof TextView && ((TextView) t).getText().toString().startsWith("山居")) != null));
		Intent dispatch = shadowOf(activity).getNextStartedActivity();
		assertEquals(com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
		android.app.Activity dispatcher = org.robolectric.Robolectric.buildActivity(
				com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity.class, dispatch).setup().get();
		TextViewerActivityTest.waitFor(() -> shadowOf(dispatcher).peekNextStartedActivity() != null, dispatcher);
		assertNotNull("the dispatch screen opened no chapter list", shadowOf(dispatcher).peekNextStartedActivity());
		android.app.Activity chapters = org.robolectric.Robolectric.buildActivity(
				com.nd.android.pandareader.zone.ndbzone.NdbType1OnlineActivity.class, shadowOf(dispatcher).getNextStartedActivity()).setup().get();
		View list = chapters.getWindow().getDecorView();
		TextViewerActivityTest.waitFor(() -> PandareaderTest.text(list, "秋") != null, chapters);
		assertNotNull(PandareaderTest.text(list, "春"));
		assertNotNull(PandareaderTest.text(list, "秋"));
		// Drawn, the first book's name shows more than its first character, and its cover, frame and name are a cover's width
		BookCoverLayout first = (BookCoverLayout) StandInChapterList.find(activity.rightPager, v -> v instanceof BookCoverLayout);
		View screen = activity.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		View frame = first.findViewById(268433809);
		int[] at = new int[2];
		frame.getLocationInWindow(at); // the loaded cover (the stand-in's #5a78a0) shows in its frame, not the frame or the selector over it
		java.util.function.BooleanSupplier shown = () -> {
			int middle = shot.getPixel(at[0] + frame.getWidth() / 2, at[1] + frame.getHeight() / 2);
			return Math.abs(Color.red(middle) - 0x5a) + Math.abs(Color.green(middle) - 0x78) + Math.abs(Color.blue(middle) - 0xa0) < 16;
		};
		TextViewerActivityTest.waitFor(() -> { screen.draw(new Canvas(shot)); return shown.getAsBoolean(); }, activity);
		assertTrue(Integer.toHexString(shot.getPixel(at[0] + frame.getWidth() / 2, at[1] + frame.getHeight() / 2)), shown.getAsBoolean());
		String name = ((TextView) StandInChapterList.find(first, v -> v instanceof TextView)).getText().toString();
		assertTrue(name, name.split("\n")[0].replace("...", "").length() > 1);
		for (int i = 0; i < first.getChildCount(); i++) {
			assertTrue(first.getChildAt(i) + " " + first.getChildAt(i).getWidth(), first.getChildAt(i).getWidth() >= 40);
		}
		// A finger on a book with no read-online link (Long Voyage) opens its detail page;
		// In the web view screen, whose web view loads it (the store screen loads no plain page)
		Taps.tap(PandareaderTest.shown(activity.rightPager, v -> v instanceof BookCoverLayout
				&& PandareaderTest.shown(v, t -> t instanceof TextView && ((TextView) t).getText().toString().startsWith("Long")) != null));
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertNotNull(store);
		assertEquals(com.nd.android.pandareader.zone.ShowInfoBrowserActivity.class.getName(), store.getComponent().getClassName());
		String url = store.getStringExtra("code_visit_url");
		assertTrue(url, url.startsWith(ServerUrls.newPandaNovelDetailUrl) && url.endsWith("&id=1005"));
		android.app.Activity page = org.robolectric.Robolectric.buildActivity(com.nd.android.pandareader.zone.ShowInfoBrowserActivity.class, store).setup().get();
		String loaded = shadowOf((android.webkit.WebView) ((com.nd.android.pandareader.common.view.WebGroup) page.findViewById(R.id.shop_webview)).getWebView()).getLastLoadedUrl();
		assertTrue(loaded, loaded != null && loaded.startsWith(ServerUrls.newPandaNovelDetailUrl) && loaded.endsWith("&id=1005"));
		// its Unread tab turns to the page of the other unread books
		Taps.tap(activity.findViewById(R.id.btn_tab_unfinish));
		TextViewerActivityTest.waitFor(() -> activity.pagedView.getCurrentPage() == 1, activity);
		assertEquals(1, activity.pagedView.getCurrentPage());
	}

	/**
	 * The panel's tabs, pages and push row wear the mode's face, by day and by night (set by the menu before the
	 * book's end): no letter of the page shows inside the pager, and the books' names read on the face (4.5:1 or more).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theEndOfBookPanelHidesThePageByDayAndByNight() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		try (FileOutputStream out = new FileOutputStream(book.bookPath)) {
			out.write(("第1章 渡口\r\n" + "渡口7回19则，船到了对岸。\r\n".repeat(5)).getBytes("UTF-8"));
		}
		for (int night = 0; night < 2; night++) {
			TextViewerActivity activity = book.openFromShelf().get();
			TextViewerActivityTest.waitForReader(activity);
			if (night == 1) {
				TextViewerActivityTest.pressMenu(activity);
				Taps.tap(activity.findViewById(R.id.text_menu_item_4));
				TextViewerActivityTest.waitFor(() -> !activity.isWaiting(), activity);
			}
			int letters = ReaderSettings.getInstance().getTextColor();
			TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
			TextViewerActivityTest.waitFor(() -> activity.rightPager != null && activity.chapterView.getAnimation() == null, activity);
			Bitmap shot = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
			activity.getWindow().getDecorView().draw(new Canvas(shot));
			int[] at = new int[2];
			activity.pagedView.getLocationInWindow(at);
			int seen = 0;
			for (int y = at[1]; y < at[1] + activity.pagedView.getHeight(); y++) {
				for (int x = 0; x < shot.getWidth(); x++) {
					seen += shot.getPixel(x, y) == letters ? 1 : 0;
				}
			}
			assertEquals("night " + night + ": page text pixels in the pager", 0, seen);
			// a recommended book's name on the panel's face
			AutoTextView name = (AutoTextView) PandareaderTest.shown(activity.rightPager, v -> v instanceof AutoTextView);
			int face = ((ColorDrawable) activity.findViewById(R.id.panel_recommend_content).getBackground()).getColor();
			float contrast = PandareaderTest.contrast(name.getCurrentTextColor(), face);
			assertTrue("night " + night + ": " + contrast, contrast >= 4.5f);
		}
	}
}
