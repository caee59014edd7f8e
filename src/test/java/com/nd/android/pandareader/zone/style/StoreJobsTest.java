package com.nd.android.pandareader.zone.style;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.pandareader.zone.BookStoreActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareader.zone.style.view.StyleView;
import com.nd.netprotocol.NdDataHelper;
import com.nd.android.wscc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import stubserver.AppHost;
import stubserver.StubServer;
import stubserver.endpoints.StoreEngine;

/** The store's jobs as a reader runs them: the launcher's store tab, the pages it opens, and what a reader does on them. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@Config(qualifiers = "h2000dp")
public class StoreJobsTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		// a guest, as on a new install: an earlier test's account is neither signed in nor signed in again from
		// the backup on the card (UserSessionDatabase)
		SessionManager.setSession(null, null);
		new File(StorageUtils.resolvePathWithSize("/download/backup/userSessionInfoDB.db", 20 * 1024 * 1024L)).delete();
	}

	/**
	 * Runs the main looper, its clock included (the launcher's tabs and the review tab's channels load on
	 * delayed messages), until the condition holds (the requests answer on their own threads).
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1200 && !condition.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(25);
		}
		ShadowLooper.idleMainLooper();
		assertTrue(condition.getAsBoolean());
	}

	/** Opens a style page of the stand-in as a store link does. */
	public static StyleActivity openPage(StubServer server, String id) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StyleActivity.class)
				.putExtra("code_visit_url", "ndaction:readbyte(" + server.baseUrl() + "Service/Api.ashx?act=3001&id=" + id + ")");
		return Robolectric.buildActivity(StyleActivity.class, intent).setup().get();
	}

	/** The first view under root (in drawing order) that shows text, or null. */
	public static TextView findText(View root, String text) {
		return (TextView) PandareaderTest.text(root, text);
	}

	/** The style view (one form and its footer) that shows text. */
	static StyleView formShowing(View root, String text) {
		View view = findText(root, text);
		while (view != null && !(view instanceof StyleView)) {
			view = (View) view.getParent();
		}
		return (StyleView) view;
	}

	public static StyleActivity showPage(StyleActivity activity) throws Exception {
		waitFor(() -> activity.styleLayout.getFormData() != null);
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The first view under root of the type, or null. */
	static <T extends View> T findView(View root, Class<T> type) {
		return type.cast(StandInChapterList.find(root, type::isInstance));
	}

	/** The launcher's store tab, tapped: its first channel's page (Featured) shown. */
	static Activity storeTab() throws Exception {
		Activity store = StoreConfigurationTest.openTab(PandareaderTest.open(), 1, BookStoreActivity.class);
		waitFor(() -> findText(window(store), "Author 1") != null);
		return store;
	}

	/** The window that shows a screen of the launcher: the launcher's. */
	static View window(Activity screen) {
		return screen.getParent().getWindow().getDecorView();
	}

	/** The style page that a tap on the launcher's screen opened in the launcher, once shown. */
	static StyleActivity opened(Activity from) throws Exception {
		Pandareader home = (Pandareader) from.getParent();
		waitFor(() -> home.getCurrentActivity() instanceof StyleActivity);
		return showPage((StyleActivity) home.getCurrentActivity());
	}

	/**
	 * A guest's tap on the screen asked for an account: the login screen comes over the launcher, the
	 * reader logs in there, and the launcher comes back with the screen's result.
	 */
	static void logInFrom(Activity screen) {
		ShadowActivity.IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(59768, login.requestCode);
		Instrumentation system = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
		system.callActivityOnPause(screen.getParent());
		StandInAccount.submit(Robolectric.buildActivity(UserLoginActivity.class, login.intent).setup().get(), "reader01", "secret01");
		shadowOf(screen).receiveResult(login.intent, Activity.RESULT_OK, null);
		system.callActivityOnResume(screen.getParent());
	}

	/** The list row that holds the view scrolled up, as a reader's scroll does: the row's view of the id, all on screen. */
	static View scrolledTo(View view, int id) throws InterruptedException {
		View row = view;
		while (!(row.getParent() instanceof ListView)) {
			row = (View) row.getParent();
		}
		ListView list = (ListView) row.getParent();
		int position = list.getPositionForView(row);
		list.setSelection(position);
		waitFor(() -> list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id) != null);
		return list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id);
	}

	/** On the store tab's page, a form's "load more" button asks the form's next page and shows its items below. */
	@Test
	public void loadMoreAddsTheNextPageOfAForm() throws Exception {
		StyleView books = formShowing(window(storeTab()), "Stand-in Book");
		View more = books.findViewById(R.id.btn_load_more);
		Taps.tap(more);
		waitFor(() -> findText(books, "Book 4") != null);
		assertNotNull(findText(books, "Stand-in Book"));
		// the two pages hold all six books: no further "load more"
		assertFalse(more.isShown());
	}

	/**
	 * A page whose last form is a list of more records than it shows loads the next pages as the list
	 * reaches its end (page 2, then page 3), each added below. The stand-in serves such a list of nine
	 * books, three a page, from its second page of "New books".
	 */
	@Test
	public void pageLoadsTheNextPagesOfItsLastListAtItsEnd() throws Exception {
		StubServer server = StubServer.get();
		StubServer.Handler api = server.handler("Service/Api.ashx", null);
		List<String> books = Files.readAllLines(new File("stubs/data/store-engine/pages/home_2.txt").toPath());
		server.handle("Service/Api.ashx", null, request -> {
			if (!"more".equals(request.param("id"))) {
				return api.handle(request);
			}
			int first = 3 * (request.param("pi") == null ? 0 : Integer.parseInt(request.param("pi")) - 1);
			List<String> page = new ArrayList<String>();
			for (String line : books) {
				page.add(Pattern.compile("Book ([4-6])").matcher(line.replace("l 6", "l 9").replace("id=home", "id=more"))
						.replaceAll(book -> "Book " + (Integer.parseInt(book.group(1)) - 3 + first)));
			}
			return StubServer.Reply.bytes(StoreEngine.encode(10000, "", page, server.baseUrl()));
		});
		try {
			View root = showPage(openPage(server, "more")).getWindow().getDecorView();
			waitFor(() -> findText(root, "Book 9") != null);
			assertNotNull(findText(root, "Book 1"));
			assertNotNull(findText(root, "Book 4"));
		} finally {
			server.handle("Service/Api.ashx", null, api);
		}
	}

	/**
	 * A book's cover on the store tab opens its page (a style page from a store link), that book's own; a guest's
	 * collect asks for a login, and once logged in the collect asks the server and turns the button to "remove".
	 */
	@Test
	public void bookPageFromTheStoreIsCollectedAfterALogin() throws Exception {
		Activity store = storeTab();
		View row = findText(window(store), "Author 2");
		while (row.findViewById(R.id.cover) == null) {
			row = (View) row.getParent();
		}
		Taps.tap(row.findViewById(R.id.cover));
		StyleActivity page = opened(store);
		assertEquals("Book 2", ((TextView) page.findViewById(R.id.style_title)).getText().toString());
		assertNotNull(findText(window(page), "12 chapters"));
		TextView collect = (TextView) page.findViewById(R.id.collect);
		assertEquals(page.getString(R.string.add_collect), collect.getText().toString());
		Taps.tap(collect);
		logInFrom(page);
		// the page, reloaded for the account, shows its button anew
		waitFor(() -> page.findViewById(R.id.collect) != collect && page.findViewById(R.id.collect).isShown());
		Taps.tap(page.findViewById(R.id.collect));
		waitFor(() -> page.getString(R.string.del_collect).equals(((TextView) page.findViewById(R.id.collect)).getText().toString()));
	}

	/**
	 * The store tab's daily sign-in form (its button, its gift detail link) asks a guest to log in; back
	 * logged in, the page reloads with the sign-in button, which signs the account in through the server (the
	 * request carries its session): a day signed before shows its mark, today's none until it is signed, then
	 * its mark, and the form folds away, not asked again today.
	 */
	@Test
	public void dailySignInAfterALogin() throws Exception {
		// the device's calendar shows today, not the first day of 1970 (the day of "never signed")
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		Activity store = storeTab();
		TextView sign = (TextView) store.findViewById(R.id.btn_sign);
		assertEquals(store.getString(R.string.comment_login), sign.getText().toString());
		// the gift detail link under the days, as the button, asks a guest to log in and signs nothing
		Taps.tap(findText(scrolledTo(sign, R.id.panel_logout), store.getString(R.string.style_sign_read_detail)));
		assertEquals(UserLoginActivity.class.getName(), shadowOf(store).getNextStartedActivityForResult().intent.getComponent().getClassName());
		Taps.tap(scrolledTo(sign, R.id.btn_sign));
		logInFrom(store);
		waitFor(() -> "Sign in".equals(((TextView) store.findViewById(R.id.btn_sign)).getText().toString()));
		assertTrue(NdDataHelper.needSignIn());
		View button = scrolledTo(store.findViewById(R.id.btn_sign), R.id.btn_sign);
		// the day signed before shows its mark, today's, still to sign, none
		View signed = (View) findText(window(store), "Day 1").getParent();
		View today = (View) findText(window(store), "Day 2").getParent();
		assertTrue(marked(signed));
		assertFalse(marked(today));
		Taps.tap(button);
		waitFor(() -> !NdDataHelper.needSignIn());
		waitFor(() -> findText(window(store), "Day 1") == null);
		assertTrue(marked(today));
	}

	/** A signed-in reader whose run is 12 days (the form's message) is told 13 days once today is signed. */
	@Test
	public void signingAfterARunOfTwelveDaysCountsThirteen() throws Exception {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		StandInAccount.signIn("reader01", "secret01");
		StubServer server = StubServer.get();
		StubServer.Handler api = server.handler("Service/Api.ashx", null);
		List<String> page = new ArrayList<String>();
		for (String line : Files.readAllLines(new File("stubs/data/store-engine/pages/home.txt").toPath())) {
			page.add(line.replace("Signed 3 days in a row", "Signed 12 days in a row"));
		}
		server.handle("Service/Api.ashx", null, request -> "run".equals(request.param("id"))
				? StubServer.Reply.bytes(StoreEngine.encode(10000, "", page, server.baseUrl())) : api.handle(request));
		try {
			StyleActivity activity = showPage(openPage(server, "run"));
			View button = scrolledTo(activity.findViewById(R.id.btn_sign), R.id.btn_sign);
			TextView days = (TextView) ((View) button.getParent()).findViewById(R.id.tv_sign);
			assertEquals("Signed 12 days in a row", days.getText().toString());
			Taps.tap(button);
			waitFor(() -> !NdDataHelper.needSignIn());
			waitFor(() -> !"Signed 12 days in a row".equals(days.getText().toString()));
			assertEquals(activity.getString(R.string.comment_sign_accumulate_day, 13), days.getText().toString());
		} finally {
			server.handle("Service/Api.ashx", null, api);
		}
	}

	/** A signed-in reader's sign that the server fails is told so, and the sign-in button takes a tap again. */
	@Test
	public void failedSignLeavesTheButtonToTapAgain() throws Exception {
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		StandInAccount.signIn("reader01", "secret01");
		StubServer server = StubServer.get();
		StubServer.Handler api = server.handler("Service/Api.ashx", null);
		server.handle("Service/Api.ashx", null, request -> "3003".equals(request.param("act")) ? StubServer.Reply.notFound() : api.handle(request));
		try {
			StyleActivity activity = showPage(openPage(server, "home"));
			TextView button = (TextView) scrolledTo(activity.findViewById(R.id.btn_sign), R.id.btn_sign);
			Taps.tap(button);
			waitFor(() -> activity.getString(R.string.comment_sign_network_error).equals(ShadowToast.getTextOfLatestToast()));
			assertTrue(button.isClickable());
			assertEquals(activity.getString(R.string.comment_sign), button.getText().toString());
		} finally {
			server.handle("Service/Api.ashx", null, api);
		}
	}

	/** A sign-in day's mark: its tick is on and has a picture. */
	static boolean marked(View day) {
		ImageView tick = (ImageView) day.findViewById(R.id.imgv_right);
		return tick.getVisibility() == View.VISIBLE && tick.getDrawable() != null;
	}

	/** The store tab's Comments channel, tapped: the window once its page is shown. */
	static View commentsChannel() throws Exception {
		Activity store = storeTab();
		Taps.tap(findText(store.findViewById(R.id.top_table_group), "Comments"));
		View root = window(store);
		waitFor(() -> findText(root, "Reader A") != null);
		return root;
	}

	/** The store's Comments channel shows each comment with its reply, and the readers who approved. */
	@Test
	public void commentsWithRepliesAndApprovals() throws Exception {
		View root = commentsChannel();
		assertNotNull(findText(root, "Agreed."));
		StyleView approvals = formShowing(root, "Approvals");
		assertNotNull(findText(approvals, "Reader A"));
		assertNotNull(findText(approvals, "Reader B"));
	}

	/**
	 * A commenter's avatar opens the reader's page, whose header shows the account and level; a guest
	 * touching the header's avatar is sent to log in.
	 */
	@Test
	public void readersHeaderAsksAGuestToLogIn() throws Exception {
		View comment = findText(commentsChannel(), "Reader A");
		while (comment.findViewById(R.id.avatar) == null) {
			comment = (View) comment.getParent();
		}
		Taps.tap(comment.findViewById(R.id.avatar));
		StyleActivity page = opened((Activity) comment.getContext());
		View root = window(page);
		assertNotNull(findText(root, "reader01"));
		assertNotNull(findText(root, "Level 3"));
		Taps.tap(page.findViewById(R.id.avatar));
		ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(UserLoginActivity.class.getName(), login.intent.getComponent().getClassName());
	}

	// The stand-in's data: each book page of the store's lists links its own book.

	/**
	 * A book's page from the store's list (Book 2 on its first page, Book 4 after "load more") reads
	 * that book online, its first chapter opened in the reader, and downloads that book, not another.
	 * So does the list's first row, the stand-in book (1001); each row, its page and its downloaded file bear one name.
	 */
	@Test
	public void eachBooksPageReadsAndDownloadsItsOwnBook() throws Exception {
		StubServer server = StubServer.get();
		// room on the card for the chapters and the books
		org.robolectric.shadows.ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		org.robolectric.shadows.ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
		// one launcher, the reader going back from each page to the list by the page's back button
		Activity store = storeTab();
		Pandareader home = (Pandareader) store.getParent();
		for (int book : new int[] { 1, 2, 4 }) {
			if (book > 3) {
				StyleView books = formShowing(window(store), "Stand-in Book");
				Taps.tap(books.findViewById(R.id.btn_load_more));
				waitFor(() -> findText(books, "Author " + book) != null);
			}
			View row = findText(window(store), "Author " + book);
			while (row.findViewById(R.id.cover) == null) {
				row = (View) row.getParent();
			}
			String title = ((TextView) row.findViewById(R.id.title)).getText().toString();
			Taps.bringUp(row.findViewById(R.id.cover));
			Taps.tap(row.findViewById(R.id.cover));
			StyleActivity page = opened(store);
			assertEquals(title, ((TextView) page.findViewById(R.id.style_title)).getText().toString());
			Taps.tap(findText(window(page), "Read online"));
			Intent[] reader = new Intent[1];
			waitFor(() -> {
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && next.getComponent() != null && TextViewerActivity.class.getName().equals(next.getComponent().getClassName())) {
					reader[0] = next;
				}
				return reader[0] != null;
			});
			assertEquals(new String(Files.readAllBytes(server.data("store-screens/books/" + (book == 1 ? 1001 : 2000 + book) + "/1.txt").toPath()), StandardCharsets.UTF_8),
					new String(Files.readAllBytes(new File(reader[0].getStringExtra("absolutePath")).toPath()), StandardCharsets.UTF_8));
			// the file the download saves, whatever its name: the one new in the books folder, finished
			File folder = new File(DownloadData.buildSavePath("book.txt", 9)).getParentFile();
			List<String> before = folder.isDirectory() ? Arrays.asList(folder.list()) : new ArrayList<String>();
			Taps.tap(findText(window(page), "Download"));
			File[] saved = new File[1];
			waitFor(() -> {
				for (File file : folder.isDirectory() ? folder.listFiles() : new File[0]) {
					if (!before.contains(file.getName()) && EzineDatabase.queryDownloadState(page, 9, "", file.getPath()) == 2) {
						saved[0] = file;
					}
				}
				return saved[0] != null;
			});
			assertEquals(title + ".txt", saved[0].getName());
			assertArrayEquals(Files.readAllBytes(server.data(book == 1 ? "core/files/chapter.txt" : "core/files/book200" + book + ".txt").toPath()),
					Files.readAllBytes(saved[0].toPath()));
			Taps.tap(page.findViewById(R.id.back));
			waitFor(() -> home.getCurrentActivity() == store);
		}
	}

	// ---- A comment of two replies before one of one reply ----

	/** A comment's fields in the stand-in's text form (StoreEngine), as pages/comments.txt writes them: avatar, name, words, time, no counts. */
	private static List<String> commentFields(String name, String words) {
		return Arrays.asList("s $BASEimg/avatar.png", "s", "s " + name, "s", "s", "s", "s " + words, "s 1 hour ago", "i 0", "s 0", "s 0",
				"s 0", "i 0", "i 0", "s", "s", "i 0", "i 0", "i 0");
	}

	/** A comment record: its fields, its replies (each "name: words", a record of its own), then its ids. */
	static List<String> comment(String name, String words, String... replies) {
		List<String> lines = new ArrayList<String>(Arrays.asList("["));
		lines.addAll(commentFields(name, words));
		lines.add("i " + replies.length);
		for (String reply : replies) {
			lines.add("[");
			lines.addAll(commentFields(reply.split(": ")[0], reply.split(": ")[1]));
			lines.addAll(Arrays.asList("s r", "s r", "i 0", "s", "]"));
		}
		lines.addAll(Arrays.asList("s c", "s c", "i 0", "s", "]"));
		return lines;
	}

	/** The store's Comments channel page (act=3001&amp;id=comments) of one comments form holding the comments given. */
	static List<String> commentsPage(List<List<String>> comments) {
		List<String> lines = new ArrayList<String>(Arrays.asList("i 1", "[", "s 3001", "s store", "i 0", "s Comments", "i 0", "s BOOK_SHOP",
				"i 1", "[", "i 9", "s Reader comments", "s", "i 1", "s", "s", "s", "l " + comments.size(), "i 1", "i 0", "i " + comments.size()));
		comments.forEach(lines::addAll);
		lines.addAll(Arrays.asList("i 0", "i 0", "s", "s", "s", "s", "]", "s", "]"));
		return lines;
	}

	/** Runs the job with the stand-in answering the Comments channel's page with the page given. */
	static void withCommentsPage(List<String> page, Job job) throws Exception {
		StubServer server = StubServer.get();
		StubServer.Handler api = server.handler("Service/Api.ashx", null);
		server.handle("Service/Api.ashx", null, request -> "3001".equals(request.param("act")) && "comments".equals(request.param("id"))
				? StubServer.Reply.bytes(StoreEngine.encode(10000, "", page, server.baseUrl())) : api.handle(request));
		try {
			job.run();
		} finally {
			server.handle("Service/Api.ashx", null, api);
		}
	}

	interface Job {
		void run() throws Exception;
	}

	/**
	 * A comment with two replies before a comment with one reply, as real answers hold them: the Comments
	 * channel shows every comment and every reply (each reply's name is fitted by its own comment's reply widths).
	 */
	@Test
	public void commentOfTwoRepliesBeforeOneOfOneShowsAllReplies() throws Exception {
		List<String> page = commentsPage(Arrays.asList(comment("Reader A", "A fine book.", "Reader B: Agreed.", "Reader D: Me too."),
				comment("Reader C", "Too short.", "Reader E: Long enough.")));
		withCommentsPage(page, () -> {
			View root = commentsChannel();
			for (String shown : new String[] { "Reader C", "Agreed.", "Me too.", "Long enough.", "Reader B", "Reader D", "Reader E" }) {
				waitFor(() -> findText(root, shown) != null);
			}
		});
	}
}
