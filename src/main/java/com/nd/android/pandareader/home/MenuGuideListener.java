/*
 * When an animation finishes, shows the menu guide wizard on the shared Pandareader.instance
 * rather than the stored home reference, with no completion callback.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.common.view.AnimationDoneCallback;

final class MenuGuideListener implements AnimationDoneCallback {
   final Pandareader home;

   MenuGuideListener(Pandareader home) {
      this.home = home;
   }

   @Override
   public final void onAnimationDone() {
      WizardManager.showWizardWithoutCallback(Pandareader.instance, GuideScene.menu);
   }
}
