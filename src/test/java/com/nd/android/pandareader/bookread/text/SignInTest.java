/*
 * Drives the reader to its sidebar and checks the daily sign-in flow on the sidebar's SignInPage.
 * The book is opened from the shelf, and the top-right button starts the sidebar. The test waits
 * until the sidebar's guessYouLikeView holds a SignInPage with a signed-day count. It then checks
 * the logged-out page and opens a recommended book's synopsis. Next it logs in through the login
 * screen, hands its result back to the sidebar, and signs. Each later step waits on the page's
 * views, since the page fills them asynchronously.
 */
package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;

import com.nd.android.pandareader.bookread.bookpack.BookSummary;
import com.nd.android.pandareader.bookshelf.synopsis.SynopsisActivity;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;

import java.time.Instant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Daily sign-in: the sidebar's guess-you-like page (SignInPage) offers the day's sign, after a login. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SignInTest {

	@Test
	public void sidebarPageSignsTheDayAfterALogin() throws Exception {
		// the device's calendar shows today, not the first day of 1970 (the day of "never signed")
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		// Passing true opens the book from the shelf and shows the menu, so the btn_right button
		// exists to be tapped.
		TextViewerActivity reader = SidebarActivityTest.openWithMenu(book, true);
		Taps.tap(reader.findViewById(R.id.btn_right));
		// Robolectric records the started intent rather than launching it, so the sidebar is built
		// from that intent by hand.
		SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class,
				shadowOf(reader).getNextStartedActivity()).setup().get();

		// The store does not know the book: the sidebar shows the recommended books and today's sign, logged out.
		TextViewerActivityTest.waitFor(() -> sidebar.guessYouLikeView instanceof SignInPage
				&& ((SignInPage) sidebar.guessYouLikeView).signedDays > 0 && !sidebar.isWaiting(), sidebar);
		// The cast holds only because the wait above required an instanceof SignInPage.
		SignInPage page = (SignInPage) sidebar.guessYouLikeView;
		assertTrue(page.books.size() > 0);
		assertEquals(View.VISIBLE, page.signTable.getVisibility());
		assertEquals(3, page.signedDays);
		assertEquals(sidebar.getString(R.string.comment_login), page.signButton.getText().toString());
		// A recommended book's cover opens its synopsis.
		Taps.tap(page.getContentView().findViewWithTag(page.books.get(0)));
		// The cover starts its activity for a result, so it is read from the for-result queue, not
		// getNextStartedActivity.
		ShadowActivity.IntentForResult synopsis = shadowOf(sidebar).getNextStartedActivityForResult();
		assertEquals(SynopsisActivity.class.getName(), synopsis.intent.getComponent().getClassName());
		assertEquals(page.books.get(0).bookId, ((BookSummary) synopsis.intent.getSerializableExtra("ndlfile")).getBookId());

		// Logged out, the button asks for a login; back from it, the account's round is fetched again.
		Taps.tap(page.signButton);
		ShadowActivity.IntentForResult login = shadowOf(sidebar).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login is submitted before the result is delivered, so an account is present when the
		// sidebar fetches the round again.
		StandInAccount.submit(Robolectric.buildActivity(UserLoginActivity.class, login.intent).setup().get(), "reader01", "secret01");
		// A RESULT_OK result is handed to the sidebar, which is what sets off the fetch for the
		// logged-in account.
		shadowOf(sidebar).receiveResult(login.intent, Activity.RESULT_OK, new Intent());
		// The label turns to the sign text only after that fetch, so the test waits rather than
		// asserting at once.
		TextViewerActivityTest.waitFor(() -> page.signButton.getText().toString().equals(sidebar.getString(R.string.comment_sign)), sidebar);
		assertEquals(View.VISIBLE, page.signButton.getVisibility());

		Taps.tap(page.signButton);
		// The signed panel showing marks the sign's reply as handled; the toast and button checks
		// below depend on it.
		TextViewerActivityTest.waitFor(() -> page.signedPanel.getVisibility() == View.VISIBLE, sidebar);
		assertEquals("Signed in: 5 coins", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.signButton.getVisibility());
		assertEquals(View.VISIBLE, page.todayView.findViewById(R.id.imgv_right).getVisibility());
		// The day's sign is also seen by NdDataHelper, beyond the page's own views.
		assertFalse(NdDataHelper.needSignIn());
	}
}
