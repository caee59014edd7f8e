/*
 * Checks the local cache for a metadata read action off the main thread, then picks the next step
 * on the main thread. Before the task runs it may show the waiting dialog. The background step
 * turns tryLocalCache into a code, 0 when it returns true and 1 otherwise. After the task, a
 * current page gets either startDownloadThread or onPrepare, and a page that is no longer current
 * only gets the hide-waiting message.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.os.AsyncTask;

final class ReadMetaTask extends AsyncTask<Object ,  Object ,  Object > {
    final ReadMetaNdAction action;
    private final NdActionUrl params;
    private final boolean retryOnFail;
    private final ActionHandler handler;

    ReadMetaTask(ReadMetaNdAction action, NdActionUrl ndActionUrl, ActionHandler handler,
                 boolean retryOnFailed){
        this.action = action;
        params = ndActionUrl;
        this.handler = handler;
        retryOnFail = retryOnFailed;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // Uses this.params because the varargs parameter of the same name hides the field.
        return action.tryLocalCache(this.params) ? 0 : 1;
    }

    @Override
    protected void onPostExecute(Object result) {
        int errorCode = ((Integer) result).intValue();
        super.onPostExecute(result);


        if (action.isCurrentPage()) {
            // A non-zero code (cache check false) goes to onPrepare with the retry flag; code 0
            // starts the download thread.
            if (errorCode != 0) {
                action.onPrepare(params, handler, retryOnFail);
            }
            else {
                action.startDownloadThread(params);
            }
        } else if (action.handler != null) {
            action.handler.sendEmptyMessage(0);
        }
    }


    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The waiting dialog is requested only when the action's loaded flag is 0.
        if (action.handler != null && params.isLoadedFlag() == 0) {
            action.handler.sendEmptyMessage(1);
        }
    }
}
