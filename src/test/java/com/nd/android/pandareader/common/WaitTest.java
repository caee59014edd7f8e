package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareader.zone.sessionmanage.UserRegisterActivity;
import com.nd.android.wscc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.AppHost;

/**
 * The account tab's register link shows the wait screen while it fetches a free name from the
 * server; the register screen follows, and the wait screen closes as the fetch has ended.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WaitTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	@Test
	public void waitScreenClosesOnceTheFetchHasEnded() throws Exception {
		UserGradeActivity tab = StandInAccount.accountTab();
		Taps.tap(tab.findViewById(R.id.meta_register));
		// The screens started, the newest first: the register screen, the wait screen before it.
		StandInAccount.waitFor(() -> shadowOf(tab).peekNextStartedActivity() != null && UserRegisterActivity.class.getName()
				.equals(shadowOf(tab).peekNextStartedActivity().getComponent().getClassName()));
		assertEquals(UserRegisterActivity.class.getName(), shadowOf(tab).getNextStartedActivity().getComponent().getClassName());
		Intent started = shadowOf(tab).getNextStartedActivity();
		assertEquals(Wait.class.getName(), started.getComponent().getClassName());

		Wait wait = Robolectric.buildActivity(Wait.class, started).setup().get();
		StandInAccount.waitFor(() -> wait.isFinishing());
		assertTrue(wait.isFinishing());
	}
}
