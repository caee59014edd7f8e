package com.nd.android.pandareader.bookread.vipimage;

/**
 * VipImage's client of the settings service: takes the values the service sends on registration
 * and on refresh.
 */
final class PageListener extends VipImageClientStub {
    private final VipImage image;

    PageListener(VipImage image) {
        this.image = image;
    }

    @Override
    public void setScaleStep(int step) {
        this.image.scaleStep = step;
    }

    @Override
    public void setPath(String path) {
        this.image.filePath = path;
    }

    @Override
    public void setRotateStep(int step) {
        this.image.rotateStep = step;
    }

    @Override
    public void setChapterIndex(int chapterIndex) {
        this.image.chapterIndex = chapterIndex;
    }

    @Override
    public void setPageIndex(int pageIndex) {
        VipImage.pageStepCount = pageIndex;
    }

    @Override
    public void setBookPath(String bookPath) {
    }
}
