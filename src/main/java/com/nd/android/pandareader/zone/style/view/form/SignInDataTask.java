/*
 * Fetches sign data in the background and reports it to the form's handler as message 1300, with
 * the data as the message object, or null when nothing was fetched.
 */
package com.nd.android.pandareader.zone.style.view.form;

import android.os.AsyncTask;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.netprotocol.NdDataHelper;

final class SignInDataTask extends AsyncTask<Object, Object, Object> {

    final StyleSignInView view;

    SignInDataTask(StyleSignInView styleSignLayout) {
        this.view = styleSignLayout;
    }

    protected final Object doInBackground(Object... params) {
        if (NetworkClients.isNetworkAvailable()) {
            this.view.signData = NdDataHelper.getSignData();
        }
        // Without a network, the fetch is skipped, signData stays null from onPreExecute, and the
        // result is false.
        if (this.view.signData != null) {
            return Boolean.valueOf(true);
        }
        return Boolean.valueOf(false);
    }

    protected final void onPostExecute(Object obj) {
        boolean success = ((Boolean) obj).booleanValue();
        super.onPostExecute(Boolean.valueOf(success));
        if (success || this.view.signData != null) {
            // The last sign time is stored only when sign data arrived.
            NdDataHelper.setLastSignTime(System.currentTimeMillis());
        }
        if (this.view.handler != null) {
            this.view.handler.sendMessage(this.view.handler.obtainMessage(1300,
                    this.view.signData));
        }
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        // Clearing here keeps an earlier result from being reported if this fetch is skipped or
        // fails.
        this.view.signData = null;
    }
}
