package com.nd.android.pandareader.calendar;

/**
 * Holds an integer value.
 */
public final class IntHolder {
    /**
     * Mutable field, so a callee can hand a value back through a shared holder.
     */
    public int value;

    public IntHolder(int val) {
        value = val;
    }
}
