/*
 * Runs three downloads through DownloadController, each on a new DownloadEngine, and checks what
 * Events records along with the bytes left on disk. The download helper starts a task, then waits
 * until onComplete fires. The three cases are a whole file, a file already holding its first 5000
 * bytes, and a missing file.
 */
package com.nd.net.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nd.network.download.ConnectStatusCallback;
import com.nd.network.download.HttpStatusCallback;
import com.nd.network.download.TaskStatusCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * The download engine (what the download service starts its tasks on): a file from the stand-in server is
 * saved to the ".temp" path with progress, a saved part is continued by a range request, and a
 * missing file ends with its HTTP status and no "saved".
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadEngineTest {

	/**
	 * Statuses are kept as strings in arrival order, so one list comparison checks both which
	 * callbacks came and their order.
	 */
	static final class Events implements ConnectStatusCallback, HttpStatusCallback, TaskStatusCallback,
			DownloadProgressListener, DownloadCompleteListener {
		final List<String> seen = new ArrayList<String>();
		/**
		 * Starts at -1, so a download that reports no progress fails the final check.
		 */
		int lastProgress = -1;
		boolean complete;

		public void onConnectStatus(int id, int status) {
			seen.add("connect " + status);
		}

		public void onHttpStatus(int id, int status) {
			seen.add("http " + status);
		}

		public void onTaskStatus(int id, int status) {
			seen.add("saved " + status);
		}

		public void onProgress(int id, int progress) {
			lastProgress = progress;
		}

		public void onComplete(int id) {
			complete = true;
		}
	}

	private static Events download(String url, String path) throws InterruptedException {
		Events events = new Events();
		DownloadEngine engine = new DownloadEngine();
		engine.addListener(events);
		DownloadController.setEnabled(true);
		int id = DownloadController.startDownload(url, path, false, null, engine, RuntimeEnvironment.getApplication());
		assertTrue(id > 0);
		// Each round sleeps 50 ms for the worker and then idles the main looper so callbacks
		// posted there run. The 200 rounds cap the wait at about 10 s of sleep.
		for (int i = 0; i < 200 && !events.complete; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(events.complete);
		assertEquals(path, DownloadController.getDownloadDir(id));
		return events;
	}

	@Test
	public void savesResumesAndReportsAMissingFile() throws Exception {
		String base = StubServer.get().baseUrl();
		byte[] content = Files.readAllBytes(StubServer.get().data("core/files/chapter.txt").toPath());
		File dir = Files.createTempDirectory("downloads").toFile();

		File whole = new File(dir, "chapter.txt.temp");
		Events events = download(base + "files/chapter.txt", whole.getPath());
		assertEquals(Arrays.asList("connect 0", "http 200", "saved 0"), events.seen);
		// A finished download's last progress is 1000, not 100.
		assertEquals(1000, events.lastProgress);
		assertArrayEquals(content, Files.readAllBytes(whole.toPath()));

		File part = new File(dir, "part.txt.temp");
		FileOutputStream out = new FileOutputStream(part);
		// The hand-written first 5000 bytes should make the engine request only the rest. The
		// server answers that with 206, and the appended bytes must give the full content.
		out.write(content, 0, 5000);
		out.close();
		events = download(base + "files/chapter.txt", part.getPath());
		assertEquals(Arrays.asList("connect 0", "http 206", "saved 0"), events.seen);
		assertArrayEquals(content, Files.readAllBytes(part.toPath()));

		// Even a 404 fires onComplete, since download asserts it. It ends after the HTTP status,
		// with no "saved" event and no file without ".temp".
		events = download(base + "files/none.txt", new File(dir, "none.txt.temp").getPath());
		assertEquals(Arrays.asList("connect 0", "http 404"), events.seen);
		assertFalse(new File(dir, "none.txt").exists());
	}
}
