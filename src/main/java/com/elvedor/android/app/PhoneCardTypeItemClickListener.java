/*
 * Handles a tap in the operator list of the phone card screen: it moves the selection highlight to
 * the tapped row, enables the next button and saves the index as the "phonecardtype" preference.
 */
package com.elvedor.android.app;

import android.view.View;
import android.widget.AdapterView;

import com.elvedor.android.util.ActionLauncher;

class PhoneCardTypeItemClickListener
implements AdapterView.OnItemClickListener
{
  PhoneCardTypeItemClickListener(i91PayPhoneCardRechargeActivity activity)
  {
    this.activity = activity;
  }

  final i91PayPhoneCardRechargeActivity activity;

  @Override
  public void onItemClick(AdapterView parent, View v, int position, long id)
  {
    // A negative index means nothing was selected yet, and tapping the already selected row skips
    // the unselect. E.g. previous 2, tap 0: row 2 is unselected, row 0 selected and 0 saved.
    if ((activity.selectedOperatorIndex >= 0) && (activity.selectedOperatorIndex != position))
    {
      activity.operatorAdapter.unselectItem(activity.selectedOperatorIndex);
    }
    activity.selectedOperatorIndex = position;
    activity.operatorAdapter.selectItem(activity.selectedOperatorIndex);
    activity.nextButton.setEnabled(true);

    ActionLauncher.saveIntPreference("phonecardtype", activity.selectedOperatorIndex);
  }
}
