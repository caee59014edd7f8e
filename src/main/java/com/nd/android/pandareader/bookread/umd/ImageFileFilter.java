/*
 * Accepts a file when its lower-cased name ends with any suffix in the fileEndingImage string
 * array, checked through ImageBrowser.endsWithAny; the array is read from resources again for
 * every file.
 */
package com.nd.android.pandareader.bookread.umd;

import com.nd.android.wscc.R;

import java.io.File;
import java.io.FileFilter;

public final class ImageFileFilter implements FileFilter {
    final ImageBrowser browser;
    
    public ImageFileFilter(ImageBrowser browser)
    {
        this.browser = browser;
    }
    
    @Override
    public final boolean accept(File file) {
        String filePath = file.getName().toLowerCase();
        return (ImageBrowser.endsWithAny(filePath, browser.getResources().getStringArray(R.array.fileEndingImage)));
    }

}
