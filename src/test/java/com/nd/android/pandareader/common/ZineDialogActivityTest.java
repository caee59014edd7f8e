/*
 * Drives the app through a start, a second start, the about screen and its feedback page, then
 * polls the application's started activities until the version prompt (ZineDialogActivity)
 * appears. The prompt is built, and its second button, labelled buy later, must finish it and post
 * a notification under the id ServerUrls.appCode. That notification's content intent must carry
 * the same dialogContent extra. A prompt rebuilt from that intent is closed by its first button.
 */
package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.nd.android.pandareader.AboutActivity;
import com.nd.android.pandareader.AboutActivityTest;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.wscc.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * On a later start (the first start of a new install checks nothing), the first web page opened
 * (about's feedback page) runs the background check; it prompts the server's newest version. "Buy
 * later" leaves a notification that brings the prompt back; "download" closes it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ZineDialogActivityTest {

	@Test
	public void aLaterStartPromptsTheNewVersionAndBuyLaterKeepsItInANotification() throws Exception {
		// This first open is not kept; the prompt is expected after the second open on the next
		// line.
		PandareaderTest.open();
		Intent about = AboutActivityTest.sideMenu(PandareaderTest.open(), R.string.about);
		AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		Taps.tap(aboutScreen.findViewById(R.id.feedback_button));
		// The feedback button's started intent is built into the web page whose opening runs the
		// check.
		Robolectric.buildActivity(ShowInfoBrowserActivity.class, shadowOf(aboutScreen).getNextStartedActivity()).setup();
		Intent prompt = null;
		// Each round idles the main looper for 20 ms and sleeps 20 ms, for up to 500 rounds (about
		// 20 s). Every read takes an intent off the queue, so other started activities are passed
		// over.
		for (int i = 0; i < 500 && (prompt == null || !ZineDialogActivity.class.getName().equals(prompt.getComponent().getClassName())); i++) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
			prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		assertEquals(ZineDialogActivity.class.getName(), prompt.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(ZineDialogActivity.class, prompt).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The second button must carry the buy-later label before it is tapped.
		assertEquals(activity.getString(R.string.btn_buy_later), ((android.widget.TextView) dialog.findViewById(R.id.button2)).getText().toString());
		Taps.tap(dialog.findViewById(R.id.button2));
		assertTrue(activity.isFinishing());
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up by the id ServerUrls.appCode.
		Notification later = shadowOf(notifications).getNotification(ServerUrls.appCode);
		Intent again = shadowOf(later.contentIntent).getSavedIntent();
		// Only the dialogContent extra is compared, which is enough to show that the notification
		// brings back the same prompt.
		assertEquals(prompt.getStringExtra("dialogContent"), again.getStringExtra("dialogContent"));

		activity = Robolectric.buildActivity(ZineDialogActivity.class, again).setup().get();
		// The first button of the prompt rebuilt from the notification must also finish the
		// activity.
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertTrue(activity.isFinishing());
	}
}
