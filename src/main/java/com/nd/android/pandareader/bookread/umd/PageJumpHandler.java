/*
 * Moves UMDContents to the chapter holding the launching intent's reading position. The
 * totalOffset and offset extras, each defaulting to 0, go to findChapterIndex, and its result goes
 * to showIndex.
 */
package com.nd.android.pandareader.bookread.umd;

import android.os.Handler;
import android.os.Message;

final class PageJumpHandler extends Handler {

    final UMDContents contents;
    
    PageJumpHandler(UMDContents contents)
    {
        this.contents = contents;
    }
    
    @Override
    public final void handleMessage(Message msg) {
        long offset = contents.getIntent().getLongExtra("totalOffset", 0);
        final int pageIndex = contents.getIntent().getIntExtra("offset", 0);
        final int index = UMDContents.findChapterIndex(offset, pageIndex);
        contents.showIndex(index);
    }

}
