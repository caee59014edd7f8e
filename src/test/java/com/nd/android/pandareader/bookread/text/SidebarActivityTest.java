package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.wscc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;

/** The reader's top-right button opens the sidebar for the open book. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class SidebarActivityTest {

	@Test
	public void rightButtonOpensTheSidebarWhichOffersBooksForAnUnknownLocalBook() throws Exception {
		TextViewerActivityTest book = new TextViewerActivityTest();
		book.writeBook();
		TextViewerActivity reader = SidebarActivityTest.openWithMenu(book, true);
		Taps.tap(reader.findViewById(R.id.btn_right));
		Intent started = shadowOf(reader).getNextStartedActivity();
		assertEquals(SidebarActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(book.bookPath, started.getStringExtra("path"));

		SidebarActivity sidebar = Robolectric.buildActivity(SidebarActivity.class, started).setup().get();
		TextViewerActivityTest.waitFor(() -> sidebar.guessYouLikeView != null, sidebar);
		assertNotNull(sidebar.guessYouLikeView);
		assertEquals(sidebar.getString(R.string.label_guessyoulike),
				((TextView) sidebar.findViewById(R.id.style_title)).getText().toString());
		// its back and search buttons show a picture on their face
		assertNotNull("back shows no picture", ((android.widget.ImageButton) sidebar.findViewById(R.id.back)).getDrawable());
		assertNotNull("search shows no picture", ((android.widget.ImageButton) sidebar.findViewById(R.id.search)).getDrawable());
	}

	/**
	 * Opens the book in the reader (from the program's start through the shelf, or as the file browser does) and shows
	 * the reader's menu with its top-right button.
	 */
	static TextViewerActivity openWithMenu(TextViewerActivityTest book, boolean fromShelf) throws Exception {
		TextViewerActivity reader = fromShelf ? book.openFromShelf().get()
				: Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup().get();
		TextViewerActivityTest.waitForReader(reader);
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		return reader;
	}
}
