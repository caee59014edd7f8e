/*
 * Indicator styles; in pager layouts, ADVANCED selects a circle flow indicator.
 */
package com.nd.android.pandareader.common.view;

public enum IndicatorStyle {
	NORMAL, ADVANCED
}
