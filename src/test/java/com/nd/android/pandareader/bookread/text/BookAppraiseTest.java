package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.nd.android.pandareader.zone.style.view.StyleLayout;
import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdDataHelper;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** Appraise: the sidebar tells the store which book a local file is, and keeps it for the file. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class BookAppraiseTest {

	@Test
	public void sidebarFindsTheStoreBookOfALocalFileAndKeepsIt() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		File known = new File(new File(book.bookPath).getParentFile(), "山居笔记.txt");
		assertTrue(new File(book.bookPath).renameTo(known));
		book.bookPath = known.getAbsolutePath();
		TextViewerActivity reader = SidebarActivityTest.openWithMenu(book, false);
		Taps.tap(reader.findViewById(R.id.btn_right));
		Intent started = shadowOf(reader).getNextStartedActivity();
		assertEquals(book.bookPath, started.getStringExtra("path"));

		// The stand-in store knows the book by its name and text: the sidebar shows its store page.
		SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, started).setup().get();
		TextViewerActivityTest.waitFor(() -> sidebar.container.getChildCount() > 0 && !sidebar.isWaiting(), sidebar);
		assertTrue(sidebar.container.getChildAt(0) instanceof StyleLayout);
		assertNull(sidebar.guessYouLikeView);
		assertEquals("1004", NdDataHelper.getAppraisedInfo(book.bookPath).coverUrl);

		// Kept for the file: the next sidebar opens with the store's book at once.
		Taps.tap(reader.findViewById(R.id.btn_right));
		Intent again = shadowOf(reader).getNextStartedActivity();
		assertEquals("1004", again.getStringExtra("bookID"));
		assertEquals(5, again.getIntExtra("resType", 0));
	}
}
