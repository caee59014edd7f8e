package com.nd.android.pandareader.shakeshare;

import static org.junit.Assert.assertEquals;

import android.hardware.Sensor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** The rule shaking to find books rests on: what counts as a shake. */
@RunWith(RobolectricTestRunner.class)
public class ShakeRulesTest {
	private int shakes;

	private void move(ShakeDetector detector, int type, float x, float y, float z) {
		detector.onSensorChanged(SensorEventBuilder.newBuilder().setSensor(ShadowSensor.newInstance(type))
				.setValues(new float[] {x, y, z}).build());
	}

	@Test
	public void aShakeIsAChangeAboveTheThresholdFromTheLastReading() {
		ShakeDetector detector = new ShakeDetector(() -> shakes++);
		move(detector, Sensor.TYPE_ACCELEROMETER, 10f, 1f, 0f);   // 101 from rest: too little
		assertEquals(0, shakes);
		move(detector, Sensor.TYPE_ACCELEROMETER, 0f, -5f, 0f);   // 100 + 36 = 136
		assertEquals(1, shakes);
		move(detector, Sensor.TYPE_ACCELEROMETER, 0f, -5f, 0f);   // no change from the last
		move(detector, Sensor.TYPE_GYROSCOPE, 50f, 50f, 50f);     // not the accelerometer
		assertEquals(1, shakes);
	}
}
