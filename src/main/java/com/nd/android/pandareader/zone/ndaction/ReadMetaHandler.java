/*
 * Main-thread handler for the metadata read action. It shows or hides the waiting dialog and
 * starts the viewer intent posted by background work.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

final class ReadMetaHandler extends Handler {
    final ReadMetaNdAction action;

    ReadMetaHandler(ReadMetaNdAction action){
         this.action = action;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                action.hideWaitingDialog();
                break;
            case 1:
                action.showWaitingDialog();
                break;
            case 2:
                // The intent is dropped if the action's page is no longer current, so a late
                // result does not open a screen over another page.
                if (action.isCurrentPage()) {
                    Object obj;
                    if ((obj = msg.obj) != null && obj instanceof Intent) {
                        Intent content = (Intent)obj;
                        // For "listenbook" and "listenonline" actions that have a view, the intent
                        // is told not to auto-scroll and to auto-play the book.
                        if ((action.getBaseUrl().equals("listenbook") || action.getBaseUrl().equals("listenonline")) && action.hasView) {
                            content.putExtra("key_auto_scroll", false);
                            content.putExtra("key_auto_playbook_from_bookshop", 1);
                        }
                        action.getActivity().startActivity(content);
                    }
                }
                break;
            default:
                super.handleMessage(msg);
                break;
        }
    }
}
