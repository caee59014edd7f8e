/*
 * Finishes a completed download. In the background, it moves the ".temp" file to its final path
 * and fixes up a path without an extension. It then imports the book into the library. When an
 * older book already sits at the target, the older file is compared with the new one: by cover
 * title for types 5, 7 and 9, and by size for type 10. The old book's stored covers, bookmarks and
 * favourites are cleared when they differ. Afterwards, on the UI thread, it marks the task state
 * 2, saves it and removes it from the service's queue. It also notifies the client, opens the
 * download and resumes the queue. doInBackground returns null in every case.
 */
package com.nd.android.pandareader.download;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.bookread.ndb.settings.EzineDatabase;
import com.nd.android.pandareader.bookread.scan.BookSyncHelper;
import com.nd.android.pandareader.bookshelf.BookFileHelper;
import com.nd.android.pandareader.bookshelf.CoversDbHelper;
import com.nd.android.pandareader.favorite.BookmarkDatabase;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareaderlib.parser.ndb.NdbBook;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.net.download.DownloadController;

import java.io.File;

final class PrepareDownloadTask extends AsyncTask
{
    /**
     * The download being finished; its file path is changed in place when the file is moved or
     * renamed.
     */
    private final DownloadData data;
    /**
     * Passed to DownloadController.getDownloadDir to pick the folder when the path has no
     * extension.
     */
    private final int pathType;
    /**
     * Its downloadService supplies the queue, the client callback and the download manager used
     * after the move.
     */
    final TaskStatusListener owner;

