/*
 * Click listener that finishes the ColorPickerActivity it was built with, so whatever view it is
 * attached to closes the picker.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;

final class ColorPickerCloseListener
implements View.OnClickListener
{
  final ColorPickerActivity activity;

  ColorPickerCloseListener(ColorPickerActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    this.activity.finish();
  }
}
