package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.nd.android.pandareader.common.guide.ShelfGuideActivity;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.wscc.R;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * C5/C6: the about screen names its rows and the version, opens the help page from the assets and
 * the two-page shelf guide, which counts as seen once it is left.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class AboutActivityTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void aboutOpensHelpAndTheShelfGuide() throws Exception {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("Check for updates", ((TextView) about.findViewById(R.id.check_update_button)).getText().toString());
		assertEquals("Feedback", ((TextView) about.findViewById(R.id.feedback_button)).getText().toString());
		assertEquals(about.getString(R.string.version), ((TextView) ((ViewGroup) about.findViewById(R.id.panel_version)).getChildAt(1)).getText().toString());

		about.findViewById(R.id.help).performClick();
		Intent help = shadowOf(about).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), help.getComponent().getClassName());
		ShowInfoBrowserActivity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class, help).setup().get();
		WebView web = ((WebGroup) page.findViewById(R.id.shop_webview)).getWebView();
		assertEquals("file:///android_asset/help.htm", shadowOf(web).getLastLoadedUrl());
		try (InputStream asset = about.getAssets().open("help.htm")) {
			assertTrue(new String(asset.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>Help</h1>"));
		}

		Taps.tap(about.findViewById(R.id.panel_version));
		Intent guide = shadowOf(about).getNextStartedActivity();
		assertEquals(ShelfGuideActivity.class.getName(), guide.getComponent().getClassName());
		assertEquals(1, guide.getIntExtra("tutorials", 0));

		ActivityController<ShelfGuideActivity> controller = Robolectric.buildActivity(ShelfGuideActivity.class, guide).setup();
		ViewPager pager = controller.get().findViewById(R.id.guid_view_flow);
		assertEquals(2, pager.getAdapter().getCount());
		controller.pause();
		assertEquals(about.getString(R.string.version),
				about.getSharedPreferences("SYSTEM_SETTING", 0).getString("code_guide", ""));
	}
}
