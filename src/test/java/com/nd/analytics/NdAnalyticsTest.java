package com.nd.analytics;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * C2: the statistics the app logs (AnalyticsHelper: initialize, start a session, log events) land
 * in the analytics database; the start-up report reaches the analytics host, so no stand-by login
 * row is kept, and a session that times out is saved.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class NdAnalyticsTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void eventsAndTimedOutSessionsLandInTheAnalyticsDatabase() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NdAnalyticsSettings settings = new NdAnalyticsSettings();
		settings.setAppId(0);
		settings.setAppKey("YOUR_APP_KEY");
		CustomParamBuilder builder = new CustomParamBuilder();
		builder.setChannel("00000000");
		NdAnalytics.setContinuousSessionMillis(1);
		NdAnalytics.setCustomParamBuilder(builder);
		NdAnalytics.initialize(app, settings);
		NdAnalytics.onStartSession(app);
		NdAnalytics.onEvent(app, 10002, "shelf menu");

		assertEquals(1, waitForRows(app, "SELECT COUNT(*) FROM tab_event WHERE id = 10002 AND label = 'shelf menu'"));
		assertEquals(0, count(app, "SELECT COUNT(*) FROM tab_login"));

		NdAnalytics.onStopSession(app);
		Thread.sleep(20);
		NdAnalytics.onStartSession(app);
		assertEquals(1, waitForRows(app, "SELECT COUNT(*) FROM tab_session WHERE endtime >= begintime"));
	}

	private static long waitForRows(Application app, String sql) throws InterruptedException {
		long rows = 0;
		for (int i = 0; i < 600 && rows == 0; i++) {
			Thread.sleep(50);
			rows = count(app, sql);
		}
		return rows;
	}

	private static long count(Application app, String sql) {
		if (!app.getDatabasePath("91analytics_v2.db").exists()) {
			return 0;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("91analytics_v2.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = db.rawQuery(sql, null)) {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} catch (android.database.sqlite.SQLiteException e) {
			return 0; // the tables are still being made
		} finally {
			db.close();
		}
	}
}
