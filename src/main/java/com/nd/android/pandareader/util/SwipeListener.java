/*
 * Callback asked whether an accepted swipe may navigate; true marks the touch as consumed.
 */
package com.nd.android.pandareader.util;

public interface SwipeListener {
    boolean canNavigate();
}
