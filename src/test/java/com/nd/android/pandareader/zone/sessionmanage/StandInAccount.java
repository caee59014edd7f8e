package com.nd.android.pandareader.zone.sessionmanage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.download.DownloadFinishedPromptTest;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.wscc.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * For the account and purchase tests: the app started pointed at the stand-in server, and a
 * sign-in through the login screen.
 */
public final class StandInAccount {
	private StandInAccount() {
	}

	/** Call before the Application is created (@LazyApplication(LazyLoad.ON)). */
	public static StubServer pointAtStandIn() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		return server;
	}

	/** Fills in and submits the login form, then waits until it closes or a toast tells why not. */
	public static void submit(UserLoginActivity activity, String account, String password) {
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.input_user)).setText(account);
		((EditText) activity.findViewById(R.id.input_pwd)).setText(password);
		Taps.tap(activity.findViewById(R.id.login));
		// The success toast can come before the screen closes: only another toast ends the wait early.
		String success = activity.getString(R.string.session_message_loginSuccess);
		waitFor(() -> activity.isFinishing()
				|| (ShadowToast.getLatestToast() != null && !success.equals(ShadowToast.getTextOfLatestToast())));
	}

	/** Signs in through the login screen. */
	public static void signIn(String account, String password) {
		submit(Robolectric.buildActivity(UserLoginActivity.class).setup().get(), account, password);
	}

	/** The launcher opened and its account tab (tab 3) tapped. */
	public static UserGradeActivity accountTab() throws Exception {
		Pandareader home = PandareaderTest.open();
		Taps.tap(((TabGroup) home.findViewById(R.id.tab_group)).getTab(3));
		waitFor(() -> home.getCurrentActivity() instanceof UserGradeActivity);
		return (UserGradeActivity) home.getCurrentActivity();
	}

	/**
	 * The program started: a finger taps the store tab, the first book's cover there and its page's
	 * Read online button (book 1001); gives the reader that opens on its first chapter.
	 */
	public static TextViewerActivity readOnline() throws Exception {
		return openOnline().get();
	}

	/** As readOnline, with the reader's controller, to pause and resume it as the system does. */
	public static ActivityController<TextViewerActivity> openOnline() throws Exception {
		Pandareader home = PandareaderTest.open();
		DownloadFinishedPromptTest.booksPage(home);
		Taps.tap(PandareaderTest.text(home.getWindow().getDecorView(), "Read online"));
		Intent[] started = new Intent[1];
		TextViewerActivityTest.waitFor(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null && next.getComponent() != null && TextViewerActivity.class.getName().equals(next.getComponent().getClassName())) {
				started[0] = next;
			}
			return started[0] != null;
		}, home);
		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, started[0]).setup();
		TextViewerActivityTest.waitForReader(reader.get());
		return reader;
	}

	/** The reader's menu key, then its contents button: the online book's chapter list, once its rows are shown. */
	public static ROChapterActivity chapterList(TextViewerActivity reader) {
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.txt_content));
		Intent started = shadowOf(reader).getNextStartedActivity();
		ROChapterActivity list = Robolectric.buildActivity(ROChapterActivity.class, started).setup().get();
		ListView rows = list.findViewById(R.id.ro_list);
		waitFor(() -> rows.getChildCount() == 3 && rows.getOnItemClickListener() != null);
		return list;
	}

	/** Runs the main looper while the app's worker threads answer, for at most about ten seconds. */
	public static void waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				// an interrupt left by the app's own threads: keep waiting
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
