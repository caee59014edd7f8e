/*
 * Contract for deciding whether a request code accepts an action URL.
 */
package com.nd.android.pandareader.zone.ndaction;

public interface ActionChecker {
    boolean accept(int requestCode, NdActionUrl action);
}
