/*
 * Dialog button handler with an empty onClick, so pressing that button starts no settings work.
 */
package com.nd.android.pandareader.setting;

import android.content.DialogInterface;

final class NoOpDialogClickListener implements DialogInterface.OnClickListener {
  final SettingOther settingOther;

  NoOpDialogClickListener(final SettingOther settingOther) {
    this.settingOther = settingOther;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {}
}
