/*
 * Extracts the entry at the activity's currentIndex off the main thread, after onActivityResult
 * has already moved the index back by one. Zip archives extract into temp by the item's mark, and
 * other archives by name.
 */
package com.nd.android.pandareader.browser.compressfile;

final class PreviousChapterThread extends Thread
{
    @Override
    public final void run()
    {
        activity.chapterName = activity.chapterItems.get(activity.currentIndex).getName();
        if (activity.compressFile instanceof ZipCompressFile)
        {
            activity.extractedFilePath = ((ZipCompressFile) activity.compressFile).extractIndexToTemp(activity.chapterName,
                    activity.chapterItems.get(activity.currentIndex).getMark());
        }
        else
        {
            activity.extractedFilePath = activity.compressFile.extractEntry(activity.chapterName, false);
        }
        // The handler reads extractedFilePath and chapterName, so the message is sent only after
        // both are set.
        activity.handler.sendEmptyMessage(0);
    }

    PreviousChapterThread(CompressFileActivity compressfileactivity)
    {
        activity = compressfileactivity;
    }

    final CompressFileActivity activity;
}
