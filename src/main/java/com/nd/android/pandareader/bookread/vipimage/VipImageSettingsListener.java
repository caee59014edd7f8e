package com.nd.android.pandareader.bookread.vipimage;

import com.nd.android.pandareaderlib.log.Logger;

/**
 * Copies each setting into static fields of VipImage, so the values are shared by every VipImage
 * instance.
 */
final class VipImageSettingsListener extends VipImageSettingsBase
{
	final VipImage vipImage;

	VipImageSettingsListener(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void setBackgroundColor(final int paramInt)
	{
		VipImage.backgroundColor = paramInt;
		Logger.debug("setBackgroundcolor = " + paramInt);
	}

	@Override
	public final void setBackgroundPicIndex(final int paramInt)
	{
		VipImage.backgroundPicIndex = paramInt;
		Logger.debug("setBackgroundpic_index = " + VipImage.backgroundPicIndex);
	}

	@Override
	public final void setBackgroundName(final String paramString)
	{
		VipImage.backgroundName = paramString;
		Logger.debug("setBgn = " + paramString);
	}

	/**
	 * Read by AutoPlayThread to pick the delay formula.
	 */
	@Override
	public final void setSpeedMode(final int paramInt)
	{
		VipImage.speedMode = paramInt;
	}

	@Override
	public final void setSpeedValue(final int paramInt)
	{
		VipImage.speedValue = paramInt;
	}

	@Override
	public final void setLabel(final String paramString)
	{
		VipImage.label = paramString;
	}
}
