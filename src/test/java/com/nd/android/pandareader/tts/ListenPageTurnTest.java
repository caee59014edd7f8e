package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.setting.ReaderSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.AppHost;

/** J1: the reader goes on to the next page as the reading goes past the page it shows. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ListenPageTurnTest {

	/** With the speech service app picked in the panel (its stand-in speaks at the main looper's pace). */
	private static void readsOnPastThePage() throws Exception {
		Activity activity = ListenModeManagerTest.openBook();
		TextDraw textDraw = ListenModeManagerTest.textDraw(activity);
		ListenEnginesTest.install("com.iflytek.speechcloud");
		ListenEnginesTest.listenLocally(activity);

		ListenModeManagerTest.waitFor(() -> !textDraw.getPageHeadText().startsWith("第0句"), activity);
		String head = textDraw.getPageHeadText();
		assertTrue(head, head.startsWith("第") && !head.startsWith("第0句"));
		assertTrue(textDraw.isPlayBookMode());
	}

	/**
	 * Scroll mode as the typesetting screen's up-down button stores it (that screen's buttons are
	 * not reached by a finger yet: settings-skin's typeset_layout).
	 */
	@Test
	public void scrollModeScrollsOnAsTheReadingGoesPastThePage() throws Exception {
		AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		ReaderSettings.getInstance().setPageTurnMode(0);
		readsOnPastThePage();
	}

	@Test
	public void pageModeTurnsThePageAsTheReadingGoesPastIt() throws Exception {
		readsOnPastThePage();
	}
}
