/*
 * Checks how the pay page's web view client handles SMS addresses. An about:blank?dosmssend
 * address sends a text message whose number and text come from its spno and text parts.
 * Broadcasting that message's sent intent with RESULT_OK reloads the page once and shows no toast;
 * RESULT_CANCELED shows the send-failure toast and does not reload. An sms: link instead starts
 * the messages app with ACTION_SENDTO. Before each test the app is pointed at the StubServer kept
 * in server. The OnePartSms shadow applies to every test.
 */
package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.webkit.WebView;

import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.wscc.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * A pay page's SMS form (about:blank?dosmssend) sends the SMS; the manifest's SMS-pay receiver
 * gets its "SMS sent" result: a sent SMS reloads the pay page; a failed one says so.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(shadows = PaySmsBroadcastReceiverTest.OnePartSms.class)
public class PaySmsBroadcastReceiverTest {
	/** The phone's SMS service (not here): a short text is one part. */
	@Implements(SmsManager.class)
	public static class OnePartSms extends ShadowSmsManager {
		/**
		 * Returns a new mutable list with the whole text as its only part, whatever its length.
		 */
		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			return new ArrayList<String>(Collections.singletonList(text));
		}
	}

	/**
	 * Set before each test; its baseUrl builds the address of the page the activity opens.
	 */
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
	}

	@Test
	public void smsFormSendsAndTheSentResultReloadsThePayPage() {
		Application app = RuntimeEnvironment.getApplication();
		// The code_visit_url extra is the address the browser activity loads.
		Intent page = new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx");
		Activity pay = Robolectric.buildActivity(ShowInfoBrowserActivity.class, page).setup().get();
		WebView web = ((WebGroup) pay.findViewById(R.id.shop_webview)).getWebView();
		// Taken as a baseline because loading the page may already count reloads; later checks
		// compare against it, not against zero.
		int reloads = shadowOf(web).getReloadInvocations();

		// True means the client handled the address itself instead of letting the web view load
		// it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "about:blank?dosmssend&spno=10658&text=PAY20"));
		TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("10658", sms.getDestinationAddress());
		assertEquals("PAY20", sms.getText());
		// The intent saved in the message's sent PendingIntent is what the system would broadcast
		// with the send result.
		Intent sent = shadowOf(sms.getSentIntent()).getSavedIntent();

		// An ordered broadcast carries an initial result code, so the receiver reads RESULT_OK as
		// that code. Idling the main looper then delivers it.
		app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
		assertEquals(null, ShadowToast.getLatestToast());

		// The same intent with RESULT_CANCELED: the reload count must stay at one above the
		// baseline, and a toast must appear.
		app.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_CANCELED, null, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
		assertEquals(app.getString(R.string.sms_sendfail), ShadowToast.getTextOfLatestToast());
	}

	/** A page's sms: link opens the messages app on its number with its text; a bare % in the text is kept as written. */
	@Test
	public void smsLinkOpensTheMessagesAppWithItsText() {
		Intent page = new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx");
		Activity pay = Robolectric.buildActivity(ShowInfoBrowserActivity.class, page).setup().get();
		WebView web = ((WebGroup) pay.findViewById(R.id.shop_webview)).getWebView();

		// The number goes into the smsto: data and the body into the sms_body extra. "%OF" is not
		// a valid percent escape, yet the body must come out unchanged.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "sms:10658?body=50%OFF"));
		Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:10658", sms.getDataString());
		assertEquals("50%OFF", sms.getStringExtra("sms_body"));
	}
}
