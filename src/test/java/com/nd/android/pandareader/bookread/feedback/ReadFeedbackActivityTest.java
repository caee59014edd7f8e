package com.nd.android.pandareader.bookread.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/** T15: the feedback page a store page's readfeedback link opens sends a signed-in reader's feedback and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ReadFeedbackActivityTest {

	@Test
	public void typedFeedbackIsSentAndThePageCloses() throws Exception {
		StubServer server = StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
		// a store page's readfeedback link, tapped
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class,
				new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx")).setup().get();
		WebView web = ((WebGroup) page.findViewById(R.id.shop_webview)).getWebView();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"ndaction:readfeedback(" + server.baseUrl() + "Service/ReadFeedback.ashx?act=3001)"));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ReadFeedbackActivity.class.getName(), intent.getComponent().getClassName());
		ReadFeedbackActivity activity = Robolectric.buildActivity(ReadFeedbackActivity.class, intent).setup().visible().get();
		EditText[] box = new EditText[1];
		waitFor(() -> (box[0] = findEdit(activity.findViewById(R.id.style_content))) != null);
		box[0].setText("The chapters repeat.");
		Taps.tap(activity.findViewById(R.id.feedback_send));
		waitFor(activity::isFinishing);
		assertTrue(activity.isFinishing());
		assertEquals("", box[0].getText().toString());
	}

	private static EditText findEdit(android.view.View view) {
		if (view instanceof EditText) {
			return (EditText) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				EditText found = findEdit(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void waitFor(java.util.function.BooleanSupplier ready) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!ready.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper();
		}
	}
}
