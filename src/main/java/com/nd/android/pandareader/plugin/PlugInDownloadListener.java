/*
 * Download-service callback registered by PlugInBindCallback. Of its callbacks, only integer
 * progress does anything: it moves the detail screen's install bar for this plugin's download, and
 * all other events are ignored.
 */
package com.nd.android.pandareader.plugin;

import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;

import com.nd.android.pandareader.download.DownloadClient;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class PlugInDownloadListener implements DownloadClient {
    final PlugInDetailActivity activity;

    PlugInDownloadListener(PlugInDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final IBinder asBinder() {
        // No binder is supplied; PlugInBindCallback passes this object to registerCallback
        // directly.
        return null;
    }

    @Override
    public final void onStateChanged(int type, String id) {
        // do nothing.
    }

    @Override
    public final void onResumed(int type, String id) {
        // do nothing.
    }

    @Override
    public final void onProgressInt(int type, String id, int progress) {
        switch (type) {
            default:
                // do nothing.
                break;
            // Only type 14 events are handled, the same type that PlugInDownloadFinder matches,
            // and only once plugIn has been loaded.
            case 14:
                if (activity.plugIn != null) {
                    // The download id is the plugin label, an underscore and the plugin name;
                    // events for any other id are skipped.
                    String name = activity.getString(R.string.label_plugin) + "_" + activity.plugIn.getName();
                    if (id.equals(name)) {
                        activity.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
                        activity.findViewById(R.id.btn_install).setVisibility(View.GONE);
                        activity.findViewById(R.id.btn_uninstall).setVisibility(View.GONE);
                        ((ProgressBar)activity.findViewById(R.id.pgb_installing)).setProgress((int)(progress / 10f));
                        // The skin colours are reapplied to the bar on every progress event.
                        SkinManager.getInstance().applyProgressBarSkin(activity.findViewById(R.id.pgb_installing), false);
                    }
                }
                break;
        }
    }

    @Override
    public final void onProgressTotal(int type, String id, long progress, long total) {
        // do nothing.
    }

    @Override
    public final void onProgressLong(int type, String id, long progress) {
        // do nothing.
    }

    @Override
    public final void onPaused(int type, String id) {
        // do nothing.
    }

    @Override
    public final void onFailed(int type, String id) {
        // do nothing.
    }

    @Override
    public final void notifyFinished() {
        // do nothing.
    }

    @Override
    public final void onCancelled(int type, String id) {
        // do nothing.
    }

}
