package com.nd.android.pandareader.zone.personal;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.ServerUrls;
import com.nd.android.pandareader.common.UrlUtils;
import com.nd.android.pandareader.common.request.PullListener;
import com.nd.android.pandareader.common.request.PullResult;
import com.nd.android.pandareader.common.request.RequestHandler;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdPersonalData;
import com.nd.netprotocol.NdResultData;

import java.util.ArrayList;
import java.util.Map;

/**
 * The account centre's requests and pages: the URL of a page's request (qt, the entry's code and
 * the page's parameters, signed with the session), the local list of pages in MetaDetail.Meta
 * order, and the host screen that opens a page.
 */
public final class MetaDetailHelper {
	/** The codes of the pages in MetaDetail.Meta order; the class is "&lt;code&gt;MetaDetail". */
	private static final String[] LOCAL_CODES = { "Account", "Message", "Payment", "Favorite", "Ticket", "Hasten", "BookTop",
			"LeyinOrder", "", "Templ2", "" };

	private static ArrayList<NdPersonalData.Entry> localMetadatas;

	private MetaDetailHelper() {
	}

	public static String getUrl(int qt, NdPersonalData.Entry entry, ContentValues params) {
		StringBuilder url = new StringBuilder(ServerUrls.baseUrl).append("Service/UserCenter.aspx?mt=4");
		if (qt != -1) {
			url.append("&qt=").append(qt);
		}
		if (entry != null && !TextUtils.isEmpty(entry.code)) {
			url.append("&code=").append(Uri.encode(entry.code));
		}
		if (params != null) {
			for (Map.Entry<String, Object> param : params.valueSet()) {
				url.append('&').append(param.getKey()).append('=')
						.append(Uri.encode(String.valueOf(param.getValue())));
			}
		}
		return UrlUtils.appendSessionId(url.toString());
	}

	/**
	 * Opens the page of the entry in the account centre's host screen; the entry's parent is the
	 * signed-in account (its user id, as checkMsgId reads it, and nick name), which pages read.
	 */
	public static void toMetaDeatil(Activity activity, NdPersonalData.Entry entry, Bundle extras) {
		if (activity == null || entry == null) {
			return;
		}
		LoginRequest session = SessionManager.getSession();
		entry.parent = new NdPersonalData((NdPersonalData) null);
		entry.parent.userId = session == null ? null : session.getAccount();
		entry.parent.nickName = activity.getSharedPreferences("USER_INFO", Context.MODE_PRIVATE).getString("USER_NICKNAME", null);
		Intent intent = new Intent(activity, MetaDetailActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		intent.putExtra(MetaDetail.CODE_META, entry);
		activity.startActivity(intent);
	}

	/** The pages the app knows, one an entry of MetaDetail.Meta, in that order. */
	public static synchronized ArrayList<NdPersonalData.Entry> getLocalMetadatas() {
		if (localMetadatas == null) {
			String[] titles = ApplicationInit.appContext.getResources().getStringArray(R.array.meta_titles);
			localMetadatas = new ArrayList<NdPersonalData.Entry>(LOCAL_CODES.length);
			for (int i = 0; i < LOCAL_CODES.length; i++) {
				NdPersonalData.Entry entry = new NdPersonalData.Entry();
				MetaDetail.Meta meta = MetaDetail.Meta.values()[i];
				entry.templet = meta == MetaDetail.Meta.templ2 ? NdPersonalData.Entry.Templet.temp2
						: meta == MetaDetail.Meta.templ1 ? NdPersonalData.Entry.Templet.temp1 : NdPersonalData.Entry.Templet.auto;
				entry.code = LOCAL_CODES[i];
				entry.alias = meta.name();
				entry.title = i < titles.length ? titles[i] : meta.name();
				localMetadatas.add(entry);
			}
		}
		return localMetadatas;
	}

	/** A message is the user's own conversation when the signed-in account sent or received it. */
	public static boolean checkMsgId(String sendId, String recId) {
		LoginRequest session = SessionManager.isLoggedIn() ? SessionManager.getSession() : null;
		String userId = session == null ? null : session.getAccount();
		return !TextUtils.isEmpty(userId) && (userId.equals(sendId) || userId.equals(recId));
	}

	/** Deletes every private message of the account (qt 3003). */
	public static void removeAllMessage(RequestHandler handler, PullListener<NdResultData> listener) {
		if (handler != null) {
			handler.requestQt(3003, getUrl(3003, null, null), null, listener);
		}
	}

	/** Deletes one conversation of the account (qt 3002). */
	public static void removeMyMessageList(RequestHandler handler, String autoId, String sendId, String recId,
			PullListener<NdResultData> listener) {
		if (handler != null) {
			ContentValues params = new ContentValues();
			params.put("autoid", autoId);
			params.put("sendid", sendId);
			params.put("recid", recId);
			handler.requestQt(3002, getUrl(3002, null, params), null, listener);
		}
	}

	/** Marks a conversation read on the server (qt 2004). */
	public static void updateMessageState(RequestHandler handler, String sendId, String recId, PullListener<NdResultData> listener) {
		if (handler != null) {
			ContentValues params = new ContentValues();
			params.put("sendid", sendId);
			params.put("recid", recId);
			handler.requestQt(2004, getUrl(2004, null, params), null, listener);
		}
	}

	/** Exchanges urge points for an update count (qt 1010, beside the urge pages 1008 and 1009). */
	public static void urgeUpdateCount(RequestHandler handler, int urge, PullListener<NdResultData> listener) {
		if (handler != null) {
			ContentValues params = new ContentValues();
			params.put("urge", urge);
			handler.requestQt(1010, getUrl(1010, null, params), null, listener);
		}
	}

	/** Deletes one book of the account's favourites of a resource type (qt 3004). */
	public static void removeFavorite(RequestHandler handler, String bookId, int resType, PullResult config,
			PullListener<NdResultData> listener) {
		if (handler != null) {
			ContentValues params = new ContentValues();
			params.put("bookid", bookId);
			params.put("resType", resType);
			handler.requestQt(3004, getUrl(3004, null, params), config, listener);
		}
	}

	/** Deletes all the account's favourites of a resource type (qt 3005). */
	public static void removeAllFavorite(RequestHandler handler, int resType, PullResult config,
			PullListener<NdResultData> listener) {
		if (handler != null) {
			ContentValues params = new ContentValues();
			params.put("resType", resType);
			handler.requestQt(3005, getUrl(3005, null, params), config, listener);
		}
	}
}
