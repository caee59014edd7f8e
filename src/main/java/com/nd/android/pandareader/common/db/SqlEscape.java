package com.nd.android.pandareader.common.db;

/**
 * Quotes text for a SQL string literal ('...') and turns it back.
 */
public final class SqlEscape {
	private SqlEscape() {
	}

	/** Doubles each single quote; null gives an empty string. */
	public static String escape(String text) {
		return text == null ? "" : text.replace("'", "''");
	}

	public static String unescape(String text) {
		return text == null ? "" : text.replace("''", "'");
	}
}
