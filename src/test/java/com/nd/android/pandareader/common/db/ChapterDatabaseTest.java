package com.nd.android.pandareader.common.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chapter database keeps a book's chapter marks, its smart-split state and its online
 * index, and moves them with the book when it is renamed.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChapterDatabaseTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void marksSplitStateAndOnlineIndexFollowTheBook() {
		ChapterDatabase db = new ChapterDatabase();
		assertTrue(db.open(RuntimeEnvironment.getApplication()));
		assertTrue(db.insertChapter("/sd/book.txt", "Chapter 1", 120L, "Chapter 1", 10));
		assertTrue(db.insertSplitState("/sd/book.txt", "Chapter 1", 1));
		// The state is inserted as 1 and then updated, so the read-back must give 2, not the
		// inserted 1.
		assertTrue(db.updateSplitState("/sd/book.txt", "Chapter 1", 2, 5));
		assertEquals(2, db.getSplitState("/sd/book.txt", "Chapter 1"));
		assertTrue(db.insertBookInfo("/sd/book.txt", "1001", "Book", 3));

		// With true passed, the rename must carry the split state and the chapter mark to the new
		// path, where both are read below.
		assertTrue(db.renameBookPaths("/sd/book.txt", "/sd/renamed.txt", true));
		assertEquals(2, db.getSplitState("/sd/renamed.txt", "Chapter 1"));
		// try-with-resources closes each Cursor before the next query runs.
		try (Cursor chapters = db.queryChapters("/sd/renamed.txt", null)) {
			assertEquals(1, chapters.getCount());
		}
		// The online row is found by the book id and number it was inserted with, not by path.
		try (Cursor online = db.queryChapter("1001", 3)) {
			assertEquals(1, online.getCount());
		}
		// Deleting by the renamed path must leave no marks under it.
		assertTrue(db.deleteChapters("/sd/renamed.txt"));
		try (Cursor chapters = db.queryChapters("/sd/renamed.txt", null)) {
			assertEquals(0, chapters.getCount());
		}
		db.close();
	}

	/** A chapter mark whose title holds a quote is kept. */
	@Test
	public void aMarkWhoseTitleHoldsAQuoteIsKept() {
		ChapterDatabase db = new ChapterDatabase();
		assertTrue(db.open(RuntimeEnvironment.getApplication()));
		// An apostrophe would end a quoted SQL string if pasted into one, so this title checks
		// that it is stored and read back whole.
		assertTrue(db.insertChapter("/sd/tale.txt", "Chapter 2 Tom's boat", 300L, "Chapter 2", 20));
		try (Cursor chapters = db.queryChapters("/sd/tale.txt", null)) {
			assertTrue(chapters.moveToFirst());
			// Column 1 of the query's row holds the title as it was inserted.
			assertEquals("Chapter 2 Tom's boat", chapters.getString(1));
		}
		db.close();
	}
}
