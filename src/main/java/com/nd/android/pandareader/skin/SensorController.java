/*
 * Turns device shakes into skin changes by feeding accelerometer events to a ShakeSkinSwitcher.
 * One shared instance reads the shake setting once, when it is created, so later changes to that
 * setting do not affect it. startListening finds the sensor service and the first accelerometer on
 * first use, hands the caller's listener to the switcher and registers it. stopListening detaches
 * the listener and unregisters.
 */
package com.nd.android.pandareader.skin;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareaderlib.log.Logger;

import java.util.List;

public class SensorController {
	
	private ShakeSkinSwitcher sensorListener;//变换皮肤
	private SensorManager sensorManager;
	private Sensor sensor;
	private boolean enabled;
	
	private static SensorController instance = null;
	public static SensorController getInstance() {
		if (instance == null) {
			synchronized (SensorController.class) {
				if (instance == null)
					instance = new SensorController();
			}
		}
		return instance;
	}
	
	private SensorController() {
		enabled = ReaderSettings.getInstance().isShakingChangeSkin();
	}
	
	public final void startListening(SkinChangeListener listener) {
		if (enabled && SkinDrawables.getSkinCount() > 1) {
			Logger.infoLocation();
			if (sensorManager == null) {
				sensorManager = (SensorManager) ApplicationInit.appContext.getSystemService(Context.SENSOR_SERVICE);
				List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ACCELEROMETER);
				if (sensors.size() <= 0) {
					// With no accelerometer the manager is reset to null, so the next start
					// retries the lookup and stopListening does nothing.
					sensorManager = null;
					return;
				}
				sensor = sensors.get(0);
				sensorListener = new ShakeSkinSwitcher();
			}
			sensorListener.startWatching(listener);
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}
		
	public final void stopListening() {
		if (sensorManager != null && sensorListener != null) {
			Logger.infoLocation();
			sensorListener.startWatching(null);
			sensorManager.unregisterListener(sensorListener);
		}
	}
	
}
