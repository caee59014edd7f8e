/*
 * Slice-relative bounds of one text row; endRow is the first blank row, and height = endRow -
 * startRow.
 */
package com.nd.android.pandareaderlib.parser.bitmap;

final class RowRange
{
	int height;
	int startRow;
	int endRow;
}
