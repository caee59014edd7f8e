/*
 * Cancel button of the jump-by-percent dialog built in JumpPercentClickListener: hides the
 * keyboard for the shared percent input, then dismisses the dialog without applying anything.
 */
package com.nd.android.pandareader.bookread.text;

import android.content.DialogInterface;

import com.nd.android.pandareader.util.AppUtils;

final class JumpPercentCancelListener
  implements DialogInterface.OnClickListener
{
  final JumpPercentClickListener parent;

  JumpPercentCancelListener(JumpPercentClickListener paramJumpPercentClickListener)
  {
    this.parent = paramJumpPercentClickListener;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    AppUtils.hideSoftInput(this.parent.activity.percentInput);
    paramDialogInterface.dismiss();
  }
}
