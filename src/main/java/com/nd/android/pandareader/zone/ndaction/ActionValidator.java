/*
 * Contract for validating an action URL against a request code.
 */
package com.nd.android.pandareader.zone.ndaction;

public interface ActionValidator {
    public boolean accept(int requestCode, NdActionUrl action);
}
