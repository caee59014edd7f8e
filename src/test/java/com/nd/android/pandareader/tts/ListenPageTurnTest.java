package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.StatePanelView;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.bookshelf.BookShelfActivityTest;
import com.nd.android.pandareader.favorite.FavoritesActivity;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** The reader goes on to the next page as the reading goes past the page it shows. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListenPageTurnTest {

	/** With the speech service app picked in the panel (its stand-in speaks at the main looper's pace). */
	private static void readsOnPastThePage(Activity activity) throws Exception {
		TextDraw textDraw = ListenModeManagerTest.textDraw(activity);
		ListenEnginesTest.install("com.iflytek.speechcloud");
		ListenEnginesTest.listenLocally(activity);

		ListenModeManagerTest.waitFor(() -> !textDraw.getPageHeadText().startsWith("第0句"), activity);
		String head = textDraw.getPageHeadText();
		assertTrue(head, head.startsWith("第") && !head.startsWith("第0句"));
		assertTrue(textDraw.isPlayBookMode());
	}

	/** Scroll mode picked in the book's settings: the "other" tab's page-turn row, up/down, confirmed. */
	@Test
	public void scrollModeScrollsOnAsTheReadingGoesPastThePage() throws Exception {
		ActivityController<TextViewerActivity> reader = ListenModeManagerTest.openReader();
		Setting hub = SettingHub.openFromBook(reader);
		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		ShadowLooper.idleMainLooper();
		Activity other = hub.getLocalActivityManager().getActivity("Module3");
		SettingHub.tap(other.findViewById(R.id.panel_page_setting));
		Dialog pages = ShadowDialog.getLatestDialog();
		Taps.tap(pages.findViewById(R.id.panel_up_down));
		SettingHub.pressButton(pages, other.getString(R.string.common_btn_confirm));
		SettingHub.backToBook(hub, reader);
		assertEquals(0, ReaderSettings.getInstance().getPageTurnMode());
		TextViewerActivityTest.waitForReader(reader.get());
		readsOnPastThePage(reader.get());
	}

	/**
	 * Past a few pages the reading is stopped by the panel's stop; two volume-key turns move the
	 * status percent, and on leaving the book the launcher's history row shows that percent (its
	 * cover is drawn in the host's native graphics).
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pageModeTurnsThePageAsTheReadingGoesPastIt() throws Exception {
		ActivityController<TextViewerActivity> reader = ListenModeManagerTest.openReader();
		TextViewerActivity activity = reader.get();
		readsOnPastThePage(activity);
		StatePanelView state = ReflectionHelpers.getField(activity, "statePanel");
		ListenModeManagerTest.waitFor(() -> state.getPercent() >= 0.01f, activity);
		ListenModeManagerTest.tap(activity, R.id.LinearLayoutReadQuit);
		assertFalse(ListenModeManagerTest.textDraw(activity).isPlayBookMode());
		float before = state.getPercent();
		TextDraw textDraw = ListenModeManagerTest.textDraw(activity);
		for (int i = 0; i < 2; i++) {
			// a key once the reader takes one (200 ms on the real clock since the last), and the page turned by it
			long start = textDraw.getPageStartOffset();
			ListenModeManagerTest.waitFor(() -> System.currentTimeMillis() - activity.lastTime > 200 && !textDraw.isTurning(), activity);
			TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_VOLUME_DOWN);
			ListenModeManagerTest.waitFor(() -> textDraw.getPageStartOffset() != start && !textDraw.isTurning(), activity);
			assertTrue(textDraw.getPageStartOffset() != start);
		}
		ListenModeManagerTest.waitFor(() -> state.getPercent() > before && !textDraw.isPercentDirty(), activity);
		float percent = state.getPercent();
		assertTrue(before + " " + percent, percent > before && percent == textDraw.getReadPercent());

		TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_BACK);
		assertTrue(activity.isFinishing());
		reader.pause().stop().destroy();
		Pandareader home = PandareaderTest.open();
		TextViewerActivityTest.press(home, KeyEvent.KEYCODE_MENU);
		PandareaderTest.frames(home, () -> false, 10);
		ListView menu = (ListView) home.findViewById(R.id.list_menu);
		Taps.tap(menu.getChildAt(1 - menu.getFirstVisiblePosition()));
		FavoritesActivity history = Robolectric.buildActivity(FavoritesActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ShadowLooper.idleMainLooper();
		View row = ((ListView) history.findViewById(R.id.listView)).getChildAt(0);
		assertEquals("[" + (int) (percent * 100) + "%]", ((TextView) row.findViewById(R.id.percent)).getText().toString());
	}

	/**
	 * At the end of a short book opened from the shelf, the reader goes on into the shelf's next book and
	 * keeps reading it aloud: its page moves past its first sentence.
	 */
	@Test
	public void readingGoesOnIntoTheShelfsNextBook() throws Exception {
		File[] books = {BookShelfActivityTest.putBook("ch1.txt"), BookShelfActivityTest.putBook("ch2.txt")};
		for (int b = 0; b < 2; b++) {
			StringBuilder text = new StringBuilder();
			for (int i = 0; i < 10; i++) {
				text.append("第").append(b + 1).append("本第").append(i).append("句，读出来。\r\n");
			}
			try (FileOutputStream out = new FileOutputStream(books[b])) {
				out.write(text.toString().getBytes("UTF-8"));
			}
		}
		Activity activity = ListenModeManagerTest.openFromShelf(books[0]).get();
		ListenModeManagerTest.listen(activity);
		// the reader's page, drawn anew for the next book
		Supplier<String> head = () -> ListenModeManagerTest.textDraw(activity).getPageHeadText();
		ListenModeManagerTest.waitFor(() -> head.get().startsWith("第2本") && !head.get().startsWith("第2本第0句"), activity);
		assertTrue(head.get(), head.get().startsWith("第2本") && !head.get().startsWith("第2本第0句"));
		assertTrue(ListenModeManagerTest.textDraw(activity).isPlayBookMode());
	}
}
