/*
 * Mutable box for one boolean, whose public field callers read and overwrite directly.
 */
package com.nd.android.pandareader.zone.purchase;

/**
 * 布尔类
 */
final class BooleanHolder {
	public BooleanHolder(final boolean value) {
		this.value = value;
	}

	public boolean value;
}
