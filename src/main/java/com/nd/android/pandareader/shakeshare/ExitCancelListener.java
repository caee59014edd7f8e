/*
 * Dialog button handler that dismisses the dialog it belongs to, whichever button was pressed, and
 * does nothing else.
 */
package com.nd.android.pandareader.shakeshare;

import android.content.DialogInterface;

final class ExitCancelListener
  implements DialogInterface.OnClickListener
{
	ExitCancelListener(ShakeShareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(final DialogInterface dlg, final int which)
  {
    dlg.dismiss();
  }
  
  final ShakeShareActivity activity;
}
