/*
 * Thread that drops the shared ViewActionRepeatController instance once it goes unused. Each pass
 * reads the interval under the actionKey lock and sleeps that long.
 */
package com.nd.android.pandareader.util;

import com.nd.android.pandareaderlib.log.Logger;

final class InstanceReleaseThread extends Thread {

	final ViewActionRepeatController owner;
	
	InstanceReleaseThread(ViewActionRepeatController owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		
		if (ViewActionRepeatController.instance == null) return ;
		
		Logger.debug("startDestoryThread begin");
		
		long sleepTime = -1;
		
		do {

			synchronized (ViewActionRepeatController.actionKey) {

				if (sleepTime == -1) {
					sleepTime = ViewActionRepeatController.instance.interval;
				}else {
					// Every check calls tick, so any use during the sleep raises interval and
					// keeps the instance; e.g. 1000 then 1003 sleeps again, 1000 then 1000
					// releases it.
					if (ViewActionRepeatController.instance.interval > sleepTime) {
						sleepTime = ViewActionRepeatController.instance.interval;
					} else {
						Logger.debug("ViewActionRepeatControllor INSTANCE release !");
						sleepTime = 0;
						ViewActionRepeatController.instance = null;
					}
				}
			}
			
			if (sleepTime > 0) {
				try {
					Thread.sleep(sleepTime);
				} catch (InterruptedException e) {
					Logger.error(e);
				}
			}
			
		}while (sleepTime > 0);
		
		Logger.debug("startDestoryThread end");
	}
}
