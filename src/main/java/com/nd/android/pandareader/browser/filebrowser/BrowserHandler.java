/*
 * Receives the browser's numbered messages on the thread that created it and turns them into UI
 * work. Background tasks post 7030 to reload the listing; the load task answers with 7040 carrying
 * the File[] it found. 7020 and 7050 are one-off UI updates for a rename toast and popup menu
 * padding.
 */
package com.nd.android.pandareader.browser.filebrowser;

import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

import java.io.File;

final class BrowserHandler extends Handler {
    /** The owning browser. */
    final FileBrowser browser;

    /**
     *
     * Instantiates a new browser handler.
     */
    BrowserHandler(FileBrowser b) {
        // The no-argument constructor binds this handler to the looper of the constructing thread,
        // which is where every message below is handled.
        super();
        browser = b;
    }

    /**
     *
     * {@inheritDoc}
     */
    @Override
    public final void handleMessage(final Message msg) {
        super.handleMessage(msg);

        switch (msg.what) {
        // reload the listing
        case 7030:
            // During a whole-disk search the reload starts at the external storage root instead of
            // the directory being browsed.
            FileBrowser.loadDirectory(browser,
                            browser.wholeDiskSearch ? new File(
                                            StorageUtils.externalDir)
                                            : browser.currentDir);
            break;

        // show the loaded files
        case 7040:
            // Clearing busy lets ItemClickListener accept taps again after a load.
            browser.busy = false;
            // The payload is the File[] built by the load task, which is never null because an
            // empty array stands in for a failed listing.
            FileBrowser.showFiles(browser, (File[]) msg.obj);
            browser.updateTitle();
            FileBrowser.updateDisplayList(browser);

            ListView lv = (ListView) browser.findViewById(R.id.list);
            // Re-applies the list's current selection position after the data has changed.
            lv.setSelection(lv.getSelectedItemPosition());
            break;

        case 7020:
            ToastHelper.showShort(R.string.renamesuccess);
            break;

        // pad the popup menu items
        case 7050:
            // Each item gets 10dp left, 7dp top, 30dp right and 7dp bottom padding, converted to
            // pixels.
            for (int i = 0; i < browser.popupMenu.getItemCount(); i++) {
                browser.popupMenu.setItemPadding(i,
                                AppUtils.dpToPixels(10.0F),
                                AppUtils.dpToPixels(7.0F),
                                AppUtils.dpToPixels(30.0F),
                                AppUtils.dpToPixels(7.0F));
            }
            break;

        default:
            break;
        }
    }
}
