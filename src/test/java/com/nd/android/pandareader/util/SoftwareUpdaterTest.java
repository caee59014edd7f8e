/*
 * Robolectric test of the ndaction:autoupgrade() link. A ShowInfoBrowserActivity is opened on a
 * page of the StubServer set up before the test. The link is fed straight to the web view's
 * client. The test then polls the application's started services until one appears. That service
 * must be PushAppDownloadService, and the software_url parameter inside its key_url must name the
 * 9.9.9 package on the same server.
 */
package com.nd.android.pandareader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.common.PushAppDownloadService;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.ndaction.NdActionUrl;
import com.nd.android.wscc.R;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;

/**
 * A page's ndaction:autoupgrade() (the start allows the network) checks the update server (the
 * host of the app's setting) off the UI thread and hands the newer release to the download service.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SoftwareUpdaterTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
	}

	@Test
	public void autoUpgradeDownloadsTheNewerRelease() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// code_visit_url is the extra that gives the browser activity the page it opens.
		Intent page = new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx");
		Activity store = Robolectric.buildActivity(ShowInfoBrowserActivity.class, page).setup().get();
		WebView web = ((WebGroup) store.findViewById(R.id.shop_webview)).getWebView();
		// The link goes straight to the client's shouldOverrideUrlLoading, the hook a link tap on
		// the page would reach, so no page script has to run.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ndaction:autoupgrade()");

		Intent download = null;
		// Polls up to 1500 rounds of 20 ms. The sleep gives the check running off the UI thread
		// time to finish, and the idle runs what it posts back to the main thread.
		for (int i = 0; i < 1500 && download == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
			download = shadowOf(app).getNextStartedService();
		}
		assertNotNull(download);
		assertEquals(PushAppDownloadService.class.getName(), download.getComponent().getClassName());
		// key_url holds an ndaction URL; NdActionUrl.parse pulls the package address out of its
		// software_url parameter.
		assertEquals(server.baseUrl() + "files/reader-9.9.9.apk",
				NdActionUrl.parse(download.getStringExtra("key_url")).getParam("software_url"));
	}
}
