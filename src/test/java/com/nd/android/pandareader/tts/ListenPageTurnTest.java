package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.wscc.R;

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

	/** With the speech service app chosen earlier (its stand-in speaks at the main looper's pace). */
	private static void readsOnPastThePage(int pageTurnMode) throws Exception {
		AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		ReaderSettings.getInstance().setPageTurnMode(pageTurnMode);
		Activity activity = ListenModeManagerTest.openBook();
		TextDraw textDraw = ListenModeManagerTest.textDraw(activity);
		ListenEnginesTest.install("com.iflytek.speechcloud");
		PlayerPrefs.setPlayMode(0x101);
		PlayerPrefs.setSpeed(100);
		activity.findViewById(R.id.text_menu_item_9).performClick();

		ListenModeManagerTest.waitFor(() -> !textDraw.getPageHeadText().startsWith("第0句"), activity);
		String head = textDraw.getPageHeadText();
		assertTrue(head, head.startsWith("第") && !head.startsWith("第0句"));
		assertTrue(textDraw.isPlayBookMode());
	}

	@Test
	public void scrollModeScrollsOnAsTheReadingGoesPastThePage() throws Exception {
		readsOnPastThePage(0);
	}

	@Test
	public void pageModeTurnsThePageAsTheReadingGoesPastIt() throws Exception {
		readsOnPastThePage(1);
	}
}
