package com.nd.android.pandareader.bookread.picture;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The images ViewImage pages through, in display order. */
public class ImageList {
    private final List<File> files;

    ImageList(List<File> files) {
        this.files = new ArrayList<File>(files);
    }

    public int getCount() {
        return this.files.size();
    }

    /** Null for an index outside the list. */
    public ImageItem getImageAt(int index) {
        if (index < 0 || index >= this.files.size()) {
            return null;
        }
        return new ImageItem(this.files.get(index));
    }

    public void close() {
        this.files.clear();
    }
}
