/*
 * Receives setting values and stores them in static VipImage fields, so all viewer instances share
 * them; only the background setters log.
 */
package com.nd.android.pandareader.bookread.vipimage;

import com.nd.android.pandareaderlib.log.Logger;

final class VipImageSettingsListener extends VipImageSettingsBase
{
	final VipImage vipImage;

	VipImageSettingsListener(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void setBackgroundColor(final int color)
	{
		VipImage.backgroundColor = color;
		Logger.debug("setBackgroundcolor = " + color);
	}

	@Override
	public final void setBackgroundPicIndex(final int index)
	{
		VipImage.backgroundPicIndex = index;
		Logger.debug("setBackgroundpic_index = " + VipImage.backgroundPicIndex);
	}

	@Override
	public final void setBackgroundName(final String name)
	{
		VipImage.backgroundName = name;
		Logger.debug("setBgn = " + name);
	}

	@Override
	public final void setSpeedMode(final int mode)
	{
		// AutoPlayThread reads speedMode and speedValue once when it starts, so a change applies
		// from the next auto-play run.
		VipImage.speedMode = mode;
	}

	@Override
	public final void setSpeedValue(final int value)
	{
		VipImage.speedValue = value;
	}

	@Override
	public final void setLabel(final String label)
	{
		VipImage.label = label;
	}
}
