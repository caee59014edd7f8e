/*
 * Click handler that forwards every click to the step screen's onNextClicked, adding no logic of
 * its own.
 */
package com.elvedor.android.app;

import android.view.View;

class PhoneCardStep2ClickListener
implements View.OnClickListener
{
  PhoneCardStep2ClickListener(i91PayPhoneCardRechargeStep2 step)
  {
    this.step = step;
  }

  final i91PayPhoneCardRechargeStep2 step;

  public void onClick(View v)
  {
    step.onNextClicked();
  }
}
