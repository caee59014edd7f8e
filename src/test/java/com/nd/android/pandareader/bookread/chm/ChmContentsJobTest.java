package com.nd.android.pandareader.bookread.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.KeyEvent;

import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.ndb.MagazineJobTest;
import com.nd.android.pandareader.bookread.ndb.NdbJobTest;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivityTest;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

/** O8: a CHM opened from the file browser is read in the text reader, whose contents list its topics and open the tapped one. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class ChmContentsJobTest {

	@Test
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
		MagazineJobTest.press(reader, KeyEvent.KEYCODE_MENU);
		Taps.tap(reader.findViewById(R.id.txt_content));
		IntentForResult started = shadowOf(reader).getNextStartedActivityForResult();
		CHMIndex2Activity contents = Robolectric.buildActivity(CHMIndex2Activity.class, started.intent).setup().get();
		TextViewerActivityTest.waitFor(() -> contents.listView.getAdapter() != null, contents);
		assertEquals(2, contents.listView.getAdapter().getCount());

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
}
