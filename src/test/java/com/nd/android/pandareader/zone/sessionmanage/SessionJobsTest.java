package com.nd.android.pandareader.zone.sessionmanage;

import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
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

import java.io.File;

/** Log in, register, log out, against the stand-in sign-in (accounts.txt); the silent re-login is in PurchaseJobsTest. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SessionJobsTest {

	@Before
	public void pointAtStandIn() throws Exception {
		StandInAccount.pointAtStandIn();
		// The class's tests share the app's statics: an earlier test's account is not signed in here.
		SessionManager.setSession(null, null);
		// Nor does the launcher sign it in again from the backup on the card (UserSessionDatabase): a new install.
		new File(StorageUtils.resolvePathWithSize("/download/backup/userSessionInfoDB.db", 20 * 1024 * 1024L)).delete();
	}

	/**
	 * The launcher's account tab (tab 3), tapped, opens the login screen; its two boxes say which is the account's
	 * and which the password's, in hints that read at 4.5:1 or more on the box's face; its account signs in.
	 */
	@Test
	public void accountTabLogsIn() throws Exception {
		UserGradeActivity tab = StandInAccount.accountTab();
		Taps.tap(tab.findViewById(R.id.meta_login));
		Intent started = shadowOf(tab.getParent()).getNextStartedActivity();
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, started).setup().visible().get();
		View window = login.getWindow().getDecorView();
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		PandareaderTest.drawNow(window, shot);
		hintReads(login.findViewById(R.id.input_user), "Account", shot);
		hintReads(login.findViewById(R.id.input_pwd), "Password", shot);

		StandInAccount.submit(login, "reader01", "secret01");

		assertTrue(SessionManager.isLoggedIn());
		assertEquals("reader01", SessionManager.getSession().getAccount());
		assertTrue(login.isFinishing());
	}

	/** The empty box shows the word as its hint, whole in its width, at 4.5:1 or more (its colour as drawn) on the face most of its box shows. */
	public static void hintReads(EditText box, String word, Bitmap shot) {
		assertEquals(0, box.getText().length());
		assertEquals(word, String.valueOf(box.getHint()));
		assertTrue(word + " in " + box.getWidth(), box.getPaint().measureText(word) <= box.getWidth() - box.getTotalPaddingLeft() - box.getTotalPaddingRight());
		// the hint colour as drawn: its alpha laid over the face
		int face = PandareaderTest.commonest(shot, box), hint = box.getCurrentHintTextColor();
		float a = Color.alpha(hint) / 255f;
		int drawn = Color.rgb(Math.round(a * Color.red(hint) + (1 - a) * Color.red(face)),
				Math.round(a * Color.green(hint) + (1 - a) * Color.green(face)), Math.round(a * Color.blue(hint) + (1 - a) * Color.blue(face)));
		float ratio = PandareaderTest.contrast(drawn, face);
		assertTrue(word + " " + ratio, ratio >= 4.5f);
	}

	/**
	 * The login screen's "log in automatically" tick shows whether it is on (on at first); a finger turns it off,
	 * and the account then signed in is not kept for signing in again by itself.
	 */
	@Test
	public void autoLoginTickShowsItsStateAndUntickedIsNotSignedInAgain() throws Exception {
		UserGradeActivity tab = StandInAccount.accountTab();
		Taps.tap(tab.findViewById(R.id.meta_login));
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(tab.getParent()).getNextStartedActivity()).setup().get();
		TextView tick = login.findViewById(R.id.check_auto);
		Drawable mark = tick.getCompoundDrawables()[0];
		assertNotNull(mark);
		Drawable on = mark.getCurrent();
		Taps.tap(tick);
		assertNotSame(on, mark.getCurrent());

		StandInAccount.submit(login, "reader01", "secret01");
		assertTrue(SessionManager.isLoggedIn());
		assertNull(SessionLookup.getLoggedInSession(login));
	}

	/** An empty password is refused on the screen, before sending; a wrong one by the server. The screen stays. */
	@Test
	public void emptyOrWrongPasswordIsRefusedAndTheScreenStays() throws Exception {
		UserGradeActivity tab = StandInAccount.accountTab();
		Taps.tap(tab.findViewById(R.id.meta_login));
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(tab.getParent()).getNextStartedActivity()).setup().get();
		StandInAccount.submit(login, "reader01", "");
		assertTrue(ShadowToast.showedToast(login.getString(R.string.session_message_passwordError)));
		assertFalse(SessionManager.isLoggedIn());

		StandInAccount.submit(login, "reader01", "wrong01");
		assertTrue(ShadowToast.showedToast(login.getString(R.string.session_message_loginFail)));
		assertFalse(SessionManager.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	/** The account tab's register link fetches a free name; the register screen makes and signs in that account. */
	@Test
	public void accountTabRegistersANewAccount() throws Exception {
		UserGradeActivity tab = StandInAccount.accountTab();
		Taps.tap(tab.findViewById(R.id.meta_register));
		Intent[] started = new Intent[1];
		// The wait screen opens first; the register screen follows with the fetched name.
		waitFor(() -> (started[0] = shadowOf(tab.getParent()).getNextStartedActivity()) != null
				&& UserRegisterActivity.class.getName().equals(started[0].getComponent().getClassName()));
		assertNotNull(started[0]);
		String name = started[0].getStringExtra("GetResult");
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, started[0]).setup().get();

		((EditText) register.findViewById(R.id.input_pwd)).setText("newpass1");
		((EditText) register.findViewById(R.id.confirm_pwd)).setText("newpass1");
		Taps.tap(register.findViewById(R.id.register));
		waitFor(() -> SessionManager.isLoggedIn());

		assertTrue(SessionManager.isLoggedIn());
		assertEquals(name, SessionManager.getSession().getAccount());
	}

	/** From the login screen: its register link makes an account; the register screen hands it back to the login form, which signs it in. */
	@Test
	public void loginScreenRegistersAnAccountAndSignsItIn() throws Exception {
		UserGradeActivity tab = StandInAccount.accountTab();
		Taps.tap(tab.findViewById(R.id.meta_login));
		UserLoginActivity login = Robolectric.buildActivity(UserLoginActivity.class, shadowOf(tab.getParent()).getNextStartedActivity()).setup().get();
		Taps.tap(login.findViewById(R.id.register));
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(login).getNextStartedActivity()) != null
				&& UserRegisterActivity.class.getName().equals(started[0].getComponent().getClassName()));
		String name = started[0].getStringExtra("GetResult");
		UserRegisterActivity register = Robolectric.buildActivity(UserRegisterActivity.class, started[0]).setup().get();
		((EditText) register.findViewById(R.id.input_pwd)).setText("newpass1");
		((EditText) register.findViewById(R.id.confirm_pwd)).setText("newpass1");
		Taps.tap(register.findViewById(R.id.register));
		waitFor(register::isFinishing);
		shadowOf(login).receiveResult(started[0], shadowOf(register).getResultCode(), shadowOf(register).getResultIntent());

		Taps.tap(login.findViewById(R.id.login));
		waitFor(() -> login.isFinishing());
		assertTrue(SessionManager.isLoggedIn());
		assertEquals(name, SessionManager.getSession().getAccount());
	}

	/**
	 * Signed in, the chapter list (the reader's contents of a store book read online) offers log out
	 * on its menu's account item; the dialog's confirm drops the session.
	 */
	@Test
	public void chapterListMenuLogsOut() throws Exception {
		StandInChapterList.signIn();
		ROChapterActivity list = StandInAccount.chapterList(StandInAccount.readOnline());
		TextViewerActivityTest.press(list, KeyEvent.KEYCODE_MENU);
		Taps.tap(list.findViewById(R.id.ro_item_login));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertNotNull(PandareaderTest.text(dialog.getWindow().getDecorView(), list.getString(R.string.session_message_confirmLogout)));
		Taps.tap(dialog.findViewById(R.id.button1));
		waitFor(() -> SessionManager.getSession() == null);

		assertNull(SessionManager.getSession());
		assertFalse(SessionManager.isLoggedIn());
	}
}
