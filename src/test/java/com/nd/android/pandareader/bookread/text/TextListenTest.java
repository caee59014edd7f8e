package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** T11: the reader hands the open book to the speech part's listen manager and takes it back on a reload. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextListenTest {
	private final TextViewerActivityTest book = new TextViewerActivityTest();

	@Test
	public void listenItemHandsTheBookToTheListenManagerAndAReloadReleasesIt() throws Exception {
		book.writeBook();
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup().get();
		TextViewerActivityTest.waitForReader(activity);
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		activity.findViewById(R.id.text_menu_item_9).performClick();
		ListenModeManager listen = activity.annotationStore;
		assertNotNull(listen);
		TextViewerActivityTest.waitFor(() -> listen.getPlayState() == 1, activity);
		assertEquals(1, listen.getPlayState());
		assertTrue(activity.textDraw.isPlayBookMode());

		activity.restoreFromIntent(null, book.openIntent());
		assertNull(activity.annotationStore);
		assertEquals(0, listen.getPlayState());
	}
}
