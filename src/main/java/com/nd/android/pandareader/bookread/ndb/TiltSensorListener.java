package com.nd.android.pandareader.bookread.ndb;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

/**
 * Posts 1 when the y axis reads between 7 and 10 in either sign, otherwise 2 for the same range on
 * x. The y axis wins when both are in range.
 */
final class TiltSensorListener
  implements SensorEventListener
{
  public final void onAccuracyChanged(Sensor paramSensor, int paramInt)
  {
  }
  
  public final void onSensorChanged(SensorEvent paramSensorEvent)
  {
    float f1 = paramSensorEvent.values[0];
    float f2 = paramSensorEvent.values[1];
    
    if (((f2 > 7.0F) && (f2 < 10.0F)) || ((f2 > -10.0F) && (f2 < -7.0F)))
    {
      ComicActivity.sensorHolder.sendMessage(1);
    }
    else if (((f1 > 7.0F) && (f1 < 10.0F)) || ((f1 > -10.0F) && (f1 < -7.0F)))
      ComicActivity.sensorHolder.sendMessage(2);
  }
}
