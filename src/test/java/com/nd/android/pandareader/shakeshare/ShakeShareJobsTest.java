package com.nd.android.pandareader.shakeshare;

import static com.nd.android.pandareader.share.ShareJobsTest.lastStarted;
import static com.nd.android.pandareader.share.ShareJobsTest.readsWhole;
import static com.nd.android.pandareader.zone.sessionmanage.StandInAccount.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.browser.iconifiedText.FileItem;

import com.nd.android.pandareader.common.view.TabGroup;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.download.DownloadManagerService;
import com.nd.android.pandareader.download.DownloadPanel;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareader.zone.sessionmanage.StandInAccount;
import com.nd.android.pandareader.zone.sessionmanage.UserLoginActivity;
import com.nd.android.wscc.R;

import com.nd.android.pandareaderlib.util.codec.FileDigester;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

import stubserver.StubServer;


/** Shake share, from the home screen's side menu "shake share". */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ShakeShareJobsTest {

	/**
	 * Starts the program and taps the side menu's shake-share row: signed out, it opens the login
	 * screen, where the user signs in; the row, tapped again, opens shake share.
	 */
	private ShakeShareGroup openGroup() throws Exception {
		return openGroup(null);
	}

	/** The same, with the location service at that address (one that does not answer), when not null. */
	private ShakeShareGroup openGroup(String locationService) throws Exception {
		Pandareader home = PandareaderTest.open();
		if (locationService != null) {
			LocationTracker.serviceUrl = locationService;
		}
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// The phone's accelerometer, which the shake screen listens to.
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		tapShakeShareRow(home);
		StandInAccount.submit(Robolectric.buildActivity(UserLoginActivity.class, lastStarted()).setup().get(), "reader01", "secret01");
		tapShakeShareRow(home);
		Intent started = lastStarted();
		assertEquals(ShakeShareGroup.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(ShakeShareGroup.class, started).setup().get();
	}

	private static void tapShakeShareRow(Pandareader home) throws Exception {
		if (!home.isMenuOpen()) {
			Thread.sleep(300); // the menu takes no key within 200 ms of the last
			SettingHub.press(home, KeyEvent.KEYCODE_MENU);
		}
		PandareaderTest.frames(home, () -> false, 10);
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.list_menu), home.getString(R.string.shakeshare_in_label)));
	}

	private static void tapTab(ShakeShareGroup group, int tab) {
		Taps.tap(((TabGroup) group.findViewById(R.id.tabGroup)).getTab(tab));
	}

	/** With the sound on: the first visit shakes; the four nearest shared books fly in; the chosen one downloads; the phone is shaken again and they come again. */
	@Test
	public void shakeFindsNearbyBooksAndDownloadsTheChosenOne() throws Exception {
		ShakeShareGroup group = openGroup();
		// the nearby requests the service gets, told when the books do not come
		StubServer server = StubServer.get();
		StubServer.Handler nearby = server.handler("Service/ShakeShareService.aspx", "1003");
		AtomicInteger asked = new AtomicInteger();
		server.handle("Service/ShakeShareService.aspx", "1003", request -> {
			asked.incrementAndGet();
			return nearby.handle(request);
		});
		ShakeShareActivity shake = agreeToShareLocation(group);
		// the place the location service gave (stubs/data/share/settings.txt)
		assertEquals(39.908823, ShakeShareActivity.latitude, 1e-6);
		ViewGroup found = (ViewGroup) shake.findViewById(R.id.layout_sharein_random);
		waitFor(() -> found.getChildCount() > 0);
		assertEquals("waiting " + shake.isWaiting() + ", loading " + shake.isLoading + ", shaking " + shake.isShaking + ", canShake "
				+ shake.canShake + ", items " + shake.hasShakeItems + ", grid " + found.getChildCount() + ", asked " + asked.get()
				+ ", current " + (group.getCurrentActivity() == shake), 4, shake.shakeBooks.size());
		server.handle("Service/ShakeShareService.aspx", "1003", nearby);
		assertEquals("Journey to the West.txt", shake.shakeBooks.get(0).getName());

		Taps.tap(found.getChildAt(0));
		assertTrue(shake.shakeBooks.get(0).isSelected());
		Taps.tap(shake.findViewById(R.id.btn_add_random_book));
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(DownloadManagerService.class.getName(), service.getComponent().getClassName());

		Thread.sleep(3000); // a new shake counts 3 s after the last one
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {0f, 12f, 0f}).build());
		assertTrue(shake.isShaking);
		waitFor(() -> !shake.isShaking);
		assertEquals(4, shake.shakeBooks.size());

		// the settings button opens the panel of sound and location options
		Taps.tap(shake.findViewById(R.id.right_view));
		assertTrue(((ShakeShareGroup) shake.getParent()).isOptionsPanelShowing());
	}

	/**
	 * The tab "others shared" lists the books people share; the tab "mine" opens the books
	 * obtained, where a tapped book, confirmed, goes to the download screen with its address.
	 * Here the location service does not answer: the screen goes on at a random place of the
	 * country (latitudes 3.86-54.55 N, longitudes 73.66-136.05 E). Both screens' top bars read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures' pixels
	public void sharedAndObtainedBooksAreListedAndAnObtainedOneDownloads() throws Exception {
		// on a phone a throw on a worker thread ends the app: here it fails the test
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		ShakeShareGroup group = openGroup(StubServer.get().baseUrl() + "loc/none");
		ShakeShareActivity shake = agreeToShareLocation(group);
		assertTrue("latitude " + ShakeShareActivity.latitude, ShakeShareActivity.latitude >= 3.86 && ShakeShareActivity.latitude <= 54.55);
		assertTrue("longitude " + ShakeShareActivity.longitude, ShakeShareActivity.longitude >= 73.66 && ShakeShareActivity.longitude <= 136.05);
		topBarReads(shake);
		tapTab(group, 1);
		// the five books of stubs/data/share/shared_books.txt (and what this JVM's earlier tests uploaded)
		waitFor(() -> shake.findViewById(R.id.listView) != null && ((ListView) shake.findViewById(R.id.listView)).getCount() >= 5);
		assertNotNull(PandareaderTest.text(shake.findViewById(R.id.listView), "《Water Margin》"));
		// each row shown holds the cover and the sharer's picture the service gives (stubs/data/share/img/), as worker threads load them
		ListView list = shake.findViewById(R.id.listView);
		waitFor(() -> servedPictures(list) >= 4);
		assertTrue("rows " + servedPictures(list), servedPictures(list) >= 4);

		// the obtained list's request is signed as every shake-share request is (device, place, time, session, salt)
		StubServer server = StubServer.get();
		StubServer.Handler obtainedList = server.handler("Service/ShakeShareService.aspx", "1007");
		List<String> signs = new CopyOnWriteArrayList<String>();
		server.handle("Service/ShakeShareService.aspx", "1007", request -> {
			signs.add(request.param("sign") + "=" + new FileDigester().hashString(request.param("mobilekey") + request.param("longitude")
					+ request.param("latitude") + request.param("altitude") + request.param("ts") + AppUtils.getSessionIdOrDefault() + "YOUR_SIGN_SALT"));
			return obtainedList.handle(request);
		});
		try {
			tapTab(group, 2);
			waitFor(() -> group.getCurrentActivity() instanceof ShakeShareObtainedActivity
					&& ((ShakeShareObtainedActivity) group.getCurrentActivity()).shareItems.size() >= 5);
		} finally {
			server.handle("Service/ShakeShareService.aspx", "1007", obtainedList);
		}
		String sign = signs.get(0);
		assertEquals(sign.substring(sign.indexOf('=') + 1), sign.substring(0, sign.indexOf('=')));
		ShakeShareObtainedActivity obtained = (ShakeShareObtainedActivity) group.getCurrentActivity();
		ShadowLooper.idleMainLooper();
		readsWhole(obtained.findViewById(R.id.right_view));
		Taps.tap(SettingHub.row(obtained.listView, 1));
		SettingHub.pressButton(ShadowDialog.getLatestDialog(), obtained.getString(R.string.common_btn_confirm));
		Intent download = lastStarted();
		assertEquals(DownloadPanel.class.getName(), download.getComponent().getClassName());
		// the download's address (DownloadData.getSourceUrl, which ActionRouter.startDownload reads)
		assertEquals(StubServer.get().baseUrl() + "share/files/Dream%20of%20the%20Red%20Chamber.txt",
				((DownloadData) download.getParcelableExtra("download_data")).getSourceUrl());
		Thread.setDefaultUncaughtExceptionHandler(null);
		assertEquals(Collections.emptyList(), thrown);
	}

	/** The shake screen's "Back" and title show apart (a space or more between their words); its settings button reads whole. */
	private static void topBarReads(ShakeShareActivity shake) {
		TextView back = shake.findViewById(R.id.common_back), title = shake.findViewById(R.id.name_label);
		float gap = wordEdge(title, false) - wordEdge(back, true);
		assertTrue(back.getText() + "|" + title.getText() + " " + gap, gap >= back.getPaint().measureText(" "));
		readsWhole(back);
		readsWhole(shake.findViewById(R.id.right_view));
	}

	/** Where on the window the text's first line begins or ends. */
	private static float wordEdge(TextView text, boolean end) {
		int[] at = new int[2];
		text.getLocationInWindow(at);
		return at[0] + text.getTotalPaddingLeft() + (end ? text.getLayout().getLineRight(0) : text.getLayout().getLineLeft(0));
	}

	/** How many rows are shown, each with the served cover and sharer's picture; -1 while a row lacks one. */
	private static int servedPictures(ListView list) {
		int rows = 0;
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.findViewById(R.id.img_book) != null) {
				if (pixel(row, R.id.img_book) != 0xff5a78a0 || pixel(row, R.id.img_user) != 0xff78a078) {
					return -1;
				}
				rows++;
			}
		}
		return rows;
	}

	/** The middle pixel of a row's picture. */
	private static int pixel(View row, int id) {
		Bitmap picture = ((BitmapDrawable) ((ImageView) row.findViewById(id)).getDrawable()).getBitmap();
		return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
	}

	/**
	 * My share records are empty; the add button's picker lists the storage, the two
	 * books picked in it are uploaded and my records hold them; a record's cancel-share, confirmed,
	 * takes it off; the other's download, confirmed, goes to the download screen with its address.
	 * The sub-tab "other" then lists the books the others share, without mine.
	 */
	@Test
	public void pickedFilesAreUploadedAsMySharesAndOneIsCancelled() throws Exception {
		ShakeShareActivity shake = openMyShares();
		assertTrue(shake.shareOutItems.isEmpty());
		// The upload list is written under the card's temp folder, which the app does not make itself.
		new File(StorageUtils.resolvePath("/temp/upload.zip")).getParentFile().mkdirs();
		for (String name : new String[] {"My Notes.txt", "Travel Diary.txt"}) {
			File book = new File(StorageUtils.resolvePath("/books/" + name));
			book.getParentFile().mkdirs();
			Files.write(book.toPath(), ("chapter one of " + name).getBytes(StandardCharsets.UTF_8));
		}
		Taps.tap(shake.findViewById(R.id.right_view));
		Intent picker = shadowOf(shake).getNextStartedActivity();

		SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, picker).setup().get();
		ListView files = (ListView) select.findViewById(R.id.filelist);
		tapRow(files, "books");
		tapRow(files, "My Notes.txt");
		tapRow(files, "Travel Diary.txt");
		assertEquals(select.getString(R.string.shakeshare_selected_count, 2),
				((TextView) select.findViewById(R.id.tv_selected_count)).getText().toString());
		Taps.tap(select.findViewById(R.id.right_view));
		assertTrue(select.isFinishing());

		shadowOf(shake).receiveResult(picker, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		waitFor(() -> shake.shareOutItems.size() == 2);
		ArrayList<String> shared = new ArrayList<String>();
		for (int i = 0; i < shake.shareOutItems.size(); i++) {
			shared.add(shake.shareOutItems.get(i).getName());
		}
		Collections.sort(shared);
		assertEquals(Arrays.asList("My Notes.txt", "Travel Diary.txt"), shared);

		String cancelled = shake.shareOutItems.get(0).getName();
		Taps.tap(PandareaderTest.shown(shake.findViewById(R.id.shareout), v -> v.getTag() == shake.shareOutItems.get(0)));
		SettingHub.tapRow((ListView) StandInChapterList.find(ShadowDialog.getLatestDialog(), v -> v instanceof ListView), 1);
		SettingHub.pressButton(ShadowDialog.getLatestDialog(), shake.getString(R.string.common_btn_confirm));
		waitFor(() -> shake.shareOutItems.size() == 1);
		ShareHistoryItem kept = shake.shareOutItems.get(0);
		assertTrue(!cancelled.equals(kept.getName()));

		// the kept record's download, confirmed, goes to the download screen with its file's address
		waitFor(() -> PandareaderTest.shown(shake.findViewById(R.id.shareout), v -> v.getTag() == kept) != null);
		Taps.tap(PandareaderTest.shown(shake.findViewById(R.id.shareout), v -> v.getTag() == kept));
		lastStarted(); // (the wait screen the cancel showed)
		SettingHub.tapRow((ListView) StandInChapterList.find(ShadowDialog.getLatestDialog(), v -> v instanceof ListView), 0);
		SettingHub.pressButton(ShadowDialog.getLatestDialog(), shake.getString(R.string.common_btn_confirm));
		assertEquals(StubServer.get().baseUrl() + "share/files/" + kept.getName().replace(" ", "%20"),
				((DownloadData) lastStarted().getParcelableExtra("download_data")).getSourceUrl());

		// the sub-tab "other" lists the books the others share (stubs/data/share/shared_books.txt), not mine
		Taps.tap(shake.findViewById(R.id.tab_right));
		ListView others = shake.findViewById(R.id.shareout_other);
		waitFor(() -> PandareaderTest.text(others, "《Water Margin》") != null);
		assertEquals(5, others.getCount());
		assertNull(PandareaderTest.text(others, "《" + kept.getName().replace(".txt", "") + "》"));
	}

	/**
	 * The picker takes books up to 100 MB in all (the stand-in's largest file is 5 MB); the
	 * drawer's clear empties the selection, after which a book is taken again. Its done button and the drawer's
	 * count read.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the screen's pixels
	public void thePickersClearLetsBooksBeTakenAgain() throws Exception {
		ShakeShareActivity shake = openMyShares();
		for (int i = 10; i <= 30; i++) {
			File book = new File(StorageUtils.resolvePath("/books/part" + i + ".txt"));
			book.getParentFile().mkdirs();
			try (RandomAccessFile sparse = new RandomAccessFile(book, "rw")) {
				sparse.setLength(5 * 1024 * 1024);
			}
		}
		Taps.tap(shake.findViewById(R.id.right_view));
		SelectFileActivity select = Robolectric.buildActivity(SelectFileActivity.class, shadowOf(shake).getNextStartedActivity()).setup().get();
		ListView files = (ListView) select.findViewById(R.id.filelist);
		TextView count = (TextView) select.findViewById(R.id.tv_selected_count);
		readsWhole(select.findViewById(R.id.right_view));
		tapRow(files, "books");
		for (int i = 10; i <= 30; i++) {
			tapRow(files, "part" + i + ".txt");
		}
		// the 21st book would pass 100 MB
		assertEquals(select.getString(R.string.shakeshare_selected_count, 20), count.getText().toString());

		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		Taps.tap(select.findViewById(R.id.img_switch));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		readsWhole(count);
		Taps.tap(select.findViewById(R.id.btn_cancel_select));
		assertEquals(select.getString(R.string.shakeshare_selected_count, 0), count.getText().toString());
		Taps.tap(select.findViewById(R.id.img_switch));
		tapRow(files, "part30.txt");
		assertEquals(select.getString(R.string.shakeshare_selected_count, 1), count.getText().toString());
	}

	/**
	 * The mine tab's sub-tab "other": pulled down while its first page is still loading, the
	 * pull asks nothing more and each shared book is listed once.
	 */
	@Test
	public void aPullWhileTheOtherListLoadsListsEachBookOnce() throws Exception {
		ShakeShareActivity shake = openMyShares();
		StubServer server = StubServer.get();
		StubServer.Handler others = server.handler("Service/ShakeShareService.aspx", "1006");
		CountDownLatch firstPage = new CountDownLatch(1);
		AtomicInteger asked = new AtomicInteger();
		server.handle("Service/ShakeShareService.aspx", "1006", request -> {
			if (asked.incrementAndGet() == 1) {
				try {
					firstPage.await(20, TimeUnit.SECONDS); // the first page comes slowly
				} catch (InterruptedException e) {
					throw new java.io.IOException(e);
				}
			}
			return others.handle(request);
		});
		try {
			Taps.tap(shake.findViewById(R.id.tab_right));
			waitFor(() -> asked.get() == 1);
			ListView list = shake.findViewById(R.id.shareout_other);
			pullDown(list);
			Thread.sleep(500);
			firstPage.countDown();
			waitFor(() -> PandareaderTest.text(list, "《Water Margin》") != null);
			Thread.sleep(500);
			ShadowLooper.idleMainLooper();
			assertEquals(5, list.getCount());
			assertEquals(1, asked.get());
		} finally {
			firstPage.countDown();
			server.handle("Service/ShakeShareService.aspx", "1006", others);
		}
	}

	/** A finger put down on the list's top, drawn down the screen and lifted. */
	private static void pullDown(View list) {
		drag(list, 5, 40);
	}

	/** A finger put down on the list from px below its top, drawn ten steps of step px (up when less than 0) and lifted. */
	private static void drag(View list, int from, int step) {
		int[] at = new int[2];
		list.getLocationInWindow(at);
		float x = at[0] + list.getWidth() / 2f, y = at[1] + from;
		long down = SystemClock.uptimeMillis();
		View window = list.getRootView();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			window.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 250, MotionEvent.ACTION_UP, x, y + step * 10, 0));
		ShadowLooper.idleMainLooper();
	}

	/**
	 * The mine tab's sub-tab "other": with eleven books shared by others (the stand-in's five
	 * and six that another phone uploads; ten a page) it lists ten; a finger's scroll to the list's
	 * end brings the second page's book.
	 */
	@Test
	public void aScrollToTheOtherListsEndBringsItsNextPage() throws Exception {
		String neighbour = StubServer.get().baseUrl() + "Service/ShakeShareService.aspx?mobilekey=neighbour&sign=-&qt=";
		for (int i = 1; i <= 6; i++) {
			HttpURLConnection upload = (HttpURLConnection) new URL(neighbour + "2002&filename=Neighbour%20" + i + ".txt").openConnection();
			upload.setDoOutput(true);
			upload.getOutputStream().write("a shared book".getBytes(StandardCharsets.UTF_8));
			assertEquals(200, upload.getResponseCode());
		}
		try {
			ShakeShareActivity shake = openMyShares();
			Taps.tap(shake.findViewById(R.id.tab_right));
			ListView list = shake.findViewById(R.id.shareout_other);
			waitFor(() -> PandareaderTest.text(list, "《Water Margin》") != null);
			for (int i = 0; i < 5 && PandareaderTest.text(list, "《Neighbour 6》") == null; i++) {
				drag(list, list.getHeight() - 5, -40);
				PandareaderTest.frames(shake, () -> false, 5);
			}
			assertNotNull(PandareaderTest.text(list, "《Neighbour 6》"));
			assertEquals(11, list.getCount());
		} finally {
			// the neighbour's shares are cancelled again: the other tests count the shared books
			Matcher id = Pattern.compile("<id>(\\d+)</id>").matcher(new String(
					StubServer.readAll(new URL(neighbour + "1004").openStream()), StandardCharsets.UTF_8));
			while (id.find()) {
				new URL(neighbour + "1005&Id=" + id.group(1)).openStream().close();
			}
		}
	}

	/**
	 * A book the service gives without its name, pictures, distance or type (the second
	 * here) is shown without them in every list (the shake's, my records, the mine tab's others',
	 * the others shared and the obtained), not with the first book's name, and the app goes on.
	 */
	@Test
	public void aBookGivenWithoutItsNameIsNotShownWithTheOneBeforeIt() throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		ShakeShareGroup group = openGroup();
		StubServer server = StubServer.get();
		String file = server.baseUrl() + "share/files/Water%20Margin.txt", img = server.baseUrl() + "share/img/";
		String books = "<root><code>0</code><pagenum>1</pagenum><recordnum>2</recordnum><data><item><id>1</id><ndaction>ndaction:download("
				+ file + ")</ndaction><actionUrl>" + file + "</actionUrl><name>Water Margin.txt</name><type>txt</type><imgSrc>" + img
				+ "cover.png</imgSrc><ResImg>" + img + "cover.png</ResImg><shareUserName>reader_zhao</shareUserName><shareUserImg>" + img
				+ "avatar.png</shareUserImg><size>15.0K</size><Size>15.0K</Size><shareTime>2026-12-03 12:40</shareTime><distance>850m</distance>"
				+ "<areaType>1</areaType></item><item><id>2</id><size>9.9K</size><Size>9.9K</Size><shareTime>2026-12-05 07:55</shareTime></item></data></root>";
		Map<String, StubServer.Handler> kept = new HashMap<String, StubServer.Handler>();
		for (String qt : new String[] {"1002", "1003", "1004", "1006", "1007"}) {
			kept.put(qt, server.handler("Service/ShakeShareService.aspx", qt));
			server.handle("Service/ShakeShareService.aspx", qt, request -> StubServer.Reply.xml(books));
		}
		try {
			ShakeShareActivity shake = agreeToShareLocation(group);
			ViewGroup found = (ViewGroup) shake.findViewById(R.id.layout_sharein_random);
			waitFor(() -> found.getChildCount() == 2);
			assertEquals(1, shownTexts(found, "Water Margin.txt"));

			tapTab(group, 3);
			waitFor(() -> shake.shareOutItems.size() == 2 && shownTexts(shake.findViewById(R.id.shareout), "《Water Margin》") > 0);
			assertEquals(1, shownTexts(shake.findViewById(R.id.shareout), "《Water Margin》"));
			Taps.tap(shake.findViewById(R.id.tab_right));
			waitFor(() -> shownTexts(shake.findViewById(R.id.shareout_other), "《Water Margin》") > 0);
			assertEquals(1, shownTexts(shake.findViewById(R.id.shareout_other), "《Water Margin》"));

			tapTab(group, 1);
			waitFor(() -> shownTexts(shake.findViewById(R.id.listView), "《Water Margin》") > 0);
			assertEquals(1, shownTexts(shake.findViewById(R.id.listView), "《Water Margin》"));

			tapTab(group, 2);
			waitFor(() -> group.getCurrentActivity() instanceof ShakeShareObtainedActivity
					&& shownTexts(((ShakeShareObtainedActivity) group.getCurrentActivity()).listView, "《Water Margin》") > 0);
			assertEquals(1, shownTexts(((ShakeShareObtainedActivity) group.getCurrentActivity()).listView, "《Water Margin》"));
			Thread.sleep(500); // the pictures' worker threads
			assertEquals(Collections.emptyList(), thrown);
		} finally {
			kept.forEach((qt, handler) -> server.handle("Service/ShakeShareService.aspx", qt, handler));
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	/** An obtained book whose cover the service gives at the default cover's own size shows that cover, and the app goes on. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // the pictures' pixels
	public void anObtainedCoverOfTheDefaultCoversSizeIsShown() throws Exception {
		List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> thrown.add(e));
		ShakeShareGroup group = openGroup();
		StubServer server = StubServer.get();
		Bitmap defaultCover = ((BitmapDrawable) group.getResources().getDrawable(R.drawable.default_cover)).getBitmap();
		Bitmap cover = Bitmap.createBitmap(defaultCover.getWidth(), defaultCover.getHeight(), Bitmap.Config.ARGB_8888);
		cover.eraseColor(0xff3c8c50);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		cover.compress(Bitmap.CompressFormat.PNG, 100, png);
		server.handle("share/small_cover.png", null, request -> StubServer.Reply.bytes(png.toByteArray()));
		String file = server.baseUrl() + "share/files/Water%20Margin.txt";
		String books = "<root><code>0</code><pagenum>1</pagenum><data><item><ndaction>ndaction:download(" + file + ")</ndaction><actionUrl>"
				+ file + "</actionUrl><name>Water Margin.txt</name><ResImg>" + server.baseUrl() + "share/small_cover.png</ResImg>"
				+ "<shareUserName>reader_zhao</shareUserName><size>15.0K</size><shareTime>2026-12-03 12:40</shareTime><distance>850m</distance>"
				+ "<areaType>1</areaType></item></data></root>";
		StubServer.Handler obtainedList = server.handler("Service/ShakeShareService.aspx", "1007");
		server.handle("Service/ShakeShareService.aspx", "1007", request -> StubServer.Reply.xml(books));
		try {
			agreeToShareLocation(group);
			tapTab(group, 2);
			waitFor(() -> group.getCurrentActivity() instanceof ShakeShareObtainedActivity
					&& shownTexts(((ShakeShareObtainedActivity) group.getCurrentActivity()).listView, "《Water Margin》") > 0);
			ListView list = ((ShakeShareObtainedActivity) group.getCurrentActivity()).listView;
			// the row's cover, once the served one is shown
			java.util.function.Supplier<View> served = () -> PandareaderTest.shown(list,
					v -> v.getId() == R.id.img_book && pixel(v, R.id.img_book) == 0xff3c8c50);
			waitFor(() -> !thrown.isEmpty() || served.get() != null);
			assertEquals(Collections.emptyList(), thrown);
			assertNotNull(served.get());
		} finally {
			server.handle("Service/ShakeShareService.aspx", "1007", obtainedList);
			Thread.setDefaultUncaughtExceptionHandler(null);
		}
	}

	/** How many shown texts under the view read that. */
	private static int shownTexts(View root, String text) {
		int[] count = new int[1];
		if (root != null) {
			PandareaderTest.shown(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && count[0]++ < 0);
		}
		return count[0];
	}

	/** On a phone whose language writes a decimal comma: the place goes to the service with a dot. */
	@Test
	public void thePlaceIsSentWithADotWhereTheLanguageWritesAComma() throws Exception {
		Locale before = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		StubServer server = StubServer.get();
		StubServer.Handler nearby = server.handler("Service/ShakeShareService.aspx", "1003");
		List<String> places = new CopyOnWriteArrayList<String>();
		server.handle("Service/ShakeShareService.aspx", "1003", request -> {
			places.add(request.param("latitude") + " " + request.param("longitude"));
			return nearby.handle(request);
		});
		try {
			agreeToShareLocation(openGroup());
			waitFor(() -> !places.isEmpty());
		} finally {
			server.handle("Service/ShakeShareService.aspx", "1003", nearby);
			Locale.setDefault(before);
		}
		assertTrue(places.get(0), places.get(0).matches("\\d+\\.\\d{6} \\d+\\.\\d{6}"));
	}

	/** Opens shake share, agrees to share the place and taps the tab of my shares. */
	private ShakeShareActivity openMyShares() throws Exception {
		ShakeShareGroup group = openGroup();
		ShakeShareActivity shake = agreeToShareLocation(group);
		tapTab(group, 3);
		waitFor(() -> shake.findViewById(R.id.shareout_main) != null);
		return shake;
	}

	/** Waits for the picker's listing to show a row of that name, then taps it. */
	private static void tapRow(ListView list, String name) {
		waitFor(() -> rowOf(list, name) >= 0);
		int position = rowOf(list, name);
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		Taps.tap(row);
	}

	private static int rowOf(ListView list, String name) {
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			if (name.equals(((FileItem) list.getAdapter().getItem(i)).getName()) && list.getChildCount() > 0) {
				return i;
			}
		}
		return -1;
	}

	private static ShakeShareActivity agreeToShareLocation(ShakeShareGroup group) {
		ShakeShareActivity shake = (ShakeShareActivity) group.getCurrentActivity();
		waitFor(() -> shake.findViewById(R.id.imageButton_agree) != null);
		Taps.tap(shake.findViewById(R.id.imageButton_agree));
		return shake;
	}
}
