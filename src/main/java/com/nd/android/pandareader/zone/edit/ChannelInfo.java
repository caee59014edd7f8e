/*
 * Holds one channel's name, link, code, icon, banner, description and visibility as a serializable
 * bean, and orders channels by sortOrder first and by position when sortOrder ties.
 */
package com.nd.android.pandareader.zone.edit;

import java.io.Serializable;

public final class ChannelInfo implements Serializable, Comparable {

    private String name;

    private String url;

    private String code;

    private String icon;

    private String banner;

    private String description;

    private boolean visible;

    private int position;

    /**
     * Defaults to 9999, the same value ChannelSortStore.getSortOrder gives a channel with no
     * stored order and no code, so such channels sort after any lower stored value.
     */
    private int sortOrder = 9999;

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(final String icon) {
        this.icon = icon;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(final String banner) {
        this.banner = banner;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(final boolean visible) {
        this.visible = visible;
    }

    public void setPosition(final int position) {
        this.position = position;
    }

    public void setSortOrder(final int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    @Override
    public int compareTo(final Object o) {
        // Casting means comparing against any other type throws ClassCastException. Example:
        // sortOrder 5 against 9998 gives -9993, so the first sorts earlier; with both at 9999 and
        // positions 2 and 7 the result is -5.
        ChannelInfo info = (ChannelInfo) o;
        if (sortOrder != info.sortOrder) {
            return sortOrder - info.sortOrder;
        }
        return position - info.position;
    }

}
