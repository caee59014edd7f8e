/*
 * Base pager adapter whose subclasses supply the real page count, per-page tab info and a first
 * position, so that page positions can be mapped to tab indices by modulo.
 */
package com.nd.android.pandareader.common.view;

import android.view.ViewGroup;

/**
 * 适配器抽像类
 */
public abstract class TabPagerAdapter extends ReusableStalePagerAdapter {

    /**
     * 取真实的位置
     */
    public final int toRealPosition(int position) {
        getRealCount();
        // Example: with 4 real pages, position 9 maps to 1; the real count must be above 0 or the
        // modulo throws ArithmeticException.
        return position % getRealCount();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    /**
     * 准备标签数据：在取个数与信息之前调用，子类按需重写
     */
    public void prepareTabs() {
    }

    /**
     * 实际个数
     */
    public abstract int getRealCount();

    /**
     * 信息
     */
    public abstract PageInfo getPageInfo(int postion);

    /**
     * 开始的位置
     */
    public abstract int getFirstPosition();

}
