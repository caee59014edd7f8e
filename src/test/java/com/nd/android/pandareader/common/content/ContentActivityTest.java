package com.nd.android.pandareader.common.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.nd.android.wscc.R;

import org.junit.Before;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import stubserver.AppHost;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * C11: the contents frame switches between the contents list and the book's bookmark and note
 * panels, building each panel once.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ContentActivityTest {
	@Before
	public void pointAtStandIn() throws Exception {
		AppHost.pointAppAtStandIn();
	}


	@Test
	public void tabsSwitchBetweenContentsBookmarksAndNotes() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("bookName", "/sd/books/rain.txt");
		ContentActivity contents = Robolectric.buildActivity(ContentActivity.class, intent).setup().get();
		FrameLayout frame = contents.findViewById(R.id.frame);
		int before = frame.getChildCount();

		contents.findViewById(R.id.bookmark_1).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(contents.findViewById(R.id.bookmark_1).isSelected());
		assertEquals(View.GONE, contents.findViewById(R.id.layout_content).getVisibility());
		assertEquals(before + 1, frame.getChildCount());

		contents.findViewById(R.id.booknote_1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(before + 2, frame.getChildCount());

		contents.findViewById(R.id.content_1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, contents.findViewById(R.id.layout_content).getVisibility());
		contents.findViewById(R.id.bookmark_1).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(before + 2, frame.getChildCount());
	}
}
