/*
 * Long-press handler for the file list: it hides the keyboard, then either refuses while a sync is
 * running or records the pressed row and opens its operation menu.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;
import android.widget.AdapterView;

import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.bookshelf.synchro.SynchroManager;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

final class FileLongClickListener implements
		AdapterView.OnItemLongClickListener {
    FileLongClickListener(BookshelfFileBrowser fileBrowser) {
        this.fileBrowser = fileBrowser;
    }
    
    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int position,
            long id) {
        boolean handled = true;
        AppUtils.hideKeyboard(fileBrowser.activity);
        // No edits are allowed while a sync is active, so only a toast is shown.
        if (SynchroManager.isSyncActive()) {
            ToastHelper.showShort(R.string.hint_syncing_by_edit);
        } else {
            // The position must be stored before showItemOperations, which reads longPressPosition
            // to pick the menu.
            fileBrowser.longPressed = true;
            fileBrowser.longPressPosition = position;
            BookshelfFileBrowser.showItemOperations(fileBrowser);
            handled = false;
        }
        // Returns true only when blocked by a sync; after showing the menu it returns false, so
        // the list does not count the long press as consumed.
        return handled;
    }

    /**
     * 文件浏览器
     */
    final BookshelfFileBrowser fileBrowser;
}
