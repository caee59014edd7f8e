package com.elvedor.android.protocol.base;

/**
 * A listener for parsed results.
 */
public interface ResultListener {
}
