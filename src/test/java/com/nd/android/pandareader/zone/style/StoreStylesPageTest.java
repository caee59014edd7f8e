package com.nd.android.pandareader.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.PyhActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;

import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.form.MockRectangleFormView;
import com.nd.android.pandareader.zone.style.view.form.MockSquareFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabCooperateFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabFlowerEggFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabHomeFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabRprcoFormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.android.wscc.R;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst.FormStyle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.AppHost;
import stubserver.StubServer;
import stubserver.endpoints.StoreEngine;

/** In a JVM of its own: the style page is drawn with no state that the other store tests leave behind. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h2000dp")
public class StoreStylesPageTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
	}

	/**
	 * A page with a form of each style shows each form in the view its style maps to, bound to its
	 * record (the list scrolled to each row in turn); the mock-button forms build the inner views of
	 * their mock types, the hero forms those of their hero areas (header, pager of more, more info,
	 * whose views the hero form takes over). INIT_PUSH has no view; the approvals form draws no items.
	 */
	@Test
	public void pageWithAFormOfEachStyle() throws Exception {
		// the sign-in form shows only while today's sign-in is due: the device's calendar shows today
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		StyleActivity activity = StoreJobsTest.showPage(StoreJobsTest.openPage(server, "styles"));
		// each row: its form's style, then the inner views it builds and the texts it shows
		Object[][] rows = { { FormStyle.WIN_AD, "Summer reading" }, { FormStyle.TOP_IMG, "Book 1", "Book 4" },
				{ FormStyle.TOP_TXT, "Rankings", "Free books" }, { FormStyle.WIN_MIX, "Book 1", "Author 1" }, { FormStyle.WIN_MESSAGE, "Notice" },
				{ FormStyle.WIDGET_PAGE, "Previous", "All", "Next" },
				{ FormStyle.OPT_WIDGET_BUTTON, MockTabHomeFormView.class, "Bookshelf", MockTabCooperateFormView.class, "Partners",
						MockTabFlowerEggFormView.class, "Flowers" },
				{ FormStyle.DETAIL_WEB, "12 chapters" }, { FormStyle.COMMENT, "Reader A", "A fine book.", "Agreed." },
				{ FormStyle.DETAIL_HERO, "reader01", "Level 3", "120 coins" },
				{ FormStyle.DETAIL_HASTEN, "3 days", "Please update" }, { FormStyle.SIGN_IN, "Day 1", "5" },
				{ FormStyle.LINEAR_SCROLLING, "News of the day" }, { FormStyle.WIN_EDIT }, { FormStyle.INIT_PUSH },
				{ FormStyle.COMMENT_APPROVE }, { FormStyle.PYH_CONTENT, "Chapter 1" },
				{ FormStyle.OPT_WIDGET_BUTTON, MockTabRprcoFormView.class, "Also read", "Readers liked" },
				{ FormStyle.OPT_WIDGET_BUTTON, MockRectangleFormView.class },
				{ FormStyle.OPT_WIDGET_BUTTON, MockSquareFormView.class, "Square picture", "Square two" },
				{ FormStyle.DETAIL_HERO, "fan01", "fan02" },
				{ FormStyle.DETAIL_HERO, "fan03", "Level 4" } };
		ListView list = activity.styleLayout.getStyleListView();
		assertEquals(rows.length, list.getAdapter().getCount() - list.getFooterViewsCount());
		for (int row = 0; row < rows.length; row++) {
			list.setSelection(row);
			ShadowLooper.idleMainLooper();
			FormView form = ((StyleView) list.getChildAt(row - list.getFirstVisiblePosition())).getForm(0);
			if (rows[row][0] == FormStyle.INIT_PUSH) {
				assertNull(form);
				continue;
			}
			assertEquals(rows[row][0], form.getFormStyle());
			assertEquals(rows[row][0], ((FormEntity) form.getData()).style);
			for (Object shown : Arrays.asList(rows[row]).subList(1, rows[row].length)) {
				if (shown instanceof Class) {
					assertNotNull(String.valueOf(shown), StoreJobsTest.findView(form, ((Class<?>) shown).asSubclass(View.class)));
				} else {
					StoreJobsTest.waitFor(() -> StoreJobsTest.findText(form, (String) shown) != null);
				}
			}
			// the bodies of the notice and the chapter, the hint of the feedback box
			if (rows[row][0] == FormStyle.WIN_MESSAGE || rows[row][0] == FormStyle.PYH_CONTENT) {
				String body = shadowOf(StoreJobsTest.findView(form, WebView.class)).getLastLoadDataWithBaseURL().data;
				assertTrue(body, body.contains(rows[row][0] == FormStyle.WIN_MESSAGE ? "open all night" : "The first chapter."));
			} else if (rows[row][0] == FormStyle.WIN_EDIT) {
				assertEquals("Tell us what you think", String.valueOf(StoreJobsTest.findView(form, EditText.class).getHint()));
			}
		}
	}

	/** A zero-screen square form of one column (its row of the page above) shows its pictures, one a row. */
	@Test
	public void oneColumnSquareFormShowsItsPictures() throws Exception {
		List<String> page = new ArrayList<String>(Files.readAllLines(new File("stubs/data/store-engine/pages/styles.txt").toPath()));
		page.set(page.indexOf("s Splash square") + 7, "i 1"); // the form's columns
		StubServer.Handler api = server.handler("Service/Api.ashx", null);
		server.handle("Service/Api.ashx", null, request -> "square".equals(request.param("id"))
				? StubServer.Reply.bytes(StoreEngine.encode(10000, "", page, server.baseUrl())) : api.handle(request));
		try {
			ListView list = StoreJobsTest.showPage(StoreJobsTest.openPage(server, "square")).styleLayout.getStyleListView();
			list.setSelection(19);
			StoreJobsTest.waitFor(() -> StoreJobsTest.findText(list, "Square two") != null);
			assertNotNull(StoreJobsTest.findText(list, "Square picture"));
		} finally {
			server.handle("Service/Api.ashx", null, api);
		}
	}

	/**
	 * On the store tab (the launcher's tab tapped) the channels' titles, selected and not, read on their
	 * faces in colours of their own, as do a Lists row's texts and the banner's title in its band; the pull header of
	 * the web view over the channels stays above its top until pulled.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void storeTabsChannelsListsAndBannerRead() throws Exception {
		Activity store = StoreJobsTest.storeTab();
		View window = StoreJobsTest.window(store);
		PandareaderTest.frames(store.getParent(), () -> false, 10);
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		View channels = store.findViewById(R.id.top_table_group);
		TextView[] shown = { StoreJobsTest.findText(channels, "Featured"), StoreJobsTest.findText(channels, "Comments"),
				StoreJobsTest.findText(window, "Rankings"), StoreJobsTest.findText(window, "Free books"),
				StoreJobsTest.findText(window, "Summer reading") };
		for (TextView text : shown) {
			int[] at = new int[2];
			text.getLocationInWindow(at);
			float ratio = PandareaderTest.contrast(text.getCurrentTextColor(), shot.getPixel(at[0] + 1, at[1] + 1));
			assertTrue(text.getText() + " " + ratio, ratio >= 4.5f);
		}
		assertNotEquals(shown[0].getCurrentTextColor(), shown[1].getCurrentTextColor());
		assertFalse("pull header shown at rest", store.findViewById(R.id.tag_text).getGlobalVisibleRect(new Rect()));
	}

	/** Each text reads on the face drawn under it on the window (the commonest pixel of its box): 4.5:1 or more. */
	private static void reads(View window, TextView... texts) {
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		for (TextView text : texts) {
			float ratio = PandareaderTest.contrast(text.getCurrentTextColor(), PandareaderTest.commonest(shot, text));
			assertTrue(text.getText() + " " + ratio, ratio >= 4.5f);
		}
	}

	/** The texts of the ids under row read on the window. */
	private static void reads(View window, View row, int... ids) {
		reads(window, Arrays.stream(ids).mapToObj(id -> (TextView) row.findViewById(id)).toArray(TextView[]::new));
	}

	/**
	 * The store's book page (the search finds it) shows its title and its buttons' captions, on the blue
	 * block and on the green buttons, readable; so are the names, words, times and counts of the Comments channel's
	 * comments and of their replies.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void bookPageAndCommentsRead() throws Exception {
		StyleActivity page = StandInChapterList.bookPage();
		View window = page.getParent().getWindow().getDecorView();
		reads(window, (TextView) page.findViewById(R.id.style_title), StoreJobsTest.findText(window, "评论"),
				StoreJobsTest.findText(window, "Listen"));
		View root = StoreJobsTest.commentsChannel();
		reads(root, (View) StoreJobsTest.findText(root, "A fine book.").getParent(), R.id.userName, R.id.content, R.id.statInfo,
				R.id.msgCount, R.id.upCount);
		reads(root, (View) StoreJobsTest.findText(root, "Agreed.").getParent(), R.id.c_userName, R.id.c_content, R.id.c_statInfo);
	}

	/**
	 * The store tab's list, pulled down, shows its header's text whole above the list, and closes once let
	 * go; its Lists row Rankings opens the books ranked, their rank numbers readable on the red and the grey badges.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void pulledHeaderShowsItsTextAndRankingsRankTheBooks() throws Exception {
		Activity store = StoreJobsTest.storeTab();
		View window = StoreJobsTest.window(store);
		View list = StoreJobsTest.findText(window, "Author 1");
		while (!(list instanceof ListView)) {
			list = (View) list.getParent();
		}
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() / 2f, y = at[1] + 5;
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y + 40 * i, 0));
		}
		TextView header = StoreJobsTest.findText(window, store.getString(R.string.tag_scroll_refresh));
		Rect seen = new Rect();
		list.getLocationInWindow(at);
		assertTrue(header.getWidth() + "x" + header.getHeight(), header.getGlobalVisibleRect(seen)
				&& seen.height() == header.getHeight() && header.getHeight() >= header.getLineHeight() && seen.bottom <= at[1]);
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, x, y + 400, 0));
		StoreJobsTest.waitFor(() -> !header.getGlobalVisibleRect(new Rect()));
		Taps.tap(StoreJobsTest.findText(window, "Rankings"));
		StoreJobsTest.opened(store);
		TextView[] ranks = { StoreJobsTest.findText(window, "1"), StoreJobsTest.findText(window, "4") };
		assertNotNull("no fourth book ranked", ranks[1]);
		reads(window, ranks);
	}

	// The store's looks: the book page's detail form, its top bar's buttons, the blue block.

	/** The store's page of a book of its first list (the launcher's store tab, the cover of the row of author tapped). */
	static StyleActivity bookPageFromTheStore(String author) throws Exception {
		Activity store = StoreJobsTest.storeTab();
		View row = StoreJobsTest.findText(StoreJobsTest.window(store), author);
		while (row.findViewById(R.id.cover) == null) {
			row = (View) row.getParent();
		}
		Taps.bringUp(row.findViewById(R.id.cover));
		Taps.tap(row.findViewById(R.id.cover));
		return StoreJobsTest.opened(store);
	}

	/**
	 * A book's page from the store shows its chapters, its collect button and its title with its status
	 * (Serialised) readable on the page, the status set apart from the title.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void booksDetailFormReadsWithItsTitleAndStatusApart() throws Exception {
		StyleActivity page = bookPageFromTheStore("Author 2");
		View window = StoreJobsTest.window(page);
		TextView title = (TextView) page.findViewById(R.id.title);
		// the status comes by a task of its own after the title, appended to it
		StoreJobsTest.waitFor(() -> String.valueOf(title.getText()).contains("Serialised"));
		assertTrue("title and status run together: " + title.getText(),
				String.valueOf(title.getText()).matches("Book 2[\\s\u00a0]+Serialised"));
		PandareaderTest.frames(page.getParent(), () -> false, 5);
		reads(window, StoreJobsTest.findText(window, "12 chapters"), (TextView) page.findViewById(R.id.collect), title);
	}

	/**
	 * A book's page from the store shows in its top bar a back button and a search button, each with a
	 * picture of its own drawn on its face at 4.5:1 or more, at rest and held down (another face); the two pictures differ.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void booksPageBackAndSearchButtonsShowTheirPictures() throws Exception {
		StyleActivity page = bookPageFromTheStore("Author 2");
		View window = StoreJobsTest.window(page);
		PandareaderTest.frames(page.getParent(), () -> false, 5);
		boolean[][] pictures = new boolean[2][];
		int[] ids = { R.id.back, R.id.search };
		for (int i = 0; i < ids.length; i++) {
			android.widget.ImageView button = (android.widget.ImageView) page.findViewById(ids[i]);
			String name = page.getResources().getResourceEntryName(ids[i]);
			assertTrue(name + " not shown", button.isShown() && button.getWidth() > 0);
			assertNotNull(name + " shows no picture", button.getDrawable());
			pictures[i] = new boolean[button.getWidth() * button.getHeight()];
			heldDown(window, button, name, picture(window, button, name, pictures[i], 4.5f), 4.5f);
		}
		int differ = 0;
		for (int p = 0; p < pictures[0].length; p++) {
			differ += pictures[0][p] != pictures[1][p] ? 1 : 0;
		}
		assertTrue("back and search look alike: " + differ, differ >= 40);
	}

	/**
	 * A book's page from the store shows its share button (it opens the share menu) with a picture drawn
	 * on its face at 3:1 or more, at rest and held down by a finger (another face).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void booksPageShareButtonShowsItsPicture() throws Exception {
		StyleActivity page = bookPageFromTheStore("Author 2");
		View window = StoreJobsTest.window(page);
		View share = page.findViewById(R.id.share);
		Taps.bringUp(share);
		PandareaderTest.frames(page.getParent(), () -> false, 5);
		assertTrue("share not shown", share.isShown() && share.getWidth() > 0);
		heldDown(window, share, "share", picture(window, share, "share", new boolean[share.getWidth() * share.getHeight()], 3f), 3f);
	}

	/**
	 * The button held down (a finger's down, then taken off the screen): pressed, its face other than face (at rest), its
	 * picture read on it at ratio or more.
	 */
	private static void heldDown(View window, View button, String name, int face, float ratio) {
		int[] at = new int[2];
		button.getLocationInWindow(at);
		float x = at[0] + button.getWidth() / 2f, y = at[1] + button.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(name + " not pressed", button.isPressed());
		assertNotEquals(name + " pressed looks as at rest", face,
				picture(window, button, name + " pressed", new boolean[button.getWidth() * button.getHeight()], ratio));
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_CANCEL, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The picture drawn in the button's box (marked in drawn): the pixels that read on its face (the commonest pixel of the
	 * box, given back) at ratio or more (a picture's 3:1; the top bar's pictures 4.5:1), at least 40 of them.
	 */
	private static int picture(View window, View button, String name, boolean[] drawn, float ratio) {
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		int face = PandareaderTest.commonest(shot, button);
		int[] at = new int[2];
		button.getLocationInWindow(at);
		int count = 0;
		for (int y = 0; y < button.getHeight(); y++) {
			for (int x = 0; x < button.getWidth(); x++) {
				drawn[y * button.getWidth() + x] = PandareaderTest.contrast(shot.getPixel(at[0] + x, at[1] + y), face) >= ratio;
				count += drawn[y * button.getWidth() + x] ? 1 : 0;
			}
		}
		assertTrue(name + ": " + count + " pixels read on its face #" + Integer.toHexString(face), count >= 40);
		return face;
	}

	/**
	 * The stand-in book's page (the search finds it) shows each caption of its blue block whole: every
	 * line within its box, no word broken, the box all on the screen.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the texts' measures
	public void booksPageBlueBlockShowsItsCaptionsWhole() throws Exception {
		StyleActivity page = StandInChapterList.bookPage();
		View window = page.getParent().getWindow().getDecorView();
		java.util.List<TextView> captions = new java.util.ArrayList<TextView>();
		StandInChapterList.find(window, v -> {
			View up = v;
			while (up != null && !(up instanceof MockTabHomeFormView)) {
				up = up.getParent() instanceof View ? (View) up.getParent() : null;
			}
			if (up != null && v instanceof TextView && v.isShown()) {
				captions.add((TextView) v);
			}
			return false;
		});
		assertEquals(Arrays.asList("评论", "杂志", "下载", "催更", "打赏", "月票", "回复", "Download"),
				captions.stream().map(caption -> caption.getText().toString()).collect(java.util.stream.Collectors.toList()));
		for (TextView caption : captions) {
			android.text.Layout lines = caption.getLayout();
			int room = caption.getWidth() - caption.getTotalPaddingLeft() - caption.getTotalPaddingRight();
			String text = caption.getText().toString();
			Rect seen = new Rect();
			assertTrue(text + " cut by its row", caption.getGlobalVisibleRect(seen) && seen.width() == caption.getWidth()
					&& seen.height() == caption.getHeight());
			assertTrue(text + " in " + lines.getLineCount() + " lines", lines.getLineCount() <= caption.getMaxLines()
					&& lines.getLineBottom(lines.getLineCount() - 1) <= caption.getHeight() - caption.getTotalPaddingTop() - caption.getTotalPaddingBottom());
			for (int line = 0; line < lines.getLineCount(); line++) {
				assertTrue(text + " needs " + lines.getLineWidth(line) + " px in " + room, lines.getLineWidth(line) <= room);
				assertTrue(text + " broken in a word", line == lines.getLineCount() - 1 || Character.isWhitespace(text.charAt(lines.getLineEnd(line) - 1)));
			}
		}
	}

	/** The Comments channel's approval names read on the channel's face: 4.5:1 or more. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void approvalNamesRead() throws Exception {
		View root = StoreJobsTest.commentsChannel();
		StyleView approvals = StoreJobsTest.formShowing(root, "Approvals");
		reads(root, StoreJobsTest.findText(approvals, "Reader A"), StoreJobsTest.findText(approvals, "Reader B"));
	}

	/** The view shows whole on its window, its top at or below top (the list's top, or the bottom of a tab row over the list). */
	private static void shownWholeBelow(View view, int top) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		Rect seen = new Rect();
		assertTrue(((TextView) view).getText() + " at " + at[1] + ", its top edge " + top,
				view.getGlobalVisibleRect(seen) && seen.height() == view.getHeight() && at[1] >= top);
	}

	/** The window's y of the view's bottom edge. */
	private static int bottom(View view) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		return at[1] + view.getHeight();
	}

	/**
	 * On a phone's screen (320 x 470) the store's Lists row Rankings opens with its heading and rank 1
	 * shown within the page, not above its top.
	 */
	@Test
	@Config(qualifiers = "h470dp")
	public void rankingsOpensWithItsHeadingAndFirstRankShown() throws Exception {
		Activity store = StoreJobsTest.storeTab();
		View window = StoreJobsTest.window(store);
		Taps.tap(StoreJobsTest.findText(window, "Rankings"));
		StyleActivity rankings = StoreJobsTest.opened(store);
		int[] list = new int[2];
		rankings.styleLayout.getStyleListView().getLocationInWindow(list);
		shownWholeBelow(StoreJobsTest.findText(window, "Most read this week"), list[1]);
		shownWholeBelow(StoreJobsTest.findText(window, "Book 3"), list[1]);
	}

	/**
	 * On a phone's screen (320 x 470) the store's Comments channel, of more comments than the screen
	 * holds, opens with its title and first comment under the channels' row; the review tab's channels open with
	 * their titles and first rows under the review tab's channel row.
	 */
	@Test
	@Config(qualifiers = "h470dp")
	public void commentListsOpenWithTheirFirstRowsUnderTheirTitles() throws Exception {
		List<List<String>> comments = new ArrayList<List<String>>();
		for (String name : new String[] { "Reader A", "Reader F", "Reader G", "Reader H", "Reader I" }) {
			comments.add(StoreJobsTest.comment(name, "Words of " + name, "Reader B: Agreed."));
		}
		StoreJobsTest.withCommentsPage(StoreJobsTest.commentsPage(comments), () -> {
			View window = StoreJobsTest.commentsChannel();
			int tabRow = bottom(window.findViewById(R.id.top_table_group));
			shownWholeBelow(StoreJobsTest.findText(window, "Reader comments"), tabRow);
			shownWholeBelow(StoreJobsTest.findText(window, "Reader A"), tabRow);

			Pandareader home = (Pandareader) ((Activity) StoreJobsTest.findText(window, "Reader A").getContext()).getParent();
			Taps.tap(StoreConfigurationTest.tabs(home.findViewById(R.id.tab_group), new ArrayList<View>()).get(2));
			StoreJobsTest.waitFor(() -> home.getCurrentActivity() instanceof PyhActivity);
			View review = ((PyhActivity) home.getCurrentActivity()).getRootView();
			StoreJobsTest.waitFor(() -> StoreJobsTest.findText(review, "Reviewed Book") != null);
			// the channel row: the review screen's child that holds the channels' tabs
			View channels = StoreJobsTest.findText(review, "Featured");
			while (channels.getParent() != review) {
				channels = (View) channels.getParent();
			}
			int channelRow = bottom(channels);
			shownWholeBelow(StoreJobsTest.findText(review, "Reviewed this week"), channelRow);
			shownWholeBelow(StoreJobsTest.findText(review, "Reviewed Book"), channelRow);
			Taps.tap(StoreJobsTest.findText(review, "Comments"));
			StoreJobsTest.waitFor(() -> StoreJobsTest.findText(review, "Critic A") != null);
			shownWholeBelow(StoreJobsTest.findText(review, "Review comments"), channelRow);
			shownWholeBelow(StoreJobsTest.findText(review, "Critic A"), channelRow);
		});
	}
}
