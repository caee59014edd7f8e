package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * C10: the wait screen stays while its task runs and closes with the result code it was given once
 * the task has ended (also when the task fails).
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class WaitTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void waitScreenClosesWithItsResultWhenTheTaskEnds() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		final CountDownLatch release = new CountDownLatch(1);
		Wait.startWaitThen(host, new Runnable() {
			public void run() {
				try {
					release.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					return;
				}
				throw new IllegalStateException("the task fails");
			}
		});
		Intent started = shadowOf(host).getNextStartedActivity();
		assertEquals(Wait.class.getName(), started.getComponent().getClassName());
		Wait wait = Robolectric.buildActivity(Wait.class, started.putExtra("transferResultCode", 7).putExtra("param_interval", 20))
				.setup().get();
		Thread.sleep(100);
		assertTrue(!wait.isFinishing());

		release.countDown();
		for (int i = 0; i < 1500 && !wait.isFinishing(); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(wait.isFinishing());
		assertEquals(7, shadowOf(wait).getResultCode());
	}
}
