/*
 * Forwards each point reported by a PointCallback source to ColorPickerActivity: it first updates
 * the colour at the given index, then stores that index's point and ratio in the activity's
 * colorPoints and colorRatios arrays.
 */
package com.nd.android.pandareader.setting.color;

import android.graphics.PointF;

import com.nd.android.pandareader.common.view.PointCallback;

final class ColorPickerCallback
implements PointCallback
{
  final ColorPickerActivity activity;

  ColorPickerCallback(ColorPickerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onPoint(int index, int value, float ratio, PointF point)
  {
    ColorPickerActivity.updateColor(this.activity, index, value);
    this.activity.colorPoints[index] = point;
    this.activity.colorRatios[index] = ratio;
  }
}
