package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.Button;

import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;

/** The reader hands the open book (opened from the shelf) to the speech part's listen manager; BACK asks to leave listening. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextListenTest {
	private final TextViewerActivityTest book = new TextViewerActivityTest();

	@Test
	public void listenItemHandsTheBookToTheListenManagerAndBackAsksToLeave() throws Exception {
		book.writeBook();
		TextViewerActivity activity = book.openFromShelf().get();
		TextViewerActivityTest.waitForReader(activity);
		TextViewerActivityTest.pressWhenTaken(activity, KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.text_menu_item_9));
		ListenModeManager listen = activity.listenModeManager;
		assertNotNull(listen);
		TextViewerActivityTest.waitFor(() -> listen.getPlayState() == 1, activity);
		assertEquals(1, listen.getPlayState());
		assertTrue(activity.textDraw.isPlayBookMode());

		// BACK asks whether to leave listening (the first one closes the listen panel, if shown), and the confirm closes
		// the question. (The speech part's playback-end callback may start the next sentence after the stop: not asserted.)
		for (int i = 0; i < 2 && !(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()); i++) {
			TextViewerActivityTest.press(activity, KeyEvent.KEYCODE_BACK);
		}
		Taps.tap(StandInChapterList.find(ShadowDialog.getLatestDialog(), view -> view instanceof Button
				&& activity.getString(R.string.common_btn_confirm).contentEquals(((Button) view).getText())));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(activity.isFinishing());
	}
}
