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
  
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // A new choice sets result 1 and updates the adapter, the index and the label. Picking the
    // current choice again sets -1. paramInt must be a valid index into effectNames.
    if (this.activity.pageEffectIndex != paramInt)
    {
      this.activity.resultCode = 1;
      this.activity.effectAdapter.setEffect(paramInt);
      this.activity.pageEffectIndex = paramInt;
      this.activity.turnLabel.setText(this.activity.effectNames[paramInt]);
    }
    else
    {
      this.activity.resultCode = -1;
    }
    paramDialogInterface.dismiss();
  }
}
