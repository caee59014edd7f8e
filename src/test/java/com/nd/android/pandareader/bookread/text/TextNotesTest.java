package com.nd.android.pandareader.bookread.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.Taps;
import com.nd.android.pandareader.bookread.text.readfile.ChapterIdentify;
import com.nd.android.pandareader.bookread.text.textpanel.TextDraw;
import com.nd.android.pandareader.common.content.ContentActivity;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareader.home.PandareaderTest;
import com.nd.android.pandareader.share.ShareMenuActivity;
import com.nd.android.pandareader.share.platform.ShareContent;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.zone.ShowInfoBrowserActivity;
import com.nd.android.pandareader.zone.novelzone.StandInChapterList;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** A long press selects text and its popup makes a coloured note, copies, searches and shares; a pressed note opens its own popup. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyLoad.ON)
public class TextNotesTest {
	private final TextViewerActivityTest book = new TextViewerActivityTest();
	TextViewerActivity activity;
	float x;
	private float y;
	private long downTime;

	@Before
	public void writeBook() throws Exception {
		book.writeBook();
	}

	/** Opens the book in the reader: from the program's start through the shelf, or as the file browser opens it. */
	void open(TextViewerActivityTest opened, boolean fromShelf) throws Exception {
		// The selection is held statically; one left by another test would pass for a long press.
		ApplicationInit.setCurrentItem(null);
		activity = fromShelf ? opened.openFromShelf().get()
				: Robolectric.buildActivity(TextViewerActivity.class, opened.openIntent()).setup().get();
		TextViewerActivityTest.waitForReader(activity);
		// A spot some letters into the first lines of the page, which start at the left margin
		// (Robolectric's paint measures a letter one pixel wide; a line is some 30 letters).
		x = 6 + TextDraw.leftMargin;
		y = activity.textDraw.getHeight() / 3f;
	}

	/** Takes a reader opened elsewhere (an online book), at the spot open takes. */
	void take(TextViewerActivity reader) {
		ApplicationInit.setCurrentItem(null);
		activity = reader;
		x = 6 + TextDraw.leftMargin;
		y = activity.textDraw.getHeight() / 3f;
	}

