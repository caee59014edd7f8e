package com.nd.android.pandareader.bookread.ndb;

import android.content.DialogInterface;

final class SpeedOptionSelectListener
  implements DialogInterface.OnClickListener
{
  final EffectActivity activity;
  
  SpeedOptionSelectListener(EffectActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // The same as the effect picker, but for speed. paramInt must be a valid index into
    // speedNames, and re-picking the current speed gives result -1.
    if (this.activity.speedIndex != paramInt)
    {
      this.activity.resultCode = 1;
      this.activity.effectAdapter.setSpeed(paramInt);
      this.activity.speedIndex = paramInt;
      this.activity.speekLabel.setText(this.activity.speedNames[paramInt]);
    }
    else
    {
      this.activity.resultCode = -1;
    }
    paramDialogInterface.dismiss();
  }
}
