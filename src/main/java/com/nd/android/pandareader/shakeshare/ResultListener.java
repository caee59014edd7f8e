/*
 * A no-argument callback interface with a single method, onResult.
 */
package com.nd.android.pandareader.shakeshare;

public interface ResultListener
{
    public void onResult();
}
