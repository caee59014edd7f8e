/*
 * Gets the filled-in Response once a version check task has finished.
 */
package com.nd.android.smartupdate;

public interface CallbackListener {
    void onResult(Response response);
}
