package com.nd.android.pandareader.bookread.ndb;

import android.content.DialogInterface;

final class EffectOptionSelectListener
  implements DialogInterface.OnClickListener
{
  final EffectActivity activity;
  
  EffectOptionSelectListener(EffectActivity activity)
  {
    this.activity = activity;
  }
  
  public final void onClick(DialogInterface dialog, int which)
  {
    // A new choice sets result 1 and updates the adapter, the index and the label. Picking the
    // current choice again sets -1. which must be a valid index into effectNames.
    if (this.activity.pageEffectIndex != which)
    {
      this.activity.resultCode = 1;
      this.activity.effectAdapter.setEffect(which);
      this.activity.pageEffectIndex = which;
      this.activity.turnLabel.setText(this.activity.effectNames[which]);
    }
    else
    {
      this.activity.resultCode = -1;
    }
    dialog.dismiss();
  }
}
