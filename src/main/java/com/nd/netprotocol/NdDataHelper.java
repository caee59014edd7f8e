package com.nd.netprotocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.format.DateUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookread.text.AppraisedDatabase;
import com.nd.android.pandareader.bookread.text.HastenRecord;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.common.request.RequestType;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Fetches the server's NdData records the screens ask for by hand (on their own threads), and the
 * daily sign-in state.
 */
public final class NdDataHelper {
	private static final String PREFS = "setting";
	private static final String KEY_LAST_SIGN_TIME = "last_sign_time";

	private NdDataHelper() {
	}

	/** The whole stream (closed afterwards); null when it cannot be read. */
	public static byte[] readBytes(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// already read
			}
		}
	}

	/** Whether today's sign-in is still to do (no sign-in recorded since local midnight). */
	public static boolean needSignIn() {
		return !DateUtils.isToday(prefs().getLong(KEY_LAST_SIGN_TIME, 0));
	}

	public static void setLastSignTime(long millis) {
		prefs().edit().putLong(KEY_LAST_SIGN_TIME, millis).commit();
	}

	/** The download address a purchase link answers with; null when it cannot be had. */
	public static NdPurchaseData getPurchaseData(String url) {
		return new RequestHandler(Looper.getMainLooper()).requestByUrl(RequestType.ACT, url, NdPurchaseData.class);
	}

	/** The appraisal saved for this book file (name and size must match); null when none. */
	public static HastenRecord getAppraisedInfo(String absolutePath) {
		AppraisedDatabase database = new AppraisedDatabase(ApplicationInit.appContext);
		if (absolutePath == null || !database.openDatabase()) {
			return null;
		}
		try {
			return database.loadAppraisal(absolutePath, new File(absolutePath).length());
		} finally {
			database.closeDatabase();
		}
	}

	/** Whether the plug-in centre's list of an earlier request is kept for use without a network. */
	public static boolean hasCenterDataTmp() {
		return new File(centerDataTmpPath()).isFile();
	}

	/** The plug-in centre's list; a good answer is kept, and the kept one serves when none comes. */
	public static NdPlugInData getPlugInCenter() {
		NdPlugInData data = new RequestHandler(Looper.getMainLooper()).requestWithCallback(RequestType.QT, 0,
				ServerUrls.plugInCenterQt1001Url, NdPlugInData.class, null, centerDataTmpPath(), null);
		if (data == null && hasCenterDataTmp()) {
			data = RequestHandler.loadFromFile(RequestType.QT, NdPlugInData.class, centerDataTmpPath());
		}
		return data;
	}

	/** The entry of one plug-in type (1 the PDF parser, 3 the listen plug-in). */
	public static NdPlugInData getPlugInDataOnly(int type) {
		return new RequestHandler(Looper.getMainLooper()).requestByUrl(RequestType.QT,
				ServerUrls.plugInCenterQt1002Url + "&type=" + type, NdPlugInData.class);
	}

	private static String centerDataTmpPath() {
		return StorageUtils.getAbsolutePath("/temp/plugin_center.tmp");
	}

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
