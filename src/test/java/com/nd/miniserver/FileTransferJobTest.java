/*
 * Tests the Wi-Fi transfer screen. FileTransferActivity starts a native HTTP server, queried
 * through JNIInterface for its port and upload state, where a port of 0 means no server is
 * listening. Files posted as multipart forms are saved under their form file name: books go to the
 * storage folder and show on the shelf, and fonts go where TypefaceManager finds them. Leaving
 * during an upload asks first, then stops the server. The server works apart from the main looper,
 * so each wait is a bounded loop that idles the looper and sleeps.
 */
package com.nd.miniserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.home.GroupHost;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.setting.SettingHub;
import com.nd.android.pandareader.setting.color.TypefaceManager;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import stubserver.AppHost;

/**
 * The side menu's Wi-Fi item starts the transfer server; a book posted to it from a browser
 * lands in the books folder and shows on the shelf (the server's page folder does not); leaving
 * while a book is still coming asks first, then stops the server.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class FileTransferJobTest {

	/** A mounted card with room, the stand-in server, and a Wi-Fi address that is this machine. */
	public static void phoneOnWifiAtThisMachine() throws Exception {
		// The card is mounted and registered with 1000 blocks, 500 of them free and available, so
		// the transfer has room.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		AppHost.pointAppAtStandIn();
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// The Wi-Fi address is loopback, so the URL the screen shows can be reached from this
		// test.
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
				.setConnectionInfo(wifi);
	}

	/** Waits (30 s at most) for the screen to show the server's address, and returns it. */
	public static String waitForAddress(FileTransferActivity transfer) throws Exception {
		TextView address = (TextView) transfer.findViewById(R.id.wifi_service_url);
		// Polls at most 300 rounds of a 100 ms looper idle plus a 100 ms sleep, until the label
		// shows the loopback URL.
		for (int i = 0; i < 300 && !address.getText().toString().startsWith("http://127.0.0.1:"); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		String url = address.getText().toString();
		// The shown port must be the one the native server reports, so the URL reaches the live
		// server.
		assertEquals("http://127.0.0.1:" + JNIInterface.getListeningPort(), url);
		assertTrue("the address is drawn", address.isShown() && address.getHeight() > 0);
		return url;
	}

	/** Back on a later visit (the page folder there), while the server is still starting, leaves none running. */
	@Test
	public void backWhileTheServerStartsLeavesItStopped() throws Exception {
		phoneOnWifiAtThisMachine();
		// A tmp folder already in the storage folder makes this a later visit.
		new File(StorageUtils.getStorageDir(), "tmp").mkdirs();
		ActivityController<FileTransferActivity> controller = Robolectric.buildActivity(FileTransferActivity.class).create().start();
		FileTransferActivity transfer = controller.get();
		// the start copies the page from the assets first, so it waits here until Back is pressed
		synchronized (transfer.getAssets()) {
			controller.resume().visible();
			Taps.tap(transfer.findViewById(R.id.common_back));
		}
		assertTrue(transfer.isFinishing());
		TextView address = (TextView) transfer.findViewById(R.id.wifi_service_url);
		// Waits for the label to be filled, which ends the start; even then the port must still be
		// 0.
		for (int i = 0; i < 300 && address.getText().length() == 0; i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
		}
		assertEquals(0, JNIInterface.getListeningPort());
	}

	@Test
	public void aBookSentOverWifiShowsOnTheShelfAndLeavingMidUploadAsksFirst() throws Exception {
		phoneOnWifiAtThisMachine();
		GroupHost.startTabsInTheGroup();
		ActivityController<Pandareader> homeController = Robolectric.buildActivity(Pandareader.class).setup();
		Pandareader home = homeController.get();
		// Waits up to 100 rounds until the home group's current activity is the shelf.
		for (int i = 0; i < 100 && !(home.getCurrentActivity() instanceof BookShelfActivity); i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PandareaderTest.closeTheShelfGuide(homeController);
		SettingHub.press(home, KeyEvent.KEYCODE_MENU);
		PandareaderTest.frames(home, () -> false, 10);
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.list_menu), home.getString(R.string.title_wifi_transfer)));
		// Robolectric only records the intent started for a result, so the transfer activity is
		// built from that intent by hand below.
		Intent started = shadowOf(home).getNextStartedActivityForResult().intent;
		assertEquals(FileTransferActivity.class.getName(), started.getComponent().getClassName());

		homeController.pause();
		FileTransferActivity transfer = Robolectric.buildActivity(FileTransferActivity.class, started).setup().get();
		String url = waitForAddress(transfer);
		// The screen reports RESULT_OK to the home screen once its server address is shown.
		assertEquals(Activity.RESULT_OK, shadowOf(transfer).getResultCode());

		// The root page must serve the upload form, which posts as multipart/form-data.
		HttpURLConnection page = (HttpURLConnection) new URL(url + "/").openConnection();
		try (InputStream in = page.getInputStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("multipart/form-data"));
		}
		HttpURLConnection post = (HttpURLConnection) new URL(url + "/upload").openConnection();
		// HttpURLConnection follows redirects by default, so following is turned off to see the
		// 303 answer itself.
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = post.getOutputStream()) {
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"sent.txt\"\r\n"
					+ "Content-Type: text/plain\r\n\r\nA book sent from the PC.\n\r\n--XyZ--\r\n").getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(303, post.getResponseCode());
		// The CRLF before the closing boundary belongs to the boundary, so the saved book ends in
		// a single newline.
		File book = new File(StorageUtils.getStorageDir(), "sent.txt");
		assertEquals("A book sent from the PC.\n", new String(Files.readAllBytes(book.toPath()), StandardCharsets.UTF_8));
		// a font sent goes where the font screen and the reader look for fonts
		post = (HttpURLConnection) new URL(url + "/upload").openConnection();
		post.setInstanceFollowRedirects(false);
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = post.getOutputStream()) {
			// This part has no Content-Type header; the font is known only by its file name, and
			// hasFontFile takes the name without the .TTF extension.
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"Songti.TTF\"\r\n\r\nfont\r\n--XyZ--\r\n")
					.getBytes(StandardCharsets.UTF_8));
		}
		assertEquals(303, post.getResponseCode());
		assertTrue(TypefaceManager.hasFontFile("Songti"));

		// A raw socket lets the upload stay unfinished: it declares 100000 bytes but sends only a
		// few, so the server stays in the middle of an upload.
		try (Socket browser = new Socket("127.0.0.1", JNIInterface.getListeningPort())) {
			// a browser that has sent the start of a large book
			browser.getOutputStream().write(("POST /upload HTTP/1.1\r\nHost: 127.0.0.1\r\nContent-Length: 100000\r\n"
					+ "Content-Type: multipart/form-data; boundary=XyZ\r\n\r\n--XyZ\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"big.txt\"\r\n\r\nThe start").getBytes(StandardCharsets.UTF_8));
			// httpIsUploadfile turns nonzero once the server is receiving the file; the wait is up
			// to 300 × 100 ms.
			for (int i = 0; i < 300 && JNIInterface.httpIsUploadfile() == 0; i++) {
				Thread.sleep(100);
			}
			Taps.tap(transfer.findViewById(R.id.common_back));
			// During an upload Back only opens a dialog; its first button confirms leaving.
			assertFalse(transfer.isFinishing());
			Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
			assertTrue(transfer.isFinishing());
			// After confirming, the server no longer listens and no upload is in progress.
			assertEquals(0, JNIInterface.getListeningPort());
			assertEquals(0, JNIInterface.httpIsUploadfile());
		}

		// Resuming the home screen lets the shelf pick up the new book.
		homeController.resume();
		BookShelfActivity shelf = (BookShelfActivity) home.getCurrentActivity();
		List<File> shelfBooks = null;
		for (int i = 0; i < 300 && (shelfBooks == null || !shelfBooks.contains(book)); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(100);
			// The shelf's private bookFiles list is read by reflection on each round until it
			// holds the sent book.
			shelfBooks = ReflectionHelpers.getField(shelf, "bookFiles");
		}
		assertTrue(shelfBooks.contains(book));
		// the upload page's folder (the server's web root) is no book folder
		assertTrue(new File(StorageUtils.getStorageDir(), "tmp").isDirectory());
		assertFalse(shelfBooks.contains(new File(StorageUtils.getStorageDir(), "tmp")));
	}
}
