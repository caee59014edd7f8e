/*
 * Holds a start and end value within its owning TextStyle; TextStyle.setPosition passes its length
 * argument straight into end.
 */
package com.nd.android.pandareaderlib.parser.ndb.layer;

/**
 * 式样中的范围段
 */
public final class Span {

    private int start;

    private int end;
    
    final TextStyle owner;

    public Span(final TextStyle aowner) {
        owner = aowner;
    }

    public final int getStart() {
        return start;
    }

    public final void setStart(final int start) {
        this.start = start;
    }

    public final int getEnd() {
        return end;
    }

    public final void setEnd(final int end) {
        this.end = end;
    }

}
