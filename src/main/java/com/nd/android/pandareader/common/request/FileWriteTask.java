/*
 * Runnable used by CacheFileUtils.writeBytesAsync that replaces a file's contents with a byte
 * array on a background thread.
 */
package com.nd.android.pandareader.common.request;

import com.nd.android.pandareaderlib.log.Logger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

final class FileWriteTask implements Runnable {
    private final byte[] data;
    private final File file;

    FileWriteTask(byte[] data, File file) {
        this.data = data;
        this.file = file;
    }

    @Override
    public void run() {
        byte[] bytes = this.data;
        File file = this.file;
        // A null byte array or file makes the task do nothing.
        if (null == bytes || null == file) {
            return;
        }
        // An existing file is deleted and then recreated; for a new file, the missing parent
        // directories are created first.
        if (file.exists()) {
            file.delete();
        } else {
            File parentFile = file.getParentFile();
            parentFile.mkdirs();
        }

        BufferedOutputStream bos = null;
        try {
            file.createNewFile();
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bos.write(bytes, 0, bytes.length);
            bos.flush();
        } catch (Exception e) {
            Logger.error(e);
            // A failed write deletes the file, so no truncated copy is left behind.
            if (file.exists()) {
                file.delete();
            }
        } finally {
            if (null != bos) {
                try {
                    bos.close();
                } catch (Exception e) {
                    Logger.verbose(e);
                }
            }
        }
    }
}
