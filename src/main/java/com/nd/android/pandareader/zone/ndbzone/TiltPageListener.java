/*
 * Sensor listener that turns strong tilt readings into page messages on the cartoon activity's
 * shared sensor holder.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class TiltPageListener implements SensorEventListener {
    @Override
    public final void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];

        // A y reading strictly between 7 and 10 in either direction sends 1 and takes priority
        // over x; otherwise such an x reading sends 2, and any other reading sends nothing.
        if ((y > 7 && y < 10) || (y > -10 && y < -7)) {
            CartoonOnlineActivity.sensorHolder.sendMessage(1);
        } else if ((x > 7 && x < 10) || (x > -10 && x < -7)) {
            CartoonOnlineActivity.sensorHolder.sendMessage(2);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
