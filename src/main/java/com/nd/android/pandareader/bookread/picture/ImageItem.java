package com.nd.android.pandareader.bookread.picture;

import android.net.Uri;

import java.io.File;

/** One image file of an ImageList. */
public class ImageItem {
    private final File file;

    ImageItem(File file) {
        this.file = file;
    }

    public Uri getUri() {
        return Uri.fromFile(this.file);
    }
}
