/*
 * Checks the rest reminder end to end. The test mounts storage, writes a GBK text book and opens
 * it in the reader through the file browser. It picks the eye-strain list's second row in the
 * settings' other tab, which must set mode 1, then goes back to the book and polls for the reader
 * to start EyestrainActivity. It pauses and stops the reader, builds the reminder, taps its listen
 * button, then resumes the reader and waits until its listenModeManager reports play state 1. The
 * shared timer is cancelled after each test.
 */
package com.nd.android.pandareader.bookread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.tts.ListenModeManager;
import com.nd.android.pandareader.bookread.ndb.NdbJobTest;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.setting.Setting;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * The rest interval chosen in an open book's settings starts the rest timer when the book comes back; at its end
 * the reminder shows over the book; its listen button closes it and the book comes back reading aloud.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EyestrainJobTest {

	/**
	 * EyestrainManager's timer is reached statically, so it is cancelled here; a pending timer
	 * could otherwise fire during a later test.
	 */
	@After
	public void stopTimer() {
		EyestrainManager.cancelTimer();
	}

	@Test
	public void readingPastTheChosenIntervalShowsTheRestReminder() throws Exception {
		// The reader needs mounted external storage to open the book.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1000 blocks with 500 free and 500 available at the storage path, so space
		// checks on it see room.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File book = new File(StorageUtils.getStorageDir(), "tale.txt");
		// The book is written in GBK.
		Files.write(book.toPath(), "Once upon a time.\n".getBytes("GBK"));
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class,
				shadowOf(NdbJobTest.tapInFileBrowser(book)).getNextStartedActivity()).setup();
		TextViewerActivityTest.waitForReader(reader.get());

		// the settings' other tab: the eye-strain row's first interval (30 s under the app's QA setting)
		Setting hub = SettingHub.openFromBook(reader);
		SettingHub.tap(hub.findViewById(R.id.setting_view_teb_other));
		// "Module3" is the id under which the hub's LocalActivityManager keeps the other tab's
		// activity.
		Activity other = hub.getLocalActivityManager().getActivity("Module3");
		SettingHub.tap(other.findViewById(R.id.panel_eye_strain));
		Taps.tap(((ListView) PandareaderTest.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				v -> v instanceof ListView)).getChildAt(1));
		// Row 1 of the dialog's list sets eye-strain mode 1.
		assertEquals(1, ReaderSettings.getInstance().getEyeStrainMode());
		SettingHub.backToBook(hub, reader);

		Intent rest = null;
		// Polls for up to 60 s of real time; each round sleeps 100 ms and moves the looper 100 ms,
		// then stops once the latest started intent is the reminder.
		for (long end = System.currentTimeMillis() + 60000; System.currentTimeMillis() < end
				&& (rest == null || !EyestrainActivity.class.getName().equals(rest.getComponent().getClassName()));) {
			Thread.sleep(100);
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(reader.get()).getNextStartedActivity();
			// A round that starts nothing keeps the intent found before.
			rest = next != null ? next : rest;
		}
		assertEquals(EyestrainActivity.class.getName(), rest.getComponent().getClassName());
		// The reminder covers the book, so the reader is paused and stopped as a covered activity
		// would be.
		reader.pause().stop();
		EyestrainActivity reminder = Robolectric.buildActivity(EyestrainActivity.class, rest).setup().get();
		// Lets the reminder's posts due within 600 ms run before its button is tapped.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// over a book, the reminder offers to listen instead: its button closes it and the book comes back reading aloud
		Taps.tap(reminder.findViewById(R.id.btn_listen_goto));
		assertTrue(reminder.isFinishing());
		// Restart and resume bring the book back as the user returning to it would.
		reader.restart().resume();
		// listenModeManager is private, so it is read by reflection; it may still be null at
		// first, hence the null check before the play state.
		TextViewerActivityTest.waitFor(() -> ReflectionHelpers.getField(reader.get(), "listenModeManager") != null
				&& ((ListenModeManager) ReflectionHelpers.getField(reader.get(), "listenModeManager")).getPlayState() == 1, reader.get());
		ListenModeManager listen = ReflectionHelpers.getField(reader.get(), "listenModeManager");
		assertNotNull(listen);
		assertEquals(1, listen.getPlayState());
	}
}
