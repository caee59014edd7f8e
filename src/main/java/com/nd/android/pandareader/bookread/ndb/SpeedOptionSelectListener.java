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
  
  public final void onClick(DialogInterface dialog, int which)
  {
    // The same as the effect picker, but for speed. which must be a valid index into
    // speedNames, and re-picking the current speed gives result -1.
    if (this.activity.speedIndex != which)
    {
      this.activity.resultCode = 1;
      this.activity.effectAdapter.setSpeed(which);
      this.activity.speedIndex = which;
      this.activity.speekLabel.setText(this.activity.speedNames[which]);
    }
    else
    {
      this.activity.resultCode = -1;
    }
    dialog.dismiss();
  }
}
