/*
 * Loads the book's table of contents on a separate thread for the stored path and selected
 * chapter, stores the result on the activity, then signals the handler to lay out the pages.
 */
package com.nd.android.pandareader.bookread.epub;

final class EpubInfoLoadThread extends Thread
{
    final EpubInfoActivity activity;
    
    EpubInfoLoadThread(EpubInfoActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void run()
    {
        EpubTocLoader loader = EpubTocLoader.getInstance(activity.bookPath);
        loader.setSelectedChapter(activity.selectedChapter);
        activity.bookInfo = loader.getBookInfo();
        activity.handler.sendEmptyMessage(0);
    }
}
