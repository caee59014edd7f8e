/*
 * Caches one CompressFile for the archive path last requested, so repeated lookups of the same
 * path reuse it instead of creating a new one through CompressFileFactory.
 */
package com.nd.android.pandareader.bookread.text;

import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareaderlib.log.Logger;

final class CompressFileHolder {
    /**
     * 解压文件对象缓存
     */
    private CompressFile compressFile = null;

    /**
     * CompressFile对象的文件路径
     */
    private String filePath = "";

    final ViewerActivity viewerActivity;

    CompressFileHolder(ViewerActivity viewerActivity) {
        this.viewerActivity = viewerActivity;
    }

    /**
     * 得到解压对象
     */
    public final CompressFile getCompressFile(String filePath) {
        // 如果filePath发生变化，就重新生成compressFile对象
        if ((filePath.length() != 0) && this.filePath.equals(filePath)
                && (this.compressFile != null)) {
            Logger.info("get CompressFile" + filePath);
        } else {
            // A new object is made when the path is empty, differs from the cached one, or the
            // cached object is null; the first call always takes this branch because filePath
            // starts empty. filePath must not be null.
            this.compressFile = CompressFileFactory
                    .createCompressFile(filePath);
            this.filePath = filePath;
        }
        return this.compressFile;
    }
}
