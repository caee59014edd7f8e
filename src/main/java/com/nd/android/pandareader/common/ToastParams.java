/*
 * Carries the settings ToastHandler applies to one toast: a custom view, a resource id or text, a
 * duration, and placement given as gravity, x and y offsets, and horizontal and vertical margins.
 * Fields start at zero or null, and the reset methods set an offset or margin back to zero.
 */
package com.nd.android.pandareader.common;

import android.view.View;

public final class ToastParams {

    private View view;
    private int resId;
    private String text;
    private int gravity;
    private int xOffset;
    private int yOffset;
    /**
     * Package-visible, so ToastHandler passes them to Toast.setMargin without getters.
     */
    float horizontalMargin;
    float verticalMargin;
    private int duration;

    protected final int getResId() {
        return resId;
    }

    protected final void setResId(final int resId) {
        this.resId = resId;
    }

    protected final String getText() {
        return text;
    }

    protected final void setText(final String text) {
        this.text = text;
    }

    public final View getView() {
        return view;
    }

    public final int getGravity() {
        return gravity;
    }

    public final void setGravity(final int gravity) {
        this.gravity = gravity;
    }

    public final int getXOffset() {
        return xOffset;
    }

    public final void resetXOffset() {
        xOffset = 0;
    }

    public final int getYOffset() {
        return yOffset;
    }

    public final void setYOffset(final int offset) {
        yOffset = offset;
    }

    public final void resetHorizontalMargin() {
        horizontalMargin = 0.0f;
    }

    public final void resetVerticalMargin() {
        verticalMargin = 0.0f;
    }

    protected final int getDuration() {
        return duration;
    }

    protected final void setDuration(final int duration) {
        this.duration = duration;
    }
}
