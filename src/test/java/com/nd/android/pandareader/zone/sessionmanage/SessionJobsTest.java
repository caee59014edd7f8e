package com.nd.android.pandareader.zone.sessionmanage;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.zone.ndaction.ActionRouter;
import com.nd.android.wscc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** J1 log in, J3 register, J4 log out, against the stand-in sign-in (accounts.txt); J2, the silent re-login, in ChapterListJobsTest. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SessionJobsTest {

	@Before
	public void pointAtStandIn() throws Exception {
		StandInAccount.pointAtStandIn();
		// The class's tests share the app's statics: an earlier test's account is not signed in here.
		SessionManager.setSession(null, null);
	}

	/** The account tab (the home screen's tab 3) opens the login screen; its account signs in. */
	@Test
	public void accountTabLogsIn() {
		UserGradeActivity tab = Robolectric.buildActivity(UserGradeActivity.class).setup().get();
		tab.findViewById(R.id.meta_login).performClick();
		Intent started = shadowOf(tab).getNextStartedActivity();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, started).setup().get();

		StandInAccount.submit(login, "reader01", "secret01");

		assertTrue(SessionManager.isLoggedIn());
		assertEquals("reader01", SessionManager.getSession().getAccount());
		assertTrue(login.isFinishing());
	}

	/** An empty password is refused on the screen, before sending; a wrong one by the server. The screen stays. */
	@Test
	public void emptyOrWrongPasswordIsRefusedAndTheScreenStays() {
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
		StandInAccount.submit(login, "reader01", "");
		assertTrue(ShadowToast.showedToast(login.getString(R.string.session_message_passwordError)));
		assertFalse(SessionManager.isLoggedIn());

		StandInAccount.submit(login, "reader01", "wrong01");
		assertTrue(ShadowToast.showedToast(login.getString(R.string.session_message_loginFail)));
		assertFalse(SessionManager.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	/** J3: the account tab's register link fetches a free name; the register screen makes and signs in that account. */
	@Test
	public void accountTabRegistersANewAccount() {
		UserGradeActivity tab = Robolectric.buildActivity(UserGradeActivity.class).setup().get();
		tab.findViewById(R.id.meta_register).performClick();
		Intent[] started = new Intent[1];
		// The wait screen opens first; the register screen follows with the fetched name.
		waitFor(() -> (started[0] = shadowOf(tab).getNextStartedActivity()) != null
				&& UserRegisterActivity.class.getName().equals(started[0].getComponent().getClassName()));
		assertNotNull(started[0]);
		String name = started[0].getStringExtra("GetResult");
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, started[0]).setup().get();

		((EditText) register.findViewById(R.id.input_pwd)).setText("newpass1");
		((EditText) register.findViewById(R.id.confirm_pwd)).setText("newpass1");
		register.findViewById(R.id.register).performClick();
		waitFor(() -> SessionManager.isLoggedIn());

		assertTrue(SessionManager.isLoggedIn());
		assertEquals(name, SessionManager.getSession().getAccount());
	}

	/** J4: the store's logout action asks, then drops the session. */
	@Test
	public void logoutActionDropsTheSession() {
		StandInAccount.signIn("reader01", "secret01");
		Activity tab = Robolectric.buildActivity(UserGradeActivity.class).setup().get();

		ActionRouter.forActivity(tab).handleUrlInView(new WebView(tab), "ndaction:logout()", null, null, false);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		dialog.findViewById(R.id.button1).performClick();
		waitFor(() -> SessionManager.getSession() == null);

		assertNull(SessionManager.getSession());
		assertFalse(SessionManager.isLoggedIn());
	}
}
