package com.nd.android.pandareader.g;

import static org.junit.Assert.assertEquals;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * With the QA setting on storage, the app takes its host from it and warns when a request is
 * started on the main thread (a likely ANR); requests from worker threads pass silently.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class QaConfigTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
	}

	@Test
	public void requestOnTheMainThreadIsWarnedOf() throws Exception {
		RuntimeEnvironment.getApplication();
		assertEquals(server.baseUrl(), QaConfig.getInstance().getHost());
		final String url = server.baseUrl() + "files/chapter.txt";

		Thread worker = new Thread(new Runnable() {
			public void run() {
				NetworkClients.create(HttpMethod.get).readString(url, -1);
			}
		});
		worker.start();
		worker.join();
		ShadowLooper.idleMainLooper();
		assertEquals(0, ShadowToast.shownToastCount());

		NetworkClients.create(HttpMethod.get).readString(url, -1);
		ShadowLooper.idleMainLooper();
		assertEquals("ANR WARM http request in main thread ! may be ANR !", ShadowToast.getTextOfLatestToast());
	}
}
