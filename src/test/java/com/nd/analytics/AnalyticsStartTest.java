package com.nd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.nd.android.pandareader.home.PandareaderTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.endpoints.Core;

/**
 * C2 from the program's start: the shelf, once shown, starts the statistics, and their start-up
 * report reaches the analytics host (the stand-in), so no stand-by login row is kept.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyticsStartTest {

	@Test
	public void theShelfStartsTheStatisticsAndTheirStartUpReportReachesTheAnalyticsHost() throws Exception {
		PandareaderTest.open();
		for (int i = 0; i < 600 && Core.analyticsReports.isEmpty(); i++) {
			Thread.sleep(50);
		}
		assertTrue(Core.analyticsReports.toString(), !Core.analyticsReports.isEmpty()
				&& Core.analyticsReports.get(0).startsWith("act=1 ")
				&& Core.analyticsReports.get(0).contains("\"package\":\"com.nd.android.wscc\"")
				&& Core.analyticsReports.get(0).contains("\"channel\":\"00000000\""));
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app.getDatabasePath("91analytics_v2.db").exists());
		android.database.sqlite.SQLiteDatabase db = android.database.sqlite.SQLiteDatabase.openDatabase(
				app.getDatabasePath("91analytics_v2.db").getPath(), null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY);
		try (android.database.Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM tab_login", null)) {
			cursor.moveToFirst();
			assertEquals(0, cursor.getLong(0));
		} finally {
			db.close();
		}
	}
}
