package com.nd.android.pandareader.download;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/**
 * The download manager (what a store page's "collection" link opens): its first tab is the running queue with the
 * downloads waiting or failed, whose row menu deletes one; the second the finished downloads by type.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class DownloadActivityTest {

	/** The download manager, as a store page's "下载" button (its collection link) opens it. */
	private static DownloadActivity manager(Pandareader home) throws Exception {
		Intent opened = StandInChapterList.tapOn(StandInChapterList.bookPage(home, "stand-in", "下载"), "下载");
		return Robolectric.buildActivity(DownloadActivity.class, opened).setup().get();
	}

	@Test
	public void storeDownloadsAreListedQueuedWhenFailedAndFinishedByType() throws Exception {
		Pandareader home = PandareaderTest.open();
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		// a book's page's Download button, while the server holds the book: it is queued, waiting
		StubServer server = StubServer.get();
		CountDownLatch held = new CountDownLatch(1);
		server.handle("files/chapter.txt", null, request -> {
			try {
				held.await(30, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			return StubServer.Reply.bytes(Files.readAllBytes(server.data("core/files/chapter.txt").toPath()));
		});
		DownloadFinishedPromptTest.booksPage(home);
		View window = home.getWindow().getDecorView();
		Taps.tap(PandareaderTest.text(window, "Download"));
		ListView waiting = (ListView) manager(home).getLocalActivityManager().getActivity("Module1").findViewById(R.id.list);
		assertEquals(1, waiting.getAdapter().getCount());
		// the row's state button (the adapter gives it the row's position as id)
		ImageView state = (ImageView) waiting.getChildAt(0).findViewById(0);
		assertEquals(R.drawable.waitstate, shadowOf(state.getDrawable()).getCreatedFromResId());
		// tapped again (past the link's 2 s guard): it is being downloaded already
		StandInChapterList.bookPage(home, "lights", "Download");
		Thread.sleep(2100);
		Taps.tap(PandareaderTest.text(window, "Download"));
		PandareaderTest.frames(home, () -> home.getString(R.string.magazine_download_label).equals(ShadowToast.getTextOfLatestToast()), 50);
		assertEquals(home.getString(R.string.magazine_download_label), ShadowToast.getTextOfLatestToast());
		// the server answers: the book comes
		held.countDown();
		File book = new File(DownloadData.buildSavePath("Stand-in Book.txt", 9));
		PandareaderTest.frames(home, () -> book.isFile() && EzineDatabase.queryDownloadState(home, 9, "", book.getPath()) == 2
				&& ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 300);
		// the "download finished" prompt: not opened now
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button2));
		// the download manager: the finished book is counted under its type
		DownloadActivity screen = manager(home);
		Taps.tap(screen.findViewById(R.id.download_view_loaded));
		ListView types = (ListView) screen.getLocalActivityManager().getActivity("Module2").findViewById(R.id.list);
		assertEquals(screen.getString(R.string.label_book_num, "1"), ((TextView) types.getChildAt(3)).getText().toString());
		// every type has its row: novels, cartoons, magazines, books, fonts and the others
		assertEquals(6, types.getAdapter().getCount());
		assertEquals(screen.getString(R.string.label_font_num, "0"), ((TextView) types.getChildAt(4)).getText().toString());
		assertEquals(screen.getString(R.string.label_other, "0"), ((TextView) types.getChildAt(5)).getText().toString());
		screen.finish();

		// tapped again (past the link's 2 s guard) once the server has lost the book, and confirmed
		// over the copy there: it fails and is queued
		StandInChapterList.bookPage(home, "lights", "Download");
		StubServer.get().handle("files/chapter.txt", null, request -> StubServer.Reply.notFound());
		Thread.sleep(2100);
		Taps.tap(PandareaderTest.text(window, "Download"));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		PandareaderTest.frames(home, () -> EzineDatabase.queryDownloadState(home, 9, "", book.getPath()) == 5, 300);
		ListView queue = (ListView) manager(home).getLocalActivityManager().getActivity("Module1").findViewById(R.id.list);
		assertEquals(1, queue.getAdapter().getCount());
		View row = queue.getChildAt(0);
		assertEquals("Stand-in Book.txt", ((TextView) row.findViewById(R.id.name)).getText().toString());
		// the row's menu: delete, then confirm, takes it off the queue
		Taps.tap(row.findViewById(R.id.name));
		Taps.tap(PandareaderTest.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), home.getResources().getStringArray(R.array.magazineoperation)[0]));
		Taps.tap(ShadowDialog.getLatestDialog().findViewById(R.id.button1));
		assertEquals(0, queue.getAdapter().getCount());
	}
}
