/*
 * Mirrors the spinner's current choice into manager.selectedPosition, and stores -1 when nothing
 * is selected so readers can tell that no choice exists.
 */
package com.nd.android.pandareader.setting.color;

import android.view.View;
import android.widget.AdapterView;

final class SpinnerSelectionListener
implements AdapterView.OnItemSelectedListener
{
  final ColorSchemeManager manager;

  SpinnerSelectionListener(ColorSchemeManager manager)
  {
    this.manager = manager;
  }

  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    this.manager.selectedPosition = position;
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
    this.manager.selectedPosition = -1;
  }
}
