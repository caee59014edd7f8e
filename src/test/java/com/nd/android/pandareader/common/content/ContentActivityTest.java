/*
 * Drives the contents screen that a shelf book's reader opens, and checks that its tabs swap
 * panels inside one frame. The reader's menu key and contents button start the screen for a
 * result, and that intent is replayed into a built ChapterIdentify, which the code holds as a
 * ContentActivity. The frame's child count before any tab is tapped is the baseline. Each first
 * visit to the bookmark or note tab adds one child, and a return visit adds none.
 */
package com.nd.android.pandareader.common.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.pandareader.ReaderActivityTest;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/**
 * A shelf book's contents (the reader's menu, its contents button) is the contents frame; its
 * tabs switch between the contents list and the book's bookmark and note panels, building each
 * panel once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContentActivityTest {

	@Test
	public void tabsSwitchBetweenContentsBookmarksAndNotes() throws Exception {
		TextViewerActivity reader = ReaderActivityTest.readFromShelf("rain.txt").get();
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.txt_content));
		// getNextStartedActivityForResult takes the intent off the shadow's queue, so the screen
		// gets the extras the reader sent.
		Intent started = shadowOf(reader).getNextStartedActivityForResult().intent;
		ContentActivity contents = Robolectric.buildActivity(ChapterIdentify.class, started).setup().get();
		FrameLayout frame = contents.findViewById(R.id.frame);
		int before = frame.getChildCount();

		Taps.tap(contents.findViewById(R.id.bookmark_1));
		assertTrue(contents.findViewById(R.id.bookmark_1).isSelected());
		// The bookmark tab hides the contents list and adds one panel: a baseline of 1 gives 2
		// children.
		assertEquals(View.GONE, contents.findViewById(R.id.layout_content).getVisibility());
		assertEquals(before + 1, frame.getChildCount());

		Taps.tap(contents.findViewById(R.id.booknote_1));
		// The note tab adds its own panel beside the bookmark one, giving the baseline plus 2.
		assertEquals(before + 2, frame.getChildCount());

		Taps.tap(contents.findViewById(R.id.content_1));
		assertEquals(View.VISIBLE, contents.findViewById(R.id.layout_content).getVisibility());
		// The bookmark tab, revisited after the contents tab, must reuse its panel. A second build
		// would show as the baseline plus 3.
		Taps.tap(contents.findViewById(R.id.bookmark_1));
		assertEquals(before + 2, frame.getChildCount());
	}
}
