/*
 * Finishes a settings reset on the UI thread: reloads the skin, refreshes SettingOther's views,
 * then reskins the parent activity. A Setting parent gets onSkinChanged(false), any other parent
 * goes through SkinManager.applySkin, and with no parent only SettingOther is refreshed.
 */
package com.nd.android.pandareader.setting;

import android.app.Activity;

import com.nd.android.pandareader.skin.SkinManager;

final class SkinRefreshTask implements Runnable {
  final ResetSettingsTask resetTask;

  SkinRefreshTask(final ResetSettingsTask resetTask) {
    this.resetTask = resetTask;
  }

  @Override
  public final void run() {
    SkinManager.getInstance().reload();
    this.resetTask.confirmListener.settingOther.refreshViews();
    Activity parent = this.resetTask.confirmListener.settingOther.getParent();
            
    if (parent != null) {
      if (parent instanceof Setting) {
        ((Setting)parent).onSkinChanged(false);
      } else {
        SkinManager.getInstance().applySkin(parent);
      }
    }
  }
}
