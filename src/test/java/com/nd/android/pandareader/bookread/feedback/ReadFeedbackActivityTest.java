/*
 * Drives the reader feedback flow under Robolectric: a browser page's ndaction:readfeedback link
 * starts ReadFeedbackActivity, whose back control is checked for a readable, well-contrasted word
 * at rest and while pressed, and for a confirm dialog when text was typed. The send button must
 * then post the typed text and finish the page. The helper covers hit-tests a window point,
 * findEdit locates the text box, and waitFor polls the main looper until a condition holds or 30
 * seconds pass.
 */
package com.nd.android.pandareader.bookread.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import stubserver.endpoints.StoreEngine;

/** The feedback page a store page's readfeedback link opens sends a signed-in reader's feedback and closes. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ReadFeedbackActivityTest {

	/**
	 * The top-left back button (the ImageButton the page listens to) shows a word that reads on it at rest
	 * and under a finger (it was an empty grey box); a tap on the word reaches the button, which asks before typed
	 * words are given up. The typed text reaches the server in the posted body.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void typedFeedbackIsSentAndThePageCloses() throws Exception {
		// The server's baseUrl builds both the page URL and the feedback link below. The sign-in
		// happens before the browser starts, so the feedback page it opens has a signed-in reader.
		StubServer server = StandInAccount.pointAtStandIn();
		StandInAccount.signIn("reader01", "secret01");
		// a store page's readfeedback link, tapped
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class,
				new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx")).setup().get();
		WebView web = ((WebGroup) page.findViewById(R.id.shop_webview)).getWebView();
		// A true result means the WebViewClient handled the ndaction link itself instead of
		// letting the WebView load it; the activity it started is then taken from the shadow's
		// started-activity queue.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				"ndaction:readfeedback(" + server.baseUrl() + "Service/ReadFeedback.ashx?act=3001)"));
		Intent intent = shadowOf(page).getNextStartedActivity();
		assertEquals(ReadFeedbackActivity.class.getName(), intent.getComponent().getClassName());
		// The captured intent is replayed into a new ReadFeedbackActivity; visible() attaches the
		// window, so views get laid-out sizes and window positions for the hit test and drawing
		// below.
		ReadFeedbackActivity activity = Robolectric.buildActivity(ReadFeedbackActivity.class, intent).setup().visible().get();
		EditText[] box = new EditText[1];
		// The one-element array lets the lambda keep the EditText it finds, and polling covers a
		// box that only appears after the main looper has run.
		waitFor(() -> (box[0] = findEdit(activity.findViewById(R.id.style_content))) != null);
		View back = activity.findViewById(R.id.back);
		View window = activity.getWindow().getDecorView();
		int[] at = new int[2];
		back.getLocationInWindow(at);
		// The point is the back view's centre in window coordinates; for example, a 48x48 view at
		// (0, 10) gives (24, 34). The word is any non-Button TextView whose window box contains
		// that point.
		float x = at[0] + back.getWidth() / 2f, y = at[1] + back.getHeight() / 2f;
		TextView word = (TextView) PandareaderTest.shown(window, view -> view instanceof TextView && !(view instanceof Button) && covers(view, x, y));
		assertNotNull("the back button shows no word", word);
		assertFalse(word.getText().toString().trim().isEmpty());
		// The measured text width must fit in the width left after the label's left and right
		// padding, so the word is not clipped.
		assertTrue(word.getText() + " in " + word.getWidth(), word.getPaint().measureText(word.getText().toString())
				<= word.getWidth() - word.getTotalPaddingLeft() - word.getTotalPaddingRight());
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		// The word's text colour is compared with the colour commonest returns for the back view's
		// area of the drawn window; the same check is repeated after the press to cover the
		// pressed face.
		float ratio = PandareaderTest.contrast(word.getCurrentTextColor(), PandareaderTest.commonest(shot, back));
		assertTrue(word.getText() + " " + ratio, ratio >= 4.5f);
		// a finger put on it (the button's pressed face), then slid off
		long down = SystemClock.uptimeMillis();
		// A raw ACTION_DOWN at the centre, dispatched through the decor view, leaves the back
		// button pressed without clicking it; idling the looper applies the pressed state before
		// the redraw.
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper();
		assertTrue(back.isPressed());
		PandareaderTest.drawNow(window, shot);
		ratio = PandareaderTest.contrast(word.getCurrentTextColor(), PandareaderTest.commonest(shot, back));
		assertTrue(word.getText() + " pressed " + ratio, ratio >= 4.5f);
		// ACTION_CANCEL ends the gesture without an ACTION_UP, so no click fires and the page
		// stays open.
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_CANCEL, x, y, 0));
		// With text typed, going back asks first; tapping the word rather than the button checks
		// that a tap on the label reaches the back button.
		box[0].setText("The chapters repeat.");
		Taps.tap(word);
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask != null && ask.isShowing());
		// After button2, the dialog must be gone and the activity must not be finishing, so the
		// typed text is still there to send.
		Taps.tap(ask.findViewById(R.id.button2));
		assertFalse(ask.isShowing() || activity.isFinishing());
		// Recorded posts are cleared just before sending, so the body check below only sees what
		// this send posted.
		StoreEngine.userdoPosts.clear();
		Taps.tap(activity.findViewById(R.id.feedback_send));
		// waitFor returns at its deadline even if the page never finishes, so the assertTrue that
		// follows is what fails the test.
		waitFor(activity::isFinishing);
		assertTrue(activity.isFinishing());
		// The text box must be emptied once the feedback has gone.
		assertEquals("", box[0].getText().toString());
		// The server got the typed text in the body it was posted
		assertTrue("posted " + StoreEngine.userdoPosts, StoreEngine.userdoPosts.stream()
				.anyMatch(body -> body.contains("name=\"content\"\r\n\r\nThe chapters repeat.\r\n")));
	}

	/** The view's box on the window holds the point. */
	private static boolean covers(View view, float x, float y) {
		int[] at = new int[2];
		view.getLocationInWindow(at);
		// Bounds are half-open: a point with x equal to left plus width is outside, so two
		// side-by-side views never both cover the same point.
		return x >= at[0] && x < at[0] + view.getWidth() && y >= at[1] && y < at[1] + view.getHeight();
	}

	/**
	 * Searches depth-first, checking the view itself before its children in index order, and
	 * returns the first EditText met; it returns null for a null view or when none is found.
	 */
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

	/**
	 * Checks ready before each 30 ms sleep, so a condition that is already true returns at once.
	 * Each round idles the main looper so posted work runs. After 30 seconds of wall-clock time it
	 * returns without throwing, which leaves the failure to the caller's assertion.
	 */
	private static void waitFor(java.util.function.BooleanSupplier ready) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 30000;
		while (!ready.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper();
		}
	}
}
