/*
 * Detects a shake from accelerometer readings. Each event is compared with the previous one, and
 * when the squared change exceeds the threshold the ResultListener is notified.
 */
package com.nd.android.pandareader.shakeshare;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public final class ShakeDetector implements SensorEventListener {

	/**
	 * Compared with the squared change, so 120 matches a change of about 11 m/s² between readings.
	 */
	private int threshold = 120;
	private float currentX;
	private float currentY;
	private float currentZ;

	private final int stateNone = 0;
	private final int stateOne = 1;
	private final int stateTwo = 2;

	private float lastX;
	private float lastY;
	private float lastZ;
	private ResultListener shakeListener;

	public ShakeDetector(ResultListener shakeListener) {
		this.shakeListener = shakeListener;
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Type 1 is Sensor.TYPE_ACCELEROMETER; events from any other sensor are ignored.
		if (event.sensor.getType() != 1)
			return;
		if (event.values.length >= 3)
		{
			this.currentX = event.values[0];
			this.currentY = event.values[1];
			this.currentZ = event.values[2];

			// squared change of acceleration since the last reading
			double currentValue = (this.currentX - this.lastX)
					* (this.currentX - this.lastX) + (this.currentY - this.lastY)
					* (this.currentY - this.lastY) + (this.currentZ - this.lastZ)
					* (this.currentZ - this.lastZ);
			// Example: going from (0, 9.8, 0) to (8, 9.8, 6) gives 64 + 0 + 36 = 100, so nothing
			// happens; going to (8, 9.8, 8) gives 128 and fires onResult, again on every such
			// event.
			if (currentValue > this.threshold)
				this.shakeListener.onResult();			
			// The last values start at 0, so the first reading is measured from the origin; after
			// that each comparison spans two consecutive readings.
			this.lastX = this.currentX;
			this.lastY = this.currentY;
			this.lastZ = this.currentZ;
		}
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {

	}
}
