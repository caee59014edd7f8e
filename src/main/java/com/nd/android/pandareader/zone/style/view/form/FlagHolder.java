/*
 * Holds one public mutable flag, enabled, which starts out true.
 */
package com.nd.android.pandareader.zone.style.view.form;

final class FlagHolder {
    public FlagHolder() {
        enabled = true;
    }

    public boolean enabled;
}
