package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Page mode, the reader's default look: turning pages by key, and the automatic page turn (T9) and its stop. */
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

	@Test
	public void volumeDownShowsTheNextPageAndLeftKeyTheOneBefore() throws Exception {
		open(false);
		String first = activity.textDraw.getPageHeadText();
		assertTrue(first, first.startsWith("第1章"));
		press(KeyEvent.KEYCODE_VOLUME_DOWN);
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getReadLocation() > 0, activity);
		long next = activity.textDraw.getReadLocation();
		assertTrue(String.valueOf(next), next > 0 && next < 1000);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().matches("(?s)\\S.*"));
		assertNull(activity.chapterView);

		press(KeyEvent.KEYCODE_DPAD_LEFT);
		TextViewerActivityTest.waitFor(() -> activity.textDraw.getReadLocation() == 0, activity);
		assertEquals(first, activity.textDraw.getPageHeadText());
	}

	@Test
	public void autoPageTurnMovesOnPageByPageUntilTheMenuStopsIt() throws Exception {
		open(true);
		// A page a second (the speed is the pause in ms), so a loaded machine does not see the turning reach the book's end.
		activity.getSharedPreferences("setting", 0).edit().putInt("autoScrollSpeed", 1000).commit();
		press(KeyEvent.KEYCODE_MENU);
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

		// A tap on the text opens the menu; its scroll button stops the turning.
		Taps.tap(activity.textDraw);
		TextViewerActivityTest.waitFor(() -> activity.findViewById(R.id.tool).getVisibility() == View.VISIBLE, activity);
		Taps.tap(activity.findViewById(R.id.text_menu_item_2));
		// The turning thread clears the flag on its next step.
		TextViewerActivityTest.waitFor(() -> !activity.isAutoScrolling, activity);
		assertFalse(activity.isAutoScrolling);
		long stoppedAt = activity.textDraw.getReadLocation();
		long until = System.currentTimeMillis() + 1500;
		TextViewerActivityTest.waitFor(() -> System.currentTimeMillis() > until || activity.textDraw.getReadLocation() != stoppedAt, activity);
		assertEquals(stoppedAt, activity.textDraw.getReadLocation());
		assertFalse(activity.busy);
	}
}
