package com.elvedor.android.util;

/**
 * How many units of a currency one unit of money buys.
 */
public class CurrencyRate {
	public String name = "";
	public int rate = 1;
}
