package com.nd.android.pandareader.zone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.bookpack.BookRecord;
import com.nd.android.pandareader.bookread.ndb.MagazineDispatchActivity;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.ndb.view.AdView;
import com.nd.android.pandareader.bookread.text.CommentActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ZineDialogActivity;
import com.nd.android.pandareader.common.view.WebGroup;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareader.zone.push.PushScheduler;
import com.nd.android.pandareader.zone.search.SearchHistoryDb;
import com.nd.android.pandareader.zone.style.ZoneStyleManager;
import com.nd.android.pandareader.zone.style.StoreJobsTest;
import com.nd.android.pandareader.zone.style.StyleActivity;
import com.nd.android.pandareader.zone.sessionmanage.LoginRequest;
import com.nd.android.pandareader.zone.sessionmanage.SessionManager;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.pandareaderlib.log.InitPrefs;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.AppHost;
import stubserver.StubServer;

/** The store screens' jobs, each from the screen the program opens for it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class StoreScreensJobsTest {
	private StubServer server;

	@Before
	public void pointAtStandIn() throws Exception {
		server = AppHost.pointAppAtStandIn();
		RuntimeEnvironment.getApplication();
		// The device's storage: 400 MB free on the card and in the data folder.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 100000, 100000, 100000);
		ShadowStatFs.registerStats(StorageUtils.internalDir, 100000, 100000, 100000);
	}

	/** Runs the main looper until the condition holds (the loads run on their own threads). */
	static void idleUntil(java.util.function.BooleanSupplier done) throws Exception {
		for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(30);
		}
	}

	static List<String> texts(View view, List<String> found) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).getText().length() > 0) {
			found.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), found);
			}
		}
		return found;
	}

	/** A store web page (the in-app browser) where the user clicks link; gives the screen that it starts. */
	private Intent clickOnStorePage(String link) throws Exception {
		Intent intent = new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx");
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
		WebView web = ((WebGroup) page.findViewById(R.id.shop_webview)).getWebView();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		return shadowOf(page).getNextStartedActivity();
	}

	private String chapterCatalog() {
		return server.baseUrl() + "service/NovelPay.aspx?qt=1007&bookid=1001&bookname=Stand-in Book";
	}

	/** A book's store page (a style page) where the user taps the button that shows caption; gives the screen that it starts. */
	private Intent tapOnBooksPage(String caption) throws Exception {
		StyleActivity page = StoreJobsTest.showPage(StoreJobsTest.openPage(server, "detail"));
		Taps.tap(StoreJobsTest.findText(page.getWindow().getDecorView(), caption));
		idleUntil(() -> shadowOf(page).peekNextStartedActivity() != null);
		return shadowOf(page).getNextStartedActivity();
	}

	/** J3, J4: a book's page's Read online button (ndaction:readonline) downloads the chapter and opens it in the reader. */
	@Test
	public void readOnlineLinkOpensTheDownloadedChapter() throws Exception {
		Intent reader = tapOnBooksPage("Read online");
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertEquals(new String(Files.readAllBytes(server.data("store-screens/books/1001/1.txt").toPath()), StandardCharsets.UTF_8),
				new String(Files.readAllBytes(new File(reader.getStringExtra("absolutePath")).toPath()), StandardCharsets.UTF_8));
	}

	/** J6: a listen link loads the chapter the same way and opens it in the reader to be read aloud. */
	@Test
	public void listenOnlineLinkOpensTheChapterToListen() throws Exception {
		Intent reader = clickOnStorePage("ndaction:listenonline(" + chapterCatalog() + ")");
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		assertTrue(new File(reader.getStringExtra("absolutePath")).isFile());
	}

	/** J14: a page's login link opens the login screen; its feedback link opens the feedback page; its news link opens the news page. */
	@Test
	public void loginFeedbackAndNewsLinksOpenTheirScreens() throws Exception {
		assertEquals(UserLoginActivity.class.getName(), clickOnStorePage("ndaction:login()").getComponent().getClassName());
		assertEquals(ShowInfoBrowserActivity.class.getName(), clickOnStorePage("ndaction:feedback()").getComponent().getClassName());

		Intent intent = new Intent().putExtra("code_visit_url", server.baseUrl() + "NewPanda/Index.aspx");
		Activity page = Robolectric.buildActivity(ShowInfoBrowserActivity.class, intent).setup().get();
		WebView web = ((WebGroup) page.findViewById(R.id.shop_webview)).getWebView();
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ndaction:news()"));
		// the browser adds its session parameters
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://links.example/LinksForiPhone.aspx?type=news&"));
	}

	/** J7: a store item's searchbook command runs the search on the store's search page, which shows the books found, keeping the keyword in the history. */
	@Test
	public void searchItemSearchesTheStoreAndKeepsTheKeyword() throws Exception {
		BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class, new Intent()).setup().get();
		idleUntil(() -> store.zoneConfig != null);
		new BookStoreStyleClickListener(store).onStyleClicked(null, "ndaction:searchbook(harbor)", null, null);
		View results = store.findViewById(R.id.styleLayout);
		idleUntil(() -> texts(results, new ArrayList<String>()).contains("Harbor Lights"));

		assertTrue(results.isShown());
		assertTrue(texts(results, new ArrayList<String>()).contains("The Quiet Harbor"));
		assertEquals("harbor", ((TextView) store.findViewById(R.id.input)).getText().toString());
		SearchHistoryDb history = new SearchHistoryDb();
		history.open();
		try {
			assertEquals(List.of("harbor"), List.of(history.search("")));
		} finally {
			history.close();
		}
	}

	/** J5: a readbook link hands the book to the dispatch screen that loads it and picks the reader. */
	@Test
	public void readBookLinkHandsTheBookToTheReaderDispatch() throws Exception {
		String link = "ndaction:readbook(" + server.baseUrl() + "files/book.ndb?id=7&name=Stand-in,3)";
		Intent dispatch = clickOnStorePage(link);
		assertEquals(MagazineDispatchActivity.class.getName(), dispatch.getComponent().getClassName());
		assertEquals(link, dispatch.getStringExtra("key_primeval_url"));
		assertEquals("3", dispatch.getStringExtra("ndaction_chapter_index"));
		assertNotNull(dispatch.getSerializableExtra("magazine"));
	}

	/** J11: the push alarm asks the server about the shelf's online books; a followed book with a new chapter is notified. */
	@Test
	public void chapterPushAsksForTheShelfsOnlineBooksAndNotifiesTheNewChapter() throws Exception {
		String readUrl = "ndaction:readonline(" + chapterCatalog() + ")";
		// An online book read from the shelf: its history row, read up to chapter 2.
		HistoryItem read = new HistoryItem();
		read.setBookName(StorageUtils.externalDir + "/download/1001/2.txt");
		read.setBookPath("1001");
		read.setCoverPath(readUrl);
		read.setRowId(1);
		FavoriteDatabase history = new FavoriteDatabase();
		history.openDatabase();
		history.saveBookmark(read);
		history.close();
		// The reader followed it when it had 2 chapters (November); following sets the alarm.
		PushScheduler.saveChapterAndSchedule(new BookRecord("1001", "Stand-in Book", 5, 1793520000L, readUrl, false, 2, 0, "Chapter 2"), true);
		// The store tab has loaded the server's store configuration, which names the push address.
		Robolectric.buildActivity(BookStoreActivity.class, new Intent()).setup();
		idleUntil(() -> ZoneStyleManager.getUrl("pandaandroidpushurl").startsWith(server.baseUrl()));

		Context app = RuntimeEnvironment.getApplication();
		shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		idleUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());

		Notification notification = shadowOf(notifications).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.lanel_notify_content, "Stand-in Book", "Chapter 3"), String.valueOf(notification.tickerText));
		assertEquals(3, PushScheduler.getChapterRecord("1001").chapterNum);
	}

	/** J12: opening the web store runs the background check, which shows the notes of the server's newest version. */
	@Test
	public void webStoreCheckShowsTheNewVersionNotes() throws Exception {
		// A later start of the app: home.Pandareader clears autoLogin after the first; the start flag is
		// fresh (the other tests of this class share the process and have used it).
		ApplicationInit.autoLogin = false;
		ApplicationInit.loadSplash = true;
		Robolectric.buildActivity(BookShopActivity.class, new Intent()).setup();
		Intent[] prompt = new Intent[1];
		idleUntil(() -> (prompt[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
				&& ZineDialogActivity.class.getName().equals(prompt[0].getComponent().getClassName()));
		assertEquals(ZineDialogActivity.class.getName(), prompt[0].getComponent().getClassName());
		assertEquals("The store opens faster and remembers your searches.", prompt[0].getStringExtra("dialogContent"));
		assertEquals(server.baseUrl() + "files/reader-9.9.9.apk", prompt[0].getStringExtra("lastVersionUrl"));
	}

	/** J8: a book page's comment link opens the comment screen for a logged-in reader; the comment is posted and the server's answer shown. */
	@Test
	public void commentLinkPostsTheReadersComment() throws Exception {
		SessionManager.setSession("user-session", new LoginRequest());
		Intent comment = clickOnStorePage("ndaction:readuserdo(" + server.baseUrl() + "Service/BookComment.ashx?bookid=1001,4)");
		assertEquals(CommentActivity.class.getName(), comment.getComponent().getClassName());

		CommentActivity screen = Robolectric.buildActivity(CommentActivity.class, comment).setup().get();
		((EditText) screen.findViewById(R.id.editText_title)).setText("Fine start");
		((EditText) screen.findViewById(R.id.editText_content)).setText("The first chapter reads well.");
		screen.findViewById(R.id.tv_send).performClick();
		idleUntil(() -> screen.isFinishing());
		assertEquals("Comment 1 on Stand-in Book posted", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
	}

	/** J10: a book's page's Download button (ndaction:download) has the download service fetch the book into the books folder and the download list. */
	@Test
	public void downloadLinkFetchesTheBook() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((android.app.Application) app).setComponentNameAndServiceForBindService(new android.content.ComponentName(app, DownloadManagerService.class),
				Robolectric.buildService(DownloadManagerService.class).create().get().onBind(null));
		StyleActivity page = StoreJobsTest.showPage(StoreJobsTest.openPage(server, "detail"));
		Taps.tap(StoreJobsTest.findText(page.getWindow().getDecorView(), "Download"));
		File book = new File(DownloadData.buildSavePath("Stand-in Book.txt", 9));
		// the download list shows it finished (state 2)
		idleUntil(() -> book.isFile() && EzineDatabase.queryDownloadState(app, 9, "", book.getPath()) == 2);
		assertEquals(2, EzineDatabase.queryDownloadState(app, 9, "", book.getPath()));
		assertArrayEquals(Files.readAllBytes(server.data("core/files/chapter.txt").toPath()), Files.readAllBytes(book.toPath()));
	}

	/** J12: the magazine reader's ad page has the ads updated: the server's newer ads are fetched and unpacked into the ad folder. */
	@Test
	public void adPageUpdatesTheAds() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		InitPrefs.setNetworkEnable(app); // the reader has let the app use the network
		Activity reader = Robolectric.buildActivity(Activity.class).setup().get();
		new AdView(reader);
		File page = new File(StorageUtils.resolvePath(AdView.CONTENT_DIR + "ad1.htm"));
		idleUntil(() -> "3".equals(app.getSharedPreferences("magazine_ad", Context.MODE_PRIVATE).getString("ad_version", null)));
		assertEquals("3", app.getSharedPreferences("magazine_ad", Context.MODE_PRIVATE).getString("ad_version", null));
		assertArrayEquals(Files.readAllBytes(server.data("store-screens/ads/ad1.htm").toPath()), Files.readAllBytes(page.toPath()));
	}
}
