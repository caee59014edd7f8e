package com.nd.android.pandareader.bookread.ndb.net;

import android.app.Activity;
import android.widget.Toast;

import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.wscc.R;

/** Runs a network task on a worker thread when a network is up; otherwise says so. */
public final class NetworkHelper {
    private NetworkHelper() {
    }

    public static void execute(Activity activity, Runnable task) {
        if (!NetworkClients.isNetworkAvailable()) {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
            return;
        }
        new Thread(task).start();
    }
}
