/*
 * Asks BookFileHelper to create a shortcut for the file being edited; the button is shown only for
 * book files.
 */
package com.nd.android.pandareader.bookshelf;

import android.view.View;

final class ShortcutClickListener implements View.OnClickListener {
    final BookEditPanel panel;

    ShortcutClickListener( BookEditPanel panel ) {
        this.panel = panel;
    }

    @Override
    public final void onClick(View v) {
        BookFileHelper.createShortcut(panel.activity, panel.file);
    }
}
