/*
 * Handles a tap in the SMS amount list: it records the index, makes the tapped row the only
 * selected one and passes that row's AmountLimit value as a string to selectAmount.
 */
package com.elvedor.android.app;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.elvedor.android.util.AmountLimit;

class SmsMoneyItemClickListener
implements AdapterView.OnItemClickListener
{
  SmsMoneyItemClickListener(i91PaySmsRechargeActivity activity)
  {
    this.activity = activity;
  }

  final i91PaySmsRechargeActivity activity;

  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    AmountLimit amountLimit = null;
    // The adapter must be an i91PayChooseMoneyAdapter; the other rows are cleared before the
    // tapped one is marked.
    activity.selectedMoneyIndex = position;
    ((i91PayChooseMoneyAdapter)parent.getAdapter()).setOtherItemsUnSelected(activity.selectedMoneyIndex);
    ((i91PayChooseMoneyAdapter)parent.getAdapter()).setItemSelected(activity.selectedMoneyIndex);
    // The adapter's items must be AmountLimit; e.g. a Value of 10 becomes "10" for selectAmount.
    amountLimit = (AmountLimit)((Adapter)parent.getAdapter()).getItem(position);
    String amount = String.valueOf(amountLimit.Value);
    activity.selectAmount(amount);
  }
}
