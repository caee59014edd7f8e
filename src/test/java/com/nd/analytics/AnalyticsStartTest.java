package com.nd.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareader.AboutActivityTest;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.endpoints.Core;

/**
 * From the program's start: the shelf, once shown, starts the statistics, and their start-up
 * report reaches the analytics host (the stand-in), so no stand-by login row is kept; a side-menu
 * row tapped is kept as its event.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AnalyticsStartTest {

	@Test
	public void theShelfStartsTheStatisticsAndATappedMenuRowIsKept() throws Exception {
		AboutActivityTest.sideMenu(PandareaderTest.open(), R.string.about);
		for (int i = 0; i < 600 && (Core.analyticsReports.isEmpty() || count("SELECT COUNT(*) FROM tab_event WHERE id = 10009") == 0); i++) {
			Thread.sleep(50);
		}
		assertTrue(Core.analyticsReports.toString(), !Core.analyticsReports.isEmpty()
				&& Core.analyticsReports.get(0).startsWith("act=1 ")
				&& Core.analyticsReports.get(0).contains("\"package\":\"com.nd.android.wscc\"")
				&& Core.analyticsReports.get(0).contains("\"channel\":\"00000000\""));
		assertEquals(0, count("SELECT COUNT(*) FROM tab_login"));
		assertEquals(1, count("SELECT COUNT(*) FROM tab_event WHERE id = 10009"));
	}

	/** The analytics database's answer to a count, 0 while it or its tables are still being made. */
	private static long count(String sql) {
		Application app = RuntimeEnvironment.getApplication();
		if (!app.getDatabasePath("91analytics_v2.db").exists()) {
			return 0;
		}
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("91analytics_v2.db").getPath(), null,
				SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = db.rawQuery(sql, null)) {
			cursor.moveToFirst();
			return cursor.getLong(0);
		} catch (android.database.sqlite.SQLiteException e) {
			return 0;
		} finally {
			db.close();
		}
	}
}
