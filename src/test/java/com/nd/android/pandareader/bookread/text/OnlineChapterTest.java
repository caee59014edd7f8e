package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;

import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** T12: an online book opened from its chapter list turns past the chapter's end and the reader loads the next chapter. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class OnlineChapterTest {
	private TextViewerActivity openFirstChapter(StubServer server) throws Exception {
		ROChapterActivity list = StandInChapterList.open(server);
		StandInChapterList.tap(list, 0);
		TextViewerActivityTest.waitFor(() -> shadowOf(list).peekNextStartedActivity() != null, list);
		Intent reader = shadowOf(list).getNextStartedActivity();
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, reader).setup().get();
		TextViewerActivityTest.waitForReader(activity);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().startsWith("The first chapter"));
		return activity;
	}

	private static void turnPage(TextViewerActivity activity) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		ShadowLooper.idleMainLooper();
	}

	/** The chapter that ends turns on into chapter 2, fetched from the stand-in and shown in the same reader. */
	@Test
	public void turningPastTheChapterEndOpensTheNextChapterFromTheStandIn() throws Exception {
		TextViewerActivity activity = openFirstChapter(StandInChapterList.signIn());
		turnPage(activity);
		TextViewerActivityTest.waitFor(() -> activity.chapterIndex == 1 && !activity.isWaiting()
				&& activity.textDraw.getPageHeadText().startsWith("The second chapter"), activity);
		assertEquals(1, activity.chapterIndex);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().startsWith("The second chapter"));
		assertFalse(activity.isFinishing());
	}
}
