/*
 * Preload loader for the previous section, started by ChapterLoaderHandler. It passes only message
 * 10004 to the base loader and ignores every other message.
 */
package com.nd.android.pandareader.zone.ndbzone;

import android.os.Message;

import com.nd.android.pandareader.bookread.ndb.magazinedownload.MagazinePageLoader;

final class PrevChapterPreloadHandler extends MagazinePageLoader {
  final MagazineReader owner;

  PrevChapterPreloadHandler(MagazineReader reader) {
    this.owner = reader;
  }

  @Override
  public final void handleMessage(Message message) {
    switch (message.what) {
    case 10004:
      super.handleMessage(message);
      break;
    }
  }
}
