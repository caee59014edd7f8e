package com.nd.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;


import com.nd.download.listener.DownloadListener;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/**
 * C20: the range download thread resumes a partly saved file from where it stopped, starts over
 * when not resuming, and reports a missing file as a failure with its HTTP status.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class RangeDownloadTaskTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}

	private final List<String> events = new ArrayList<String>();

	private final DownloadListener listener = new DownloadListener() {
		public void onResult(int type, int id, int code, Throwable error) {
			events.add("result " + type + " " + code);
		}

		public void onHeaders(int id, Map<String, List<String>> headers) {
		}

		public void onProgress(int id, long done, long total) {
		}

		public void onSaved(int id, String path) {
			events.add("saved");
		}
	};

	@Test
	public void resumesFromTheSavedPartAndStartsOverWhenNotResuming() throws Exception {
		StubServer server = StubServer.get();
		byte[] content = Files.readAllBytes(server.data("core/files/chapter.txt").toPath());
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "chapter.txt");
		Files.write(target.toPath(), Arrays.copyOf(content, 5000));

		new RangeDownloadTask(new AdvCache(), RuntimeEnvironment.getApplication(), server.baseUrl() + "files/chapter.txt", null, 1,
				listener, target.getPath(), true).run();
		assertArrayEquals(content, Files.readAllBytes(target.toPath()));
		assertEquals(Arrays.asList("result 1 206", "saved"), events);

		Files.write(target.toPath(), "stale text that is longer than nothing".getBytes("UTF-8"));
		events.clear();
		new RangeDownloadTask(new AdvCache(), RuntimeEnvironment.getApplication(), server.baseUrl() + "files/chapter.txt", null, 2,
				listener, target.getPath(), false).run();
		assertArrayEquals(content, Files.readAllBytes(target.toPath()));
		assertEquals(Arrays.asList("result 1 200", "saved"), events);
	}

	@Test
	public void missingFileIsAFailureWithItsStatus() throws Exception {
		File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "none.txt");
		new RangeDownloadTask(new AdvCache(), RuntimeEnvironment.getApplication(), StubServer.get().baseUrl() + "files/none.txt", null,
				3, listener, target.getPath(), true).run();
		assertEquals(Arrays.asList("result 1 404", "result -1 404"), events);
		assertTrue(!target.exists() || target.length() == 0);
	}
}
