package com.nd.android.pandareader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.AppHost;
import stubserver.StubServer;

/**
 * The program's start (the manifest's Application) takes the host from the QA setting, the
 * channel id from the bundled NdChannelId.xml, and logs in on its own against the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ApplicationStartTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
	}

	@Test
	public void startTakesHostChannelAndSessionFromSettingsAndServer() throws Exception {
		ApplicationInit app = (ApplicationInit) RuntimeEnvironment.getApplication();

		assertEquals(server.baseUrl(), ApplicationInit.sessionKey);
		assertEquals(server.baseUrl(), ApplicationInit.panda3gUrl);
		assertEquals("00000000", ApplicationInit.channelId);
		assertTrue(new File(StorageUtils.resolvePath("/download/backup/NdChannelId.xml")).exists());

		// The start logs in on its own thread; a saved session raises the login count.
		for (int i = 0; i < 600 && app.getSharedPreferences("pandareader_init", 0).getInt("loadingtimes", 0) == 0; i++) {
			Thread.sleep(50);
		}
		assertEquals(1, app.getSharedPreferences("pandareader_init", 0).getInt("loadingtimes", 0));
		assertEquals(sessionFor(ApplicationInit.mobileKey), ApplicationInit.sessionId);
	}

	/** The session the server gives this device key (it gives each key one). */
	private String sessionFor(String mobileKey) throws Exception {
		URL url = new URL(server.baseUrl() + "Service/GetResourceData.aspx?mt=4&qt=601&mobilekey=" + mobileKey);
		try (InputStream in = url.openStream(); Scanner scanner = new Scanner(in, "UTF-8")) {
			String reply = scanner.useDelimiter("\\A").next();
			return reply.substring(reply.indexOf("<sessionid>") + 11, reply.indexOf("</sessionid>"));
		}
	}
}
