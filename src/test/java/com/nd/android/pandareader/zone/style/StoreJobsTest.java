package com.nd.android.pandareader.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.form.MockRectangleFormView;
import com.nd.android.pandareader.zone.style.view.form.MockSquareFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabCooperateFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabFlowerEggFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabHomeFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabRprcoFormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataHelper;
import com.nd.android.wscc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Instant;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.AppHost;
import stubserver.StubServer;

/** The store's jobs from where the program opens them: a style page and what a reader does on it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h2000dp")
public class StoreJobsTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (the requests answer on their own threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.getAsBoolean());
	}

	private StyleActivity openPage(String id) throws Exception {
		return openPage(server, id);
	}

	/** Opens a style page of the stand-in as a store link does. */
	public static StyleActivity openPage(StubServer server, String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra("code_visit_url", "ndaction:readbyte(" + server.baseUrl() + "Service/Api.ashx?act=3001&id=" + id + ")");
		return Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
	}

	/** The first view under root (in drawing order) that shows text, or null. */
	public static TextView findText(View root, String text) {
		if (root instanceof TextView && root.isShown() && text.equals(String.valueOf(((TextView) root).getText()))) {
			return (TextView) root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				TextView found = findText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The style view (one form and its footer) that shows text. */
	static StyleView formShowing(View root, String text) {
		View view = findText(root, text);
		while (view != null && !(view instanceof StyleView)) {
			view = (View) view.getParent();
		}
		return (StyleView) view;
	}

	public static StyleActivity showPage(StyleActivity activity) throws Exception {
		waitFor(() -> activity.styleLayout.getFormData() != null);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** J2: a style page, as the store opens it from an ndaction URL, shows its forms. */
	@Test
	public void storePageShowsItsForms() throws Exception {
		StyleActivity activity = showPage(openPage("home"));
		View root = activity.getWindow().getDecorView();
		assertEquals("Featured", ((TextView) activity.findViewById(R.id.style_title)).getText().toString());
		assertNotNull(findText(root, "Book 1"));
		assertNotNull(findText(root, "Rankings"));
	}

	static <T extends View> T findView(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = findView(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** J3: the form's "load more" button asks the next page of the form and shows its items below. */
	@Test
	public void loadMoreAddsTheNextPageOfAForm() throws Exception {
		StyleActivity activity = showPage(openPage("home"));
		View root = activity.getWindow().getDecorView();
		StyleView books = formShowing(root, "Book 1");
		View more = books.findViewById(R.id.btn_load_more);
		assertTrue(more.isShown());
		Taps.tap(more);
		waitFor(() -> findText(books, "Book 4") != null);
		assertNotNull(findText(books, "Book 1"));
		// the two pages hold all six books: no further "load more"
		assertFalse(more.isShown());
	}

	/** J4: collecting a book from its detail page asks the server and turns the button to "remove". */
	@Test
	public void collectingABookTurnsItsButton() throws Exception {
		SessionManager.setSession("user-session", new LoginRequest());
		StyleActivity activity = showPage(openPage("detail"));
		TextView collect = (TextView) activity.findViewById(R.id.collect);
		assertEquals(activity.getString(R.string.add_collect), collect.getText().toString());
		collect.performClick();
		waitFor(() -> activity.getString(R.string.del_collect).equals(collect.getText().toString()));
	}

	/** J5: the daily sign-in form signs in through the server; it is not asked again today. */
	@Test
	public void dailySignIn() throws Exception {
		// the device's calendar shows today, not the first day of 1970 (the day of "never signed")
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		SessionManager.setSession("user-session", new LoginRequest());
		StyleActivity activity = showPage(openPage("home"));
		assertTrue(NdDataHelper.needSignIn());
		TextView sign = (TextView) activity.findViewById(R.id.btn_sign);
		assertEquals("Sign in", sign.getText().toString());
		sign.performClick();
		waitFor(() -> !NdDataHelper.needSignIn());
	}

	/** J6: the user header shows the reader's account and level; a guest touching it is sent to log in. */
	@Test
	public void userHeaderAsksAGuestToLogIn() throws Exception {
		StyleActivity activity = showPage(openPage("user"));
		View root = activity.getWindow().getDecorView();
		assertNotNull(findText(root, "reader01"));
		assertNotNull(findText(root, "Level 3"));
		((ViewGroup) activity.findViewById(R.id.avatar)).getChildAt(0).performClick();
		ShadowLooper.idleMainLooper();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserLoginActivity.class.getName(), next.getComponent().getClassName());
	}

	/** J7: a comments page shows each comment with its reply, and the readers who approved. */
	@Test
	public void commentsWithRepliesAndApprovals() throws Exception {
		StyleActivity activity = showPage(openPage("comments"));
		View root = activity.getWindow().getDecorView();
		assertNotNull(findText(root, "Reader A"));
		assertNotNull(findText(root, "Agreed."));
		StyleView approvals = formShowing(root, "Approvals");
		assertNotNull(findText(approvals, "Reader A"));
		assertNotNull(findText(approvals, "Reader B"));
	}

	/** A guest is asked to log in from the sign-in form; back logged in, the page reloads with the sign-in button. */
	@Test
	public void guestLogsInFromTheSignInFormAndThePageReloads() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra("code_visit_url", "ndaction:readbyte(" + server.baseUrl() + "Service/Api.ashx?act=3001&id=home)");
		ActivityController<StyleActivity> controller = Robolectric.buildActivity(StyleActivity.class, intent).setup();
		StyleActivity activity = showPage(controller.get());
		TextView sign = (TextView) activity.findViewById(R.id.btn_sign);
		assertEquals(activity.getString(R.string.comment_login), sign.getText().toString());
		sign.performClick();
		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(59768, login.requestCode);

		SessionManager.setSession("user-session", new LoginRequest());
		controller.pause();
		shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
		controller.resume();
		waitFor(() -> "Sign in".equals(((TextView) activity.findViewById(R.id.btn_sign)).getText().toString()));
	}

	/** A page that cannot be fetched (the server has no such request) offers to reload. */
	@Test
	public void pageThatCannotBeFetchedOffersReload() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra("code_visit_url", "ndaction:readbyte(" + server.baseUrl() + "Service/Api.ashx?act=9999)");
		StyleActivity activity = Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
		waitFor(() -> activity.findViewById(R.id.reloadbtn) != null && activity.findViewById(R.id.reloadbtn).isShown());
		assertEquals(null, activity.styleLayout.getFormData());
	}

	@After
	public void logOut() {
		SessionManager.setSession(null, null);
	}
}
