/*
 * Checks the program's start: the running Application must be an ApplicationInit. Exactly one
 * activity in the package must answer the launcher intent, and it must be Pandareader. That
 * activity, built with the launcher intent, must not finish right after setup.
 */
package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.nd.android.pandareader.home.Pandareader;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.AppHost;

/** The program's start: the manifest's Application, then its launcher activity through the launcher intent. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ProgramStartTest {
	@Before
	public void pointAtStandIn() throws Exception {
		// Runs before each test, so the launch sees the app state AppHost sets up.
		AppHost.pointAppAtStandIn();
	}

	@Test
	public void launcherIntentOpensTheMainScreenOfTheApplication() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationInit);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0);
		// A second launcher activity would make the start ambiguous, so exactly one match is
		// required.
		assertEquals(1, found.size());
		assertEquals(Pandareader.class.getName(), found.get(0).activityInfo.name);

		// The intent is made explicit with the resolved class before the activity is built from
		// it.
		launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
		Activity main = Robolectric.buildActivity(Pandareader.class, launcher).setup().get();
		// An activity that finishes during setup would count as a failed start.
		assertFalse(main.isFinishing());
	}
}
