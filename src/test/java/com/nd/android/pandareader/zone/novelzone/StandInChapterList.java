package com.nd.android.pandareader.zone.novelzone;

import android.view.ViewGroup;
import android.view.View;
import android.app.Dialog;
import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;

import android.content.Intent;
import android.widget.ListView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import stubserver.AppHost;
import stubserver.StubServer;

/** Test helper: the stand-in store's online book 1001 and its chapter list, as a signed-in reader sees them. */
public final class StandInChapterList {
	private StandInChapterList() {
	}

	/** Points the app at the stand-in, starts it and signs reader01 in; returns the stand-in. */
	public static StubServer signIn() throws Exception {
		StubServer server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		StandInAccount.signIn("reader01", "secret01");
		return server;
	}

	/** The list as ReaduserdoNdAction opens it (readuserdo CHAPTER), once its first page is shown. */
	public static ROChapterActivity open(StubServer server) {
		Intent intent = new Intent().putExtra("bookid", "1001").putExtra("siteid", "Stand-in Book")
				.putExtra("bookname", "Stand-in Book").putExtra("from", "readuserdo").putExtra("chapterIndex", 0)
				.putExtra("chaptersurl", server.baseUrl() + "service/NovelPay.aspx?qt=1007&bookid=1001&bookname=Stand-in Book")
				.putExtra("key_primeval_url", "ndaction:readonline(" + server.baseUrl() + "service/NovelPay.aspx?qt=1007&bookid=1001)");
		ROChapterActivity list = Robolectric.buildActivity(ROChapterActivity.class, intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.ro_list);
		waitFor(() -> rows.getChildCount() == 3 && rows.getOnItemClickListener() != null);
		return list;
	}

	/** The user taps row {@code position} of the list. */
	public static void tap(ROChapterActivity list, int position) {
		ListView rows = (ListView) list.findViewById(R.id.ro_list);
		Taps.tap(rows.getChildAt(position));
	}

	/** The first view under the dialog's window, or under view, that matches; null if none. */
	public static View find(Dialog dialog, java.util.function.Predicate<View> match) {
		return dialog == null || dialog.getWindow() == null ? null : find(dialog.getWindow().getDecorView(), match);
	}

	public static View find(View view, java.util.function.Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
