package com.nd.android.pandareader.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nd.android.pandareader.ReaderActivityTest;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivityTest;
import com.nd.android.pandareader.home.Pandareader;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.wscc.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowToast;

/**
 * The launcher's "last read" tab, before any book was read, says there is none; once a shelf
 * book has been read and left, it opens that book again in its viewer.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HistoryOpenerTest {

	@Test
	public void lastReadSaysThereIsNoneThenOpensTheBookLeft() throws Exception {
		File book = BookShelfActivityTest.putBook("rain.txt");
		Pandareader home = PandareaderTest.open();
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.label_last)));
		assertEquals(home.getString(R.string.no_history_label), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		ReaderActivityTest.read(home, book).pause().stop().destroy();
		// The tab bar drops a tap within 1.2 s of the one before (TabClickListener, by the wall clock).
		Thread.sleep(1300);
		Taps.tap(PandareaderTest.text(home.findViewById(R.id.tab_group), home.getString(R.string.label_last)));
		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(TextViewerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(book.getAbsolutePath(), viewer.getStringExtra("absolutePath"));
	}
}
