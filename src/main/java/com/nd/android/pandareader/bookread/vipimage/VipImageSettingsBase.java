/*
 * Declares abstract setters, with no default bodies, that hand a subclass the background colour,
 * background picture index and name, the speed mode and value, and a label.
 */
package com.nd.android.pandareader.bookread.vipimage;

/**
 * Receives the picture reader's display and auto-play settings.
 */
abstract class VipImageSettingsBase {

	public abstract void setBackgroundColor(int color);

	public abstract void setBackgroundPicIndex(int index);

	public abstract void setBackgroundName(String name);

	public abstract void setSpeedMode(int mode);

	public abstract void setSpeedValue(int value);

	public abstract void setLabel(String label);
}
