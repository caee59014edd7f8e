package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.nd.android.pandareaderlib.util.storage.StorageUtils;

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
	private String bookPath;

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

	private Intent openIntent() {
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
		waitFor(() -> activity.textDraw != null && !activity.textDraw.getCurrentText().isEmpty());
		assertFalse(activity.isFinishing());
		System.out.println("TEXT " + activity.textDraw.getCurrentText());
		assertTrue(activity.textDraw.getCurrentText().contains("line 0 of chapter 1"));
	}

	static void waitFor(java.util.function.BooleanSupplier ready) throws InterruptedException {
		for (int i = 0; i < 100 && !ready.getAsBoolean(); i++) {
			Thread.sleep(30);
			ShadowLooper.idleMainLooper();
		}
	}
}
