/*
 * Extracts one chosen entry off the main thread; openChapter passes the activity's currentIndex.
 * Zip archives extract into temp by the item's mark and others by name, then message 0 makes the
 * handler open a viewer.
 */
package com.nd.android.pandareader.browser.compressfile;

final class PageLoadThread extends Thread
{
    @Override
    public final void run()
    {
        activity.chapterName = activity.chapterItems.get(chapterIndex).getName();
        if (activity.compressFile instanceof ZipCompressFile)
        {
            activity.extractedFilePath = ((ZipCompressFile) activity.compressFile).extractIndexToTemp(activity.chapterName,
                    activity.chapterItems.get(chapterIndex).getMark());
        }
        else
        {
            activity.extractedFilePath = activity.compressFile.extractEntry(activity.chapterName, false);
        }
        activity.handler.sendEmptyMessage(0);
    }

    PageLoadThread(CompressFileActivity compressfileactivity, int index)
    {
        activity = compressfileactivity;
        chapterIndex = index;
    }

    final CompressFileActivity activity;
    /**
     * Fixed at construction, so later changes to currentIndex do not change which entry this
     * thread extracts.
     */
    private final int chapterIndex;
}
