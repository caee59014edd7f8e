/*
 * Dialog button handler that finishes the share activity given at construction, ignoring which
 * button was pressed.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class FinishClickListener 
  implements DialogInterface.OnClickListener
{
	
  FinishClickListener(ShakeShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dlg, final int which)
  {
    activity.finish();
  }
  
  final ShakeShareActivity activity;
}
