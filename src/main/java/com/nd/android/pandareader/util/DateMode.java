/*
 * Selects how RelativeDateFormat rewrites markers: not at all, as elapsed time, or as a day name.
 */
package com.nd.android.pandareader.util;

enum DateMode{
	  DEAFULT,
	  TIME, 
	  DAY;
	  private DateMode() { }
	}
