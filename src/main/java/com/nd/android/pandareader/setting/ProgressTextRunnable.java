/*
 * Shows one clear-cache percentage on the UI thread. ClearCacheProgressListener posts it, and it
 * sets both the pgb_clear bar and the tv_clear_pg text; for example, 25 shows as "25%".
 */
package com.nd.android.pandareader.setting;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.wscc.R;

final class ProgressTextRunnable implements Runnable {

    final ClearCacheProgressListener parent;
    /**
     * Percentage from 0 to 100, already capped by the listener.
     */
    private final int pg;

    ProgressTextRunnable(ClearCacheProgressListener parent, int pg) {
        this.parent = parent;
        this.pg = pg;
    }

    @Override
    public void run() {
        ProgressBar pgb = (ProgressBar) parent.activity.findViewById(R.id.pgb_clear);
        pgb.setProgress(pg);
        TextView tv = (TextView) parent.activity.findViewById(R.id.tv_clear_pg);
        tv.setText(Integer.toString(pg) + "%");
    }

}
