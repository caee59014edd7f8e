/*
 * Reset dialog confirmation: passes a ResetSettingsTask to SettingOther.showWaiting, and the task
 * reaches SettingOther back through this listener's field.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class ShowResetDialogClickListener implements DialogInterface.OnClickListener {
  final SettingOther settingOther;

  ShowResetDialogClickListener(final SettingOther settingOther) {
    this.settingOther = settingOther;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.settingOther.showWaiting(new ResetSettingsTask(this));
  }
}
