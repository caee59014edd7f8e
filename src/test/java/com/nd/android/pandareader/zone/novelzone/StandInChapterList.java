package com.nd.android.pandareader.zone.novelzone;

import android.view.ViewGroup;
import android.view.View;
import android.app.Dialog;
import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;

import android.content.Intent;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.style.StyleActivity;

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

	/** The launcher's store tab with its search tab shown, as a reader opens them from the start; gives the launcher. */
	public static Pandareader searchTab() throws Exception {
		return searchTab(PandareaderTest.open());
	}

	/** As above, in the launcher home shows (its store tab tapped again brings back the store's channels). */
	public static Pandareader searchTab(Pandareader home) throws Exception {
		View window = home.getWindow().getDecorView();
		// the tab bar takes no tap within 1.2 s (real time) of the one it last took (TabClickListener)
		Thread.sleep(1300);
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.pad_text_shop)));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Featured") != null, 300);
		// the search tab: after the store's channels, its icon
		Taps.tap(PandareaderTest.shown(window, v -> v instanceof ImageButton && v.getParent() == PandareaderTest.text(window, "Featured").getParent()));
		PandareaderTest.frames(home, () -> PandareaderTest.text(window, "Popular searches") != null, 300);
		return home;
	}

	/** The stand-in book's page of commands (stubs/data/store-screens/pages/book1001.txt), as bookPage finds it. */
	public static StyleActivity bookPage() throws Exception {
		return bookPage("stand-in", "Listen");
	}

	/**
	 * A book's page as a reader reaches it from the start: the launcher's store tab, its search tab, the keyword
	 * searched; the one book found opens by itself. Gives the page once it shows the caption.
	 */
	public static StyleActivity bookPage(String keyword, String caption) throws Exception {
		return bookPage(PandareaderTest.open(), keyword, caption);
	}

	/** As above, in the launcher home shows. */
	public static StyleActivity bookPage(Pandareader home, String keyword, String caption) throws Exception {
		searchTab(home);
		View window = home.getWindow().getDecorView();
		String hint = home.getString(R.string.hite_search);
		View[] box = new View[1];
		PandareaderTest.frames(home, () -> (box[0] = PandareaderTest.shown(window, v -> v instanceof TextView
				&& hint.equals(String.valueOf(((TextView) v).getHint())))) != null, 300);
		Taps.tap(box[0]);
		((TextView) PandareaderTest.shown(window, v -> v.getId() == R.id.input)).setText(keyword);
		Taps.tap(PandareaderTest.shown(window, v -> v.getId() == R.id.right));
		PandareaderTest.frames(home, () -> home.getCurrentActivity() instanceof StyleActivity
				&& PandareaderTest.text(window, caption) != null, 300);
		PandareaderTest.frames(home, () -> false, 5);
		// the page opens at its top: the reader drags it up until the caption's button shows whole
		Taps.bringUp(PandareaderTest.text(window, caption));
		return (StyleActivity) home.getCurrentActivity();
	}

	/** The user taps the button of the page that shows caption; gives the screen that it starts. */
	public static Intent tapOn(StyleActivity page, String caption) {
		// the page is a tab's screen: its views are in the launcher's window; the page opens at its top, and the
		// reader drags it up to a button below the fold
		View button = PandareaderTest.text(page.getParent().getWindow().getDecorView(), caption);
		Taps.bringUp(button);
		Taps.tap(button);
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The list as a reader opens it from the start: the book's page (bookPage), its Chapters button (readuserdo CHAPTER); once its first page is shown. */
	public static ROChapterActivity fromTheStore() throws Exception {
		return shown(Robolectric.buildActivity(ROChapterActivity.class, tapOn(bookPage(), "Chapters")).setup().get());
	}

	/** The list as ReaduserdoNdAction opens it (readuserdo CHAPTER), once its first page is shown. */
	public static ROChapterActivity open(StubServer server) {
		Intent intent = new Intent().putExtra("bookid", "1001").putExtra("siteid", "Stand-in Book")
				.putExtra("bookname", "Stand-in Book").putExtra("from", "readuserdo").putExtra("chapterIndex", 0)
				.putExtra("chaptersurl", server.baseUrl() + "service/NovelPay.aspx?qt=1007&bookid=1001&bookname=Stand-in Book")
				.putExtra("key_primeval_url", "ndaction:readonline(" + server.baseUrl() + "service/NovelPay.aspx?qt=1007&bookid=1001)");
		return shown(Robolectric.buildActivity(ROChapterActivity.class, intent).setup().get());
	}

	private static ROChapterActivity shown(ROChapterActivity list) {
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
