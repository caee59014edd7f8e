/*
 * Callbacks FileSelectionBrowser raises when its path, its shown directory or its selection
 * changes.
 */
package com.nd.android.pandareader.shakeshare;

import java.io.File;

public interface FileSelectionCallback
{
    public void onPathChanged(String path);
    public void onDirectoryChanged(File file);
    public void onSelectionChanged();
}
