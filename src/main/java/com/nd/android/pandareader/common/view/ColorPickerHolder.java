/*
 * Holds a color picker view with the last touch coordinates recorded for it.
 */
package com.nd.android.pandareader.common.view;

final class ColorPickerHolder {
	private ColorPickerHolder(ColorPickerView v) {
		pickerView = v;
	}

	ColorPickerHolder(ColorPickerView v, byte unused) {
		this(v);
	}

	final ColorPickerView pickerView;
	float touchX;
	float touchY;
}
