/*
 * Declares three reading modes, DEFAULT, HIGHLIGHT and INHIBIT, with no fields or behaviour of
 * their own.
 */
package com.nd.android.pandareader.bookread.pdf.view;

enum ReadMode {
	DEFAULT,
	HIGHLIGHT,
	INHIBIT;
}
