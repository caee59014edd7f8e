/*
 * Turns a tab selection on the indicator into a ViewPager page change without a scroll animation,
 * the reverse of the page-change relay.
 */
package com.nd.android.pandareader.common.view;

final class IndicatorTabListener extends TabChangeListener {

    final PagerTabIndicator indicator;

    IndicatorTabListener(final PagerTabIndicator indicator) {
        this.indicator = indicator;
    }

    /* ------------------------------------------------------------ */

    @Override
    public final void onTabChanged(final TabGroup group, final int index) {
        if (indicator.viewPager != null) {

            int setIndex=index;
            android.support.v4.view.PagerAdapter adapter = indicator.viewPager.getAdapter();
            if (adapter != null && adapter instanceof TabPagerAdapter) {
                // Offsets the tab index from the adapter's first position, so with a first
                // position of 100 tab 2 opens page 102.
                setIndex=((TabPagerAdapter)adapter).getFirstPosition()+index;
            }
            indicator.viewPager.setCurrentItem(setIndex, false);
        }
    }
}