    PrepareDownloadTask(TaskStatusListener owner, DownloadData data, int pathType)
    {
        this.owner = owner;
        this.data = data;
        this.pathType = pathType;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) {
        String extension;
        if (this.data != null) {
            // url keeps the path as it was before any rename below; the extension test near the
            // end uses it.
            String url = this.data.getFilePath();
            if (!TextUtils.isEmpty(this.data.getFilePath())) {
                // An extension is worked out from the error message and the type code, because a URL
                // without ".ndb" may still name an NDB book.
                extension = NetworkClients.getFileExtension(this.data.getErrorMessage(), this.data.getDownloadType());
                // Becomes true once a branch below has already moved the temp file onto an
                // existing target; otherwise the plain rename at the end does the move.
                boolean bLocalRead = false;
                if (this.data != null) {
                    // Only NDB downloads take the replace-and-compare path: the path ends in
                    // ".ndb" in any case, or the worked-out extension is ".ndb".
                    if (!TextUtils.isEmpty(this.data.getFilePath()) &&
                            (this.data.getFilePath().toLowerCase().endsWith(".ndb") || (!TextUtils.isEmpty(extension) && extension.toLowerCase().equals(".ndb")))) {
                        String oldTitle;
                        int type = this.data.getDownloadType();
                        String targetPath = this.data.getFilePath();
                        if (!targetPath.toLowerCase().endsWith(".ndb")) {
                            // A path without ".ndb" gets the extension appended, e.g. ".../book"
                            // with ".ndb" becomes ".../book.ndb".
                            targetPath = targetPath + extension;
                        }
                        File tmpFile = new File(targetPath);
                        // The comparison only runs when an older regular file already exists at
                        // the target.
                        if ((tmpFile.exists()) && (tmpFile.isFile())) {
                            if ((type == 5) || (type == 9) || (type == 7))
                            {
                                NdbBook localNdbBook2;
                                File tmpFile2 = new File(targetPath);
                                NdbBook.clearInstance();
                                NdbBook tmpNdbBook = NdbBook.open(tmpFile2.getAbsolutePath());
                                // A book that fails to open, or is not ready, counts as having an
                                // empty title.
                                if ((tmpNdbBook == null) || (!tmpNdbBook.isReady())) {
                                    oldTitle = "";
                                } else {
                                    oldTitle = tmpNdbBook.getCoverTitle();
                                }
                                // With an empty old title, the old records are cleared at once and
                                // bLocalRead stays false, so the temp file is moved by the plain
                                // rename at the end.
                                if (!TextUtils.isEmpty(oldTitle)) {
                                    bLocalRead = true;
                                    File tmpFile3 = new File(this.data.getFilePath() + ".temp");
                                    File tmpParentPath = tmpFile3.getParentFile().getAbsoluteFile();
                                    String tmpBookNameInLocal = BookFileHelper.getBookName(tmpFile2.getName());
                                    // The temp file is renamed to "<book name>_temp.ndb" in its
                                    // own folder so NdbBook can open it and read its title.
                                    String tmpStr5 = tmpParentPath + "/" + tmpBookNameInLocal + "_temp.ndb";
                                    File tmpFile4 = new File(tmpStr5);
                                    tmpFile3.renameTo(tmpFile4);
                                    localNdbBook2 = NdbBook.open(tmpFile4.getAbsolutePath());
                                    if ((localNdbBook2 == null) || (!localNdbBook2.isReady())){
                                        tmpStr5 = "";
                                    } else {
                                        tmpStr5 = localNdbBook2.getCoverTitle();
                                    }
                                    // Records are kept only when both titles are non-empty and
                                    // equal.
                                    if ((TextUtils.isEmpty(tmpStr5)) || (!tmpStr5.equals(oldTitle))) {
                                        // the new file is another book: clear the stored records of the old one
                                        CoversDbHelper tmpCoversDbHelper = new CoversDbHelper(ApplicationInit.appContext);
                                        BookmarkDatabase tmpBookmarkDatabase = new BookmarkDatabase();
                                        FavoriteDatabase tmpFavoriteDatabase = new FavoriteDatabase();
                                        BookFileHelper.deleteBookRecords(null, null, tmpFile2, tmpCoversDbHelper, tmpBookmarkDatabase, tmpFavoriteDatabase);
                                    }
                                    // Overwrites the old book with the new download; the database
                                    // path and the file path field both get the final path.
                                    tmpFile4.renameTo(tmpFile2);
                                    EzineDatabase.updateDownloadPath(ApplicationInit.appContext, this.data.getDownloadType(), this.data.getId(), targetPath);
                                    this.data.setFilePath(targetPath);
                                } else {
                                    CoversDbHelper tmpCoversDbHelper = new CoversDbHelper(ApplicationInit.appContext);
                                    BookmarkDatabase tmpBookmarkDatabase = new BookmarkDatabase();
                                    FavoriteDatabase tmpFavoriteDatabase = new FavoriteDatabase();
                                    BookFileHelper.deleteBookRecords(null, null, tmpFile2, tmpCoversDbHelper, tmpBookmarkDatabase, tmpFavoriteDatabase);
                                }
                            }
                            // Type 10 books are compared by size only, and only when the old file
                            // is not empty.
                            if (type == 10) {
                                File tmpFile5 = new File(targetPath);
                                if (tmpFile5.length() > 0L) {
                                    long tmpLong1 = tmpFile5.length();
                                    File tmpFile6 = new File(this.data.getFilePath() + ".temp");
                                    File parentDir = tmpFile6.getParentFile().getAbsoluteFile();
                                    String tmpStr7 = BookFileHelper.getBookName(tmpFile5.getName());
                                    String tmpStr8 = parentDir + "/" + tmpStr7 + "_temp.ndb";
                                    File tmpFile7 = new File(tmpStr8);
                                    tmpFile6.renameTo(tmpFile7);
                                    boolean tmpBool3 = tmpFile7.length() <= 0L;
                                    long tmpLong2 = tmpFile7.length();
                                    // For example, an old file of 2048 bytes keeps its records
                                    // when the new one is also 2048 bytes. It loses them when the
                                    // new one is 3000 bytes or empty.
                                    if ((tmpBool3) || (tmpLong2 != tmpLong1)) {
                                        // the new file differs in size: clear the stored records of the old one
                                        CoversDbHelper tmpCoversDbHelper = new CoversDbHelper(ApplicationInit.appContext);
                                        BookmarkDatabase tmpBookmarkDatabase = new BookmarkDatabase();
                                        FavoriteDatabase tmpFavoriteDatabase = new FavoriteDatabase();
                                        BookFileHelper.deleteBookRecords(null, null, tmpFile, tmpCoversDbHelper, tmpBookmarkDatabase, tmpFavoriteDatabase);
                                    }
                                    tmpFile7.renameTo(tmpFile5);
                                    EzineDatabase.updateDownloadPath(ApplicationInit.appContext, this.data.getDownloadType(), this.data.getId(), targetPath);
                                    this.data.setFilePath(targetPath);
                                    bLocalRead = true;
                                } else {
                                    CoversDbHelper tmpCoversDbHelper = new CoversDbHelper(ApplicationInit.appContext);
                                    BookmarkDatabase tmpBookmarkDatabase = new BookmarkDatabase();
                                    FavoriteDatabase tmpFavoriteDatabase = new FavoriteDatabase();
                                    BookFileHelper.deleteBookRecords(null, null, tmpFile, tmpCoversDbHelper, tmpBookmarkDatabase, tmpFavoriteDatabase);
                                }
                            }
                        }
                    }
                    if (!bLocalRead) { // temp file not moved above: move it to the target path
                        File tmpFile = new File(this.data.getFilePath());
                        File tmpFile1 = new File(this.data.getFilePath() + ".temp");
                        tmpFile1.renameTo(tmpFile);
                    }
                }
            }
            // url holds the URL read before any rename. No extension means a dot at index 0,
            // no dot at all, or a last separator after the last dot, e.g. "a.b/file".
            int dotIndex = url.lastIndexOf(".");
            int separatorIndex = url.lastIndexOf(File.separator);
            if ((dotIndex <= 0) || (separatorIndex > dotIndex)) { // file name has no extension
                DownloadController.getInstance();
                // The save path is built by NetworkClients from the task and the download folder
                // for pathType. It is written to both the database and the task.
                String savePath = NetworkClients.getSavePath(this.data, DownloadController.getDownloadDir(this.pathType));
                EzineDatabase.updateDownloadPath(ApplicationInit.appContext, this.data.getDownloadType(), this.data.getId(), savePath);
                this.data.setFilePath(savePath);
            }
            // Import is skipped when the path is still empty.
            if (!TextUtils.isEmpty(this.data.getFilePath())) {
                BookSyncHelper.importDownloadedBook(this.data);
            }
        }
        return null;
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        super.onPostExecute((Integer) paramObject);
        if (this.data != null) {
            // State 2 is written to the database before the task leaves the queue and the client
            // is told.
            this.data.setDownloadState(2);
            EzineDatabase.updateDownloadProgress(ApplicationInit.appContext, this.data);
            // The task is removed only when the service's queue exists and holds it.
            if ((this.owner.downloadService.downloadList != null) && (this.owner.downloadService.downloadList.contains(this.data))) {
                this.owner.downloadService.downloadList.remove(this.data);
            }
            // A failure while notifying the client is logged and does not stop the open and resume
            // steps.
            if (this.owner.downloadService.callback != null) {
                try {
                    if (this.data != null) {
                        this.owner.downloadService.callback.onStateChanged(this.data.getDownloadType(), this.data.getId());
                    }
                } catch (Exception localException) {
                    Logger.error(localException);
                }
            }
            this.data.openDownloaded();
            // The queue is resumed only when both the queue and the download manager exist.
            if ((this.owner.downloadService.downloadList != null) && (this.owner.downloadService.downloadManager != null)) {
                DownloadManagerService.resumeTask(ApplicationInit.appContext, this.owner.downloadService.downloadList, this.owner.downloadService.downloadManager);
            }
        }
   }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
}
