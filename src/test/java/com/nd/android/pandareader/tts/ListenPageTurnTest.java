package com.nd.android.pandareader.tts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** J1: the reader goes on to the next page as the reading goes past the page it shows. */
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

	@Test
	public void pageModeTurnsThePageAsTheReadingGoesPastIt() throws Exception {
		readsOnPastThePage(ListenModeManagerTest.openBook());
	}
}
