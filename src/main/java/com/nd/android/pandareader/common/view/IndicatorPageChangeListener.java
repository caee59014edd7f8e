/*
 * Relays ViewPager page events to the client listener held by the tab indicator and keeps the
 * indicator's selected tab in step with the pager. When the pager adapter is a TabPagerAdapter,
 * pager positions are folded into tab indices by its toRealPosition, so a pager that repeats its
 * pages still selects the right tab. Positions from other adapters pass through unchanged.
 */
package com.nd.android.pandareader.common.view;

/**
 * Forwards page scroll and selection events to the indicator's listener, converting positions
 * through toRealPosition when the pager's adapter is a TabPagerAdapter.
 */
final class IndicatorPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

    final PagerTabIndicator indicator;

    IndicatorPageChangeListener(final PagerTabIndicator indicator) {
        this.indicator = indicator;
    }

    /**
     * 计算实际位置
     */
    private int mapPosition(int position) {
        // Without a pager, or with another adapter type, the position is used as is.
        if (indicator.viewPager != null) {
            android.support.v4.view.PagerAdapter adapter = indicator.viewPager.getAdapter();
            if (adapter != null && adapter instanceof TabPagerAdapter) {
                position = ((TabPagerAdapter) adapter).toRealPosition(position);
            }
        }
        return position;
    }

    /* ------------------------------------------------------------ */

    @Override
    public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
        if (indicator.onPageChangeListener != null) {
            indicator.onPageChangeListener.onPageScrolled(mapPosition(position), positionOffset, positionOffsetPixels);
        }
    }

    /* ------------------------------------------------------------ */

    @Override
    public final void onPageScrollStateChanged(final int state) {
        if (indicator.onPageChangeListener != null) {
            indicator.onPageChangeListener.onPageScrollStateChanged(state);
        }
    }

    /* ------------------------------------------------------------ */

    @Override
    public final void onPageSelected(final int position) {

        int mapPosition = mapPosition(position);
        if (indicator.onPageChangeListener != null) {
            indicator.onPageChangeListener.onPageSelected(mapPosition);
        }

        // The indicator's tab is selected even when no client listener is set, and only after that
        // listener has been told.
        indicator.setSelectedTabIndex(mapPosition, false, false);
    }
}
