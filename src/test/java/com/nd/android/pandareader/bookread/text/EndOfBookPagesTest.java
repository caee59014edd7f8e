package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.view.View;

import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** T13: turning past the last page of a book shows the end-of-book pages with the store's recommendations. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class EndOfBookPagesTest {

	@Test
	public void turningPastTheLastPageShowsTheRecommendedBooks() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		File shortBook = new File(new File(book.bookPath).getParentFile(), "short.txt");
		try (FileOutputStream out = new FileOutputStream(shortBook)) {
			out.write("第1章 开始\r\nOne short page.\r\n".getBytes("UTF-8"));
		}
		book.bookPath = shortBook.getAbsolutePath();
		TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup().get();
		TextViewerActivityTest.waitForReader(activity);

		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_DOWN));
		TextViewerActivityTest.waitFor(() -> activity.rightPager != null, activity);
		assertNotNull(activity.chapterView);
		assertEquals(View.VISIBLE, activity.chapterView.getVisibility());
		assertEquals(0, activity.pagedView.getCurrentPage());
		assertEquals(3, activity.recommendBooks.size());
		assertEquals("山居笔记", activity.recommendBooks.get(0).bookName);
		assertEquals(View.VISIBLE, activity.rightPager.getVisibility());
		assertEquals(View.GONE, activity.recommendPageView.findViewById(R.id.loading).getVisibility());
	}
}
