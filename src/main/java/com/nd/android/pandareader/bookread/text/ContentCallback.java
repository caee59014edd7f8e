package com.nd.android.pandareader.bookread.text;

/**
 * Just a marker
 */
public interface ContentCallback {
}
