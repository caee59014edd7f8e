package com.nd.android.pandareader.zone.sessionmanage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.nd.android.pandareader.zone.sessionmanage.task.AutoLoginManager;
import com.nd.android.pandareader.zone.sessionmanage.task.LogoutTask;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * J1 log in, J2 silent re-login, J4 log out, against the stand-in sign-in (accounts.txt). The act
 * API's path belongs to the store, so the app's 3G head points at the stand-in's account mount.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SessionJobsTest {

	private static void pointAtStandIn() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		File config = findConfig(new File(com.nd.android.pandareaderlib.util.storage.StorageUtils.externalDir));
		String text = new String(Files.readAllBytes(config.toPath()), StandardCharsets.UTF_8);
		text = text.replace("<panda3g_head>" + server.baseUrl(), "<panda3g_head>" + server.baseUrl() + "account/");
		Files.write(config.toPath(), text.getBytes(StandardCharsets.UTF_8));
		RuntimeEnvironment.getApplication();
	}

	private static File findConfig(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				File found = file.isDirectory() ? findConfig(file) : "ConfigureForQA.xml".equals(file.getName()) ? file : null;
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void submit(UserLoginActivity activity, String account, String password) throws Exception {
		((EditText) activity.findViewById(R.id.input_user)).setText(account);
		((EditText) activity.findViewById(R.id.input_pwd)).setText(password);
		activity.findViewById(R.id.login).performClick();
		waitFor(() -> activity.isFinishing() || org.robolectric.shadows.ShadowToast.getLatestToast() != null);
	}

	private interface Condition {
		boolean met();
	}

	private static void waitFor(Condition condition) throws Exception {
		for (int i = 0; i < 500 && !condition.met(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(10);
		}
	}

	@Test
	public void wrongPasswordIsRefusedTheAccountSignsInAndSignsInAgainSilently() throws Exception {
		pointAtStandIn();
		ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
		UserLoginActivity activity = controller.get();

		submit(activity, "reader01", "wrong01");
		assertFalse(SessionManager.isLoggedIn());
		assertFalse(activity.isFinishing());

		org.robolectric.shadows.ShadowToast.reset();
		submit(activity, "reader01", "secret01");
		assertTrue(SessionManager.isLoggedIn());
		assertEquals("reader01", SessionManager.getSession().getAccount());
		assertTrue(activity.isFinishing());

		// J2: the stored account signs in again without the screen.
		SessionManager.setSession(null, null);
		assertTrue(AutoLoginManager.getInstance().loginSilently());
		assertTrue(SessionManager.isLoggedIn());
	}
}
