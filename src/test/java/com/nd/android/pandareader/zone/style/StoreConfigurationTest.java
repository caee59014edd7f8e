package com.nd.android.pandareader.zone.style;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.zone.style.view.FormView;
import com.nd.android.pandareader.zone.style.view.form.MockRectangleFormView;
import com.nd.android.pandareader.zone.style.view.form.MockSquareFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabCooperateFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabFlowerEggFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabHomeFormView;
import com.nd.android.pandareader.zone.style.view.form.MockTabRprcoFormView;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.netprotocol.FormEntity;
import com.nd.netprotocol.NdDataConst;
import com.nd.netprotocol.NdDataConst.FormStyle;
import com.nd.netprotocol.NdDataHelper;
import com.nd.android.wscc.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.time.Instant;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stubserver.AppHost;
import stubserver.StubServer;

/** J1 in a JVM of its own: the home screen it starts leaves tab messages that the other store tests would meet. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h2000dp")
public class StoreConfigurationTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
	}

	/** J1: the program's start reads the bundled store configuration; the store page fetches the server's. */
	@Test
	public void storeConfigurationFromTheStartThenFromTheServer() throws Exception {
		ZoneStyleManager.setZoneConfig(null);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClass(RuntimeEnvironment.getApplication(), Pandareader.class);
		Robolectric.buildActivity(Pandareader.class, launcher).setup();
		StoreJobsTest.waitFor(() -> ZoneStyleManager.getZoneConfig() != null);
		assertTrue(ZoneStyleManager.getZoneConfig().getUrlByKey("searchurl").startsWith("http://mobile.reader.example/"));

		// an hour on, the bundled configuration is out of date: the next store page fetches the server's
		File cached = new File(StorageUtils.resolvePath("download/__zone.cfg"));
		assertTrue(cached.setLastModified(cached.lastModified() - 3601 * 1000L));
		StoreJobsTest.openPage(server, "home");
		StoreJobsTest.waitFor(() -> ZoneStyleManager.getZoneConfig().getUrlByKey("searchurl").startsWith(server.baseUrl()));
		assertEquals(NdDataConst.ClientFrameType.CLIENT, ZoneStyleManager.getClientFrameType());
	}
}
