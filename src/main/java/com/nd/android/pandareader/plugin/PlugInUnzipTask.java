/*
 * Thread that installs a downloaded plugin archive: it extracts the zip's first entry and copies
 * that file into the plugin library folder. It reports the outcome as a ResultMessage in handler
 * message 1000, preceded by the 1100/1200 waiting messages.
 */
package com.nd.android.pandareader.plugin;

import com.nd.android.pandareader.browser.compressfile.ZipCompressFile;
import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.DownloadData;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;

import java.io.File;
import java.io.IOException;

final class PlugInUnzipTask extends Thread {
    final PlugInDetailActivity activity;
    private final DownloadData data;

    PlugInUnzipTask(PlugInDetailActivity activity, DownloadData download) {
        this.activity = activity;
        data = download;
    }

    @Override
    public final void run() {
        try {
            activity.handler.sendEmptyMessage(1100);
            // -90 is the failure result, kept when there is no download, no file, or an entry that
            // would land outside the library folder.
            ResultMessage message = new ResultMessage(-90);
            if (data != null) {
                File file = new File(data.getFilePath());
                if (file.exists() && file.isFile()) {
                    ZipCompressFile zipfile = new ZipCompressFile(data.getFilePath());
                    // This is the archive's folder with a trailing separator; for example,
                    // /sdcard/download/a.zip gives /sdcard/download/.
                    String parentPath = data.getFilePath().substring(0, data.getFilePath().lastIndexOf(File.separator)) + File.separator;
                    // An archive with no entries throws here and is reported as a failure by the
                    // catch.
                    String filename = (String)zipfile.listEntries().get(0);
                    Logger.debug("unZipInfo: " + parentPath + filename); 
                    message = ZipCompressFile.extractZipFirstEntry(data.getFilePath(), null, null); 
                    if (message.getCode() == 0) {
                        if (isInsideDir(PlugInUtils.pluginLibDir, PlugInUtils.pluginLibDir + filename)) {
                            FileUtils.copyFile(parentPath + filename, PlugInUtils.pluginLibDir + filename);
                        } else {
                            message = new ResultMessage(-90);
                        }
                    }
                }
            }
            activity.handler.sendEmptyMessage(1200);
            activity.handler.sendMessage(activity.handler.obtainMessage(1000, message));
        } catch (Exception e) {
            Logger.error(e);
            activity.handler.sendEmptyMessage(1200);
            activity.handler.sendMessage(activity.handler.obtainMessage(1000, new ResultMessage(-90)));
        }
    }

    /**
     * Compares canonical paths, so an entry name containing .. or links is rejected; for example,
     * lib/../x.so canonicalizes to the parent folder and fails the prefix test.
     */
    private static boolean isInsideDir(String dir, String path) throws IOException {
        String base = new File(dir).getCanonicalPath() + File.separator;
        return new File(path).getCanonicalPath().startsWith(base);
    }
}
