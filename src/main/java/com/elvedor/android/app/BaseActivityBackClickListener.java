/*
 * Handles a back click on a BaseActivity: if the activity wants a result returned, it sends
 * RESULT_OK with needQuitOrNot=true, then finishes and resets the activity.
 */
package com.elvedor.android.app;

import android.content.Intent;
import android.view.View;

class BaseActivityBackClickListener
implements View.OnClickListener
{
  BaseActivityBackClickListener(BaseActivity activity)
  {
    this.activity = activity;
  }
  final BaseActivity activity;

  public void onClick(View v)
  {
    if (activity.shouldReturnResult())
    {
      Intent intent = new Intent();
      intent.putExtra("needQuitOrNot", true);
      activity.setResult(BaseActivity.RESULT_OK, intent);
    }
    // setResult was called before finish so the result reaches the caller.
    activity.finish();
    activity.resetState();
  }
}
