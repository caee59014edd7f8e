/*
 * Shows the bookshelf folder guide wizard on the owning drag handler's activity when a message
 * arrives, and ignores the message's contents. ShelfDragHandler posts it 300 ms after a folder is
 * picked up.
 */
package com.nd.android.pandareader.bookshelf;

import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.common.guide.GuideScene;
import com.nd.android.pandareader.common.guide.WizardManager;

final class FolderGuideHandler extends Handler {
    final ShelfDragHandler owner;

    FolderGuideHandler(ShelfDragHandler shelfDragHandler) {
        this.owner = shelfDragHandler;
    }

    @Override
    public final void handleMessage(Message msg) {
        WizardManager.showWizardWithoutCallback(this.owner.activity, GuideScene.book_shelf_foder);

    }

}
