package com.nd.android.pandareader.bookread.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** O8: the text reader's contents of a CHM lists its topics, and a picked topic goes back to the reader. */
@RunWith(RobolectricTestRunner.class)
public class ChmContentsJobTest {

	@Test
	public void contentsListTheTopicsAndReturnThePickedOne() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File chm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "book.chm");
		try (InputStream in = getClass().getResourceAsStream("/other-formats/book.chm");
				FileOutputStream out = new FileOutputStream(chm)) {
			in.transferTo(out);
		}
		// as TextViewerActivity's contents menu starts it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CHMIndex2Activity.class)
				.putExtra("absolutePath", chm.getPath()).putExtra("chapterIndex", 0)
				.putExtra("key_end_content_list", 0).putExtra("filepath", chm.getPath());
		CHMIndex2Activity contents = Robolectric.buildActivity(CHMIndex2Activity.class, intent).setup().get();
		for (int i = 0; i < 1200 && contents.listView.getAdapter() == null; i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(2, contents.listView.getAdapter().getCount());

		contents.listView.performItemClick(null, 1, 1);
		assertTrue(contents.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(contents).getResultCode());
		assertEquals(1, shadowOf(contents).getResultIntent().getIntExtra("chapterIndex", -1));
	}
}
