package com.nd.android.pandareader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.util.concurrent.TimeUnit;

/**
 * J6: the side menu's plug-in centre lists the server's plug-ins for a signed-in user; a tap on the PDF parser opens its
 * detail screen with that plug-in.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlugInCenterTest {

	@Test
	public void menuOpensCenterWithServerPlugInsAndItemOpensDetail() throws Exception {
		Pandareader home = PandareaderTest.open();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// The centre's request (qt) is made for a signed-in user.
		SessionManager.setSession("user-session", new LoginRequest());
		home.toggleMenu(false);
		ListView menu = (ListView) home.findViewById(R.id.list_menu);
		menu.performItemClick(menu, 6, 6);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlugInCenterActivity.class.getName(), started.getComponent().getClassName());

		PlugInCenterActivity center = Robolectric.buildActivity(PlugInCenterActivity.class, started).setup().get();
		for (int i = 0; i < 300 && center.listView == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertNotNull("plug-in list", center.listView);
		assertEquals(3, center.listView.getAdapter().getCount());

		center.listView.performItemClick(center.listView.getAdapter().getView(0, null, center.listView), 0, 0);
		Intent detail = shadowOf(center).getNextStartedActivity();
		assertEquals(PlugInDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("pdfparser", ((com.nd.netprotocol.NdPlugInData.PlugInData) detail.getSerializableExtra("data")).getItemId());
	}
}
