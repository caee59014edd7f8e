/*
 * Stores login sessions in the SQLite table userSessionInfo, one row per userId, and keeps a file
 * copy of the database in a backup path. openDatabase restores the file from that copy when it is
 * missing, then creates or upgrades the schema. saveSession writes a row and refreshes the backup,
 * and the two loaders read rows by column position.
 */
package com.nd.android.pandareader.zone.sessionmanage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class UserSessionDatabase {

	private final String DB_NAME = "userSessionInfoDB", TABLE_NAME = "userSessionInfo";

	public static void saveSession(LoginRequest data, Context context) {

		SQLiteDatabase db = openDatabase(context);

		// Every row is cleared first, so after a save only the saved row can have autoLogin or
		// login set to 1.
		db.execSQL("UPDATE userSessionInfo SET autoLogin=0,login=0");// 禁止自动登录

		// 是否存在
		Cursor cursor = db.rawQuery("SELECT userId FROM userSessionInfo WHERE userId=?;",
				new String[] { String.valueOf(data.getAccount()) });
		// The columns map as remember from loginType, login from source and flag from version. The
		// loaders read them back in the same order.
		if (cursor.getCount() == 0)
			db.execSQL("INSERT INTO userSessionInfo"
					+ " (userId,password,autoLogin,remember,login,flag) VALUES (?,?,?,?,?,?);",
					new Object[] { String.valueOf(data.getAccount()), String.valueOf(data.getPassword()),
							data.getAutoLogin(), data.getLoginType(),
							data.getSource(), data.getVersion() });
		else
			db.execSQL("UPDATE userSessionInfo SET password=?,autoLogin=?,remember=?,login=?,flag=? WHERE userId=?;",
					new Object[] { String.valueOf(data.getPassword()), data.getAutoLogin(), data.getLoginType(),
							data.getSource(), data.getVersion(), String.valueOf(data.getAccount()) });
		cursor.close();
		db.close();

		// 备份数据库文件
		File dbPath = context.getDatabasePath("userSessionInfoDB");
		// The copy is made after the database is closed. The old backup is deleted first and its
		// parent directories are created.
		if (dbPath.exists() && dbPath.isFile()) {
			String bUri = UserSessionDatabase.getBackupPath();
			File backFile = new File(bUri);
			if (backFile.exists() && backFile.isFile())
				backFile.delete();
			if (backFile.getParentFile() != null)
				backFile.getParentFile().mkdirs();
			FileUtils.copyFile(dbPath.getAbsolutePath(), backFile.getAbsolutePath());
		}
	}

	public static List<LoginRequest> loadAllSessions(Context context) {
		List<LoginRequest> users = new ArrayList<LoginRequest>();
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			db = openDatabase(context);
			cursor = db.rawQuery("SELECT * FROM userSessionInfo", null);

			while (cursor.moveToNext()) {
				LoginRequest data = new LoginRequest();
				// Indexes 0 to 5 follow the table's column order: userId, password, autoLogin,
				// remember, login, and flag added last.
				data.setAccount(cursor.getString(0));
				data.setPassword(cursor.getString(1));
				data.setAutoLogin(cursor.getInt(2));
				data.setLoginType(cursor.getInt(3));
				data.setSource(cursor.getInt(4));
				data.setVersion(cursor.getInt(5));
				users.add(data);
			}
		} catch (Exception ex) {
			// Any error is logged, and the rows read so far are returned, which is an empty list
			// if none were read.
			Logger.error(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception ex) {
					Logger.verbose(ex);
				}
			}
			if (db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception ex) {
					Logger.verbose(ex);
				}
			}
		}
		return users;
	}

	public static LoginRequest loadLoginSession(Context context) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		LoginRequest data = null;
		try {
			db = openDatabase(context);
			cursor = db.rawQuery("SELECT * FROM userSessionInfo where login=1", null);
			// Only the first row with login=1 is returned; the result is null when no row matches
			// or an error occurs.
			if (cursor.moveToNext()) {
				data = new LoginRequest();
				data.setAccount(cursor.getString(0));
				data.setPassword(cursor.getString(1));
				data.setAutoLogin(cursor.getInt(2));
				data.setLoginType(cursor.getInt(3));
				data.setSource(cursor.getInt(4));
				data.setVersion(cursor.getInt(5));
			}
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				try {
					cursor.close();
				} catch (Exception ex) {
					Logger.verbose(ex);
				}
			}
			if (db != null && db.isOpen()) {
				try {
					db.close();
				} catch (Exception ex) {
					Logger.verbose(ex);
				}
			}
		}
		return data;
	}

	private static SQLiteDatabase openDatabase(Context context) {

		SQLiteDatabase db = null;
		// 数据库不存在时从备份恢复
		File dbPath = context.getDatabasePath("userSessionInfoDB");
		// The backup is restored only when the database file is absent.
		if (!dbPath.exists() || !dbPath.isFile()) {
			String bUri = UserSessionDatabase.getBackupPath();
			File backFile = new File(bUri);
			if (backFile.exists() && backFile.isFile()) {
				FileUtils.copyFile(backFile.getAbsolutePath(), dbPath.getAbsolutePath());
			}
		}

		try {
			db = context.openOrCreateDatabase("userSessionInfoDB", 0, null);

			// A new database at version 0 gets the table, moves to 1, then gets the flag column
			// and moves to 2, all in one call. The version is set to 2 even if the alter fails.
			if (db.getVersion() <= 0) {
				db.execSQL("CREATE TABLE IF NOT EXISTS userSessionInfo"
						+ " (userId VARCHAR, password VARCHAR,autoLogin int,remember int,login int);");
				db.setVersion(1);
			}

			if (db.getVersion() == 1) {
				try {
					db.execSQL("alter table userSessionInfo add flag int");
				} catch (Exception ex) {
					Logger.error(ex);
				}
				db.setVersion(2);
			}

		} catch (Exception ex) {
			// Errors are logged and the database is returned as it is, which may be null or not
			// yet upgraded.
			Logger.error(ex);
		}

		return db;
	}

	private static String getBackupPath() {
		// The size argument is 20 MiB, which is 20,971,520 bytes.
		return StorageUtils.resolvePathWithSize(
				"/download/backup/userSessionInfoDB.db", 20 * 1024 * 1024L);
	}
}
