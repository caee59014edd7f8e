/*
 * Static helpers for plugin files. They locate the plugin library folder and the downloaded plugin
 * files, report whether a plugin is installed or downloaded, copy or install a downloaded plugin,
 * load a native library from the folder, and show a cached or freshly downloaded poster. Type 1
 * plugins are native libraries, type 3 are packages, and type 2 is matched against the reader's
 * font name.
 */
package com.nd.android.pandareader.plugin;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.nd.android.pandareader.ApplicationInit;
import com.nd.android.pandareader.common.BitmapUtils;
import com.nd.android.pandareader.setting.ReaderSettings;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.pandareader.fileutil.FileUtils;
import com.nd.android.pandareaderlib.log.Logger;
import com.nd.android.pandareaderlib.util.storage.StorageUtils;
import com.nd.android.wscc.R;
import com.nd.netprotocol.NdPlugInData.PlugInData;

import java.io.File;

/**
 * <p>Description: 插件下载与使用工具类</p>
 */
public final class PlugInUtils {
    /**
     * Every native plugin library is copied to and loaded from this folder.
     */
    public static final String pluginLibDir = StorageUtils.internalDir + StorageUtils.getDataPath() + "/lib/";
    public static boolean isInstalled(PlugInData data) {
        boolean result = false;
        switch (data.getType()) {
            case 2:
                String path = ReaderSettings.getInstance().getFontName();
                result = data.getName().equals(path);
                break;
            case 1: {
                // mapLibraryName adds the platform prefix and suffix, so on Android pdfparser maps
                // to libpdfparser.so.
                String libPath = pluginLibDir
                        + System.mapLibraryName(data.getPackageName());
                File file = new File(libPath);
                result = file.exists() && file.isFile();
                break;
            }
            case 3:
                // Type 3 counts as installed when the package is present on the device.
                result = AppUtils.isPackageInstalled(ApplicationInit.appContext, data.getPackageName());
            default:
                break;
        }

        return result;
    }

    /**
     * Location of the downloaded PDF parser library, resolved through StorageUtils with the same
     * size argument as the other plugin paths.
     */
    private static String getPdfParserPath() {
        return StorageUtils.resolvePathWithSize("/download/"
                + System.mapLibraryName("pdfparser"),
                20971520L);
    }

    public static String getListenPluginPath() {
        return StorageUtils.resolvePathWithSize("/download/听书插件.apk", 20971520L);
    }

    /**
     * Type 1 copies the downloaded parser into the library folder, where isInstalled and
     * loadNativeLibrary look for it; type 3 passes the downloaded APK to AppUtils.installApk;
     * other types do nothing.
     */
    public static void copyPlugin(int type) {
        switch (type) {
            case 1:
                String extractPath = pluginLibDir + System.mapLibraryName("pdfparser");
                FileUtils.copyFile(getPdfParserPath(), extractPath);
                break;
            case 3:
                AppUtils.installApk(ApplicationInit.appContext, getListenPluginPath());
                break;
            default:
                break;
        }
    }

    /**
     * 获取插件的当前安装状态。
     */
    public static int getPluginStatus(int type, String pluginName) {
        // Returns 2 when the plugin is installed, 1 when only the downloaded file exists, and 0
        // otherwise, including for type 2 and unknown types.
        int result = 0;
        switch (type) {
            case 1: {
                File file = new File(pluginLibDir + System.mapLibraryName(pluginName));
                if (file.exists() && file.isFile()) {
                    result = 2;
                } else {
                    // For type 1, the downloaded file checked is always the PDF parser, whatever
                    // pluginName is.
                    file = new File(getPdfParserPath());
                    if (file.exists() && file.isFile()) {
                        result = 1;
                    }
                }
                break;
            }
            case 3: {
                boolean isInstalled = AppUtils.isPackageInstalled(ApplicationInit.appContext, pluginName);
                if (isInstalled) {
                    result = 2;
                } else {
                    File file = new File(getListenPluginPath());
                    if (file.exists() && file.isFile()) {
                        result = 1;
                    }
                }
                break;
            }
            default:
                break;
        }

        return result;
    }

    public static void loadPoster(PlugInData data, ImageView posterImage) {
        int type = data.getType();
        String name = data.getName();
        // The cache path is /temp, then a folder by type (font, pdf or listen; none for other
        // types), then the name plus .png, such as /temp/pdf/Reader.png.
        StringBuffer path = new StringBuffer();
        path.append("/temp");
        switch (type) {
            case 2:
                path.append("/font");
                break;
            case 1:
                path.append("/pdf");
                break;
            default:
                // do nothing.
                break;
            case 3:
                path.append("/listen");
                break;
        }
        path.append("/" + name + ".png");

        String tempFile = StorageUtils.resolvePathWithSize(path.toString(),  
                20971520L);
        File checker = new File(tempFile);
        // The default icon, copied as a mutable RGB_565 bitmap, is both the placeholder and the
        // size that every poster is scaled to.
        Bitmap bit = ((BitmapDrawable)ApplicationInit.appContext.getResources().getDrawable(R.drawable.plugin_icon))
            .getBitmap().copy(Bitmap.Config.RGB_565, true);
        // A cached poster is used only if it is a non-empty file modified within 3 * 24 * 60 * 60
        // * 1000 = 259,200,000 ms, which is three days.
        if (checker.exists() && checker.isFile() && checker.length() > 0
                && (System.currentTimeMillis() - checker.lastModified()) <= 3 * 24 * 60 * 60 * 1000) {
            BitmapDrawable drawable = new BitmapDrawable(ApplicationInit.appContext.getResources(),
                    checker.getAbsolutePath());
            if (drawable.getBitmap() != null) {
                if (!BitmapUtils.isBitmapRecycled(bit)) {
                    posterImage.setImageBitmap(Bitmap.createScaledBitmap(drawable.getBitmap(),
                            bit.getWidth(), bit.getHeight(), true));
                }
            }
        } else {
            posterImage.setImageBitmap(bit);
            // A stale or empty file, or a directory at that path, is removed so that the download
            // can write a fresh file there.
            if (checker.isDirectory()) {
                // 清空并删除该目录。
                File[] fileList = checker.listFiles();
                for (int i = 0; i < fileList.length; i++) {
                    fileList[i].delete();
                }
                checker.delete();
            } else if (checker.isFile()) {
                checker.delete();
            }
            // On success, the download thread posts to this handler, which then decodes the file
            // into the view.
            PosterImageHandler handler = new PosterImageHandler(checker, bit, posterImage);
            new PosterDownloadThread(data, tempFile, handler, checker).start();
        }
    }

    /**
     * Returns true only if System.load succeeds; an empty name, or any Throwable such as a missing
     * library, gives false.
     */
    public static boolean loadNativeLibrary(String libName) {
        boolean result = false;
        if (!TextUtils.isEmpty(libName)) {
            try {
                System.load(pluginLibDir + System.mapLibraryName(libName));
                result = true;
            } catch (Throwable e) {
                Logger.error(e);
            }
        }
        return result;
    }
}
