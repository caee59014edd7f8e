/*
 * Turns each sensor event into message 1 or 2, sent through ComicActivity.sensorHolder, based on
 * the first two axis values.
 */
package com.nd.android.pandareader.bookread.ndb;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

final class TiltSensorListener
  implements SensorEventListener
{
  public final void onAccuracyChanged(Sensor sensor, int accuracy)
  {
  }
  
  public final void onSensorChanged(SensorEvent event)
  {
    float x = event.values[0];
    float y = event.values[1];
    
    // The y axis is checked first: a magnitude strictly between 7 and 10 sends 1, so x=8 with y=8
    // sends only 1. The x axis is tested only when y is out of that range, and if neither
    // qualifies nothing is sent.
    if (((y > 7.0F) && (y < 10.0F)) || ((y > -10.0F) && (y < -7.0F)))
    {
      ComicActivity.sensorHolder.sendMessage(1);
    }
    else if (((x > 7.0F) && (x < 10.0F)) || ((x > -10.0F) && (x < -7.0F)))
      ComicActivity.sensorHolder.sendMessage(2);
  }
}
