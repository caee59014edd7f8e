/*
 * Bounded back/forward history of page numbers, capped at 50 entries. position is a 1-based
 * cursor: its value is the number of entries up to and including the current one, and it is 0 when
 * the history is empty. back and forward move the cursor and return the neighbouring entry.
 * Without a move they return null, which canGoBack and canGoForward predict.
 */
package com.nd.android.pandareader.bookread.pdf.view;

import java.util.LinkedList;

public final class PageNavigator {

    private int position = 0;
    private LinkedList<Integer> history = null;

    public PageNavigator() {
        history = new LinkedList<Integer>();
    }

    public final void dropLast() {
        final int size = history.size();
        // The last entry is removed only while the cursor sits on it, so an entry reachable by
        // forward is never dropped.
        if (size > 0 && position == size) {
            position--;
            history.remove(size - 1);
        }
    }

    public synchronized final void push(Integer value) {
        // When 50 entries are held, the oldest is removed and the position stays the same, so the
        // window slides without the cursor growing past the size.
        if (history.size() < 50) {
            position++;
            history.add(value);
        } else {
            history.remove();
            history.add(value);
        }
    }

    public final void pushFromPosition(Integer value) {
        // Moves the cursor to the end before pushing, so the new entry becomes current even after
        // back calls. For example, with [3,7,9] at position 1, the call gives [3,7,9,12] at
        // position 4.
        position = history.size();
        push(value);
    }

    public final Integer back() {
        Integer result = null;
        final int size = history.size();
        if (size > 1 && position > 1)
            result = history.get(--position - 1);
        return result;
    }

    public final Integer forward() {
        Integer result = null;
        final int size = history.size();
        if (size > 1 && position < size)
            result = history.get(++position - 1);
        return result;
    }

    public final boolean canGoBack() {
        final int size = history.size();
        return size > 1 && position > 1 && position <= size;
    }

    public final boolean canGoForward() {
        final int size = history.size();
        return size > 1 && position > 0 && position < size;
    }

    public final boolean isEmpty() {
        return history.isEmpty();
    }

    public final void clear() {
        history.clear();
        position = 0;
    }
}
