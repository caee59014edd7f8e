package com.nd.android.pandareader.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubserver.AppHost;
import stubserver.StubServer;

/** The store's jobs from where the program opens them: a style page and what a reader does on it. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StoreJobsTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until the condition holds (the requests answer on their own threads). */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.getAsBoolean());
	}

	private StyleActivity openPage(String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra("code_visit_url", "ndaction:readbyte(" + server.baseUrl() + "Service/Api.ashx?act=3001&id=" + id + ")");
		return Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
	}

	@Test
	public void storePageShowsItsForms() throws Exception {
		StyleActivity activity = openPage("home");
		waitFor(() -> activity.styleLayout != null && activity.styleLayout.getChildCount() > 0);
	}
}
