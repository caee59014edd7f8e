/*
 * Saves edited note text from a dialog: on click it copies the note's status, times and read count
 * into a ReadRecord, uses the EditText's text as its location, writes it through FavoriteDatabase,
 * then refreshes the fragment's list.
 */
package com.nd.android.pandareader.favorite;

import android.content.DialogInterface;
import android.widget.EditText;

import com.nd.android.pandareader.favorite.model.BookItem;
import com.nd.android.pandareader.favorite.model.ReadRecord;
import com.nd.android.pandareaderlib.log.Logger;

final class SaveNoteDialogListener implements DialogInterface.OnClickListener {
	private final BookNoteFragment owner;

	private final BookItem note;

	private final EditText editText;

	SaveNoteDialogListener(BookNoteFragment owner, BookItem note, EditText editText) {
		this.owner = owner;
		this.note = note;
		this.editText = editText;
	}

	public final void onClick(DialogInterface dialog, int which) {
		// The dialog is dismissed before the database write, so it closes even when saving fails.
		dialog.dismiss();
		ReadRecord record = new ReadRecord();
		record.setFlag(note.getStatus());
		record.setStartTime(note.getCreatedTime());
		record.setEndTime(note.getUpdatedTime());
		record.setProgress(note.getReadCount());
		record.setLocation(editText.getText().toString());
		saveNote(record);
		// The list is refreshed even after a failed save, since saveNote only logs errors.
		owner.refresh();
	}

	private void saveNote(ReadRecord record) {
		FavoriteDatabase logsDb = null;
		try {
			logsDb = new FavoriteDatabase();
			logsDb.openDatabase();
			logsDb.updateNoteContent(record);
		} catch (Exception ex) {
			Logger.error(ex);
		} finally {
			// Closing in finally releases the database whether or not the update threw.
			if (logsDb != null) {
				logsDb.close();
			}
		}
	}
}
