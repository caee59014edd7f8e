package com.nd.android.pandareader.bookread.vipimage;

/**
 * After the chapter list changed under the reader, loads the chapter one step forward (step > 0)
 * or back from the current index again.
 */
final class ChapterIndexCallback implements Runnable {
    private final VipImage image;
    private final int step;

    ChapterIndexCallback(VipImage image, int step) {
        this.image = image;
        this.step = step;
    }

    @Override
    public void run() {
        this.image.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (ChapterIndexCallback.this.step > 0) {
                    ChapterIndexCallback.this.image.gotoNextChapter(true);
                } else {
                    ChapterIndexCallback.this.image.gotoPreviousChapter(true);
                }
            }
        });
    }
}
