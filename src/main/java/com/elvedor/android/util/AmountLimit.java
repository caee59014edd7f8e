package com.elvedor.android.util;

import java.io.Serializable;

/**
 * One amount offered by a pay channel: its face value and the premium it is worth.
 */
public class AmountLimit implements Serializable {
	private static final long serialVersionUID = 1L;
	public int Value = 0;
	public int Premium = 0;

	public AmountLimit(PayTypeBuilder builder) {
	}
}
