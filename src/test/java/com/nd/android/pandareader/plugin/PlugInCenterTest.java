package com.nd.android.pandareader.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.bookshelf.usergrade.UserGradeActivity;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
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

import stubserver.StubServer;
import stubserver.endpoints.StoreEngine;

/**
 * The side menu's plug-in centre lists the server's plug-ins for a signed-in user; a tap on the PDF parser opens its
 * detail screen with that plug-in, whose install button downloads it.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class PlugInCenterTest {

	@Test
	public void menuOpensCenterWithServerPlugInsAndItemOpensDetail() throws Exception {
		// the centre answers a signed-in user: the user signs in on the account tab first
		UserGradeActivity account = StandInAccount.accountTab();
		Pandareader home = (Pandareader) account.getParent();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		Taps.tap(account.findViewById(R.id.meta_login));
		StandInAccount.submit(Robolectric.buildActivity(UserLoginActivity.class, shadowOf(home).getNextStartedActivity()).setup().get(), "reader01", "secret01");
		// back on the shelf tab, the menu key opens the side menu, whose plug-in centre row is tapped
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.label_bookcase)));
		View window = home.getWindow().getDecorView();
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
		ListView menu = (ListView) home.findViewById(R.id.list_menu);
		PandareaderTest.frames(home, () -> menu.getChildAt(6) != null && menu.getChildAt(6).isShown(), 20);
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

	/** Asked for a plug-in the server does not list (no entry in its answer), the detail screen shows its error page. */
	@Test
	public void detailOfAPlugInTheServerDoesNotListShowsTheErrorPage() throws Exception {
		Pandareader home = PandareaderTest.open();
		StandInAccount.signIn("reader01", "secret01");
		StubServer server = StubServer.get();
		StubServer.Handler plugIn = server.handler("Service/PandaPlugInCenter.aspx", "1002");
		server.handle("Service/PandaPlugInCenter.aspx", "1002", request -> StubServer.Reply.bytes(StoreEngine.encode(10001, "no such plug-in", null, server.baseUrl())));
		try {
			// the intent the PDF reader's prompt sends for its parser (plug-in type 1)
			Intent intent = new Intent(home, PlugInDetailActivity.class).putExtra("type", 1);
			PlugInDetailActivity screen = Robolectric.buildActivity(PlugInDetailActivity.class, intent).setup().get();
			View error = screen.findViewById(R.id.panel_error);
			for (int i = 0; i < 300 && !error.isShown(); i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(20);
			}
			assertTrue("error page shown", error.isShown());
		} finally {
			server.handle("Service/PandaPlugInCenter.aspx", "1002", plugIn);
		}
	}
}
