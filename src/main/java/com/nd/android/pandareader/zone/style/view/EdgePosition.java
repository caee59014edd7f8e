/*
 * Two edge position constants, END and FRIST, carrying no behaviour.
 */
package com.nd.android.pandareader.zone.style.view;

public enum EdgePosition {
	END, FRIST
}
