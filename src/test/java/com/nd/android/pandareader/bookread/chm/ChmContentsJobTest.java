package com.nd.android.pandareader.bookread.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.NdbJobTest;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/**
 * A CHM opened from the file browser is read in the text reader, whose contents list its topics and open the tapped one.
 * The list's names, at rest and under the finger, and its tabs, each apart on its own face, read at 4.5:1 or more.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChmContentsJobTest {

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void contentsListTheTopicsAndReturnThePickedOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(StorageUtils.externalDir, 1000, 500, 500);
		File chm = new File(StorageUtils.getStorageDir(), "book.chm");
		try (InputStream in = getClass().getResourceAsStream("/other-formats/book.chm");
				FileOutputStream out = new FileOutputStream(chm)) {
			in.transferTo(out);
		}
		TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
				shadowOf(NdbJobTest.tapInFileBrowser(chm)).getNextStartedActivity()).setup().get();
		TextViewerActivityTest.waitForReader(reader);
		TextViewerActivityTest.pressWhenTaken(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.txt_content));
		IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		CHMIndex2Activity contents = Robolectric.buildActivity(CHMIndex2Activity.class, started.intent).setup().get();
		TextViewerActivityTest.waitFor(() -> contents.listView.getAdapter() != null, contents);
		assertEquals(2, contents.listView.getAdapter().getCount());
		// the open topic and the other, and the other under a finger held on it
		reads(contents.listView.getChildAt(0));
		reads(contents.listView.getChildAt(1));
		View row = contents.listView.getChildAt(1);
		int[] at = new int[2];
		row.getLocationInWindow(at);
		long down = SystemClock.uptimeMillis();
		View window = contents.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 20, 0));
		ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
		assertTrue(row.isPressed());
		reads(row);
		window.dispatchTouchEvent(MotionEvent.obtain(down, down + 300, MotionEvent.ACTION_CANCEL, at[0] + 20, at[1] + 20, 0));
		// the tabs side by side, the selected one on its own face
		TextView[] tabs = {contents.findViewById(R.id.content_1), contents.findViewById(R.id.bookmark_1), contents.findViewById(R.id.booknote_1)};
		for (int i = 0; i < tabs.length; i++) {
			reads(tabs[i]);
			assertEquals(i == 0, tabs[i].isSelected());
			assertTrue(tabs[i].getWidth() * 3 >= window.getWidth() - 3 && (i == 0 || tabs[i].getLeft() >= tabs[i - 1].getRight()));
		}
		assertTrue(face(tabs[0]) != face(tabs[1]));
		assertTrue(!contents.findViewById(R.id.content_2).isShown());

		Taps.tap(contents.listView.getChildAt(1));
		assertTrue(contents.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(contents).getResultCode());
		assertEquals(1, shadowOf(contents).getResultIntent().getIntExtra("chapterIndex", -1));

		// back in the reader, the picked topic opens in the reader
		shadowOf(reader).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(contents).getResultIntent());
		TextViewerActivity topic = Robolectric.buildActivity(TextViewerActivity.class, shadowOf(reader).getNextStartedActivity())
				.setup().get();
		TextViewerActivityTest.waitForReader(topic);
		TextDraw page = ReflectionHelpers.getField(topic, "textDraw");
		assertEquals("Second", page.getPageHeadText().trim());
	}

	/** The colour of the picture a text's own face shows now. */
	private static int face(View text) {
		return ((BitmapDrawable) text.getBackground().getCurrent()).getBitmap().getPixel(0, 0);
	}

	/** The text reads at 4.5:1 or more on its own face. */
	private static void reads(View text) {
		float ratio = PandareaderTest.contrast(((TextView) text).getCurrentTextColor(), face(text));
		assertTrue(((TextView) text).getText() + " " + ratio, ratio >= 4.5f);
	}
}
