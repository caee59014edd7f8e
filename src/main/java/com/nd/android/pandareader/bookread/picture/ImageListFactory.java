package com.nd.android.pandareader.bookread.picture;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.nd.android.pandareader.browser.compressfile.CompressFile;
import com.nd.android.pandareader.browser.compressfile.CompressFileFactory;
import com.nd.android.pandareader.util.AppUtils;
import com.nd.android.wscc.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Builds the list of the image files in the folder of the image that was opened, or of the
 * archive it was opened from.
 */
public final class ImageListFactory {
    /** Oldest first. */
    public static final int SORT_ASCENDING = 1;
    /** Newest first. */
    public static final int SORT_DESCENDING = 2;

    private ImageListFactory() {
    }

    public static ImageList createImageList(Uri uri, Context context, int sort) {
        List<File> images = new ArrayList<File>();
        // A picture of an archive: the archive's pictures in the order of its list (filePathList),
        // each unpacked to the temp folder, which may hold other archives' files too.
        Intent intent = context instanceof Activity ? ((Activity) context).getIntent() : null;
        String archivePath = intent == null ? null : intent.getStringExtra("compressFileAbsolutePath");
        ArrayList<String> entries = intent == null ? null : intent.getStringArrayListExtra("filePathList");
        CompressFile archive = archivePath == null || entries == null ? null : CompressFileFactory.createCompressFile(archivePath);
        if (archive != null) {
            for (String entry : entries) {
                String path = AppUtils.endsWithResourceSuffix(entry, R.array.fileEndingImage) ? archive.extractEntry(entry, true) : null;
                if (path != null) {
                    images.add(new File(path));
                }
            }
            return new ImageList(images);
        }
        String path = uri.getPath();
        File opened = path == null ? null : new File(path);
        File folder = opened == null ? null : opened.getParentFile();
        File[] files = folder == null ? null : folder.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && AppUtils.endsWithResourceSuffix(file.getName(), R.array.fileEndingImage)) {
                    images.add(file);
                }
            }
        }
        Comparator<File> byDate = new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                int order = Long.compare(a.lastModified(), b.lastModified());
                return order != 0 ? order : a.getName().compareTo(b.getName());
            }
        };
        Collections.sort(images, sort == SORT_ASCENDING ? byDate : Collections.reverseOrder(byDate));
        return new ImageList(images);
    }
}
