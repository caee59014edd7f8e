package com.nd.android.pandareader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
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

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * J6: the side menu's plug-in centre lists the server's plug-ins for a signed-in user; a tap on the PDF parser opens its
 * detail screen with that plug-in, whose install button downloads it.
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
		for (int i = 0; i < 20 && (menu.getChildAt(6) == null || !menu.getChildAt(6).isShown()); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		}
		Taps.tap(menu.getChildAt(6));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PlugInCenterActivity.class.getName(), started.getComponent().getClassName());

		PlugInCenterActivity center = Robolectric.buildActivity(PlugInCenterActivity.class, started).setup().get();
		for (int i = 0; i < 300 && center.listView == null; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertNotNull("plug-in list", center.listView);
		assertEquals(3, center.listView.getAdapter().getCount());

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Taps.tap(center.listView.getChildAt(0));
		Intent detail = shadowOf(center).getNextStartedActivity();
		assertEquals(PlugInDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("pdfparser", ((com.nd.netprotocol.NdPlugInData.PlugInData) detail.getSerializableExtra("data")).getItemId());

		// its install button downloads the parser library into the plug-in folder
		PlugInDetailActivity screen = Robolectric.buildActivity(PlugInDetailActivity.class, detail).setup().get();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Taps.tap(screen.findViewById(R.id.btn_install));
		File lib = new File(PlugInUtils.pluginLibDir + System.mapLibraryName("pdfparser"));
		for (int i = 0; i < 600 && !lib.isFile(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		assertTrue(lib.isFile());
	}
}
