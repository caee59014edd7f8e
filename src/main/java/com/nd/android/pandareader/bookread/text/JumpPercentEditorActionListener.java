/*
 * Handles keyboard actions in the percent input: for the four listed actions it hides the soft
 * keyboard and reports the action as handled, leaving the jump itself to the dialog's confirm
 * button.
 */
package com.nd.android.pandareader.bookread.text;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.nd.android.pandareader.util.AppUtils;

final class JumpPercentEditorActionListener
  implements TextView.OnEditorActionListener
{
  final JumpPercentClickListener parent;

  JumpPercentEditorActionListener(JumpPercentClickListener paramJumpPercentClickListener)
  {
    this.parent = paramJumpPercentClickListener;
  }

  @Override
  public final boolean onEditorAction(TextView paramTextView, int actionId, KeyEvent paramKeyEvent)
  {
    // The unspecified, go, next and done actions are consumed; any other returns false so default
    // handling runs.
    if ((actionId == EditorInfo.IME_ACTION_NEXT) || (actionId == EditorInfo.IME_ACTION_DONE)
        || (actionId == EditorInfo.IME_ACTION_UNSPECIFIED) || (actionId == EditorInfo.IME_ACTION_GO))
    {
      // Returning true after hiding stops the editor's default behaviour for the action, such as
      // moving focus on next.
      AppUtils.hideSoftInput(this.parent.activity.percentInput);
      return true;
    }
    return false;
  }
}
