/*
 * Robolectric tests that carry a .umd file from the file browser through the chapter list screen
 * into the text reader. Each test first marks the external card as mounted and gives it free
 * space, then writes the file into the storage folder. Robolectric records the activities an
 * activity starts rather than launching them, so each next screen is built by hand from the intent
 * the previous one recorded. The first test follows a bundled book through the reader's own
 * contents list to its second chapter. The second test writes plain text under a .umd name and
 * reads the chapter list's first row.
 */
package com.nd.android.pandareader.bookread.umd;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.NdbJobTest;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.browser.iconifiedText.IconifiedText;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** A text UMD opened from the file browser goes through its chapter list into the text reader. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class UmdJobTest {

	@Test
	public void fileBrowserOpensATextUmdInTheTextReader() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// StatFs on the card reports 500 of 1000 blocks free and available, so the app finds room
		// to work in.
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File umd = new File(StorageUtils.getStorageDir(), "harbour.umd");
		try (InputStream in = getClass().getResourceAsStream("/other-formats/harbour.umd");
				FileOutputStream out = new FileOutputStream(umd)) {
			// If the bundled resource is absent, getResourceAsStream gives null and this call
			// throws NullPointerException, failing the test here.
			in.transferTo(out);
		}
		Intent contents = shadowOf(NdbJobTest.tapInFileBrowser(umd)).getNextStartedActivity();
		assertEquals(UMDContents.class.getName(), contents.getComponent().getClassName());

		UMDContents list = Robolectric.buildActivity(UMDContents.class, contents).setup().get();
		// Main-looper work queued while the chapter list was set up runs now, so that the reader's
		// start is recorded before it is read below.
		ShadowLooper.idleMainLooper();
		Intent reader = shadowOf(list).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
		// The reader learns which book to open only from the "absolutePath" extra, so it must
		// equal the copied file's full path.
		assertEquals(umd.getAbsolutePath(), reader.getStringExtra("absolutePath"));

		// The reader's contents list, and a finger on its second chapter: the reader opens at that chapter's title.
		TextViewerActivity book = Robolectric.buildActivity(TextViewerActivity.class, reader).setup().get();
		TextViewerActivityTest.waitForReader(book);
		TextViewerActivityTest.pressWhenTaken(book, KeyEvent.KEYCODE_MENU);
		Taps.tap(book.findViewById(R.id.txt_content));
		UMDContents chapters = Robolectric.buildActivity(UMDContents.class, shadowOf(book).getNextStartedActivity()).setup().get();
		// The bundled book has two chapters, so two list rows means the list is filled; row index
		// 1 is the second chapter.
		TextViewerActivityTest.waitFor(() -> chapters.listView.getChildCount() == 2, chapters);
		Taps.tap(chapters.listView.getChildAt(1));
		TextViewerActivity chapter = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(chapters).getNextStartedActivity()).setup().get();
		TextViewerActivityTest.waitForReader(chapter);
		// textDraw is a private field of the reader, so ReflectionHelpers reads it.
		TextDraw page = ReflectionHelpers.getField(chapter, "textDraw");
		assertEquals("Chapter Two", page.getPageHeadText().trim());
	}

	/** A .umd file that holds no UMD book opens at a chapter list that says there are no chapters. */
	@Test
	public void fileBrowserOpensAUmdThatIsNoBookAtAnEmptyChapterList() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File umd = new File(StorageUtils.getStorageDir(), "notes.umd");
		// These ASCII bytes hold no UMD structure, so the chapter list is left with nothing to
		// parse.
		Files.write(umd.toPath(), "plain notes, no book".getBytes("US-ASCII"));
		Intent contents = shadowOf(NdbJobTest.tapInFileBrowser(umd)).getNextStartedActivity();
		UMDContents list = Robolectric.buildActivity(UMDContents.class, contents).setup().get();
		ShadowLooper.idleMainLooper();
		// With no chapters, the adapter's first item is an IconifiedText that carries the
		// no_chapter string.
		assertEquals(list.getString(R.string.no_chapter), ((IconifiedText) list.listView.getAdapter().getItem(0)).getText());
	}
}
