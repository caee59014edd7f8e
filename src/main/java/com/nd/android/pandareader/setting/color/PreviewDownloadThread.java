/*
 * A background thread that fetches the entity's font path URL into the given file path. On success
 * it signals the handler so the preview can be shown, and on failure it deletes the image file.
 */
package com.nd.android.pandareader.setting.color;

import android.os.Handler;
import android.text.TextUtils;

import com.nd.android.pandareader.common.ResultMessage;
import com.nd.android.pandareader.download.NetworkClients;
import com.nd.android.pandareader.download.HttpMethod;

import java.io.File;

final class PreviewDownloadThread extends Thread {
    final TypefaceViewBinder binder;
    private final TypefaceEntity typeface;
    private final String path;
    private final Handler handler;
    private final File img;

    PreviewDownloadThread(TypefaceViewBinder binder, TypefaceEntity typefaceEntity, String strFilePath, Handler handler, File img) {
        this.binder = binder;
        this.typeface = typefaceEntity;
        this.path = strFilePath;
        this.handler = handler;
        this.img = img;
    }

    @Override
    public final void run() {
        super.run();
        // Nothing is fetched when the entity is null or has an empty font path. In that case the
        // handler is never signalled and the row keeps its text name.
        if (typeface != null && !TextUtils.isEmpty(typeface.getFontPath())) {
            ResultMessage resultMessage = NetworkClients.create(HttpMethod.get)
                    .requestText(typeface.getFontPath(), path);
            // A null result or any non-zero code counts as failure. The file is then deleted, so a
            // later bind does not take an incomplete file as a cached preview.
            if (resultMessage == null || resultMessage.getCode() != 0) { // download failed
                if (img != null && img.exists() && img.isFile()) {
                    img.delete();
                }
            } else {
                if (handler != null) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    }
}
