/*
 * Robolectric test of the log-out dialog shown over an AboutActivity. Before the test, AppHost
 * points the app's server calls elsewhere. A session is stored, the dialog's confirm button is
 * tapped, and the main looper is idled until the Boolean callback fires once. After that the
 * session must be gone.
 */
package com.nd.android.pandareader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.nd.android.pandareader.AboutActivity;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.parser.ndb.Callback;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppHost;

/**
 * Confirming the log-out dialog tells the account server and drops the session, then reports
 * success to the caller.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class LogoutDialogsTest {
	/**
	 * Runs before each test, so the log-out request is sent where AppHost directs it before any
	 * activity is built.
	 */
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	@Test
	public void confirmedLogoutDropsTheSession() throws Exception {
		// With LazyApplication ON the application is created on first request; this call creates
		// it before the activity is built.
		RuntimeEnvironment.getApplication();
		AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();
		// A session is stored first, so its removal after the confirm is something the test can
		// observe.
		SessionManager.setSession("session-1", new LoginRequest());
		// Each onSuccess call appends its result; the list's size counts the calls.
		final List<Boolean> results = new ArrayList<Boolean>();
		LogoutDialogs.buildLogoutDialog(activity, 1000, ServerUrls.logoutUrl, new Callback<Boolean>() {
			public void onSuccess(Boolean result) {
				results.add(result);
			}
		}).show();
		// Idling the main looper lets the shown dialog finish its posted work before its button is
		// looked up.
		ShadowLooper.idleMainLooper();
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		// Polls for up to 1500 rounds of 20 ms, about 30 seconds, idling the looper each round so
		// callbacks posted from the request run; it stops at the first result.
		for (int i = 0; i < 1500 && results.isEmpty(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Exactly one entry means the callback ran once, not once per idle.
		assertEquals(1, results.size());
		assertNull(SessionManager.getSession());
	}
}
