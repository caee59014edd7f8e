/*
 * Mutable holder for a single public boolean, false until set.
 */
package com.nd.android.pandareader.update;

final class UpdateFlag {

	public boolean flag;
}
