package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.wscc.R;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.annotation.experimental.LazyApplication.LazyLoad;
import org.robolectric.shadows.ShadowLooper;

/** T6: a long press selects text, the note popup makes a coloured note, copies, shares; a touched note opens its own popup. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextNotesTest {
	private final TextViewerActivityTest book = new TextViewerActivityTest();
	private TextViewerActivity activity;
	private long downTime;

	@Before
	public void openBook() throws Exception {
		book.writeBook();
		activity = Robolectric.buildActivity(TextViewerActivity.class, book.openIntent()).setup().get();
		TextViewerActivityTest.waitForReader(activity);
	}

	private void touch(int action, float x, float y) {
		activity.textDraw.dispatchTouchEvent(MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	/** Holds a finger on (x, y) until the reader takes it as a long press (it takes none for a second after a load). */
	private void longPress(float x, float y) throws InterruptedException {
		TextViewerActivityTest.waitFor(() -> {
			downTime = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, x, y);
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
			if (ApplicationInit.getCurrentItem() != null || activity.notePopup2 != null) {
				return true;
			}
			touch(MotionEvent.ACTION_CANCEL, x, y);
			return false;
		}, activity);
	}

	/** Long press, wait for the magnifier's selection, drag its end to endX and let go: the note popup opens. */
	private void select(float x, float y, float endX) throws InterruptedException {
		longPress(x, y);
		TextViewerActivityTest.waitFor(() -> activity.textDraw.isSelectionActive(), activity);
		System.out.println("active " + activity.textDraw.isSelectionActive() + " " + ApplicationInit.getCurrentItem().getStartTime() + "-" + ApplicationInit.getCurrentItem().getEndTime());
		touch(MotionEvent.ACTION_MOVE, endX, y);
		System.out.println("moved " + activity.textDraw.isSelectionActive() + " " + ApplicationInit.getCurrentItem().getStartTime() + "-" + ApplicationInit.getCurrentItem().getEndTime());
		touch(MotionEvent.ACTION_UP, endX, y);
		ShadowLooper.idleMainLooper();
		System.out.println("up " + activity.textDraw.isSelectionActive() + " " + activity.notePopup);
		assertTrue(activity.notePopup != null && activity.notePopup.isShowing());
	}

	private String selectedText(ReadRecord record) throws Exception {
		byte[] text = Files.readAllBytes(new File(book.bookPath).toPath());
		return new String(text, (int) record.getStartTime(), (int) (record.getEndTime() - record.getStartTime()), "UTF-8");
	}

	private int savedNotes() {
		FavoriteDatabase db = new FavoriteDatabase();
		db.openDatabase();
		try (Cursor notes = db.queryNotes(book.bookPath, null, null)) {
			return notes.getCount();
		} finally {
			db.close();
		}
	}

	@Test
	public void longPressSelectsTextAndThePopupMakesANoteCopiesAndShares() throws Exception {
		float x = activity.textDraw.getWidth() / 4f, y = activity.textDraw.getHeight() / 3f;
		select(x, y, x * 2);
		ReadRecord selection = ApplicationInit.getCurrentItem();
		assertTrue(selection.getEndTime() - selection.getStartTime() > 1);
		String text = selectedText(selection);
		System.out.println("selected [" + text + "] " + selection.getStartTime() + "-" + selection.getEndTime());

		activity.notePopup.getContentView().findViewById(R.id.btn_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		activity.notePopup.getContentView().findViewById(R.id.btn_share).performClick();
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareMenuActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("story：“" + text + "” #" + activity.getString(R.string.app_name) + "#",
				((ShareContent) share.getSerializableExtra("shareData")).getText());
		assertFalse(activity.notePopup.isShowing());

		select(x, y, x * 2);
		ReadRecord noted = ApplicationInit.getCurrentItem();
		activity.notePopup.getContentView().findViewById(R.id.btn_note).performClick();
		assertFalse(activity.notePopup.isShowing());
		assertEquals(1, savedNotes());
		assertEquals(1, ApplicationInit.getCachedList().size());
		assertEquals(noted.getStartTime(), ApplicationInit.getCachedList().get(0).getStartTime());
		assertEquals(noted.getEndTime(), ApplicationInit.getCachedList().get(0).getEndTime());

		longPress(x, y);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.notePopup2 != null && activity.notePopup2.isShowing());
		activity.notePopup2.getContentView().findViewById(R.id.btn_delete).performClick();
		assertEquals(0, savedNotes());
	}
}
