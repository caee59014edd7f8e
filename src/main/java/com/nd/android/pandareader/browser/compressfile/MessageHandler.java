/*
 * Runs on the thread that created it and turns a finished extraction into a viewer launch. A
 * worker thread fills extractedFilePath and chapterName and sends an empty message. handleMessage
 * ignores the message content and picks a branch by the extracted file's suffix: text and HTML
 * open the text viewer, images the image viewer and PDFs the PDF viewer, each after reading or
 * writing history. Each viewer branch finishes the list activity, and the waiting indicator is
 * hidden on every message, even when the path is null or no suffix matches.
 */
package com.nd.android.pandareader.browser.compressfile;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.nd.android.pandareader.bookread.pdf.view.PdfViewActivity;
import com.nd.android.pandareader.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.bookread.vipimage.VipImage;
import com.nd.android.pandareader.common.db.SqlEscape;
import com.nd.android.pandareader.favorite.FavoriteDatabase;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;

final class MessageHandler extends Handler
{
    
    MessageHandler(CompressFileActivity activity)
    {
        this.activity = activity;
    }
    
    final CompressFileActivity activity;

    @Override
    public final void handleMessage(Message msg)
    {
        if (activity.extractedFilePath != null)
        {
            if (AppUtils.endsWithResourceSuffix(activity.extractedFilePath, R.array.fileEndingText))
            {
                Intent textIntent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putString("absolutePath", activity.compressFilePath);
                bundle.putString("chapterName", activity.chapterName);

                // The history lookup runs only with a chapter name; the viewer then resumes from
                // columns 2, 3 and 15 of the first matching row.
                if (null != activity.chapterName)
                {
                    // 查询章节历史信息
                    FavoriteDatabase adapter = new FavoriteDatabase();
                    adapter.openDatabase();
                    Cursor historyCursor = adapter.queryHistoryByChapter(activity.compressFilePath, activity.chapterName);
                    if ((historyCursor != null) && (historyCursor.getCount() > 0))
                    {
                        historyCursor.moveToFirst();
                        bundle.putLong("location", historyCursor.getLong(2));
                        bundle.putInt("sectOffset", historyCursor.getInt(3));
                        bundle.putInt("actualOffset", historyCursor.getInt(15));

                        // 关闭光标
                        historyCursor.close();
                        historyCursor = null;
                    }
                    else
                    {
                        if (null != historyCursor) // 表明未有该路径的历史,或该历史的章节为null
                        {
                            historyCursor.close();
                            historyCursor = null;
                        }
                    }
                    adapter.close();
                    adapter = null;
                }

                bundle.putStringArrayList("filePathList", activity.filePathList);
                bundle.putInt("filePosition", activity.currentIndex);
                bundle.putString("compressFileAbsolutePath", activity.compressFilePath);
                bundle.putStringArrayList("fileList", activity.fileNames); // 文件在压缩文件内的路劲
                bundle.putStringArrayList("compressEntryIdList", activity.entryIdList);
                // Puts chapterName again from the item list, replacing the earlier value;
                // chapterIndex carries the item's mark, not its list position.
                bundle.putInt("chapterIndex", activity.chapterItems.get(activity.currentIndex).getMark());
                bundle.putString("chapterName", activity.chapterItems.get(activity.currentIndex).getName());

                textIntent.putExtras(bundle);

                activity.startActivityForResult(textIntent, 1000);
                activity.finish();
            }

            else if (AppUtils.endsWithResourceSuffix(activity.extractedFilePath, R.array.fileEndingHTML))
            {
                Intent textIntent = new Intent(activity, TextViewerActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("from", "RARBrowser");
                bundle.putString("absolutePath", activity.compressFilePath);
                bundle.putString("chapterName", activity.chapterName);

                // HTML entries get no resume position; instead a history row with location 0 is
                // saved for the chapter, and a save failure is only logged.
                if (null != activity.chapterName)
                {
                    FavoriteDatabase database = new FavoriteDatabase();
                    try
                    {
                        database.openDatabase();
                        database.saveHistory(activity.compressFilePath, "", 0, activity.chapterName);
                    }
                    catch (Exception e)
                    {
                        Logger.error(e);
                    }
                    finally
                    {
                        database.close();
                    }
                }
                bundle.putStringArrayList("filePathList", activity.filePathList);
                bundle.putInt("filePosition", activity.currentIndex);
                bundle.putString("compressFileAbsolutePath", activity.compressFilePath);
                bundle.putStringArrayList("fileList", activity.fileNames); // 文件在压缩文件内的路劲
                bundle.putStringArrayList("compressEntryIdList", activity.entryIdList);
                bundle.putInt("chapterIndex", activity.chapterItems.get(activity.currentIndex).getMark());
                bundle.putString("chapterName", activity.chapterItems.get(activity.currentIndex).getName());

                textIntent.putExtras(bundle);

                activity.startActivityForResult(textIntent, 1000);
                activity.finish();
            }

            else if (AppUtils.endsWithResourceSuffix(activity.extractedFilePath, R.array.fileEndingImage))
            {
                FavoriteDatabase database = new FavoriteDatabase();
                database.openDatabase();
                // Earlier history for the archive is marked deleted before a fresh progress row is
                // written with the current time and the item's mark and name.
                database.markHistoryDeleted(activity.compressFilePath);
                // Progress is 100 only at the last item. With 10 items, index 9 is not below 9, so
                // it counts as finished, while index 8 gives 0.
                boolean isfinished = activity.currentIndex < (activity.filePathList.size() - 1) ? false : true;
                database.saveHistoryProgress(activity.compressFilePath, activity.chapterName, System.currentTimeMillis(),
                        isfinished ? 100 : 0, 
                        activity.chapterItems.get(activity.currentIndex).getMark(), // id
                        activity.chapterItems.get(activity.currentIndex).getName());
                database.close();
                
                // Unlike the text branches, the image viewer receives the extracted path as
                // absolutePath.
                Intent imageIntent = new Intent(activity.getBaseContext(), VipImage.class);
                Bundle bundle = new Bundle();
                bundle.putString("absolutePath", activity.extractedFilePath);
                bundle.putString("from", "compressFile");
                bundle.putStringArrayList("filePathList", activity.filePathList);
                bundle.putInt("filePosition", activity.currentIndex);
                bundle.putString("compressFileAbsolutePath", activity.compressFilePath);
                bundle.putStringArrayList("compressEntryIdList", activity.entryIdList); //压缩包内每个文件的ID
                bundle.putStringArrayList("fileList", activity.fileNames);
                imageIntent.putExtras(bundle);
                
                activity.startActivityForResult(imageIntent, 1000);
                
                activity.finish();
                
            }
            else if (AppUtils.endsWithResourceSuffix(activity.extractedFilePath, R.array.fileEndingPDF))
            {
                int currentPage = 0;
                FavoriteDatabase database = null;
                try
                {
                    database = new FavoriteDatabase();
                    database.openDatabase();
                    // PDF history is keyed by the extracted file's relative path, escaped before
                    // being placed in the quoted literal. The saved page is column 9 of the first
                    // row, or 0 when there is no row or the query fails.
                    final String relativePath = StorageUtils.toRelativePath(activity.extractedFilePath);
                    Cursor historyCursor = database.database.rawQuery("select * from histroy where deleteFlag = 0 And AbsoluteFileName='"
                            + SqlEscape.escape(relativePath) + "';", null);
                    if ((historyCursor != null) && (historyCursor.getCount() > 0))
                    {
                        historyCursor.moveToFirst();
                        currentPage = historyCursor.getInt(9);
                        historyCursor.close();
                    }
                    else if (historyCursor != null)
                    {
                        historyCursor.close();
                    }
                }
                catch (Exception e)
                {
                    Logger.error(e);
                }
                finally
                {
                    if (database != null)
                    {
                        database.close();
                        database = null;
                    }
                }

                PdfViewActivity.openPdf(activity, activity.extractedFilePath, currentPage);
                activity.finish();
            }
        }
        // Runs for every message, so the waiting indicator shown by openChapter or
        // onActivityResult is cleared even when nothing is opened.
        activity.hideWaiting();
    }
}
