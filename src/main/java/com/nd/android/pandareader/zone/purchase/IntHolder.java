package com.nd.android.pandareader.zone.purchase;

/**
 * 整数类
 */
public final class IntHolder {

	/**
	 * 赋值
	 * 
	 * @param value
	 */
	public IntHolder(final int value) {
		// Mutable int box, so inner classes can write a value back.
		this.value = value;
	}

	public int value;

}
