package com.nd.android.pandareader.zone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.nd.android.pandareader.zone.ndaction.BaseNdAction;
import com.nd.android.pandareader.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.AppHost;

/** The rules the store's ndaction commands rest on. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NdActionRulesTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
		// With lazy loading on, this call creates the application before the storage stats are
		// registered.
		RuntimeEnvironment.getApplication();
		// Each storage root reports 100000 blocks total, free and available, so free-space checks
		// find room.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
	}

	/** Every command a store page sends has its handler in the name table (login was missing). */
	@Test
	public void everyCommandOfThePagesHasAHandler() throws Exception {
		// The browser screen, run through setup, is the Activity every handler is built for.
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class, new Intent()).setup().get();
		for (String name : new String[] {"share", "download", "gethistory", "installsoft", "paypandacoin",
				"rechargepandacoin", "requestsmscode", "paysmssend", "shareweixin", "readbyte", "readcomment",
				"readusermessage", "readajax", "readonline", "readbook", "listenonline", "listenbook", "readcomic",
				"readmag", "readuserdo", "searchbook", "readfeedback", "login", "logout", "feedback", "news", "visit"}) {
			// The command name is the failure message, so a missing handler names itself.
			assertNotNull(name, BaseNdAction.create(page, name));
		}
		// An unknown name gets null, not a default handler.
		assertNull(BaseNdAction.create(page, "nosuchcommand"));
	}

	/**
	 * A guest's VIP chapter, coin purchase and comment go to the login screen, nothing opened or paid; the
	 * chapter list needs no account.
	 */
	@Test
	public void aGuestIsSentToLogInForVipChaptersPurchasesAndCommentsButNotForTheChapterList() throws Exception {
		StyleActivity page = StandInChapterList.bookPage();
		for (String button : new String[] {"Chapter 3", "Buy", "评论"}) {
			assertEquals(button, UserLoginActivity.class.getName(), StandInChapterList.tapOn(page, button).getComponent().getClassName());
		}
		assertEquals(ROChapterActivity.class.getName(), StandInChapterList.tapOn(page, "Chapters").getComponent().getClassName());
		// No further screen is left queued on the application after the four taps.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
