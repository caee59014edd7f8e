package com.nd.android.pandareader.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.zone.ndaction.BaseNdAction;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.AppHost;
import stubserver.StubServer;

/** The rules the store's ndaction commands rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NdActionRulesTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
	}

	/** Every command a store page sends has its handler in the name table (login was missing). */
	@Test
	public void everyCommandOfThePagesHasAHandler() throws Exception {
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class, new Intent()).setup().get();
		for (String name : new String[] {"share", "download", "gethistory", "installsoft", "paypandacoin",
				"rechargepandacoin", "requestsmscode", "paysmssend", "shareweixin", "readbyte", "readcomment",
				"readusermessage", "readajax", "readonline", "readbook", "listenonline", "listenbook", "readcomic",
				"readmag", "readuserdo", "searchbook", "readfeedback", "login", "logout", "feedback", "news", "visit"}) {
			assertNotNull(name, BaseNdAction.create(page, name));
		}
		assertNull(BaseNdAction.create(page, "nosuchcommand"));
	}

	/** A VIP chapter not bought is never opened: the purchase flow takes over. */
	@Test
	public void unboughtVipChapterIsNotOpened() throws Exception {
		Intent intent = new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx");
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
		WebView web = ((WebGroup) page.findViewById(R.id.shop_webview)).getWebView();
		String link = "ndaction:readonline(" + server.baseUrl() + "service/NovelPay.aspx?qt=1007&bookid=1001&bookname=Stand-in Book,2)";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		for (int i = 0; i < 60; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(30);
		}
		// Nobody is logged in here, so the purchase starts at the login screen; the reader is not opened.
		assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** J9: buying with coins needs an account: a guest is sent to the login screen and nothing is paid. */
	@Test
	public void coinPurchaseAsksAGuestToLogIn() throws Exception {
		Intent intent = new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx");
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
		WebView web = ((WebGroup) page.findViewById(R.id.shop_webview)).getWebView();
		String link = "ndaction:paypandacoin(1001_3,Stand-in Book,20," + server.baseUrl() + "service/NovelPay.aspx?qt=1001,1001)";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		for (int i = 0; i < 30; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(30);
		}
		assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	/** J8: a community action needs an account (a guest's comment goes to the login screen); the chapter list does not. */
	@Test
	public void communityActionsAskAGuestToLogInButTheChapterListDoesNot() throws Exception {
		Intent intent = new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx");
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
		WebView web = ((WebGroup) page.findViewById(R.id.shop_webview)).getWebView();
		String comment = "ndaction:readuserdo(" + server.baseUrl() + "Service/BookComment.ashx?bookid=1001,4)";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, comment));
		ShadowLooper.idleMainLooper();
		assertEquals(UserLoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

		String chapters = "ndaction:readuserdo(" + server.baseUrl() + "service/NovelPay.aspx?qt=1007&bookid=1001&name=Stand-in Book,9)";
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, chapters));
		ShadowLooper.idleMainLooper();
		assertEquals(ROChapterActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
	}
}
