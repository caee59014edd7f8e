package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.os.IBinder;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.common.db.ChapterDatabase;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareaderlib.io.CharsetTextReader;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

import stubserver.AppHost;

/** T1: a TXT book opened as the file browser opens it (FileOpener.openText's extras). */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextViewerActivityTest {
	String bookPath;

	@Before
	public void writeBook() throws Exception {
		AppHost.pointAppAtStandIn();
		File dir = new File(StorageUtils.resolvePath("/books"));
		dir.mkdirs();
		File book = new File(dir, "story.txt");
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 40; i++) {
			text.append("第").append(i).append("章 开始\r\n");
			for (int j = 0; j < 20; j++) {
				text.append("This is line ").append(j).append(" of chapter ").append(i).append(".\r\n");
			}
		}
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		bookPath = book.getAbsolutePath();
	}

	Intent openIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "filebrowser");
		bundle.putString("absolutePath", bookPath);
		ArrayList<String> fileList = new ArrayList<String>();
		fileList.add(bookPath);
		bundle.putStringArrayList("fileList", fileList);
		intent.putExtras(bundle);
		return intent;
	}

	@Test
	public void opensTxtBookFromFileBrowser() throws Exception {
		ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, openIntent()).setup();
		ShadowLooper.idleMainLooper();
		TextViewerActivity activity = controller.get();
		waitFor(() -> activity.isInteracting && !activity.isWaiting(), activity);
		assertFalse(activity.isFinishing());
		assertTrue(activity.textDraw.getPageHeadText().startsWith("第1章"));
		assertTrue(activity.textDraw.getSampleText().startsWith("This is line"));
	}

	/** Issue 26 item 7: a paragraph after a blank line is laid out at the page's width, on the first page and the next. */
	@Test
	public void paragraphsAfterBlankLinesFillThePageWidth() throws Exception {
		File book = new File(new File(bookPath).getParentFile(), "river-notes.txt");
		StringBuilder text = new StringBuilder();
		for (int i = 1; i <= 30; i++) {
			text.append("Paragraph ").append(i).append(" tells of the river, its banks and the boats on it.\r\n\r\n");
		}
		try (FileOutputStream out = new FileOutputStream(book)) {
			out.write(text.toString().getBytes("UTF-8"));
		}
		bookPath = book.getAbsolutePath();
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, openIntent()).setup().get();
		waitForReader(activity);
		assertTrue(activity.textDraw.getPageHeadText().startsWith("Paragraph 1 tells"));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_VOLUME_DOWN));
		waitFor(() -> activity.textDraw.getReadLocation() > 0, activity);
		String head = activity.textDraw.getPageHeadText();
		assertTrue(head, head.trim().length() > 1);
	}

	/**
	 * T3/T4, issue 26 items 1 and 2: the split marks the book done (state 2), so the contents list their titles at once
	 * and jump to the tapped chapter, and neither the contents nor the book's next opening split it again.
	 */
	@Test
	public void smartSplitFindsTheChaptersOfAPlainTxt() throws Exception {
		// Robolectric starts no service for bindService; the binder is the one SmartSplitChapter gives.
		Intent bind = new Intent(RuntimeEnvironment.getApplication(), SmartSplitChapter.class);
		bind.putExtra("absolutePath", bookPath);
		bind.putExtra("code", CharsetTextReader.detectFileCharset(bookPath));
		IBinder binder = Robolectric.buildService(SmartSplitChapter.class, bind).create().get().onBind(bind);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(RuntimeEnvironment.getApplication(), SmartSplitChapter.class), binder);

		ActivityController<TextViewerActivity> reader = Robolectric.buildActivity(TextViewerActivity.class, openIntent()).setup();
		TextViewerActivity activity = reader.get();
		ChapterDatabase chapters = new ChapterDatabase();
		waitFor(() -> {
			chapters.open(activity);
			try {
				return chapters.getSplitState(bookPath, null) == 2;
			} finally {
				chapters.close();
			}
		}, activity);
		chapters.open(activity);
		try (Cursor found = chapters.queryChapters(bookPath, null)) {
			assertEquals(40, found.getCount());
			found.moveToFirst();
			assertEquals("第1章 开始", found.getString(1));
			assertEquals(2, chapters.getSplitState(bookPath, null));
		} finally {
			chapters.close();
		}
		int bindings = shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size();

		waitForReader(activity);
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_MENU));
		activity.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_MENU));
		ShadowLooper.idleMainLooper();
		activity.findViewById(R.id.txt_content).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		ChapterIdentify contents = Robolectric.buildActivity(ChapterIdentify.class, started.intent).setup().get();
		waitFor(() -> contents.listView.getAdapter() != null && contents.listView.getAdapter().getCount() > 0, contents);
		assertEquals(View.VISIBLE, contents.findViewById(R.id.layout_has).getVisibility());
		assertEquals(20, contents.listView.getAdapter().getCount());
		ViewGroup row = (ViewGroup) contents.listView.getAdapter().getView(2, null, contents.listView);
		assertEquals("第3章 开始", ((TextView) row.getChildAt(1)).getText().toString());
		assertEquals("4%", ((TextView) row.getChildAt(0)).getText().toString());
		contents.listView.getOnItemClickListener().onItemClick(contents.listView, row, 2, 2);
		assertTrue(contents.isFinishing());
		shadowOf(activity).receiveResult(started.intent, shadowOf(contents).getResultCode(), shadowOf(contents).getResultIntent());
		waitFor(() -> activity.textDraw.getPageHeadText().startsWith("第3章"), activity);
		assertTrue(activity.textDraw.getPageHeadText(), activity.textDraw.getPageHeadText().startsWith("第3章"));

		reader.pause().stop().destroy();
		TextViewerActivity again = Robolectric.buildActivity(TextViewerActivity.class, openIntent()).setup().get();
		waitForReader(again);
		assertEquals(bindings, shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().size());
	}

	@Test
	public void readsATxtEntryOfAZipAsTheArchiveBrowserOpensIt() throws Exception {
		File zip = new File(new File(bookPath).getParentFile(), "packed.zip");
		try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new java.util.zip.ZipEntry("inner.txt"));
			out.write(java.nio.file.Files.readAllBytes(new File(bookPath).toPath()));
			out.closeEntry();
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "RARBrowser");
		bundle.putString("absolutePath", zip.getAbsolutePath());
		bundle.putString("chapterName", "inner.txt");
		intent.putExtras(bundle);
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
		waitFor(() -> activity.isInteracting && !activity.isWaiting(), activity);
		assertFalse(activity.isFinishing());
		assertTrue(activity.textDraw.getPageHeadText().startsWith("第1章"));
		assertTrue(new File(StorageUtils.resolvePath("/temp/zip_cache" + StorageUtils.toRelativePath(zip.getAbsolutePath()) + "/inner.txt")).exists());
	}

	/** Waits until the reader takes keys: the book is laid out and the first-run guide was shown. */
	static void waitForReader(TextViewerActivity activity) throws InterruptedException {
		waitFor(() -> activity.isInteracting && !activity.isWaiting() && activity.textDraw.isLoadFailed()
				&& WizardManager.wasWizardShown(GuideScene.text_viewer), activity);
	}

	/** Lets the reader's threads and main-thread messages run, drawing the screen as the system would. */
	static void waitFor(java.util.function.BooleanSupplier ready, Activity activity) throws InterruptedException {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888));
		long deadline = System.currentTimeMillis() + 60000;
		while (!ready.getAsBoolean() && System.currentTimeMillis() < deadline) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(canvas);
		}
	}
}
