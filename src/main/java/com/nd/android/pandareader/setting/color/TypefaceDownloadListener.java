/*
 * A download callback that mirrors typeface download progress into the list. Only onProgressInt
 * does any work, and asBinder returns null. For each report it finds the entity whose download id
 * matches the channel and switches that entity's visible row to the progress panel. It then stores
 * the new level on the entity and in TypefaceManager.
 */
package com.nd.android.pandareader.setting.color;

import android.os.IBinder;
import android.view.View;
import android.widget.ProgressBar;

import com.nd.android.pandareader.download.DownloadClient;
import com.nd.android.pandareader.skin.SkinManager;
import com.nd.android.wscc.R;

final class TypefaceDownloadListener implements DownloadClient {
    final TypefaceActivity activity;

    TypefaceDownloadListener(TypefaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public final IBinder asBinder() {
        return null;
    }

    @Override
    public final void notifyFinished() {
    }

    @Override
    public final void onStateChanged(int priority, String channel) {
    }

    @Override
    public final void onResumed(int priority, String filename) {
    }

    @Override
    public final void onPaused(int priority, String filename) {
    }

    @Override
    public final void onCancelled(int priority, String filename) {
    }

    @Override
    public final void onFailed(int priority, String filename) {
    }

    @Override
    public final void onProgressLong(int priority, String channel, long progress) {
    }

    @Override
    public final void onProgressTotal(int priority, String channel, long finished, long totalSize) {
    }

    @Override
    public final void onProgressInt(int priority, String channel, int finish) {
        // Only priority 12 events are handled, which is the same download type that TypefaceLoader
        // matches to typefaces.
        if (priority == 12 && activity.adapter != null && activity.adapter.getEntities() != null) {
            // The progress is divided by ten and truncated. Example: 57 gives level 5, and 100
            // gives 10.
            int level = (int)(finish / 10.0F);
            int count = activity.adapter.getEntities().size();
            for (int i=0; i<count; i++) {
                TypefaceEntity entity = activity.adapter.getEntity(i);
                // The channel is compared with "<label>_<title>", the same id format
                // TypefaceLoader uses for download records.
                if ( ( activity.getString(R.string.label_typeface) + "_" + entity.getTitle() ).equals(channel) ) {
                    int id = (int) activity.adapter.getItemId(i);
                    // The adapter set each row's view id to its position, so this lookup finds
                    // only rows currently attached. A row that is not found is skipped.
                    View view = activity.findViewById(id);
                    if (view != null) {
                        view.setEnabled(false);
                        view.findViewById(R.id.btn_typeface_install).setVisibility(View.GONE);
                        view.findViewById(R.id.btn_typeface_use_radio).setVisibility(View.GONE);
                        view.findViewById(R.id.panel_pgb).setVisibility(View.VISIBLE);
                        view.findViewById(R.id.panel_pgb).setOnClickListener(activity.useClickListener);
                        view.findViewById(R.id.panel_pgb).setTag(entity);
                        ProgressBar pgb = (ProgressBar)view.findViewById(R.id.typeface_install_pgb);
                        pgb.setProgress(level);

                        TypefaceManager.updateTypefaceEntry(i, level);
                        // Sort order 0 is neither -1 nor 2, so when the row is bound again,
                        // bindInstallProgress shows the bar at this level.
                        entity.setSortOrder(0);
                        entity.setLevel(level);
                        SkinManager.getInstance().applyTouchEffect(view.findViewById(R.id.typeface_install_pgb), false);
                    }
                }
            }
        }
    }
}
