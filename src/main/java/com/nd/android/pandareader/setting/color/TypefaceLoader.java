/*
 * A background thread that loads the typeface list and the download records into the activity's
 * fields, then drives the screen through handler messages. Records of download type 12 restore
 * each typeface's download state and level. In loading mode, the list is refreshed through
 * ListRefreshTask. Otherwise the page limit may be stepped back, and any pending payment is
 * resumed.
 */
package com.nd.android.pandareader.setting.color;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.wscc.R;

final class TypefaceLoader extends Thread {
    final MainHandler task;

    TypefaceLoader(MainHandler task) {
        this.task = task;
    }

    @Override
    public final void run() {
        try {
            if (!task.activity.refreshing) {
                task.activity.handler.sendEmptyMessage(1300);
            }
            // The query size comes from the current page limit.
            task.activity.typefaces = TypefaceManager.getTypefaces(task.activity.pageLimit, true);
            task.activity.downloads = EzineDatabase.getAllDownloads(ApplicationInit.appContext);
            // Download rows of type 12 are typeface downloads; each is matched to a typeface
            // by the download id "<label>_<typeface name>".
            for (int i=0; i<task.activity.downloads.size(); i++ ) {
                if (task.activity.downloads.get(i).getDownloadType() == 12) {
                    for (int j=0; j<task.activity.typefaces.size(); j++ ) {
                        String name = ApplicationInit.appContext.getString(R.string.label_typeface) + "_" + task.activity.typefaces.get(j).getTitle();
                        if ( task.activity.downloads.get(i).getId().equals(name) ) {
                            Logger.error("...... " + task.activity.downloads.get(i).getName());
                            // Copies the stored download state into the sort order and the
                            // percent done into the level, so the progress bar can be restored
                            // after a reload.
                            task.activity.typefaces.get(j).setSortOrder( task.activity.downloads.get(i).getDownloadState() );
                            task.activity.typefaces.get(j).setLevel( task.activity.downloads.get(i).getPercent() );
                        }
                    }
                }
            }

            // In loading mode, the adapter update runs on the handler's thread. The page-limit
            // check and the payment resume below are skipped.
            if (task.activity.loading) {
                task.activity.handler.post(new ListRefreshTask(this));
                task.activity.onLoadComplete();
                return;
            }

            task.activity.handler.sendEmptyMessage(1700);

            // Example: with limit 30, a load of 18 typefaces (18 <= 20) lowers the limit to 20 and
            // sends 1900 and 1400. A load of 25 sends 1100 instead.
            if (task.activity.typefaces.size() <= task.activity.pageLimit - 10) {
                task.activity.pageLimit -= 10;
                task.activity.refreshing = false;
                task.activity.handler.sendEmptyMessage(1900);
                task.activity.handler.sendEmptyMessage(1400);
            } else {
                task.activity.handler.sendEmptyMessage(1100);
            }
            if (task.activity.pendingRequestCode == 0 || task.activity.payment == null) {
                return;
            }
            // For request 7040, the payment's entity takes its state from the flags of the
            // matching freshly loaded entity, and then the pending request is cleared.
            if (task.activity.pendingRequestCode == 7040) {
                TypefaceEntity entity = (TypefaceEntity) task.activity.payment.getPaymentEntity();
                if (entity != null && task.activity.typefaces != null && !task.activity.typefaces.isEmpty()) {
                    for (TypefaceEntity e : task.activity.typefaces) {
                        if (e != null && e.equals(entity)) {
                            entity.setState(e.getFlags());
                            break;
                        }
                    }
                }
                TypefaceActivity.clearPendingRequest(task.activity);
            }

            // The payment is retried for any other non-zero code as well. For 7040, the retry
            // comes after the pending request is cleared.
            task.activity.payment.retryPayment();

        } catch (Exception exception) {
            // Any exception ends the run after it is logged, and no further messages are sent from
            // this run.
            Logger.error(exception);
        }

    }
}
