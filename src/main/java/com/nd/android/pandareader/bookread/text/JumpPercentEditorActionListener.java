package com.nd.android.pandareader.bookread.text;

import android.view.KeyEvent;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;

/**
 * Closes the keyboard on the percent field's editor actions instead of submitting.
 */
final class JumpPercentEditorActionListener
  implements TextView.OnEditorActionListener
{
  final JumpPercentClickListener parent;

  JumpPercentEditorActionListener(JumpPercentClickListener paramJumpPercentClickListener)
  {
    this.parent = paramJumpPercentClickListener;
  }

  @Override
  public final boolean onEditorAction(TextView paramTextView, int paramInt, KeyEvent paramKeyEvent)
  {
    // Action ids 0, 2, 5 and 6 are consumed; any other returns false so default handling runs.
    if ((paramInt == 5) || (paramInt == 6) || (paramInt == 0) || (paramInt == 2))
    {
      AppUtils.hideSoftInput(this.parent.activity.percentInput);
      return true;
    }
    return false;
  }
}