	/** A finger's move on the page at (atX, atY), given to the root of the reader's window. */
	private void touch(int action, float atX, float atY) {
		int[] at = new int[2];
		activity.textDraw.getLocationInWindow(at);
		activity.getWindow().getDecorView().dispatchTouchEvent(
				MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + atX, at[1] + atY, 0));
	}

	/** A finger's tap on a button of the open popup, which is at least a finger (48dp) high: the popup was 8 px high. */
	static void tap(android.widget.PopupWindow popup, int button) {
		View view = popup.getContentView().findViewById(button);
		assertTrue("height " + view.getHeight(), view.getHeight() >= AppUtils.dpToPixels(48));
		Taps.tap(view);
	}

	/** Holds a finger on (atX, y) until the reader takes it as a long press (it takes none for a second after a load). */
	private void longPress(float atX) throws InterruptedException {
		TextViewerActivityTest.waitFor(() -> {
			downTime = SystemClock.uptimeMillis();
			touch(MotionEvent.ACTION_DOWN, atX, y);
			ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
			if (ApplicationInit.getCurrentItem() != null || activity.editNotePopup != null) {
				return true;
			}
			touch(MotionEvent.ACTION_CANCEL, atX, y);
			return false;
		}, activity);
	}

	/** Long press at startX; once the magnifier has made the selection, drags its end to endX and lets go. */
	ReadRecord select(float startX, float endX) throws InterruptedException {
		longPress(startX);
		TextViewerActivityTest.waitFor(() -> activity.textDraw.isSelectionActive(), activity);
		touch(MotionEvent.ACTION_MOVE, endX, y);
		touch(MotionEvent.ACTION_UP, endX, y);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.notePopup != null && activity.notePopup.isShowing());
		return ApplicationInit.getCurrentItem();
	}

	private ReadRecord saveNote() throws InterruptedException {
		ReadRecord selection = select(x, x * 2);
		tap(activity.notePopup, R.id.btn_note);
		return selection;
	}

	/** The given column of the book's saved notes. */
	private String[] savedNotes(String column) {
		FavoriteDatabase db = new FavoriteDatabase();
		db.openDatabase();
		try (Cursor notes = db.queryNotes(book.bookPath, null, null)) {
			String[] values = new String[notes.getCount()];
			for (int i = 0; notes.moveToNext(); i++) {
				values[i] = notes.getString(notes.getColumnIndex(column));
			}
			return values;
		} finally {
			db.close();
		}
	}

	@Test
	public void longPressSelectsTextThatIsCopiedSearchedSharedAndNotedThenThePressedNoteIsDeleted() throws Exception {
		open(book, true);
		ReadRecord selection = select(x, x * 2);
		byte[] text = Files.readAllBytes(new File(book.bookPath).toPath());
		String selected = new String(text, (int) selection.getStartTime(),
				(int) (selection.getEndTime() - selection.getStartTime()), "UTF-8");
		assertTrue(selected, selected.length() > 1);

		tap(activity.notePopup, R.id.btn_copy);
		ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(selected, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

		tap(activity.notePopup, R.id.btn_cancel);
		Intent search = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShowInfoBrowserActivity.class.getName(), search.getComponent().getClassName());
		assertTrue(search.getStringExtra("code_visit_url").endsWith("word=" + Uri.encode(selected)));
		assertFalse(activity.textDraw.isSelectionActive());

		select(x, x * 2);
		tap(activity.notePopup, R.id.btn_share);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(ShareMenuActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("story：“" + selected + "” #" + activity.getString(R.string.app_name) + "#",
				((ShareContent) share.getSerializableExtra("shareData")).getText());
		assertFalse(activity.notePopup.isShowing());
		assertFalse(activity.textDraw.isSelectionActive());

		// The note button saves the selection in the notes' colour of the settings; the page's note list holds it.
		ReadRecord noted = saveNote();
		assertFalse(activity.notePopup.isShowing());
		int colour = activity.settings.getNoteColorIndex();
		assertArrayEquals(new String[] {String.valueOf(colour)}, savedNotes("color"));
		ReadRecord listed = ApplicationInit.getCachedList().get(0);
		assertEquals(noted.getStartTime(), listed.getStartTime());
		assertEquals(noted.getEndTime(), listed.getEndTime());
		assertEquals(colour, listed.getColor());

		// A long press on the note opens the note's own popup, whose delete removes it.
		longPress(x * 1.5f);
		touch(MotionEvent.ACTION_UP, x * 1.5f, y);
		ShadowLooper.idleMainLooper();
		assertTrue(activity.editNotePopup != null && activity.editNotePopup.isShowing());
		tap(activity.editNotePopup, R.id.btn_delete);
		assertEquals(0, savedNotes("color").length);
		assertNull(ApplicationInit.getCachedList());
	}

	@Test
	public void aPressedNoteTakesTheColourPickedForIt() throws Exception {
		open(book, false);
		saveNote();
		longPress(x * 1.5f);
		touch(MotionEvent.ACTION_UP, x * 1.5f, y);
		ShadowLooper.idleMainLooper();
		tap(activity.editNotePopup, R.id.btn_color);
		ListView colours = (ListView) StandInChapterList.find(ShadowDialog.getLatestDialog(), view -> view instanceof ListView);
		Taps.tap(colours.getChildAt(3 - colours.getFirstVisiblePosition()));
		assertArrayEquals(new String[] {"3"}, savedNotes("color"));
		assertEquals(3, ApplicationInit.getCachedList().get(0).getColor());

		// Its mark button shows the note over the page; the share there opens the note screen with the noted text.
		longPress(x * 1.5f);
		touch(MotionEvent.ACTION_UP, x * 1.5f, y);
		ShadowLooper.idleMainLooper();
		tap(activity.editNotePopup, R.id.btn_mark);
		assertTrue(activity.notePopup.isShowing());
		tap(activity.notePopup, R.id.btn_share_send);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoteShareActivity.class.getName(), share.getComponent().getClassName());
		assertFalse(share.getStringExtra("note_sign").isEmpty());
		assertFalse(activity.notePopup.isShowing());
	}

	/** A note with the reader's own words, from the shelf: the note screen's done button saves it; the contents' notes tab lists it. */
	@Test
	public void markSavesTheSelectionWithTheCommentWrittenForIt() throws Exception {
		open(book, true);
		select(x, x * 2);
		tap(activity.notePopup, R.id.btn_mark);
		Intent mark = shadowOf(activity).getNextStartedActivity();
		assertEquals(NoteShareActivity.class.getName(), mark.getComponent().getClassName());
		NoteShareActivity note = Robolectric.buildActivity(NoteShareActivity.class, mark).setup().get();
		Taps.tap(note.findViewById(R.id.content));
		((android.widget.EditText) note.findViewById(R.id.content)).setText("A thought");
		Taps.tap(note.findViewById(R.id.right_view));
		assertTrue(note.isFinishing());
		shadowOf(activity).receiveResult(mark, Activity.RESULT_OK, shadowOf(note).getResultIntent());
		assertArrayEquals(new String[] {"A thought"}, savedNotes("noteContent"));
		assertFalse(activity.notePopup.isShowing());

		TextViewerActivityTest.pressWhenTaken(activity, android.view.KeyEvent.KEYCODE_MENU);
		Taps.tap(activity.findViewById(R.id.txt_content));
		ContentActivity contents = Robolectric.buildActivity(ChapterIdentify.class, shadowOf(activity).getNextStartedActivityForResult().intent).setup().get();
		Taps.tap(contents.findViewById(R.id.booknote_1));
		TextViewerActivityTest.waitFor(() -> PandareaderTest.text(contents.getWindow().getDecorView(), "A thought") != null, contents);
		assertTrue(PandareaderTest.text(contents.getWindow().getDecorView(), "A thought").isShown());
	}

	@Test
	public void aDragStopsShortOfASavedNoteAndOpensNoNotePopup() throws Exception {
		open(book, false);
		ReadRecord note = saveNote();
		ReadRecord selection = select(x / 4, x * 1.5f);
		assertTrue(selection.getEndTime() <= note.getStartTime());
		assertNull(activity.editNotePopup);
	}

	@Test
	public void aTapBesideTheSelectionOnlyClearsIt() throws Exception {
		open(book, false);
		float middle = activity.textDraw.getWidth() / 2f;
		select(middle - x / 4, middle + x / 4);
		downTime = SystemClock.uptimeMillis();
		touch(MotionEvent.ACTION_DOWN, middle, y * 2);
		touch(MotionEvent.ACTION_UP, middle, y * 2);
		ShadowLooper.idleMainLooper();
		assertFalse(activity.textDraw.isSelectionActive());
		assertFalse(activity.notePopup.isShowing());
		// A tap in the middle of the page opens the menu; this one was spent on the selection.
		assertFalse(activity.findViewById(R.id.tool).getVisibility() == View.VISIBLE);
	}
}
