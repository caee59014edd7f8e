/*
 * Kinds of tip TipFactory can build, each carrying an int code from 0 to 4.
 */
package com.nd.android.pandareader.h;

public enum TipType {
    NONE(0),
    NECESSARY(1),
    SMS(2), 
    LOCATION(3),
    POWER(4);

    public final int code;

    TipType(int code) {
        this.code = code;
    }
}
