/*
 * Callback that NoteSaveListener fires through BookNoteAdapter.listener after each save attempt.
 */
package com.nd.android.pandareader.favorite.ndview;

public interface NoteChangeListener
{

    public abstract void onChanged();
}
