/*
 * Opens a local NDB book on a background thread and posts the intent that shows it to the action's
 * handler. It opens the book from the action's fallback file and syncs favorites. It then looks up
 * reading history for the same path and builds a text, magazine or comic viewer intent depending
 * on the book type. A saved history entry takes priority over the offset carried in the action
 * URL's extra data. The intent goes out as message 2, and message 0 is sent at the end whether or
 * not the book opened.
 */
package com.nd.android.pandareader.zone.ndaction;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.nd.android.pandareader.bookread.scan.BookSyncHelper;
import com.nd.android.pandareader.bookread.ndb.ComicActivity;
import com.nd.android.pandareader.bookread.ndb.MagazineActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.common.ToastHelper;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.favorite.model.HistoryItem;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.parser.ndb.layer.TextStyle;
import com.nd.android.wscc.R;

final class NdbOpenThread extends Thread {
    final ReadMetaNdAction action;
    private final NdActionUrl params;

    NdbOpenThread( ReadMetaNdAction action,NdActionUrl ndActionUrl) {
        this.action = action;
        params = ndActionUrl;
    }

    @Override
    public void run() {
        String path = action.fallbackFile.getAbsolutePath();
        String offset = params.getExtraData();
        // The shared NdbBook instance is cleared before opening, so a previously opened book is
        // not reused for this path.
        NdbBook.clearInstance();
        NdbBook book = NdbBook.open(path);
        // A null or not-ready book skips all intent building and only shows the "cannot open"
        // toast.
        if (book != null && book.isReady()) {
            BookSyncHelper.syncFavorites(params, action.fallbackFile.getAbsolutePath(),
                    book.getBookContent());
            TextStyle style = book.getBookContent();
            int type = book.getBookType();
            FavoriteDatabase mDatabase = null;
            try {
                mDatabase = new FavoriteDatabase();
                mDatabase.openDatabase();
                HistoryItem item = mDatabase.getHistoryByPath(path);
                // Type 1 opens the text viewer; types 3 and 2 open the magazine and comic viewers;
                // any other type sends no intent.
                if (type == 1) {
                    int selections;
                    // The offset must be all digits to be used; empty or non-numeric extra data
                    // starts at selection 0.
                    if (!TextUtils.isEmpty(offset) && TextUtils.isDigitsOnly(offset)) {
                        selections = Integer.parseInt(offset);
                    } else {
                        selections = 0;
                    }
                    // The selection is clamped into 0..size of the style list; for example offset
                    // "9" with a style list of size 4 becomes 4.
                    if (selections > style.getStyle().size()) {
                        selections = style.getStyle().size();
                    } else if (selections < 0) {
                        selections = 0;
                    }
                    long excursion = style.getBounds()[selections];
                    int actualOffset = 0;
                    int sectOffset = 0;
                    // Saved history replaces the bound-derived position and also supplies the
                    // section and chapter offsets, which otherwise stay 0.
                    if (item != null) {
                        excursion = item.getMarkExcursion();
                        sectOffset = item.getSectOffset();
                        actualOffset = item.getChapterIndex();
                    }
                    Intent intent = new Intent(action.getActivity(), TextViewerActivity.class);
                    intent.putExtra("absolutePath", path);
                    intent.putExtra("location", excursion);
                    intent.putExtra("sectOffset", sectOffset);
                    intent.putExtra("actualOffset", actualOffset);
                    if (action.handler != null) {
                        action.handler.sendMessage(action.handler.obtainMessage(2, intent));
                    }
                } else if (type == 3) {
                    Intent intent = new Intent(action.getActivity(), MagazineActivity.class);
                    // With no history, "dir" opens the directory with section -1. A digit string
                    // is treated as one-based, so "5" gives section 4. Anything else, or an empty
                    // offset, gives -1.
                    if (item != null) {
                        intent.putExtra("sectOffset", item.getSectOffset());
                    } else {
                        if (!TextUtils.isEmpty(offset)) {
                            if (offset.equals("dir")) {
                                intent.putExtra("sectOffset", -1);
                                intent.putExtra("showdir", true);
                            } else if (TextUtils.isDigitsOnly(offset)) {
                                intent.putExtra("sectOffset", Integer.parseInt(offset) - 1);
                            } else {
                                intent.putExtra("sectOffset", -1);
                            }
                        } else {
                            intent.putExtra("sectOffset", -1);
                        }
                    }
                    // The magazine intent carries both the file URI and an explicit NDB MIME type,
                    // while the comic intent below sets only the URI.
                    intent.setDataAndType(Uri.fromFile(action.fallbackFile), "nd.android.file/ndb");
                    if (action.handler != null) {
                        action.handler.sendMessage(action.handler.obtainMessage(2, intent));
                    }
                }
                else if (type == 2) {
                    // The comic branch computes the section offset with the same rules as the
                    // magazine branch above.
                    Intent intent = new Intent(action.getActivity(), ComicActivity.class);
                    if (item != null) {
                        intent.putExtra("sectOffset", item.getSectOffset());
                    } else {
                        if (!TextUtils.isEmpty(offset)) {
                            if (offset.equals("dir")) {
                                intent.putExtra("sectOffset", -1);
                                intent.putExtra("showdir", true);
                            } else if (TextUtils.isDigitsOnly(offset)) {
                                intent.putExtra("sectOffset", Integer.parseInt(offset) - 1);

                            } else {
                                intent.putExtra("sectOffset", -1);
                            }
                        } else {
                            intent.putExtra("sectOffset", -1);
                        }
                    }
                    intent.setData(Uri.fromFile(action.fallbackFile));
                    if (action.handler != null) {
                        action.handler.sendMessage(action.handler.obtainMessage(2, intent));
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                if (mDatabase != null)
                    mDatabase.close();
            }

        } else {
            ToastHelper.showShort(R.string.can_not_open_ndb);
        }
        // Sent after both the success and the failure branch; ReadMetaHandler treats what 0 as
        // hiding the waiting dialog.
        action.handler.sendEmptyMessage(0);
    }
}
