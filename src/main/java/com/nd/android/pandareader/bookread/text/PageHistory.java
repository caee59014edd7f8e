/*
 * Records visited reading positions in a list of at most 50, with a cursor for stepping back and
 * forward through them. back and forward move the cursor and return the entry it then marks, or
 * null at either end.
 */
package com.nd.android.pandareader.bookread.text;

import java.util.LinkedList;

public final class PageHistory {
    private LinkedList<Pageposition> entries;
    /**
     * Counts entries up to and including the current one, so the current entry is at index cursor
     * − 1 and 0 means none.
     */
    private int cursor;
    private boolean changed;

    public PageHistory() {
        this.entries = null;
        this.cursor = 0;
        this.changed = false;
        this.entries = new LinkedList<Pageposition>();
    }

    // Keeps at most 50 entries; once full, the oldest one is dropped.
    public final synchronized void push(Pageposition entry) {
        if (this.entries.size() < 50) {
            ++this.cursor;
            this.entries.add(entry);
            this.changed = true;
        } else {
            this.entries.remove();
            this.entries.add(entry);
            this.changed = true;
        }
    }

    /**
     * Moves the cursor to the end first, so the new entry becomes current even after the user has
     * stepped back.
     */
    public final void pushAtCursor(Pageposition entry) {
        this.cursor = this.entries.size();
        this.push(entry);
    }

    /**
     * Example: with 3 entries and cursor 3, back sets the cursor to 2 and returns the entry at
     * index 1. It returns null once the cursor reaches 1.
     */
    public final Pageposition back() {
        int historySize = this.entries.size();
        if (historySize > 1 && this.cursor > 1) {
            return this.entries.get(--this.cursor - 1);
        }
        return null;
    }

    /**
     * Example: with 3 entries and cursor 2, forward sets the cursor to 3 and returns the entry at
     * index 2.
     */
    public final Pageposition forward() {
        int historySize = this.entries.size();
        if (historySize > 1 && this.cursor < historySize) {
            return this.entries.get(++this.cursor - 1);
        }
        return null;
    }

    public final boolean canBack() {
        int historySize = this.entries.size();
        return historySize > 1 && this.cursor > 1 && this.cursor <= historySize;
    }

    public final boolean canForward() {
        int historySize = this.entries.size();
        return historySize > 1 && this.cursor > 0 && this.cursor < historySize;
    }

    public final boolean isEmpty() {
        return this.entries.isEmpty();
    }

    public final void clear() {
        this.entries.clear();
        this.cursor = 0;
    }
}
