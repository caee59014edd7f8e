package com.nd.android.pandareader.bookread.vipimage;

/** Loads the online chapter at the given index, on the UI thread like the menu's chapter keys. */
final class ChapterIndexCallback implements Runnable {
    private final VipImage image;
    private final int index;

    ChapterIndexCallback(VipImage image, int index) {
        this.image = image;
        this.index = index;
    }

    @Override
    public void run() {
        this.image.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // gotoNextChapter steps one past the index it finds.
                ChapterIndexCallback.this.image.chapterIndex = ChapterIndexCallback.this.index - 1;
                ChapterIndexCallback.this.image.gotoNextChapter(true);
            }
        });
    }
}
