/*
 * Prepares the local databases: creates the book, download and subscribe tables in the "E-ZINE"
 * database and opens the favorites database. Reports ready only when the book and download tables
 * succeed and the favorites database opens.
 */
package com.nd.android.pandareader.bookread.ndb.settings;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareaderlib.log.Logger;

public final class EzineChecker {
	
	/**
	 * Synchronized so two callers never create the tables at the same time; the subscribe table's
	 * result does not affect readiness.
	 */
	public static synchronized boolean checkEzineReady(final Context context) {
		boolean isReady = false;
		
		try {
			final SQLiteDatabase database = context.openOrCreateDatabase(
					"E-ZINE", 0, null);
			Logger.info(database.getVersion());
			final boolean bookReady = EzineDatabase.createBookTable(database);
			final boolean downloadReady = EzineDatabase
					.createDownloadTable(database);
			EzineDatabase.createSubscribeTable(database);
			database.close();
			if (bookReady && downloadReady) {
				isReady = true;
			}
		} catch (final Exception e) {
			Logger.error(e);
		}
		
		FavoriteDatabase db = null;
		try {
			db = new FavoriteDatabase();
			// An error here forces false, and the favorites database is closed in every case.
			isReady = db.openDatabase() && isReady;
		} catch (final Exception e) {
			Logger.error(e);
			isReady = false;
		} finally {
			if (db!=null)
				db.close();
		}
		return isReady;
	}
	
}
