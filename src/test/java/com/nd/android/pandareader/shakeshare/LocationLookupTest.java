package com.nd.android.pandareader.shakeshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * J1's location step (no GPS fix): the cell and Wi-Fi readings go to the location service
 * (LocationRequestTask) and its answer becomes the tracker's fix; a service that does not answer
 * is reported as a failed lookup.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationLookupTest {
	private final List<String> events = new ArrayList<String>();

	@After
	public void restoreServiceUrl() {
		LocationTracker.serviceUrl = "http://www.google.com/loc/json";
	}

	private LocationTracker track(String serviceUrl) throws Exception {
		LocationTracker.serviceUrl = serviceUrl;
		Context context = RuntimeEnvironment.getApplication();
		LocationTracker tracker = new LocationTracker(context, new CellSignalMonitor(context), new WifiScanner(context)) {
			@Override
			public void onLocated() {
				events.add("located " + getLatitude() + "," + getLongitude() + "," + getAltitude());
				stopLocating();
			}

			@Override
			public void onLocateFailed() {
				events.add("failed");
				stopLocating();
			}
		};
		tracker.execute();
		for (int i = 0; i < 100 && events.isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
			Thread.sleep(50);
		}
		return tracker;
	}

	@Test
	public void theServiceAnswerBecomesTheFix() throws Exception {
		LocationTracker tracker = track(StubServer.get().baseUrl() + "loc/json");
		assertEquals("[located 39.908823,116.39747,44.0]", events.toString());
		assertEquals(0, tracker.state);
	}

	@Test
	public void aServiceWithoutAnswerFailsTheLookup() throws Exception {
		track(StubServer.get().baseUrl() + "loc/none");
		assertEquals("[failed]", events.toString());
	}
}
