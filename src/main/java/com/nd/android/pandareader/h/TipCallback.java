/*
 * Receives a tip dialog's outcome: confirm, cancel, or each key code pressed.
 */
package com.nd.android.pandareader.h;

public interface TipCallback {

    void onConfirmed();

    void onCanceled();
    
    void onKeyPressed(int keyCode);
}
