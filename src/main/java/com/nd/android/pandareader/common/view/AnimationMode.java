/*
 * Lists the two animation modes: FLOAT and LINEARITY.
 */
package com.nd.android.pandareader.common.view;

public enum AnimationMode {
	FLOAT, LINEARITY
}
