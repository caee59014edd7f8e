package com.nd.netprotocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.bookread.text.AppraisedDatabase;
import com.nd.android.pandareader.bookread.text.HastenRecord;
import com.nd.android.pandareader.common.UrlUtils;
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

	private static final int PLUG_IN_TYPE_TYPEFACE = 2;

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

	/** Today's sign-in of the signed-in account (the server records it and answers with the days signed). */
	public static NdSignData getSignData() {
		return new RequestHandler(Looper.getMainLooper()).requestByUrl(RequestType.ACT,
				UrlUtils.appendSessionId(ApplicationInit.panda3gUrl + "Service/Api.ashx?act=3003"), NdSignData.class);
	}

	/** The push message that follows the one last shown (-1: none shown yet); null when none can be had. */
	public static NdPushData getPushData(int lastMessageId) {
		return new RequestHandler(Looper.getMainLooper()).requestByUrl(RequestType.ACT,
				ServerUrls.baseUrl + "Service/PushMessage.aspx?mt=4&id=" + lastMessageId, NdPushData.class);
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

	public static void clearPlugInTmp() {
		new File(centerDataTmpPath()).delete();
	}

	/** One page of the plug-in centre's fonts (plug-in type 2). */
	public static NdPlugInData getTypefaceList(int pageIndex, int pageSize) {
		return new RequestHandler(Looper.getMainLooper()).requestByUrl(RequestType.QT, ServerUrls.plugInCenterQt1001Url
				+ "&type=" + PLUG_IN_TYPE_TYPEFACE + "&pi=" + pageIndex + "&ps=" + pageSize, NdPlugInData.class);
	}

	/** The entry of one plug-in type (1 the PDF parser, 3 the listen plug-in); a good answer is kept. */
	public static NdPlugInData getPlugInDataOnly(int type) {
		return new RequestHandler(Looper.getMainLooper()).requestWithCallback(RequestType.QT, 0,
				ServerUrls.plugInCenterQt1002Url + "&type=" + type, NdPlugInData.class, null, singleDataTmpPath(type), null);
	}

	/** Whether an earlier request for one plug-in type's entry was answered. */
	public static boolean hasSingleData(int type) {
		return new File(singleDataTmpPath(type)).isFile();
	}

	private static String singleDataTmpPath(int type) {
		return StorageUtils.getAbsolutePath("/temp/plugin_" + type + ".tmp");
	}

	private static String centerDataTmpPath() {
		return StorageUtils.getAbsolutePath("/temp/plugin_center.tmp");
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

	/** The days and coins of the sign-in (the account's own when signed in). */
	public static NdSignDetailData getSignDetailData(boolean isLogin) {
		String url = ApplicationInit.panda3gUrl + "Service/Api.ashx?act=3004";
		return new RequestHandler(Looper.getMainLooper()).requestByUrl(RequestType.ACT,
				isLogin ? UrlUtils.appendSessionId(url) : url, NdSignDetailData.class);
	}

	/**
	 * The store's book that a local file is, told from its name and two pieces of its text (a
	 * chapter name, a sample); null when no answer comes. A book found is saved for the file, where
	 * getAppraisedInfo finds it.
	 */
	public static NdBookInfoData appraiseBookInfo(String absolutePath, String chapterName, String text) {
		String bookName = absolutePath == null ? "" : new File(absolutePath).getName().replaceFirst("\\.[^.]*$", "");
		NdBookInfoData data = new RequestHandler(Looper.getMainLooper()).requestByUrl(RequestType.ACT,
				UrlUtils.appendDefaultParams(ServerUrls.baseUrl + "Service/BookAppraise.aspx?mt=4&bookname=" + Uri.encode(bookName)
						+ "&chaptername=" + Uri.encode(chapterName) + "&content=" + Uri.encode(text)), NdBookInfoData.class);
		AppraisedDatabase database = new AppraisedDatabase(ApplicationInit.appContext);
		if (data != null && data.resultState == BaseNdData.RESULT_SUCCSSED && !TextUtils.isEmpty(data.bookId) && absolutePath != null
				&& database.openDatabase()) {
			database.saveAppraisal(new HastenRecord(absolutePath, new File(absolutePath).length(), data.bookId,
					data.bookName, data.resType, System.currentTimeMillis()));
			database.closeDatabase();
		}
		return data;
	}

	/** Posts a note of the signed-in account to the store's page of a book; null when no answer comes. */
	public static NdRequiredData shareToBookShop(String bookId, String resType, String content) {
		return new RequestHandler(Looper.getMainLooper()).requestByUrl(RequestType.QT,
				UrlUtils.appendSessionId(ServerUrls.pandaCommentUrl + "?mt=4&bookid=" + Uri.encode(bookId) + "&restype="
						+ Uri.encode(resType) + "&content=" + Uri.encode(content)), NdRequiredData.class);
	}

	private static SharedPreferences prefs() {
		return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
