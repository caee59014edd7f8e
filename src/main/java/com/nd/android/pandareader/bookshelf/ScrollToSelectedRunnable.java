/*
 * Scrolls the cover strip so the selected slot lines up with the first; for example, a slot left
 * of 310 with the first at 10 scrolls to 290.
 */
package com.nd.android.pandareader.bookshelf;

final class ScrollToSelectedRunnable implements Runnable {
    final BookEditPanel panel;

    ScrollToSelectedRunnable( BookEditPanel panel ) {
        this.panel = panel;
    }

    @Override
    public final void run() {
        // 用当前选中View的距离左边的距离-到最左边的距离，来确定滚动位置
        panel.coverScroll.scrollTo(panel.coverContainer.getChildAt(panel.selectedIndex).getLeft() - panel.coverContainer.getChildAt(0).getLeft(), 0);
    }
}
