/*
 * Thread that copies a given file into the plugin library folder under the given name, then posts
 * 3100 so the handler fills the progress bar and refreshes the buttons.
 */
package com.nd.android.pandareader.plugin;

import com.nd.android.pandareader.fileutil.FileUtils;

import java.io.File;

final class PlugInFileCopier extends Thread {
    private final File file;
    private final String fileName;
    final PlugInDetailActivity activity;

    PlugInFileCopier(PlugInDetailActivity activity, File file, String fileName) {
        this.activity = activity;
        this.file = file;
        this.fileName = fileName;
    }

    @Override
    public final void run() {
        FileUtils.copyFile(file.getAbsolutePath(), PlugInUtils.pluginLibDir + fileName);
        activity.handler.sendEmptyMessage(3100);
    }
}
