/*
 * Background loop that, while the viewer's controlsVisible flag is true, sleeps a speed-dependent
 * delay and then posts message 0 to the viewer's loadHandler.
 */
package com.nd.android.pandareader.bookread.vipimage;

final class AutoPlayThread extends Thread
{
	final VipImage vipImage;
	
	AutoPlayThread(final VipImage parent)
	{
		vipImage = parent;
	}

	@Override
	public final void run()
	{
		// delay between steps depends on the speed mode
		int i;
		if ((VipImage.speedMode == 2) || (VipImage.speedMode == 3))
		{
			i = VipImage.speedValue;
		}
		else if (VipImage.speedMode == 1)
		{
			// In mode 1, a speedValue of 1000 gives 40 + 500 / 25 = 60 ms between steps.
			i = 40 + (VipImage.speedValue - 500) / 25;
		}
		else
		{
		    i = 40 + VipImage.speedValue;
		}
		// The delay is computed once when the thread starts, so a speed change made during a run
		// applies only to the next thread.
		while (vipImage.controlsVisible)
		{
			try
			{
				Thread.sleep(i);
			}
			catch (final InterruptedException localInterruptedException)
			{
				localInterruptedException.printStackTrace();
			}
			if (vipImage.loadHandler != null) {
				vipImage.loadHandler.sendEmptyMessage(0);
			}
		}
	}
}
