/*
 * Message payload pairing the menu controller with a success flag; ChapterProgressHandler reads it
 * for message 1300.
 */
package com.nd.android.pandareader.zone.purchase;

final class ChapterLoadEvent {
    final DownloadMenuController host;
    public boolean success;

    public ChapterLoadEvent(DownloadMenuController host, boolean success) {
        this.host = host;
        this.success = success;
    }
}
