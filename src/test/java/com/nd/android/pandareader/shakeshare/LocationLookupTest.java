package com.nd.android.pandareader.shakeshare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The shake's location step when the location service does not answer: the lookup ends as failed (the
 * shake screen then goes on at a random place) and does not wait on.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationLookupTest {
	private final List<String> events = new ArrayList<String>();

	@Test
	public void aServiceWithoutAnswerFailsTheLookup() throws Exception {
		String serviceUrl = LocationTracker.serviceUrl;
		LocationTracker.serviceUrl = StubServer.get().baseUrl() + "loc/none";
		try {
			Context context = RuntimeEnvironment.getApplication();
			LocationTracker tracker = new LocationTracker(context, new CellSignalMonitor(context), new WifiScanner(context)) {
				@Override
				public void onLocated() {
					events.add("located");
				}

				@Override
				public void onLocateFailed() {
					events.add("failed");
				}
			};
			tracker.execute();
			for (int i = 0; i < 100 && events.isEmpty(); i++) {
				shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
				Thread.sleep(50);
			}
			assertEquals("[failed]", events.toString());
		} finally {
			LocationTracker.serviceUrl = serviceUrl;
		}
	}
}
