/*
 * Runs when the home ad is dismissed: it clears finishOnBack, may ask the bookshelf on the
 * activity stack to check for updates, and may chain the "last" guide scene after the shelf guide.
 */
package com.nd.android.pandareader.home;

import com.nd.android.pandareader.AdaptConfig;
import com.nd.android.pandareader.BaseActivity;
import com.nd.android.pandareader.bookshelf.BookShelfActivity;
import com.nd.android.pandareader.common.ActivityStack;
import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;
import com.nd.android.pandareader.util.FileOpener;

final class ShelfGuideCallback implements AdvDismissListener {
   final Pandareader home;

   ShelfGuideCallback(Pandareader home) {
      this.home = home;
   }

   @Override
   public final void onDismiss() {
      home.finishOnBack = false;
      ActivityStack.getInstance();
      BaseActivity activity = ActivityStack.getActivityMatching(new ShelfActivityFilter(this));
      // The update check needs keep-on-record off, refreshShelfOnStart set and a BookShelfActivity
      // found.
      if(!AdaptConfig.getInstance().isKeepOnRecord() && home.refreshShelfOnStart && activity != null && activity instanceof BookShelfActivity) {
         ((BookShelfActivity)activity).checkUpdate();
      }

      if(home.sentinelCode == 1 && WizardManager.wasWizardShown(GuideScene.shelf) && !WizardManager.isWizardShowing(GuideScene.shelf)) {
         // Moving sentinelCode off 1 keeps later dismissals from showing the follow-up guide
         // again; it is shown only when FileOpener has records.
         home.sentinelCode = -9874;
         if(FileOpener.hasRecords()) {
            WizardManager.showWizardIfNeeded(Pandareader.instance, GuideScene.last, new GuideListener(this));
         }
      }

   }
}
